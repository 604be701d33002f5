/*
 * Shows reminders in two expandable swipe lists. The lower list is filled from the local reminder
 * table through TitaApplication.dbInstance cursors; the top list is filled by
 * GetNowRemindListTask. When the view is created and the table is empty, GetRemindListTask fetches
 * reminders, inserts each one with Ring set to "true" and sets an alarm for the new row id;
 * otherwise the stored rows are shown directly. The right button re-syncs: it cancels the alarm of
 * every stored row, fetches again, inserts or updates rows matched by ObjectId and rebuilds the
 * list. A local "menuIndex" receiver toggles the red_round dot; it is registered in onCreateView
 * and unregistered in onDestroy.
 */
package com.belrivik.titamobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.TopRemindListModel;
import com.belrivik.titamobile.AsyncTask.RemindTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.RemindAdapter;
import com.belrivik.titamobile.adapter.TopRemindAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.AlarmUtil;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.widget.swipListviewNew.SwipExpendListView;

import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;

public class RemindFragment extends Fragment {
    private TopRemindListModel model;
    private SwipExpendListView topListView;
    private TopRemindAdapter topRemindAdapter;
    RemindAdapter adapter;
    RemindTask.GetRemindListTask listTask;
    private RemindTask.GetNowRemindListTask nowRemindTask;
    View view;
    SwipExpendListView listView;
    /**
     * Database ids produced by one refresh round; cleared at the start of every right-button click
     * and passed to delSomeRemind once all items are handled.
     */
    ArrayList<String> ids = new ArrayList<>();
    TextView title;
    private ImageView title_right;
    private ImageView img_back;
    private Button rightButton;
    private FrameLayout fl_remind;

    public static RemindFragment newInstance(Bundle bundle) {
        RemindFragment greetGroupFragment = new RemindFragment();
        return greetGroupFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.remind_fragment_layout, null);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        title = (TextView) view.findViewById(R.id.title);
        title_right = (ImageView) view.findViewById(R.id.title_right);
        // INVISIBLE rather than GONE, so the title bar keeps the image's space and the title stays
        // where the layout puts it.
        title_right.setVisibility(View.INVISIBLE);
        title.setText(R.string.remind);
        fl_remind = (FrameLayout) view.findViewById(R.id.fl_remind);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling onDestroy here unregisters the "menuIndex" receiver before the activity
                // finishes.
                onDestroy();
                onDetach();
                getActivity().finish();
            }
        });
        rightButton = (Button) view.findViewById(R.id.btn_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.updata);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ids.clear();
                //刷新之前先取消之前所有的闹钟
                if (listTask == null
                        || listTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // Every stored reminder's alarm is cancelled by its _id before fetching, so
                    // after the sync the alarms match only the rows handled in onGetReminds.
                    Cursor mcursor = TitaApplication.dbInstance.searchAllRemind();
                    if (mcursor.getCount() > 0) {
                        if (mcursor.moveToFirst()) {
                            do {
                                AlarmUtil.cancelAlarm(TitaApplication.context, mcursor.getString(mcursor.getColumnIndex("_id")));
                            } while (mcursor.moveToNext());
                        }
                    }
                    mcursor.close();
                    listTask = new RemindTask.GetRemindListTask(getActivity(), new RemindTask.OnGetRemindsListener() {

                        @Override
                        public void onGetReminds(JSONArray data) {
                            // With an empty array nothing below runs: the alarms cancelled before
                            // the fetch are not set again and the list keeps its old rows.
                            if (data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    String id;
                                    try {
                                        //先判断数据库中是否有这个数据,如果有需要把备注信息重新设置一下
                                        Cursor cy = TitaApplication.dbInstance.searchRemindByObjectId(data.optJSONObject(i).optString("ObjectId"));
                                        if (cy == null || cy.getCount() == 0) {
                                            //将提醒标志设置为true方便弹出提醒框
                                            data.optJSONObject(i).put("Ring", "true");
                                            id = TitaApplication.dbInstance.insertRemind(data.optJSONObject(i));
                                        } else {
                                            if (cy.moveToFirst()) {
                                                id = "" + cy.getInt(cy.getColumnIndex("_id"));
                                                TitaApplication.dbInstance.updataRemindWithoutRing(data.optJSONObject(i), id);
                                            } else {
                                                data.optJSONObject(i).put("Ring", "true");
                                                id = TitaApplication.dbInstance.insertRemind(data.optJSONObject(i));
                                            }
                                        }
                                        if (cy != null) {
                                            cy.close();
                                        }
                                        // Each handled item's id is kept for delSomeRemind and
                                        // gets a fresh alarm, replacing the one cancelled before
                                        // the fetch.
                                        ids.add(id);
                                        //设置一个新的闹钟
                                        AlarmUtil.setAlarm(getActivity(), id);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                //将除数组之外的数据统一删除掉
                                TitaApplication.dbInstance.delSomeRemind(ids);
                                adapter.clearData();
                                Cursor allCursor = TitaApplication.dbInstance.searchAllRemind();
                                adapter.setData(allCursor);
                                allCursor.close();
                                adapter.notifyDataSetChanged();
                                // Every group is expanded so reminders are visible without tapping
                                // each header.
                                for (int i = 0; i < adapter.getGroupCount(); i++) {
                                    listView.expandGroup(i);
                                }
                            }
                        }
                    });
                    listTask.execute(null, null);
                }
            }
        });

        listView = (SwipExpendListView) view.findViewById(R.id.listview);
        topListView = (SwipExpendListView) view.findViewById(R.id.top_list);
        // Both lists get the same 100 dp right-side width, converted to pixels for the screen
        // density.
        listView.setRightViewWidth(ResourceUtils.dip2px(getActivity(), 100.0F));
        topListView.setRightViewWidth(ResourceUtils.dip2px(getActivity(), 100.0F));
        adapter = new RemindAdapter(getActivity(), listView);
        topRemindAdapter = new TopRemindAdapter(getActivity(), topListView);
        listView.setAdapter(adapter);
        topListView.setAdapter(topRemindAdapter);
        // The row count picks the path. With zero rows the list is loaded from the server; with
        // any rows it is filled from the database and no fetch runs for this list.
        Cursor countCursor = TitaApplication.dbInstance.searchAllRemind();
        int remindCount = countCursor.getCount();
        countCursor.close();
        if (remindCount <= 0) {
            listTask = new RemindTask.GetRemindListTask(getActivity(), new RemindTask.OnGetRemindsListener() {

                @Override
                public void onGetReminds(JSONArray data) {
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            try {
                                //将提醒标志设置为true方便弹出提醒框
                                data.optJSONObject(i).put("Ring", "true");
                                AlarmUtil.setAlarm(getActivity(), TitaApplication.dbInstance.insertRemind(data.optJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.setData(TitaApplication.dbInstance.searchAllRemind());
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listView.expandGroup(i);
                        }
                    }
                }
            });
            listTask.execute(null, null);
        } else {
            adapter.setData(TitaApplication.dbInstance.searchAllRemind());
            adapter.notifyDataSetChanged();
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
        // Sets the dot's first state from the shared flag; later changes arrive through the
        // receiver.
        if (TitaApplication.show) {
            view.findViewById(R.id.red_round).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.red_round).setVisibility(View.GONE);
        }
        // Registered on the application context's LocalBroadcastManager, so the receiver must be
        // removed in onDestroy.
        LocalBroadcastManager.getInstance(TitaApplication.context)
                .registerReceiver(receiver, new IntentFilter("menuIndex"));

        // The top list is fetched every time the view is created, whichever path the lower list
        // took.
        getNowRemindsList();
        return view;

    }

    private void getNowRemindsList() {
        String tenantID = TitaApplication.userContext.getCurrentTenantId();
        Integer userID = TitaApplication.userContext.getCurrentUserId();
        int count = 1;
        nowRemindTask = new RemindTask.GetNowRemindListTask(getActivity(), listener, tenantID, userID.toString(), count);
        nowRemindTask.execute();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an "indicator" extra leave the dot as it is; the false default is
            // never used because of this check.
            if (intent.hasExtra("indicator")) {
                boolean show = intent.getBooleanExtra("indicator", false);
                if (show) {
                    view.findViewById(R.id.red_round).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.red_round).setVisibility(View.GONE);
                }
            }
        }
    };

    RemindTask.OnGetNowRemindListener listener = new RemindTask.OnGetNowRemindListener() {
        @Override
        public void onGetNowReminds(TopRemindListModel remindListModel) {
            model = remindListModel;
            // A total of 0 hides the whole fl_remind container; no branch here makes it visible
            // again.
            if (remindListModel.getTotal() == 0) {
                fl_remind.setVisibility(View.GONE);
            }
            //刷新adapter
            topRemindAdapter.refresh(model);
            // The top list's groups are expanded again after each refresh because refresh rebuilds
            // its data.
            for (int i = 0; i < topRemindAdapter.getGroupCount(); i++) {
                topListView.expandGroup(i);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(TitaApplication.context)
                .unregisterReceiver(receiver);
    }
}
