/* Stand-in for the JPush SDK, which can't be had here: keeps the alias and tags in memory; sends nothing. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	static String alias;
	static Set<String> tags;

	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void setLatestNotificationNumber(Context context, int maxNum) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		setAliasAndTags(context, alias, tags, null);
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}
}
