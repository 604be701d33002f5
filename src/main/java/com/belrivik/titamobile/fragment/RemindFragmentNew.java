/*
 * Shows the current reminders returned by GetNowRemindListTask in one expandable swipe list, which
 * is hidden when the reported total is 0. The back image finishes the activity, and the right
 * button opens RemindUnStartActivity. A ComposerLayout floating menu is shown or hidden by
 * TitaApplication.getTitaBallSetting. Its buttons broadcast a MenuActivity.MENU index through
 * LocalBroadcastManager and then close the activity. onDestroy cancels the fetch if it is still
 * running.
 */
package com.belrivik.titamobile.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.TopRemindListModel;
import com.belrivik.titamobile.AsyncTask.RemindTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.TopRemindAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.RemindUnStartActivity;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.swipListviewNew.SwipExpendListView;

import java.util.ArrayList;

public class RemindFragmentNew extends Fragment {
    private TopRemindListModel model;
    private SwipExpendListView topListView;
    private TopRemindAdapter topRemindAdapter;

    private RemindTask.GetNowRemindListTask nowRemindTask;
    private View view;

    private ArrayList<String> ids = new ArrayList<>();
    private TextView title;
    private TextView tv_noremind;
    private ImageView img_back;
    private Button rightButton;
    private ComposerLayout clayout;

    public static RemindFragmentNew newInstance(Bundle bundle) {
        RemindFragmentNew greetGroupFragment = new RemindFragmentNew();
        return greetGroupFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.remind_fragment_new_layout, null);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        title = (TextView) view.findViewById(R.id.title);

        rightButton = (Button) view.findViewById(R.id.btn_right);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling onDestroy here cancels a still-running fetch before the activity
                // finishes.
                onDestroy();
                onDetach();
                getActivity().finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), RemindUnStartActivity.class);
                startActivity(intent);
            }
        });
        clayout = (ComposerLayout) view.findViewById(R.id.test);
        // Only visibility depends on the setting; init and the listeners below run in both cases.
        if (TitaApplication.getTitaBallSetting()) {
            clayout.setVisibility(View.VISIBLE);
        } else {
            clayout.setVisibility(View.GONE);
        }
        clayout.init(false);
        // Must run after clayout is assigned above, since setListener uses that field.
        setListener();
        topListView = (SwipExpendListView) view.findViewById(R.id.top_list);
        topListView.setRightViewWidth(ResourceUtils.dip2px(getActivity(), 100.0F));

        topRemindAdapter = new TopRemindAdapter(getActivity(), topListView);
        topListView.setAdapter(topRemindAdapter);

        // The fetch is started after the adapter is set, so the listener always finds
        // topRemindAdapter and topListView in place.
        getNowRemindsList();
        return view;

    }

    private void getNowRemindsList() {
        String tenantID = TitaApplication.getUserContext().getCurrentTenantId();
        Integer userID = TitaApplication.getUserContext().getCurrentUserId();
        int count = 1;
        nowRemindTask = new RemindTask.GetNowRemindListTask(getActivity(), listener, tenantID, userID.toString(), count);
        nowRemindTask.execute();
    }





    RemindTask.OnGetNowRemindListener listener = new RemindTask.OnGetNowRemindListener() {
        @Override
        public void onGetNowReminds(TopRemindListModel remindListModel) {
            model = remindListModel;
            // Visibility is set in both branches, so a later result with data shows the list again
            // after an empty one hid it.
            if (remindListModel.getTotal() == 0) {
                topListView.setVisibility(View.GONE);
            } else {
                //有数据时候显示提醒组
                topListView.setVisibility(View.VISIBLE);
            }
            //刷新adapter
            topRemindAdapter.refresh(model);
            for (int i = 0; i < topRemindAdapter.getGroupCount(); i++) {
                topListView.expandGroup(i);
            }
        }
    };

    public void setListener() {
        View.OnClickListener clickit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.MENU);
                // Composer buttons with view ids 100 to 103 map to menu indexes 0 to 3. Any other
                // id sends the broadcast with no MENU extra.
                if (v.getId() == 100) {
                    intent.putExtra(MenuActivity.MENU,
                            0);
                } else if (v.getId() == 101) {
                    intent.putExtra(MenuActivity.MENU,
                            1);
                } else if (v.getId() == 102) {
                    intent.putExtra(MenuActivity.MENU,
                            2);
                } else if (v.getId() == 103) {
                    intent.putExtra(MenuActivity.MENU,
                            3);
                }
                // The broadcast is sent before finishing. overridePendingTransition is called
                // right after finish so the exit uses the push_right animations.
                LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        };
        clayout.setButtonsOnClickListener(clickit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task still RUNNING is cancelled; a finished task has already delivered its result
        // to the listener.
        if (nowRemindTask != null && nowRemindTask.getStatus() == AsyncTask.Status.RUNNING) {
            nowRemindTask.cancel(true);
            nowRemindTask = null;
        }
    }

}
