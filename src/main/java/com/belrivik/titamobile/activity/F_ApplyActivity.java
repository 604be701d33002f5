/*
 * Screen for reviewing approval requests in two groups, each shown as three ApplyFragment pages
 * built with first argument 1, 2 or 3 and second argument 1 (plan) or 2 (work). The pager shows
 * one group's list at a time: `type` records which group is shown and `current_select` which page.
 * The group buttons swap the adapter's list but keep the page index. A local broadcast carrying an
 * ApplyModel starts either an approval, after a confirm dialog, or a rejection through the reason
 * panel. Both run an ApplyTask for the shown group and then reload that group's waiting page, as
 * does an OK result from ApplyMuliActivity.
 */
package com.belrivik.titamobile.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.ApplyModel;
import com.belrivik.titamobile.AsyncTask.ApplyTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.MyFragmentPagerAdapter;
import com.belrivik.titamobile.fragment.ApplyFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;

import java.util.ArrayList;

public class F_ApplyActivity extends Base implements View.OnClickListener{

    /**
     * Extra key for the ApplyModel that the broadcast handled by receiver carries.
     */
    public static  String MODEL = "model";
    /**
     * Extra key for the launch intent's group number; when present it goes to Show, where 1 picks
     * the plan group and any other value picks the work group.
     */
    public static  String POSITION = "position";
    private ImageView left;
    private TextView right;
    private TextView text_left;
    private TextView text_right;
    private ViewPager viewPage;
    private MyFragmentPagerAdapter adapter;

    private TextView text1;
    private TextView text2;
    private TextView text3;

    /**
     * The two fixed page lists handed to the adapter in turn; index i in each is the page whose
     * menu text is texts[i].
     */
    public ArrayList<ApplyFragment> fragments_plan = new ArrayList<>();
    public ArrayList<ApplyFragment> fragments_work = new ArrayList<>();

    /**
     * Menu texts indexed like the pager pages, so setButton can highlight texts[position].
     */
    private TextView[] texts;

    private ApplyFragment waitingFragment_plan;
    private ApplyFragment agreeFragment_plan;
    private ApplyFragment refuseFragment_plan;

    private ApplyFragment waitingFragment_work;
    private ApplyFragment agreeFragment_work;
    private ApplyFragment refuseFragment_work;

    private ApplyTask.TaskOperationTask taskOperation_task;
    private ApplyTask.WorkOperationTask workOperation_task;
    private ApplyTask.TaskOperationTask taskOperation_takl;

    //由广播带过来的
    private ApplyModel model;
    /**
     * Group now shown: 1 for plan, 2 for work (Show may store any other value, which then acts as
     * work). It picks which task runs, which waiting page reloads, and it is sent to
     * ApplyMuliActivity.
     */
    private int type = 1;
    /**
     * Page index 0 to 2, kept across group switches so the same status page stays in view.
     */
    private int current_select = 0;
    /**
     * Rejection panel, shown for a refuse broadcast and hidden by cancel or when a rejection task
     * calls back.
     */
    private RelativeLayout refuse_wrap;
    private EditText refuse_content;
    private TextView refuse_agree;
    private TextView refuse_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_apply_activity);

        left = (ImageView) findViewById(R.id.img_back);
        right = (TextView) findViewById(R.id.title_right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);

        text_left = (TextView) findViewById(R.id.btn_left);
        text_right = (TextView) findViewById(R.id.btn_right);
        text_left.setOnClickListener(this);
        text_right.setOnClickListener(this);

//        明细,已同意,已驳回
        text1 = (TextView) findViewById(R.id.menu_text1);
        text2 = (TextView) findViewById(R.id.menu_text2);
        text3 = (TextView) findViewById(R.id.menu_text3);
        texts = new TextView[]{text1,text2,text3};
        for (int i = 0;i<texts.length;i++){
            texts[i].setOnClickListener(this);
        }

        //驳回
        refuse_wrap = (RelativeLayout) findViewById(R.id.worktime_base);
        refuse_content = (EditText) findViewById(R.id.reason);
        refuse_agree = (TextView) findViewById(R.id.agree);
        refuse_cancel = (TextView) findViewById(R.id.cancel);
        refuse_agree.setOnClickListener(this);
        refuse_cancel.setOnClickListener(this);

        //初始化第一个 分管待审批
        waitingFragment_plan = ApplyFragment.newInstance(new Bundle(),1,1);
        agreeFragment_plan = ApplyFragment.newInstance(new Bundle(),2,1);
        refuseFragment_plan= ApplyFragment.newInstance(new Bundle(), 3, 1);

        fragments_plan.add(waitingFragment_plan);
        fragments_plan.add(agreeFragment_plan);
        fragments_plan.add(refuseFragment_plan);

        waitingFragment_work = ApplyFragment.newInstance(new Bundle(),1,2);
        agreeFragment_work = ApplyFragment.newInstance(new Bundle(),2,2);
        refuseFragment_work= ApplyFragment.newInstance(new Bundle(),3,2);

        fragments_work.add(waitingFragment_work);
        fragments_work.add(agreeFragment_work);
        fragments_work.add(refuseFragment_work);

        viewPage = (ViewPager) findViewById(R.id.pager);

        //初始化显示items
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), viewPage, fragments_plan);
        // Keeps current_select, the menu highlight and the title button in step with the selected
        // page; the title button is visible only on page 0.
        adapter.setOnExtraPageChangeListener(new MyFragmentPagerAdapter.OnExtraPageChangeListener() {

            @Override
            public void onExtraPageSelected(int i) {
                current_select = i;
                setButton(i);
                if (i>0){
                    right.setVisibility(View.INVISIBLE);
                }else {
                    right.setVisibility(View.VISIBLE);
                }
            }
        });
        // Highlights the first menu text before any page event arrives.
        setButton(current_select);

        // Only an explicit extra switches groups here; without it the adapter keeps the plan list
        // set above.
        if (getIntent().hasExtra(POSITION)){
            int position = getIntent().getIntExtra(POSITION, 1);
            Show(position);
        }
        // Registered on the application context for the ApplyActivity.REFUSE action and removed in
        // onDestroy.
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver, new IntentFilter(ApplyActivity.REFUSE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
    }


    /**
     * Runs the plan-group operation: type 2 is an approval and type 3 a rejection with the typed
     * reason. When the listener fires, the plan waiting page reloads whatever the result, and a
     * type-3 call also hides the rejection panel.
     */
    private void TaskOperationTask(String app_id,final int type,String content) {
        taskOperation_task = new ApplyTask.TaskOperationTask(new ApplyTask.TaskOperationListener() {
            @Override
            public void onTaskOperation(Boolean result) {
                waitingFragment_plan.getData();
                if (type==3){
                    refuse_wrap.setVisibility(View.GONE);
                }
            }
        },app_id,type,content);
        taskOperation_task.execute((Void)null, (Void)null);
    }

    /**
     * Work-group counterpart of TaskOperationTask, with the same reload and panel handling but on
     * the work waiting page.
     */
    private void WorkOperationTask(String app_id,final int type,String content) {

        workOperation_task = new ApplyTask.WorkOperationTask(new ApplyTask.WorkOperationListener() {
            @Override
            public void onWorkOperation(Boolean result) {
                waitingFragment_work.getData();
                if (type==3){
                    refuse_wrap.setVisibility(View.GONE);
                }
            }
        }, app_id, type, content);
        workOperation_task.execute((Void)null, (Void)null);
    }

    /**
     * Highlights texts[position] and greys the rest. For example, for position 1, texts[1] gets
     * blue text and the back4 background, while texts[0] and texts[2] get grey and back6. It also
     * hides the title button for any page past 0.
     */
    public void setButton(int position){
        if (position>0){
            right.setVisibility(View.INVISIBLE);
        }else {
            right.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i<texts.length;i++){
            if (position==i){
                texts[i].setTextColor(Color.parseColor("#11abe8"));
                texts[i].setBackgroundResource(R.drawable.f_work_all_back4);
            }else {
                texts[i].setTextColor(Color.parseColor("#c8c8c8"));
                texts[i].setBackgroundResource(R.drawable.f_work_all_back6);
            }
        }
    }
    /**
     * Applies a group from the launch intent the way the group buttons do. Position 1 styles the
     * left button as active and loads fragments_plan; any other value styles the right one and
     * loads fragments_work. The pager then returns to current_select in the new list.
     */
    private void Show(int position){
        type = position;
        if (position==1){
            text_left.setBackgroundResource(R.drawable.daily_left_corner_bg);
            text_right.setBackgroundResource(R.drawable.daily_right_corner_bg_1);
            text_left.setTextColor(Color.parseColor("#11abe8"));
            text_right.setTextColor(Color.parseColor("#a6d8f4"));
            adapter.refresh(fragments_plan);
            viewPage.setCurrentItem(current_select);
        }else {
            text_left.setBackgroundResource(R.drawable.daily_left_corner_bg_1);
            text_right.setBackgroundResource(R.drawable.daily_right_corner_bg);
            text_left.setTextColor(Color.parseColor("#a6d8f4"));
            text_right.setTextColor(Color.parseColor("#11abe8"));
            adapter.refresh(fragments_work);
            viewPage.setCurrentItem(current_select);
        }
    }

    /**
     * The model is stored before branching because both the dialog's confirm handler and the
     * panel's agree button read it later.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean refuse = intent.getBooleanExtra(ApplyActivity.REFUSE,false);
            model = (ApplyModel) intent.getSerializableExtra(MODEL);
            // A true REFUSE extra only opens the reason panel; the rejection itself is sent from
            // the agree button in onClick.
            if (refuse){
                refuse_wrap.setVisibility(View.VISIBLE);
            }else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(F_ApplyActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("确定同意审批吗？");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Approval sends operation type 2 with an empty reason to the task that
                        // matches the shown group.
                        if (type==1){
                            String app_Id = String.valueOf(model.getApply_id());
                            TaskOperationTask(app_Id, 2, "");
                            dialog.dismiss();
                        }else {
                            String app_Id = String.valueOf(model.getApply_id());
                            WorkOperationTask(app_Id, 2, "");
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Same styling and adapter swap as Show(1), setting type to 1 and keeping the page
            // index.
            case R.id.btn_left:
                text_left.setBackgroundResource(R.drawable.daily_left_corner_bg);
                text_right.setBackgroundResource(R.drawable.daily_right_corner_bg_1);
                text_left.setTextColor(Color.parseColor("#11abe8"));
                text_right.setTextColor(Color.parseColor("#a6d8f4"));
                adapter.refresh(fragments_plan);
                type = 1;
                viewPage.setCurrentItem(current_select);
            break;
            // Work-group counterpart of the case above, setting type to 2.
            case R.id.btn_right:
                text_left.setBackgroundResource(R.drawable.daily_left_corner_bg_1);
                text_right.setBackgroundResource(R.drawable.daily_right_corner_bg);
                text_left.setTextColor(Color.parseColor("#a6d8f4"));
                text_right.setTextColor(Color.parseColor("#11abe8"));
                adapter.refresh(fragments_work);
                type = 2;
                viewPage.setCurrentItem(current_select);
            break;
            case R.id.img_back:

                // Stops broadcast handling at once, before the activity finishes.
                LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.title_right:
                // The current group goes along as extra "type"; request code 200 is the one
                // onActivityResult checks.
                Intent intent = new Intent(this,ApplyMuliActivity.class);
                intent.putExtra("type",type);
                startActivityForResult(intent, 200);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.cancel:
                refuse_wrap.setVisibility(View.GONE);
            break;
            case R.id.agree:

                // Sends the rejection (type 3) with the text typed in the panel; the panel closes
                // in the task callback, so it stays open until the task returns.
                if (type==1){
                    String app_id = String.valueOf(model.getApply_id());
                    String content = refuse_content.getText().toString();
                    TaskOperationTask(app_id, 3, content);
                }else {
                    String app_id = String.valueOf(model.getApply_id());
                    String content = refuse_content.getText().toString();
                    WorkOperationTask(app_id, 3, content);
                }
            break;
            // Menu texts move the pager directly; the page listener then updates current_select
            // and repaints the highlight.
            case R.id.menu_text1:
                current_select = 0;
                viewPage.setCurrentItem(current_select);
            break;
            case R.id.menu_text2:
                current_select = 1;
                viewPage.setCurrentItem(current_select);
                break;
            case R.id.menu_text3:
                current_select = 2;
                viewPage.setCurrentItem(current_select);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ApplyMuliActivity (request 200) returns RESULT_OK: the shown group's waiting list reloads.
        if (resultCode == RESULT_OK && requestCode == 200) {
            (type == 1 ? waitingFragment_plan : waitingFragment_work).getData();
        }
    }
}
