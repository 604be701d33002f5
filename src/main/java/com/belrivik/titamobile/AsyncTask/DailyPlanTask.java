/*
 * Loads daily plans in the background through three AsyncTasks, each passing its result unchanged
 * to a listener on the UI thread. GetMyDailyPlanTask fetches plan items for to_userid on a date,
 * and GetDailyTeamPlanTask fetches a list of F_PlanUsers for a date. Both of these take the tenant
 * and current user from the user context when they run. GetMyDailyPlanTaskNew instead takes every
 * id from its constructor, adds pagenum, pagesize, type, lvl and orderType, and returns one
 * F_PlanItemEntity.
 */
package com.belrivik.titamobile.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.F_PlanItemEntity;
import com.belrivik.sdk.tita.model.F_PlanUsers;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.titamobile.provider.TitaApplication;

import java.util.ArrayList;

public class DailyPlanTask {
	public static class GetMyDailyPlanTask extends
			AsyncTask<Void, Void, ArrayList<PlanItem>> {
		Context context;
		OnGetMyDailyPlanListener listener;
		Integer to_userid;
		String date_time;

		public GetMyDailyPlanTask(Context context,
				OnGetMyDailyPlanListener listener, Integer to_userid,
				String date_time) {
			super();
			this.context = context;
			this.listener = listener;
			this.to_userid = to_userid;
			this.date_time = date_time;
		}

		@Override
		protected ArrayList<PlanItem> doInBackground(Void... params) {
			ArrayList<PlanItem> planItems;
			// The tenant and current user are looked up when this runs, while to_userid and
			// date_time were fixed by the constructor.
			planItems = TitaApplication.titaApi.getDailyMyPlan(
					TitaApplication.getUserContext().getCurrentTenantId(),
					TitaApplication.getUserContext().getCurrentUserId(),
					to_userid, date_time);
			return planItems;
		}

		@Override
		protected void onPostExecute(ArrayList<PlanItem> result) {
			super.onPostExecute(result);
			listener.onGetMyDaily(result);
		}

	}

	public static interface OnGetMyDailyPlanListener {
		public void onGetMyDaily(ArrayList<PlanItem> planItems);
	}

	public static class GetDailyTeamPlanTask extends
			AsyncTask<Void, Void, ArrayList<F_PlanUsers>> {
		Context context;
		OnGetTeamPlanListener listener;
		String dateTime;

		public GetDailyTeamPlanTask(Context context,
				OnGetTeamPlanListener listener, String date_time) {
			super();
			this.context = context;
			this.listener = listener;
			this.dateTime = date_time;
		}

		@Override
		protected ArrayList<F_PlanUsers> doInBackground(Void... params) {
			ArrayList<F_PlanUsers> result;
			result = TitaApplication.titaApi.getDailyTeamPlan(TitaApplication
					.getUserContext().getCurrentTenantId(), TitaApplication
					.getUserContext().getCurrentUserId(), dateTime);
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<F_PlanUsers> result) {
			super.onPostExecute(result);
			// The callback of OnGetTeamPlanListener is also named onGetMyDaily but takes
			// F_PlanUsers, so one class can implement both listeners as overloads.
			listener.onGetMyDaily(result);
		}

	}

	public static interface OnGetTeamPlanListener {
		public void onGetMyDaily(ArrayList<F_PlanUsers> planItems);
	}


	public static class GetMyDailyPlanTaskNew extends
			AsyncTask<Void, Void, F_PlanItemEntity> {
		private Context context;
		private int type,lvl,pagenum,pagesize,orderType;
		private String tenantid,date_time;
		private OnGetMyDailyPlanNewListener listener;
		private Integer userid,to_userid;

		/**
		 * Arguments are stored one for one, and doInBackground forwards all but context and
		 * listener to getDailyMyPlanNew in the same order. Swapping pagenum and pagesize, both
		 * int, at a call site would still compile and change the query.
		 */
		public GetMyDailyPlanTaskNew(Context context,
				String tenantid, Integer useid,
				Integer to_userid, String date_time,int pagenum,int pagesize,int type,int lvl,int orderType,OnGetMyDailyPlanNewListener listener) {
			super();
			this.context = context;
			this.tenantid = tenantid;
			this.userid = useid;
			this.to_userid = to_userid;
			this.date_time = date_time;
			this.pagenum = pagenum;
			this.pagesize = pagesize;
			this.type = type;
			this.lvl = lvl;
			this.orderType = orderType;
			this.listener = listener;
		}

		@Override
		protected F_PlanItemEntity doInBackground(Void... params) {
			F_PlanItemEntity entity;
			// Unlike the other two tasks, this one takes tenant and user from the constructor, so
			// it does not depend on the shared user context.
			entity = TitaApplication.titaApi.getDailyMyPlanNew(
					tenantid,
					userid,
					to_userid, date_time,pagenum,pagesize,type,lvl,orderType);
			return entity;
		}

		@Override
		protected void onPostExecute(F_PlanItemEntity result) {
			super.onPostExecute(result);
			listener.onGetMyDailyPlanNew(result);
		}

	}

	public static interface OnGetMyDailyPlanNewListener {
		public void onGetMyDailyPlanNew(F_PlanItemEntity entity);
	}
}
