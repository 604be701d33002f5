/*
 * Groups background jobs that talk to the Tita API or JPush. GetTenantAuthentication returns its
 * result through AuthenticationListener. GetUserMsgAfter, GetSubordnate and SetAliasTask report to
 * no caller; they store results in TitaApplication's static state or register the device for push
 * instead. Except for GetSubordnate, each reads the current tenant and user from TitaApplication's
 * user context when it runs, so that context must be set before execute(). None of them takes
 * execute() arguments.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.TenantAuthentication;
import com.belrivik.sdk.tita.model.UserMsgAfterLogin;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.AndroidUtil;

import java.util.Set;

public class MenuTask {

	public static class GetTenantAuthentication extends
			AsyncTask<Void, Void, TenantAuthentication> {
		AuthenticationListener listener;

		public GetTenantAuthentication(AuthenticationListener listener) {
			this.listener = listener;
		}

		@Override
		protected TenantAuthentication doInBackground(Void... params) {
			// Nothing is caught here, so an exception ends the task without calling the listener,
			// and a null return reaches the listener unchecked.
			TenantAuthentication t = TitaApplication.titaApi
					.getTenantAuthentication(TitaApplication.getUserContext()
							.getCurrentTenantId(), TitaApplication
							.getUserContext().currentUserId);

			return t;

		}

		@Override
		protected void onPostExecute(TenantAuthentication result) {
			super.onPostExecute(result);
			listener.onGetTenantAuthentication(result);
		}
	}

	public interface AuthenticationListener {
		public void onGetTenantAuthentication(TenantAuthentication result);
	}

	public static class GetUserMsgAfter extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			String tenantID = TitaApplication.getUserContext()
					.getCurrentTenantId();
			String userId = TitaApplication.getUserContext().getCurrentUserId()
					.toString();
			UserMsgAfterLogin msg = TitaApplication.titaApi
					.getUserMsgAfterLogin(tenantID, userId);
			// There is no callback, so code that reads the stored value cannot learn from this
			// task when it has been set.
			TitaApplication.setCurrentUserMsgAfterLogin(msg);
			System.out.println("SetAliasTask 执行=====>" + msg);
			return null;
		}
	}

	public static class GetSubordnate extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Writes the API result straight into TitaApplication's static HasSubordnate field, so
			// that field holds this result only after the task has run.
			TitaApplication.HasSubordnate = TitaApplication.titaApi.getSubordnate();
			return null;
		}
	}

	public static class SetAliasTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			// 极光推送
			try {
				System.out.println("SetAliasTask 执行=====>");
				// The same device id is sent to the server by addNotification and used as the
				// JPush alias, so both identify the device by one value.
				String uuidString = AndroidUtil.getUdid(TitaApplication.context);// 设备id
				try {
					String type = TitaApplication.getMessageSetting();
					System.out.println("订阅消息推送 类型=====>" + type);
					// If addNotification throws a BelrivikException, the JPush alias is never set,
					// because the next call is skipped.
					TitaApplication.titaApi.addNotification(
							TitaApplication.userContext.getCurrentTenantId(),
							TitaApplication.userContext.getCurrentUserId(),
							uuidString, "0", type);
					JPushInterface.setAliasAndTags(TitaApplication.context,
							uuidString, null, mAliasCallback);
				} catch (BelrivikException e) {
					Log.e("AddNotification Error", e.toString());
					e.printStackTrace();
				}
			} catch (Exception e) {
				System.out.println("极光添加tita数据库失败 alias=====>");
			}
			return null;
		}

		/**
		 * Receives the JPush outcome of setAliasAndTags and only prints it: success for code 0,
		 * the timeout text for 6002, and the raw code otherwise. Nothing here retries.
		 */
		TagAliasCallback mAliasCallback = new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs;
				switch (code) {
				case 0:
					logs = "Set tag and alias success";
					System.out.println(logs);
					break;
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					System.out.println(logs);
					break;
				default:
					logs = "Failed with errorCode = " + code;
					System.out.println(logs);
					break;
				}
			}

		};
	}
}
