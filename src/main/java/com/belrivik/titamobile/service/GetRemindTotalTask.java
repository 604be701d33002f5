/*
 * Background thread that asks the server once a minute for the user's reminder total and
 * unaccepted-task total and sends both in an UNACCEPT_TASK local broadcast. It runs while
 * GetRemindTotalService.running is true, and cancel stops it by clearing that flag and waking the
 * wait.
 */
package com.belrivik.titamobile.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.belrivik.titamobile.model.InditcatorTotalMoldel;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.MenuActivity;

import org.codehaus.jettison.json.JSONObject;

public class GetRemindTotalTask extends Thread {
    private int remind_total, task_total;
    private InditcatorTotalMoldel totalModel = new InditcatorTotalMoldel();

    public void run() {
        doInBackground();
    }


    /**
     * notifyAll under the monitor wakes the 60-second wait so the cleared flag is seen without
     * waiting out the timeout.
     */
    public void cancel(boolean isInterrupt) {
        GetRemindTotalService.running = false;
        if (isInterrupt) {
            interrupt();
        }
        synchronized (this) {
            notifyAll();
        }
    }

    protected void doInBackground() {
        while (GetRemindTotalService.running) {
            try {
                remind_total = 0;
                task_total = 0;
                JSONObject data = TitaApplication.titaApi.GetUnacceptTaskTotal(TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().currentUserId);
                // A null response sends no broadcast, but the loop still waits a minute before the
                // next request.
                if (data != null) {
                    // optInt yields 0 for a missing or non-numeric field, so a partial response
                    // reports zero for that total.
                    remind_total = data.optInt("remind_total");
                    task_total = data.optInt("task_total");
                    totalModel.setRemindTotal(remind_total);
                    totalModel.setUnacceptTaskTotal(task_total);
                    Intent intent = new Intent(MenuActivity.UNACCEPT_TASK);
                    intent.putExtra(MenuActivity.UNACCEPT_TASK, totalModel);
                    LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                }
                // 1分钟刷新一次
                synchronized (this) {
                    wait(60000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
