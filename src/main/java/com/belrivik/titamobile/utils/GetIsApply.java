/*
 * Reports edit permission when any of six apply_settype flags equals 1, checked left to right and
 * stopping at the first match.
 */
package com.belrivik.titamobile.utils;

import com.belrivik.sdk.tita.model.TaskInfo;

/**
 * 获取权限
 */
public class GetIsApply {

    /**
     * @param mTaskInfo 权限信息
     * @return 存在表示是否有编辑任务权限
     */
    public static boolean getIsApply(TaskInfo mTaskInfo) {
        // mTaskInfo and its getApply_settype() result must be non-null.
        return mTaskInfo.getApply_settype().getName() == 1
                || mTaskInfo.getApply_settype().getDelete() == 1
                || mTaskInfo.getApply_settype().getStatus() == 1
                || mTaskInfo.getApply_settype().getDescription() == 1
                || mTaskInfo.getApply_settype().getLable() == 1
                || mTaskInfo.getApply_settype().getDate() == 1;
    }
}
