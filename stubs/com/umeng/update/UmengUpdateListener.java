/* Stand-in for the Umeng update SDK, which can't be had here: the check-result callback (status 0 update, 1 none). */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
