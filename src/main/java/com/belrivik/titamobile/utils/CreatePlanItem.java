/*
 * Builds a fresh PlanItem from either a TaskInfo or a Task by copying the deadline, dates, status,
 * flags, principal and ids one field at a time. Both overloads set the group id and id to 0 and
 * take the user id from the principal. They differ only in the getter names they call and in where
 * the task id comes from.
 */
package com.belrivik.titamobile.utils;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;

/**
 * 创建一个planItem（用来做详细）
 *
 */
public class CreatePlanItem {
	
	/**
	 * 创建一个planItem
	 */
	public static PlanItem createNewPlanItem(TaskInfo taskInfo) {
		PlanItem planItem = new PlanItem();
		planItem.setDeadline(taskInfo.getDeadline());
		planItem.setEditable(taskInfo.getEditAble());
		planItem.setFeed_id(taskInfo.getFeed_id());
		// Group and item ids are not copied; every built item has 0 for both.
		planItem.setGroup_id(0);
		planItem.setId(0);
		planItem.setName(taskInfo.getTask_name());
		planItem.setStart_date(taskInfo.getStartdate());
		planItem.setStatus(taskInfo.getStatus());
		// Reads through getPrincipal(), so a task without a principal throws NullPointerException
		// here.
		planItem.setUser_id(taskInfo.getPrincipal().getUser_id());
		planItem.setHas_task(taskInfo.getHasTask());
		planItem.setTask_total(taskInfo.getTask_total());
		planItem.setPrincipal(taskInfo.getPrincipal());
		planItem.setIs_expire(taskInfo.isIs_expire());
		planItem.setCycle_id(taskInfo.getCycle_id());
		planItem.setTask_type(taskInfo.getTask_type());
		planItem.setIs_edit_taskstatus(taskInfo.getEditStatus());
		planItem.setIs_apply(taskInfo.isIs_apply());
		planItem.setIs_accept(taskInfo.isIs_accept());
		// The task id is taken from the feed id, so both fields of the result hold the same value.
		planItem.setTaskId(taskInfo.getFeed_id());
		planItem.setParentTaskId(taskInfo.getParent_id());
		return planItem;
	}
	
	/**
	 * Mirrors the TaskInfo overload field for field, except that the task id comes from the task's
	 * own id rather than its feed id.
	 */
	public static PlanItem createNewPlanItem(Task taskInfo){
		PlanItem planItem = new PlanItem();
		planItem.setDeadline(taskInfo.getDeadline());
		planItem.setEditable(taskInfo.getEditable());
		planItem.setFeed_id(taskInfo.getFeed_id());
		planItem.setGroup_id(0);
		planItem.setId(0);
		planItem.setName(taskInfo.getTask_name());
		planItem.setStart_date(taskInfo.getStartdate());
		planItem.setStatus(taskInfo.getStatus());
		planItem.setUser_id(taskInfo.getPrincipal().getUser_id());
		planItem.setHas_task(taskInfo.isHas_task());
		planItem.setTask_total(taskInfo.getTask_total());
		planItem.setPrincipal(taskInfo.getPrincipal());
		planItem.setIs_expire(taskInfo.isIs_expire());
		planItem.setCycle_id(taskInfo.getCycle_id());
		planItem.setTask_type(taskInfo.getTask_type());
		planItem.setIs_edit_taskstatus(taskInfo.getEditStatus());
		planItem.setIs_apply(taskInfo.getIsApply());
		planItem.setIs_accept(taskInfo.getIsAccept());
		planItem.setTaskId(taskInfo.getTask_id());
		planItem.setParentTaskId(taskInfo.getParent_id());
		return planItem;
	}
}
