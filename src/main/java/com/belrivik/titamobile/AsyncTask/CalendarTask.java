/*
 * Provides three schedule queries as AsyncTasks that take their dates through execute and read
 * tenant and user from TitaApplication.userContext on the worker thread. GetMonthScheduleHasTask
 * and GetMonthScheduleTask each need two dates and return either the dates that have schedules or
 * the schedules themselves. GetScheduleListTask needs one date plus a page number fixed at
 * construction, and it returns schedules grouped under dates. Each result goes unchanged to its
 * listener on the UI thread.
 */
package com.belrivik.titamobile.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.Schedule;
import com.belrivik.titamobile.provider.TitaApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class CalendarTask {
	// 获得两个日期之间有日程的日期集合
	public static class GetMonthScheduleHasTask extends
			AsyncTask<Date, Void, ArrayList<Date>> {
		OnGetSchduleHasListener schduleListener;

		public GetMonthScheduleHasTask(
				OnGetSchduleHasListener schduleListener) {
			super();
			this.schduleListener = schduleListener;
		}

		@Override
		protected ArrayList<Date> doInBackground(Date... params) {
			// params[0] and params[1] are read without a check, so execute must receive at least
			// two dates or this throws ArrayIndexOutOfBoundsException; any further dates are
			// ignored.
			ArrayList<Date> SchduleHas = TitaApplication.titaApi
					.getScheduleHas(
							TitaApplication.userContext.currentTenantId,
							TitaApplication.userContext.currentUserId,
							params[0], params[1]);
			return SchduleHas;
		}

		@Override
		protected void onPostExecute(ArrayList<Date> result) {
			super.onPostExecute(result);
			schduleListener.onGetSchduleHas(result);
		}
	}

	public static interface OnGetSchduleHasListener {
		public void onGetSchduleHas(ArrayList<Date> listDate);
	}

	// 获得某个月的日程
	public static class GetMonthScheduleTask extends
			AsyncTask<Date, Void, ArrayList<Schedule>> {
		OnGetSchduleListener schduleListener;

		public GetMonthScheduleTask(OnGetSchduleListener schduleListener) {
			super();
			this.schduleListener = schduleListener;
		}

		@Override
		protected ArrayList<Schedule> doInBackground(Date... params) {
			ArrayList<Schedule> schdules = TitaApplication.titaApi
					.getSchedule(
							TitaApplication.userContext.currentTenantId,
							TitaApplication.userContext.currentUserId,
							params[0], params[1]);
			return schdules;
		}

		@Override
		protected void onPostExecute(ArrayList<Schedule> result) {
			super.onPostExecute(result);
			schduleListener.onGetSchdule(result);
		}
	}

	public static interface OnGetSchduleListener {
		public void onGetSchdule(ArrayList<Schedule> schdules);
	}

	// 按页获得日程列表
	public static class GetScheduleListTask
			extends
			AsyncTask<Date, Void, LinkedHashMap<Date, ArrayList<Schedule>>> {
		Context context;
		OnGetSchduleMapListener schduleListener;
		int page;
		public GetScheduleListTask(Context context,
				OnGetSchduleMapListener schduleListener, int page) {
			super();
			this.context = context;
			this.schduleListener = schduleListener;
			this.page = page;
		}

		@Override
		protected LinkedHashMap<Date, ArrayList<Schedule>> doInBackground(
				Date... params) {
			// Only the first date is used, and the page comes from the constructor, so each page
			// needs a new task instance, for example new GetScheduleListTask(ctx, l,
			// 2).execute(date) for page 2.
			LinkedHashMap<Date, ArrayList<Schedule>> schdules = TitaApplication.titaApi
					.getScheduleList(
							TitaApplication.userContext.currentTenantId,
							TitaApplication.userContext.currentUserId,
							params[0], page);
			return schdules;
		}

		@Override
		protected void onPostExecute(LinkedHashMap<Date, ArrayList<Schedule>> result) {
			super.onPostExecute(result);
			// The map is passed on as returned; as a LinkedHashMap it iterates in insertion order,
			// which keeps the date order getScheduleList built.
			schduleListener.onGetSchdule(result);
		}
	}

	public static interface OnGetSchduleMapListener {
		public void onGetSchdule(LinkedHashMap<Date, ArrayList<Schedule>> schduleMap);
	}

}
