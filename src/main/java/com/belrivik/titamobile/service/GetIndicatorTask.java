/*
 * Background thread that polls the server for the current user's indicator counts and reports them
 * to the UI through local broadcasts. Each pass resets the tallies and sorts every indicator into
 * messages, plan requests, work reports or to-do items. It then broadcasts the totals and waits on
 * its own monitor. The loop runs while IndicatorService.running is true; cancel clears that flag
 * and wakes the waiting thread so it leaves at the next check.
 */
package com.belrivik.titamobile.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.belrivik.sdk.tita.model.Indicator;
import com.belrivik.titamobile.model.InditcatorTotalMoldel;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetIndicatorTask extends Thread {
    /**
     * Sum of messages, plan requests and work reports from the latest pass; it is zeroed at the
     * start of every loop turn and never includes to-do items.
     */
    public int count;
    private int todo, // 待办事项
            messageCount = 0, // 信息数
            planApply = 0, // 计划申请
            workApply = 0; // 工作汇报
    private int applyCount = 0;
    private boolean isShow = false;
    /**
     * One model object is reused for every APPLY_COUNT broadcast instead of a new one each pass.
     */
    private InditcatorTotalMoldel totalModel = new InditcatorTotalMoldel();

    public void run() {
        doInBackground();
    }


    /**
     * Clears the shared running flag first so no new pass starts, then optionally interrupts.
     * notifyAll has to run inside synchronized(this) because wait and notify need the monitor; it
     * ends a pending wait early so the thread exits promptly instead of after the timeout.
     */
    public void cancel(boolean isInterrupt) {
        IndicatorService.running = false;
        if (isInterrupt) {
            interrupt();
        }
        synchronized (this) {
            notifyAll();
        }
    }

    protected Void doInBackground() {
        while (IndicatorService.running) {
            count = 0;
            try {
                List<Indicator> data = null,
                        todoData = new ArrayList<>();

                // Without a complete user context nothing is fetched or broadcast, and the loop
                // goes straight back to the running check.
                if (TitaApplication.getUserContext() != null &&
                        TitaApplication.getUserContext().getCurrentTenantId() != null &&
                        TitaApplication.getUserContext().getCurrentUserId() != null) {
                    data = TitaApplication.titaApi.getUserIndicators(TitaApplication.userContext.currentTenantId, TitaApplication.userContext.currentUserId);

                    // Tallies are reset each pass so counts from the previous response never carry
                    // over.
                    messageCount = 0;
                    planApply = 0;
                    workApply = 0;
                    todo = 0;
                    // Message-type indicators count only when messageMap holds a true flag for
                    // their type written as a string. A disabled type falls through the chain and,
                    // since none of those types is a to-do type, is ignored; to-do types count
                    // regardless of messageMap. Types 16 and 17 assign rather than add, so when a
                    // response repeats one of them only the last value is kept.
                    for (Indicator indicator : data) {

                        if (indicator.getIndicator_type() == 7
                                && TitaApplication.messageMap.get("7")) {
                            // 被回复评论
                            messageCount += indicator.getValue();
                        } else if (indicator.getIndicator_type() == 20
                                && TitaApplication.messageMap.get("20")) {
                            // 被回复评论
                            messageCount += indicator.getValue();
                        } else if (indicator.getIndicator_type() == 5
                                && TitaApplication.messageMap.get("5")) {
                            // 被点赞
                            messageCount += indicator.getValue();
                        } else if (indicator.getIndicator_type() == 12
                                && TitaApplication.messageMap.get("12")) {
                            // 被评论
                            messageCount += indicator.getValue();
                        } else if (indicator.getIndicator_type() == 11
                                && TitaApplication.messageMap.get("11")) {
                            // 新的赞
                            messageCount += indicator.getValue();
                        } else if (indicator.getIndicator_type() == 15
                                && TitaApplication.messageMap.get("15")) {
                            // 赞了评论
                            messageCount += indicator.getValue();
                        } else if (indicator.getIndicator_type() == 16
                                && TitaApplication.messageMap.get("16")) {
                            // 计划变更
                            planApply = indicator.getValue();
                        } else if (indicator.getIndicator_type() == 17
                                && TitaApplication.messageMap.get("17")) {
                            // 工作汇报
                            workApply = indicator.getValue();
                        } else if (indicator.getIndicator_type() == 18
                                && TitaApplication.messageMap.get("18")) {
                            // 计划回复
                            messageCount += indicator.getValue();
                        } else if (indicator.getIndicator_type() == 60
                                && TitaApplication.messageMap.get("60")) {
                            // 计划确认
                            messageCount += indicator.getValue();
                        } else if (indicator.getIndicator_type() == 61
                                && TitaApplication.messageMap.get("61")) {
                            // 计划取消
                            messageCount += indicator.getValue();
                        } else if (
                                indicator.getIndicator_type() == 2 ||
                                        indicator.getIndicator_type() == 501 ||
                                        indicator.getIndicator_type() == 611 ||
                                        indicator.getIndicator_type() == 601 ||
                                        indicator.getIndicator_type() == 101
                                || indicator.getIndicator_type() == 511
                                || indicator.getIndicator_type() == 521
                                || indicator.getIndicator_type() == 71
                                || indicator.getIndicator_type() == 801
                                || indicator.getIndicator_type() == 811
                                ) {
                            // 待办: 任务; 发起调班申请; 考勤结论确认; 调班审批与申请相反操作; 团队加班申请; 个人加班申请; 考勤签退申诉确认; 考勤申诉审批; 人员调动; 人才盘点
                            todo += indicator.getValue();
                            if (indicator.getValue() > 0) {
                                todoData.add(indicator);
                            }
                        }

                    }

                    // Worked example: type 7 with value 2, type 12 with 3 and type 16 with 1 give
                    // messageCount 5, planApply 1, workApply 0 and count 6.
                    count = messageCount + planApply + workApply;
                    // No APPLY_COUNT broadcast goes out on a pass where all three categories are
                    // zero.
                    if (count > 0) {

                        // totalModel lives across polls, and every category is set on each
                        // broadcast, so a category that drops to zero is sent as zero.
                        if (totalModel == null) {
                            totalModel = new InditcatorTotalMoldel();
                        }

                        Intent intent = new Intent(MenuActivity.APPLY_COUNT);
                        totalModel.setMessageTotal(messageCount);
                        totalModel.setWorkTotal(workApply);
                        totalModel.setPlanTotal(planApply);
                        intent.putExtra(MenuActivity.APPLY_COUNT, totalModel);
                        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                    }
                    if (todo > 0) {
                        Intent intent = new Intent(MenuActivity.TODO);
                        intent.putExtra(MenuActivity.TODO, todo);
                        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                        Intent intent2 = new Intent(MenuActivity.TODO_Activity);
                        intent2.putExtra(MenuActivity.TODO_Activity, (Serializable) todoData);
                        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent2);
                    }

                    // 18秒刷新一次
                    synchronized (this) {
                        // A timed wait on this object rather than a sleep, so cancel's notifyAll
                        // can cut it short.
                        wait(3 * 6000);
                    }
                }

            } catch (Exception e) {
                // Any failure lands here, including a network error or the interrupt from
                // cancel(true); the error is logged and, while still running, the thread waits the
                // usual interval before retrying.
                Log.e("get indicator error :", e.toString());
                e.printStackTrace();
                try {
                    synchronized (this) {
                        // Skipping the wait once running is false lets a cancelled thread exit at
                        // once; an interrupt during this wait is swallowed and the loop re-checks
                        // running.
                        if (IndicatorService.running) {
                            wait(3 * 6000);
                        }
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }
        // Returns null only to satisfy the Void return type.
        return null;
    }
}
