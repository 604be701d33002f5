/*
 * Hosts five task-list child fragments on one screen and switches among them through a selector
 * panel (change_task), which the title toggles. onCreateView builds the lists once, shows the
 * unaccepted list at index 4, wires the floating composer menu and registers two local broadcast
 * receivers; onDestroyView unregisters them. onClick adds the chosen list when it is not yet
 * added, hides the panel, retitles the screen and lets TextUtil.showFragment pick what is visible
 * from the parallel fragments and textViews arrays. The static view, popView and popup1 are shared
 * with the static ShowStatus and PopClickListener, so ShowStatus depends on onCreateView having
 * inflated them first.
 */
package com.belrivik.titamobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Task;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity_New_ADD;
import com.belrivik.titamobile.adapter.TaskListAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.path.ComposerLayout;

/**
 * 任务列表主Fragment
 */
public class TaskMainFragment extends Fragment implements OnClickListener {

    /**
     * Action of the local broadcast that hides the selector panel; receiver listens for it.
     */
    public static final String HIDE = "hide";
    TextView myTaskTextView;
    TextView otherTextView;
    TextView myInTextView;
    TextView taskDone;
    private TextView unAcceptTextView;
    /**
     * Parallel to textViews: index 0 my tasks, 1 other tasks, 2 my in-progress, 3 done, 4
     * unaccepted, so an index passed to TextUtil.showFragment must mean the same list in both
     * arrays.
     */
    Fragment[] fragments;
    TextView[] textViews;
    TaskListFragment myTask;
    TaskListFragment myTaskIn;
    TaskListFragment otherTask;
    TaskListFragment doneTask;
    private TaskListFragment unaccepTask;
    private LinearLayout change_task;
    private ImageView img_right;
    TextView titleText; //中间文字
    /**
     * 悬浮菜单
     */
    private ComposerLayout clayout;
    /**
     * Reassigned at the start of every onClick, so it never carries a pending transaction from an
     * earlier tap.
     */
    FragmentTransaction ft;
    /**
     * Static so ShowStatus can reach it; each onCreateView replaces it with a freshly inflated
     * popup layout.
     */
    private static View popView;
    /**
     * Static root layout, read by both receivers, the title handler, onClick and ShowStatus; it
     * holds whichever instance inflated last.
     */
    static View view;
    /**
     * Non-null only while a status popup exists; ShowStatus builds a new popup only when it is
     * null, and both the dismiss listener and PopClickListener reset it.
     */
    private static PopupWindow popup1;
    /**
     * Hides the selector panel whenever a HIDE broadcast arrives.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            view.findViewById(R.id.change_task).setVisibility(View.GONE);


        }
    };
    /**
     * Reacts to "menuIndex" broadcasts: an "indicator" extra of true shows the red_round dot,
     * false hides it, and intents without that extra change nothing.
     */
    BroadcastReceiver receiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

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

    public static TaskMainFragment newInstance(Bundle extras) {
        TaskMainFragment f = new TaskMainFragment();
        f.setArguments(extras);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent because it becomes the content of a PopupWindow, not part of
        // this layout.
        popView = inflater.inflate(R.layout.f_planinf_status_pop, null);
        view = inflater.inflate(R.layout.task_layout, null);
        img_right = (ImageView) view.findViewById(R.id.right);
        img_right.setImageResource(R.drawable.img_task_add);
        clayout = (ComposerLayout) view.findViewById(R.id.test);
        change_task = (LinearLayout) view.findViewById(R.id.change_task);
        // The setting decides only visibility; init and the button listener are applied either
        // way, so turning the setting on later needs no further setup.
        if (TitaApplication.getTitaBallSetting()) {
            clayout.setVisibility(View.VISIBLE);
        } else {
            clayout.setVisibility(View.GONE);
        }
        clayout.init(false);
        setListener();
        // A tap on the open panel itself closes it without choosing a list.
        change_task.setClickable(true);
        change_task.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                change_task.setVisibility(View.GONE);
            }
        });
        titleText = (TextView) view.findViewById(R.id.title);
        TextUtil.setTitleText(R.string.task_unaccept, titleText);
        // The title acts as the drop-down handle, flipping the panel between visible and gone.
        titleText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (view.findViewById(R.id.change_task).getVisibility() == View.VISIBLE) {
                    view.findViewById(R.id.change_task).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.change_task).setVisibility(View.VISIBLE);
                }
            }
        });
        view.findViewById(R.id.left).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                getActivity().finish();
            }
        });
        view.findViewById(R.id.right).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(getActivity(), PlanActivity_New_ADD.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Built only once per fragment instance, so a recreated view reuses the same lists. The
        // second newInstance argument is the list type, and these values (5, 1, 2, 3, 4) are the
        // ones onActivityResult routes on.
        if (fragments == null) {
            unaccepTask = TaskListFragment.newInstance(new Bundle(),5);
            myTask = TaskListFragment.newInstance(new Bundle(),1);
            myTaskIn = TaskListFragment.newInstance(new Bundle(),2);
            otherTask = TaskListFragment.newInstance(new Bundle(),3);
            doneTask = TaskListFragment.newInstance(new Bundle(),4);
            fragments = new Fragment[]{myTask, otherTask, myTaskIn, doneTask,unaccepTask};
        }
        ft = getChildFragmentManager().beginTransaction();
        // The isAdded check stops a second add of the same fragment when the view is rebuilt.
        if (!fragments[4].isAdded()) {
            ft.add(R.id.content, fragments[4]);
        }
        ft.attach(fragments[4]);
        ft.show(fragments[4]);
        ft.commit();
        unAcceptTextView = (TextView) view.findViewById(R.id.unaccept_task);
        myTaskTextView = (TextView) view.findViewById(R.id.my_task);
        otherTextView = (TextView) view.findViewById(R.id.other_task);
        myInTextView = (TextView) view.findViewById(R.id.my_task_in);
        taskDone = (TextView) view.findViewById(R.id.task_done);
        textViews = new TextView[]{myTaskTextView, otherTextView,
                myInTextView, taskDone,unAcceptTextView};
        // A separate transaction makes the unaccepted list the visible one and gives index 4's
        // label the selected look, matching the title set above.
        TextUtil.showFragment(4, getChildFragmentManager().beginTransaction(), fragments,
                textViews);
        unAcceptTextView.setOnClickListener(this);
        myTaskTextView.setOnClickListener(this);
        otherTextView.setOnClickListener(this);
        myInTextView.setOnClickListener(this);
        taskDone.setOnClickListener(this);

        // Registered here and unregistered in onDestroyView, so the broadcasts only touch the view
        // while it exists.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.registerReceiver(receiver, new IntentFilter(HIDE));
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver2, new IntentFilter("menuIndex"));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so neither receiver can fire against a view being torn down.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver2);
        super.onDestroyView();
    }


    // 悬浮按钮监听事件
    public void setListener() {
        // Composer buttons with ids 100 to 103 send menu indexes 0 to 3; any other id sends the
        // broadcast without a MENU extra. The host activity is then finished with a slide-right
        // animation.
        View.OnClickListener clickit = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.MENU);
                if (v.getId() == 100) {
                    intent.putExtra(MenuActivity.MENU, 0);
                } else if (v.getId() == 101) {
                    intent.putExtra(MenuActivity.MENU, 1);
                } else if (v.getId() == 102) {
                    intent.putExtra(MenuActivity.MENU, 2);
                } else if (v.getId() == 103) {
                    intent.putExtra(MenuActivity.MENU, 3);
                }
                // The broadcast goes out before finish, so whatever listens for MenuActivity.MENU
                // receives the chosen index.
                LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        };
        clayout.setButtonsOnClickListener(clickit);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentActivity ac = getActivity();
        // RESULT_OK is a static Activity constant read through the instance; other result codes
        // and request codes are ignored.
        if (resultCode == ac.RESULT_OK) {
            if (requestCode == TaskListFragment.TASKLIST) {

                // The "type" extra names the list to refresh, using the codes from onCreateView;
                // -1 means the extra is absent and nothing happens. For example, type 2 calls
                // myTaskIn.getResultDate.
                int fragtype = data.getIntExtra("type", -1);

                if (-1 != fragtype) {

                    switch (fragtype) {
                        case 1:

                            myTask.getResultDate(requestCode, fragtype);

                            break;
                        case 2:

                            myTaskIn.getResultDate(requestCode, fragtype);
                            break;
                        case 3:

                            otherTask.getResultDate(requestCode, fragtype);

                            break;
                        case 4:
                            doneTask.getResultDate(requestCode, fragtype);
                            break;
                        case 5:

                            unaccepTask.getResultDate(requestCode, fragtype);
                            break;
                        default:
                            break;
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every case follows one pattern. This transaction is committed only when the target list
        // still has to be added; otherwise it is dropped unused. The panel is then hidden, the
        // title set, and a fresh transaction passed to showFragment. Tapping other_task, for
        // example, ends with showFragment(1, ...) and the other_task title.
        ft = getChildFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.unaccept_task:
                if (!fragments[4].isAdded()) {
                    ft.add(R.id.content, fragments[4]);
                    ft.attach(fragments[4]);
                    ft.commit();
                }
                view.findViewById(R.id.change_task).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.task_unaccept, titleText);

                TextUtil.showFragment(4, getChildFragmentManager().beginTransaction(), fragments,
                        textViews);
                break;
            case R.id.my_task:
                if (!fragments[0].isAdded()) {
                    ft.add(R.id.content, fragments[0]);
                    ft.attach(fragments[0]);
                    ft.commit();
                }
                view.findViewById(R.id.change_task).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.my_task, titleText);

                TextUtil.showFragment(0, getChildFragmentManager().beginTransaction(), fragments,
                        textViews);
                break;
            case R.id.other_task:
                if (!fragments[1].isAdded()) {
                    ft.add(R.id.content, fragments[1]);
                    ft.attach(fragments[1]);
                    ft.commit();
                }
                view.findViewById(R.id.change_task).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.other_task, titleText);

                TextUtil.showFragment(1, getChildFragmentManager().beginTransaction(), fragments,
                        textViews);
                break;

            case R.id.my_task_in:
                if (!fragments[2].isAdded()) {
                    ft.add(R.id.content, fragments[2]);
                    ft.attach(fragments[2]);
                    ft.commit();
                }
                view.findViewById(R.id.change_task).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.my_task_in, titleText);

                TextUtil.showFragment(2, getChildFragmentManager().beginTransaction(), fragments,
                        textViews);
                break;
            case R.id.task_done:
                if (!fragments[3].isAdded()) {
                    ft.add(R.id.content, fragments[3]);
                    ft.attach(fragments[3]);
                    ft.commit();
                }
                view.findViewById(R.id.change_task).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.task_done, titleText);

                TextUtil.showFragment(3, getChildFragmentManager().beginTransaction(), fragments,
                        textViews);
                break;
        }
    }

    /**
     * Handles one row of the status popup. Types 0, 1, 2, 3, 4 and 6 set the row's state icon,
     * close the popup and send the new status to the server. Types -1 (cancel) and -2 (the area
     * above the rows) only close it.
     */
    static class PopClickListener implements OnClickListener {

        int type;
        /**
         * This default Task is always replaced by the constructor argument.
         */
        Task task = new Task();
        TaskListAdapter.Holder holder;

        public PopClickListener(int type, Task task, TaskListAdapter.Holder holder) {
            this.type = type;
            this.task = task;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

            if (type != -1 && type != -2) {
                switch (type) {
                    case 0:
                        holder.img_taskstate.setImageResource(R.drawable.plan_unfinish_b);
                        break;
                    case 1:
                        holder.img_taskstate.setImageResource(R.drawable.plan_doing_b);
                        break;
                    case 2:
                        holder.img_taskstate.setImageResource(R.drawable.plan_finish_b);
                        break;
                    case 3:
                        holder.img_taskstate.setImageResource(R.drawable.plan_delay_b);
                        break;
                    case 4:
                        holder.img_taskstate.setImageResource(R.drawable.plan_cancel_b);
                        break;
                    case 6:
                        holder.img_taskstate.setImageResource(R.drawable.plan_pause_b);
                        break;
                }

                // The popup closes before the status request, and popup1 is cleared so the next
                // ShowStatus call can open a new one.
                if (popup1 != null && popup1.isShowing()) {
                    popup1.dismiss();
                    popup1 = null;
                }
                // The status request carries the current tenant, the current user, the task's feed
                // id and the chosen type code.
                TitaApplication.titaApi.updateNewTaskStatus(TitaApplication.getUserContext().getCurrentTenantId(),
                        TitaApplication.getUserContext().currentUserId,
                        task.getFeed_id(), type);
            } else {
                if (popup1 != null && popup1.isShowing()) {
                    popup1.dismiss();
                    popup1 = null;
                }
            }
        }
    }

    /**
     * Opens the status popup for one task row, binding new listeners to that task and holder each
     * time. Rows map to codes f 2, u 0, d 1, delay 3, c 4, pasue 6, with cancel2 -1 and top1 -2. A
     * call while a popup is already open does nothing.
     */
    public static void ShowStatus(Task task, TaskListAdapter.Holder holder) {

        if (popup1 == null) {

            RelativeLayout f = (RelativeLayout) popView.findViewById(R.id.f);
            RelativeLayout u = (RelativeLayout) popView.findViewById(R.id.u);
            RelativeLayout d = (RelativeLayout) popView.findViewById(R.id.d);
            RelativeLayout c = (RelativeLayout) popView.findViewById(R.id.c);
            RelativeLayout delay = (RelativeLayout) popView.findViewById(R.id.delay);

            RelativeLayout pasue = (RelativeLayout) popView.findViewById(R.id.pasue);

            TextView cancel2 = (TextView) popView.findViewById(R.id.cancel2);
            View top_view = popView.findViewById(R.id.top1);
            f.setOnClickListener(new PopClickListener(2, task, holder));
            u.setOnClickListener(new PopClickListener(0, task, holder));
            d.setOnClickListener(new PopClickListener(1, task, holder));
            c.setOnClickListener(new PopClickListener(4, task, holder));
            delay.setOnClickListener(new PopClickListener(3, task, holder));
            cancel2.setOnClickListener(new PopClickListener(-1, task, holder));
            top_view.setOnClickListener(new PopClickListener(-2, task, holder));
            pasue.setOnClickListener(new PopClickListener(6, task, holder));


            // Full-screen and focusable, so the popup covers the list and takes input until it is
            // dismissed.
            popup1 = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup1.setFocusable(true);
            popup1.setAnimationStyle(R.style.menushow);
            // Clears popup1 on every dismissal, including ones that do not come through
            // PopClickListener, so a later ShowStatus is not blocked.
            popup1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popup1 = null;
                }
            });

            popup1.update();


            // Anchored at the bottom of the base view inside the static layout from onCreateView.
            popup1.showAtLocation((View) view.findViewById(R.id.base), Gravity.BOTTOM,

                    0, 0);
        }
    }

}
