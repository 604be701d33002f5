/*
 * Shows one project, whose id comes from the launching intent's "workId" extra, as five tabs of
 * fragments (feed, tasks, users, info, docs). onCreate starts a GetWorkInfo task, and its listener
 * stores the loaded Work and copies visibility, relation, status and name into fields. It then
 * either builds the tab fragments or replaces the screen with a header and a message when the
 * project is missing or private to this user. Clicks on the five wrap layouts swap which fragment
 * is attached and which tab icon is highlighted. The floating ComposerLayout buttons either
 * broadcast a menu choice and close the screen, or save a visit record through addRecord.
 */
package com.belrivik.titamobile.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask.GetWorkInfo;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask.GetWorkInfoListener;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.FeedActivity;
import com.belrivik.titamobile.fragment.WorkInfo_Doc_Fragment;
import com.belrivik.titamobile.fragment.WorkInfo_Feed_Fragment;
import com.belrivik.titamobile.fragment.WorkInfo_Task_Fragment;
import com.belrivik.titamobile.fragment.WorkInfo_Users_Fragment;
import com.belrivik.titamobile.fragment.WorkInfo_WorkInfo_Fragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.widget.path.ComposerLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WorkInfoBase extends FragmentActivity implements OnClickListener {

    /**
     * 上个页面传递过来的数据（workId）
     */
    private Intent intent;
    private WorkInfo_Feed_Fragment feed;
    private WorkInfo_WorkInfo_Fragment          workInfo;
    private WorkInfo_Users_Fragment workUsers;
    private WorkInfo_Task_Fragment   worktask;
    private WorkInfo_Doc_Fragment workDocs;
    private ComposerLayout clayout;

    /**
     * Defaults to 0 when the intent has no "workId" extra; the loader then gets 0.
     */
    private int                      workId;
    /**
     * Reused for every fragment transaction; each handler begins a fresh one before using it.
     */
    private FragmentTransaction      ft;
    
    /**
     * Kept so onDestroy can cancel the load; it is created in getData, which onCreate always
     * calls.
     */
    private WorkFragmentTask.GetWorkInfo task;
    
    /**
     * Empty until the project loads; read by InitChildFragment, so the fragments only get the real
     * name when they are built after the load.
     */
    private String  name = "";
    /**
     * A value of 2 hides the project from users whose relation is neither 1 nor 2; see the
     * listener.
     */
    private int     visible;
    private int     relation;
    private int     status;

    private LinearLayout wrap1;
    private LinearLayout wrap2;
    private LinearLayout wrap3;
    private LinearLayout wrap4;
    private LinearLayout wrap5;

    /**
     * 存放五个wrap的数组
     */
    private LinearLayout[] wraps;

    /**
     * 五个pic
     */
    private ImageView pic1;
    private ImageView pic2;
    private ImageView pic3;
    private ImageView pic4;
    private ImageView pic5;

    /**
     * True only when the project's principal id equals the current user's id; passed to the users
     * fragment.
     */
    private boolean isOwner = false;
    /**
     * Starts as an empty Work so the composer's record button can read it before the load
     * finishes; that button also checks for an id above 0.
     */
    private Work work1;

    public static String WORK_RECORD = "work_records";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState keeps fragments from being restored, because
        // InitChildFragment always creates all five anew.
        super.onCreate(null);
        setContentView(R.layout.work_info);
        work1 = new Work();
        intent = getIntent();
        workId = intent.getIntExtra("workId", 0);

        clayout = (ComposerLayout) findViewById(R.id.test);
        // Only visibility follows the app setting; the composer is initialised and given listeners
        // either way.
        if (TitaApplication.getTitaBallSetting())
            clayout.setVisibility(View.VISIBLE);
        else
            clayout.setVisibility(View.GONE);

        clayout.init(true);
        setListener();

        pic1 = (ImageView) findViewById(R.id.work_feed_pic);
        pic2 = (ImageView) findViewById(R.id.work_task_pic);
        pic3 = (ImageView) findViewById(R.id.work_user_pic);
        pic4 = (ImageView) findViewById(R.id.work_info_pic);
        pic5 = (ImageView) findViewById(R.id.work_doc_pic);

        wrap1 = (LinearLayout) findViewById(R.id.work_info_wrap1);
        wrap2 = (LinearLayout) findViewById(R.id.work_info_wrap2);
        wrap3 = (LinearLayout) findViewById(R.id.work_info_wrap3);
        wrap4 = (LinearLayout) findViewById(R.id.work_info_wrap4);
        wrap5 = (LinearLayout) findViewById(R.id.work_info_wrap5);
        // 初始化存放五个wrap的数组
        wraps = new LinearLayout[] { wrap1, wrap2, wrap3, wrap4, wrap5 };
        // Tab clicks before the fragments exist are ignored by the null check at the top of
        // onClick.
        for (int i = 0; i < wraps.length; i++) {
            wraps[i].setOnClickListener(this);
        }
        getData(workId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A project load still running when the screen goes is dropped: its callback adds the tabs
        // to this activity.
        task.cancel(true);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches to the task tab, detaching the other four, but leaves the tab icons
            // unchanged; commitAllowingStateLoss lets it run even after the activity state is
            // saved.
            ft = getSupportFragmentManager().beginTransaction();
            ft.detach(workInfo);

            ft.detach(workUsers );
            ft.detach(feed );

            ft.attach(worktask);


            ft.detach(workDocs);
            ft.commitAllowingStateLoss();

        }
    };


    /**
     * Must run only after the listener has set name, isOwner, status, relation and visible, since
     * the fragments receive these values when they are created. feed and worktask share one extras
     * bundle holding "work_name".
     */
    public void InitChildFragment() {

        Bundle extras = new Bundle();
        extras.putString("work_name", name);
        feed = WorkInfo_Feed_Fragment.NewInstance(extras, workId);
        worktask = WorkInfo_Task_Fragment.NewInstance(extras, workId);
        workUsers = WorkInfo_Users_Fragment.NewInstance(new Bundle(), workId,isOwner,status,relation,name,visible);
        workInfo = WorkInfo_WorkInfo_Fragment.NewInstance(new Bundle(),workId);

        workDocs =  WorkInfo_Doc_Fragment.NewInstance(new Bundle(),workId,name);
        // 初始化FragmentTransaction对象
        ft = getSupportFragmentManager().beginTransaction();
        // 添加五个Fragment
        ft.add(R.id.work_info_content, feed);
        ft.add(R.id.work_info_content, worktask);
        ft.add(R.id.work_info_content, workUsers);
        ft.add(R.id.work_info_content, workInfo);
        ft.add(R.id.work_info_content, workDocs);
        // All five sit in the same container; detaching keeps a fragment in the manager with its
        // state but tears down its view, so only workInfo is displayed at first.
        ft.attach(workInfo);
        ft.detach(workUsers );
        ft.detach(feed );
        ft.detach(worktask);
        ft.detach(workDocs);
        // Runs from the asynchronous load callback, which can arrive after the state is saved; a
        // plain commit would throw IllegalStateException there.
        ft.commitAllowingStateLoss();
    }

    /**
     * The result arrives through listener rather than as a return value.
     */
    private void getData(int workId)
    {
    	task = new GetWorkInfo(listener);
    	TaskParams p = new TaskParams();
		p.put("workId",workId );
		task.execute(p);
    }
    
    GetWorkInfoListener listener = new GetWorkInfoListener(){

		@Override
		public void onGetWorkInfo(Work work) {
			// A null result or an id of 0 or less counts as a missing project and gets the empty
			// screen.
			if(work!=null && work.getWork_id()>0)
			{
				work1 = work;
				// addRecord reads work1, so it must follow the assignment above.
				if (work.getRelation() ==1 && work.getStatus()==1) 
				{
	                 addRecord();
	            }
	            if (work.getPrincipal_id() == TitaApplication.userContext.currentUserId.intValue()) 
	            {
	                isOwner = true;
	            }
	            visible = work.getIs_visible();
	            relation = work.getRelation();
	            status = work.getStatus();
	            name = work.getWork_name();
	            // Example: visible 1 builds the tabs whatever the relation; visible 2 with
	            // relation 2 builds them; visible 2 with relation 3 shows the empty screen.
	            if (visible != 2) {
		            		InitChildFragment();
					} else {
							if(relation ==1 ||relation == 2)
							{
								InitChildFragment();
							}
							else
							{
								setEmpty();
							}
					}
			}
			else
			{
				setEmpty();
			}
		}
    	
    };
    
    // 项目不可见或不存在时，替换内容为标题栏和提示文字
    private void setEmpty() {
		// Clears every child of the content frame's parent, tab bar and composer included, so no
		// tab can be clicked afterwards; feed also stays null.
		FrameLayout view = (FrameLayout) findViewById(R.id.work_info_content);
		RelativeLayout v1 = (RelativeLayout) view.getParent();
		v1.removeAllViews();
		View HeadView = LayoutInflater.from(this).inflate(R.layout.head, null);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dip2px(this, 44.0F));
		p1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The header needs an id for the BELOW rule given to the message view.
		HeadView.setId(1);
		Button btn_left = (Button)HeadView.findViewById(R.id.btn_left);
		btn_left.setBackgroundResource(R.drawable.user_back);
		btn_left.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				WorkInfoBase.this.finish();
			}
			
		});
		HeadView.setLayoutParams(p1);
		v1.addView(HeadView);
		// The header is the only child after removeAllViews, so index 0 is the header.
		View child1 = v1.getChildAt(0);
		TextView textView = new TextView(this);
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	    p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    p2.addRule(RelativeLayout.BELOW,child1.getId());
		textView.setText("该项目为私密或已经删除");
		textView.setTextSize(20);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(p2);
		v1.addView(textView);
	}
    
    /**
     * Buttons 100 to 103 each send a local broadcast whose action and extra key are both
     * MenuActivity.MENU, with values 0 to 3, then close the screen; button 104 saves a record only
     * after a project with an id above 0 has loaded.
     */
    public void setListener(){
        
        OnClickListener clickit = new OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.MENU);
                if(v.getId()==100){
                	intent.putExtra(MenuActivity.MENU, 0);
                    LocalBroadcastManager.getInstance(TitaApplication.context)
                        .sendBroadcast(intent);
                    WorkInfoBase.this.finish();
                }else if(v.getId() == 101){
                	intent.putExtra(MenuActivity.MENU, 1);
                LocalBroadcastManager.getInstance(TitaApplication.context)
                    .sendBroadcast(intent);
                WorkInfoBase.this.finish();
            }
            else if(v.getId() == 102){

            	intent.putExtra(MenuActivity.MENU, 2);
            LocalBroadcastManager.getInstance(TitaApplication.context)
                .sendBroadcast(intent);
            WorkInfoBase.this.finish();
        }
        else if(v.getId() == 103){
        	intent.putExtra(MenuActivity.MENU, 3);
        LocalBroadcastManager.getInstance(TitaApplication.context)
            .sendBroadcast(intent);
        WorkInfoBase.this.finish();
    }
            else if(v.getId() == 104){
                if (work1.getWork_id() > 0) {
                    Toast.makeText(WorkInfoBase.this, "添加记录", Toast.LENGTH_SHORT).show();
                    addRecord();
                }
            }

            }
            
        };

        clayout.setButtonsOnClickListener(clickit);
    }
    
    /**
     * Builds a RecordModel from work1 and stores it only when the current user id is above 0;
     * returns true only in that case.
     */
    public boolean addRecord(){
       
        boolean rec = false;
        Date   date = new java.util.Date();
        SimpleDateFormat     sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        
        RecordModel model = new RecordModel();
        
        if(work1 != null)
        {
            String startDate;
            // A non-empty date keeps its first ten characters, so it must be at least ten long.
            if(work1.getStart_date()!=null && !work1.getStart_date().equalsIgnoreCase(""))
            startDate = work1.getStart_date().substring(0, 10);
            else
            startDate = "未设置";
            String endDate;
            if(work1.getEnd_date()!=null && !work1.getEnd_date().equalsIgnoreCase(""))
            endDate   = work1.getEnd_date().substring(0, 10);
            else
            endDate   = "未设置";
            model.setType(Constants.type[2]);
            model.setObjectId(String.valueOf(work1.getWork_id()));
            model.setParentId("");
            model.setParentType(0);
            model.setTitle(work1.getWork_name());
            // Example: with no start date the description is "起始时间:未设置" and the end date is left
            // out even if set; with only a start date it is the start plus "-未设置".
            if(startDate.equals("未设置")){
                model.setDesc("起始时间:"  + startDate);
            }
            else
            model.setDesc("起始时间:"  + startDate + "-"+endDate );
            model.setCreateTime(sdf.format(date));
            model.setReserve("");
            model.setBlock(4);
            model.setUserId(TitaApplication.getUserContext().currentUserId);
            
        }
    
        // model is never null here, so only the user id check decides whether to save.
        if(model != null && model.getUserId()>0)
        {
            // The model is handed over through a static field on the application, then addRecord
            // is called and FeedActivity.RECORD is broadcast so listeners can refresh.
            TitaApplication.currentRecordModel =  model;
            TitaApplication.addRecord();
            Intent intent = new Intent(FeedActivity.RECORD);
            LocalBroadcastManager.getInstance(TitaApplication.context)
                .sendBroadcast(intent);
            rec = true;
        }
        return rec;
    }


    @Override
    public void onClick(View v) {
        // The fragments exist only once InitChildFragment has run, so clicks before the load or
        // after setEmpty do nothing.
        if (feed == null) {
            return;
        }
        ft = getSupportFragmentManager().beginTransaction();
        // Each case attaches one fragment, detaches the other four and shows only the matching
        // icon as selected; a plain commit is enough because clicks arrive while the activity is
        // running.
        switch (v.getId()) {
        case R.id.work_info_wrap1:
            ft.attach(feed);
            ft.detach(worktask);
            ft.detach(workUsers);
            ft.detach(workInfo);
            ft.detach(workDocs);

            pic1.setImageResource(R.drawable.work_feed_selected);
            pic2.setImageResource(R.drawable.work_task_default);
            pic3.setImageResource(R.drawable.work_user_default);
            pic4.setImageResource(R.drawable.work_info_default);
            pic5.setImageResource(R.drawable.work_doc_default);
            ft.commit();
            break;

        case R.id.work_info_wrap2:

            ft.detach(feed);
            ft.attach(worktask);
            ft.detach(workUsers);
            ft.detach(workInfo);
            ft.detach(workDocs);

            pic1.setImageResource(R.drawable.work_feed_default);
            pic2.setImageResource(R.drawable.work_task_selected);
            pic3.setImageResource(R.drawable.work_user_default);
            pic4.setImageResource(R.drawable.work_info_default);
            pic5.setImageResource(R.drawable.work_doc_default);
            ft.commit();
            break;

        case R.id.work_info_wrap3:
            ft.detach(workInfo);
            ft.attach(workUsers);
            ft.detach(feed);
            ft.detach(worktask);
            ft.detach(workDocs);

            pic1.setImageResource(R.drawable.work_feed_default);
            pic2.setImageResource(R.drawable.work_task_default);
            pic3.setImageResource(R.drawable.work_user_seletcted);
            pic4.setImageResource(R.drawable.work_info_default);
            pic5.setImageResource(R.drawable.work_doc_default);
            ft.commit();
            break;

        case R.id.work_info_wrap4:
            ft.attach(workInfo);
            ft.detach(workUsers);
            ft.detach(feed);
            ft.detach(worktask);
            ft.detach(workDocs);

            pic1.setImageResource(R.drawable.work_feed_default);
            pic2.setImageResource(R.drawable.work_task_default);
            pic3.setImageResource(R.drawable.work_user_default);
            pic4.setImageResource(R.drawable.work_info_selected);
            pic5.setImageResource(R.drawable.work_doc_default);
            ft.commit();
            break;

        case R.id.work_info_wrap5:
            ft.detach(workInfo);
            ft.detach(workUsers);
            ft.detach(feed);
            ft.detach(worktask);
            ft.attach(workDocs);


            pic1.setImageResource(R.drawable.work_feed_default);
            pic2.setImageResource(R.drawable.work_task_default);
            pic3.setImageResource(R.drawable.work_user_default);
            pic4.setImageResource(R.drawable.work_info_default);
            pic5.setImageResource(R.drawable.work_doc_selected);
            ft.commit();
            break;
        }

    }

}
