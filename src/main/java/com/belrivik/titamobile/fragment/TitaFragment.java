/*
 * Builds and drives a home screen list of record rows. The rows come from three sources: rows
 * stored in the local database (blocks 0 and 3, read per user), server messages and feeds
 * converted into rows (blocks 1, 2 and 3), and shortcut rows built from the settings map (block
 * 4). Server fetches run as MessageTask jobs whose listeners store rows through
 * TitaApplication.addRecord or update counters, then call getdata. getdata rebuilds the list from
 * the database plus shortcuts and refreshes the adapter on the main thread. Local broadcasts
 * registered in onCreateView and removed in onDestroyView start refetches. initListener must run
 * before any fetch, because each fetch hands a listener field to its task. Taps open screens
 * chosen by block and type.
 */
package com.belrivik.titamobile.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Enum.FeedType;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedAndMessage;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.MessageContent;
import com.belrivik.sdk.tita.model.MyDailyFeed;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.MessageTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.AddStaffActivity;
import com.belrivik.titamobile.activity.DailyActivity;
import com.belrivik.titamobile.activity.F_AddWork;
import com.belrivik.titamobile.activity.F_ApplyActivity;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.One_MessageActivity;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.activity.PlanActivity_New_ADD;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.activity.RemindActivityNew;
import com.belrivik.titamobile.activity.TodayPlanActivity;
import com.belrivik.titamobile.activity.TodoActivity;
import com.belrivik.titamobile.activity.UserFollowFeedBaseActivity;
import com.belrivik.titamobile.adapter.TitaFragmentAdapter;
import com.belrivik.titamobile.adapter.listviewanimations.AnimateDismissAdapter;
import com.belrivik.titamobile.model.FeedDetail_New_1;
import com.belrivik.titamobile.model.InditcatorTotalMoldel;
import com.belrivik.titamobile.model.Work_WebView;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ContentActivity;
import com.belrivik.titamobile.ui.DailyDetailActivity;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.ui.component.SlideView1;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.slideView.ListViewCompat;
import com.belrivik.titamobile.widget.view.DynamicListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Fragment whose shared state is mostly static: context, the dismiss adapter, the tenant name and
 * the remind count. A second instance overwrites these values for the first one.
 */
public class TitaFragment extends Fragment {
    private ListViewCompat listView;
    /**
     * Static handle on the hosting activity, set on each onCreateView, so code outside an instance
     * can reach the last one created.
     */
    public static Context context;
    private TitaFragmentAdapter adapter;
    /**
     * Static so the static deleleOneModel can animate a row away. It points at the adapter of the
     * most recently created view.
     */
    private static AnimateDismissAdapter animateDismissAdapter;

    /**
     * Captured once per view creation. createRecordModelV2 formats this value, so the shortcut
     * rows keep the day the view was built, not the day they are rebuilt.
     */
    private Date date;
    private GetDataTask task_data;

    private MessageTask.GetFeedAndMessageTask feed_task;
    private MessageTask.GetFeedAndMessageTaskListener messageListener;


    MessageTask.GetTodoListener todoListener;


    private MessageTask.GetMessage task;

    private MessageTask.GetTodoTask todo_task;
    private static ArrayList<RecordModel> recordModels;

    private TextView m_title;
    private ImageView m_title_right;
    private ImageView m_btn_back;
    private TextView pop_title;
    private RelativeLayout popbase;

    /**
     * Title text shown until getName finds a non-empty short_name in the tenant info. Because the
     * field is static, the last fetched name carries over to later instances.
     */
    public static String TENANT_NAME = "Tita";
    /**
     * Fixed object ids that mark the singleton block-3 rows: the remind row and the two approval
     * rows. Keeping the id fixed lets a later row replace an earlier one or delete it.
     */
    private static String RECORD_REMIND = "remind";
    private static String RECORD_PLAN_APPLY = "planapply";
    private static String RECORD_WORK_APPLY = "workapply";
    private static String RECORD_UNTASK = "untask";
    /**
     * Static count of reminders. The UNACCEPT_TASK receiver writes it, and unacceptTotalListener
     * then overwrites it with the server value.
     */
    private static int remind_total = 0;
    /**
     * Tenant info from the last getName call, written on a background thread.
     */
    private JSONObject object;

    private RelativeLayout rl_right_job;

    private View titaView;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes exactly the seven receivers registered in onCreateView, through the same
     * application-context LocalBroadcastManager. A different manager instance would not find them,
     * and they would keep firing into a destroyed view.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(TitaApplication.context);
        lbm.unregisterReceiver(receiver);
        lbm.unregisterReceiver(receiver2);
        lbm.unregisterReceiver(receiver3);
        lbm.unregisterReceiver(receiver4);
        lbm.unregisterReceiver(receiver5);
        lbm.unregisterReceiver(closeAddStaff);
        lbm.unregisterReceiver(refreshAddStaff);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        getRemind();
        getTodoCount();
    }

    /**
     * Rebuilds the list from the database on a background thread when the fragment stops. The
     * result is posted to MyHandler, so the adapter already holds current rows when the view
     * returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        getDefaultData();
    }
    /**
     * Factory that returns a new fragment.
     */
    public static TitaFragment newInstance(Bundle bundle) {
        TitaFragment fragment = new TitaFragment();
        return fragment;
    }
    private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
    /**
     * Holds the work and plan approval counts. receiver3 replaces it, and getfeedAndMessage reads
     * it and sets each count back to 0 once its row is stored.
     */
    private InditcatorTotalMoldel totalModel = new InditcatorTotalMoldel();

    /**
     * Inflates the view, wires the adapter, and starts background loads. The order matters:
     * initListener must run before getFeed because getFeed passes messageListener.
     * mSelectedPositions must exist before getDefaultData, because its result is handled by
     * clearing that list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Freezes the date used for the creation time of every shortcut row while this view lives.
        date = new Date();
        context = getActivity();
        recordModels = new ArrayList<RecordModel>();
        titaView = inflater.inflate(R.layout.titafragment_layout1, null);
        listView = (ListViewCompat) titaView.findViewById(R.id.lv_tita);
        m_btn_back = (ImageView) titaView.findViewById(R.id.left);
        rl_right_job = (RelativeLayout) titaView.findViewById(R.id.rl_right_job);
        m_title_right = (ImageView) titaView.findViewById(R.id.right);

        // The add-staff button shows only when both invite flags are true. The same rule is
        // applied again by refreshAddStaff when the flags change.
        if (TitaApplication.getIsUserInvite() && TitaApplication.getIsAllowInvite()){
            rl_right_job.setVisibility(View.VISIBLE);
            m_title_right.setVisibility(View.VISIBLE);
            m_title_right.setImageResource(R.drawable.img_addstaff);
        }else{
            rl_right_job.setVisibility(View.INVISIBLE);
        }

        m_title = (TextView) titaView.findViewById(R.id.title);

        m_btn_back.setVisibility(View.INVISIBLE);

        // The dismiss adapter wraps the real adapter. MyOnDismissCallback removes the dismissed
        // rows from TitaFragmentAdapter once the animation ends, and then reloads.
        adapter = new TitaFragmentAdapter(context);
        animateDismissAdapter=new AnimateDismissAdapter(adapter,new MyOnDismissCallback());
        // The dismiss adapter needs its list view before animateDismiss can find the row views to
        // animate.
        animateDismissAdapter.setAbsListView(listView);
        listView.setAdapter(animateDismissAdapter);
        // These start background work. getName posts the title back through MyHandler, and
        // getplanDaily only sets the daily_send flag.
        getName();
        getplanDaily();
        initListener();
        initListView();
        // Must be non-null before the first refresh. Both the what=2 handler branch and the
        // getdata callback call clear() on it.
        mSelectedPositions = new ArrayList<>();
        // Shows database rows and shortcuts right away, while the network fetch started by getFeed
        // is still running.
        getDefaultData();


        getFeed();
        // Every receiver goes through the application-context manager, the same one onDestroyView
        // uses to unregister them. Registering again on a new view without unregistering first
        // would make each broadcast run twice.
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver,new IntentFilter(MenuActivity.UNACCEPT_TASK));
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver2,new IntentFilter(MenuActivity.TOTAL));
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver3,new IntentFilter(MenuActivity.APPLY_COUNT));
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver4,new IntentFilter(MenuActivity.TODO));
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver5,new IntentFilter(MenuActivity.DELETE));
        // The string "closeaddstaff" is both the action and the boolean extra key. The receiver
        // checks for the extra before reading it.
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(closeAddStaff,new IntentFilter("closeaddstaff"));

        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(refreshAddStaff,new IntentFilter("refreshaddstaff"));

        System.out.println("TitaFragment    完成 =>");
        return titaView;
    }

    BroadcastReceiver receiver5 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Asks the adapter for the positions marked for deletion and animates them out.
     * MyOnDismissCallback then removes them from the adapter and reloads. The database delete of
     * the block rows is issued as soon as the animation starts. A null or empty position list does
     * nothing.
     */
    public void DeleteItem(){
        ArrayList<Integer> items = adapter.getDeleteItem();
        if (items!= null && items.size() > 0){
            animateDismissAdapter.animateDismiss(items);
            TitaApplication.dbInstance.deleteRecordByBlock();
        }

    }
    private int task_total = 0;

    BroadcastReceiver receiver4 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            task_total = intent.getIntExtra(MenuActivity.TODO,0);
            if(task_total>0){
                getdata();
            }

        }
    };

    /**
     * Acts only when the APPLY_COUNT extra is present. It replaces the approval counts, then
     * refetches so getfeedAndMessage can add approval rows from the new counts.
     */
    BroadcastReceiver receiver3 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.hasExtra(MenuActivity.APPLY_COUNT)){
                totalModel = (InditcatorTotalMoldel) intent.getSerializableExtra(MenuActivity.APPLY_COUNT);
                getFeed();
            }
        }
    };


    /**
     * Stores the TOTAL extra, defaulting to 0, then refetches feeds and messages.
     */
    BroadcastReceiver receiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            total = intent.getIntExtra(MenuActivity.TOTAL,0);
            getFeed();
        }
    };
    private int total;
    /**
     * Takes the remind count from the broadcast model, then asks the server again.
     * unacceptTotalListener overwrites remind_total with the server value and writes or deletes
     * the remind row.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            InditcatorTotalMoldel totalModel = (InditcatorTotalMoldel) intent.getSerializableExtra(MenuActivity.UNACCEPT_TASK);
            remind_total = totalModel.getRemindTotal();
            getRemind();
        }
    };

    /**
     * Only hides the add-staff button, and only when the extra is true. Showing it again is left
     * to refreshAddStaff.
     */
    BroadcastReceiver closeAddStaff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("closeaddstaff")){
                boolean flag = intent.getBooleanExtra("closeaddstaff", false);
                if (flag){
                    rl_right_job.setVisibility(View.INVISIBLE);
                }
            }
        }

    };

    /**
     * Acts only when is_useinvite is present. A missing is_allowinvite reads as false, which hides
     * the button. The button shows only when both flags are true, the same rule onCreateView uses.
     */
    BroadcastReceiver refreshAddStaff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("is_useinvite")){
                boolean flag = intent.getBooleanExtra("is_useinvite", false);
                boolean flag_1 = intent.getBooleanExtra("is_allowinvite",false);
                if (flag && flag_1){
                    rl_right_job.setVisibility(View.VISIBLE);
                    m_title_right.setVisibility(View.VISIBLE);
                    m_title_right.setImageResource(R.drawable.img_addstaff);
                }else{
                    rl_right_job.setVisibility(View.INVISIBLE);
                }
            }
        }
    };
    /**
     * Sets up the add-staff click and the three task listeners. Every listener ends by calling
     * getdata, so any finished fetch redraws the list from the database.
     */
    public void initListener() {

        rl_right_job.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), AddStaffActivity.class);
                startActivity(intent);
                getActivity()
                        .overridePendingTransition(R.anim.appear_top_in, R.anim.appear_bottom_out);
            }
        });

        // Turns the server reminder total into the singleton remind row: block 3, type 100, object
        // id "remind". A null result does nothing. A missing remind_total reads as 0 through
        // optInt.
        unacceptTotalListener = new MessageTask.GetUnacceptTaskTotalListener() {

            @Override
            public void onGetUnacceptTaskTotal(JSONObject result) {
                if(result != null){
                    remind_total = result.optInt("remind_total");
                    Date date = new Date();
                    // Creation time in "yyyy/MM/dd HH:mm:ss" form, taken at the moment the result
                    // arrives.
                    String d = dateFormat1.format(date);
                    RecordModel model1 = new RecordModel();
                    String desc1 = "您有_条提醒事项";
                    model1.setType(100);
                    model1.setObjectId(RECORD_REMIND);
                    model1.setBlock(3);
                    model1.setDesc(desc1);
                    model1.setTitle("提醒");
                    model1.setCreateTime(d);
                    model1.setUserId(TitaApplication.getUserContext().currentUserId);
                    model1.setTotal(remind_total);
                    // A positive count stores or updates the row, stamped with the current user. A
                    // count of 0 deletes it, so the remind entry disappears from the list after
                    // the following getdata.
                    if(remind_total > 0){
                        model1.setCurrentUser(TitaApplication.getUserContext().currentUserId);
                        TitaApplication.addRecord(model1);
                    }
                    else{
                        TitaApplication.dbInstance.deleteRecord(model1);
                    }
                    getdata();
                }
            }
        };
        // A non-null result is converted and stored by getfeedAndMessage, then the list reloads
        // from the database. A null result leaves the list as it is.
        messageListener = new MessageTask.GetFeedAndMessageTaskListener() {

            @Override
            public void onGetFeedAndMessage(FeedAndMessage result) {

                if(result != null){
                    getfeedAndMessage(result);
                    getdata();
                }

            }
        };
        todoListener = new MessageTask.GetTodoListener() {

            @Override
            public void onGetindicator(Integer values) {
                task_total = values;
                if(values!=0){
                    TitaApplication.all_todo = true;
                }
                else{
                    TitaApplication.all_todo = false;
                }
                getdata();
            }
        };
    }


    /**
     * Builds the same list as GetDataTask.doInBackground, but on a plain thread, and posts it to
     * MyHandler as what=2. The two must stay in step. Order: enabled block-0 rows, then all
     * block-3 rows (remind first), then shortcuts whose type no block-0 row already covers.
     */
    private void getDefaultData() {

        new Thread() {
            public void run() {
                ArrayList<RecordModel> records = new ArrayList<RecordModel>();
                ArrayList<Integer> block0_type = new ArrayList<Integer>();
                ArrayList<RecordModel> block0Records = getRecordModel(0);
                if(block0Records!=null&&block0Records.size()>0){
                    for(int i=0;i<block0Records.size();i++){
                        RecordModel recordModel = block0Records.get(i);
                        // settingMap is keyed by row type. A missing or false entry hides the
                        // block-0 row. Example: type 3 mapped to true is shown, type 5 with no
                        // entry is dropped.
                        Boolean result = TitaApplication.settingMap.get(recordModel.getType());
                        if(result!=null &&result){
                            records.add(recordModel);
                            block0_type.add(recordModel.getType());
                        }
                    }
                }

                ArrayList<RecordModel> block3Records = getRecordModel(3);
                if(block3Records!=null&&block3Records.size()>0)
                    records.addAll(block3Records);

                ArrayList<RecordModel> shortcuts =  createRecordModelV2();
                for(int i=0;i<shortcuts.size();i++){
                    Integer type = shortcuts.get(i).getType();
                    // Prevents duplicates. If block-0 row type 3 was added, the type-3 shortcut is
                    // skipped. Example: block0_type [3] with shortcuts [8, 3, 5] adds only 8 and
                    // 5.
                    if(!block0_type.contains(type)){
                        records.add(shortcuts.get(i));
                    }
                }
                // Handled on the thread that owns MyHandler, the thread that built the fragment,
                // so the adapter is not touched from this worker thread.
                Message message = new Message();
                message.what = 2;
                Bundle b = new Bundle();
                b.putSerializable("result", records);
                message.setData(b);
                MyHandler.sendMessage(message);
            }
        }.start();
    }
    /**
     * Looks up today's daily for the current user, passing the same id as both user arguments,
     * with the date in "yyyy-MM-dd" form. A non-empty daily id sets the global daily_send flag.
     * Tapping a type-7 row reads that flag to open the existing daily instead of a new one. This
     * method only ever sets the flag to true.
     */
    private void getplanDaily() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String dateTime = format.format(date);

        final String tenant_id = TitaApplication.getUserContext().getCurrentTenantId();
        final Integer user_id = TitaApplication.getUserContext().getCurrentUserId();

        new Thread() {
            public void run() {
                MyDailyFeed result = TitaApplication.titaApi
                        .getPersonDaily(tenant_id, user_id.toString(), user_id.toString(), dateTime);
                if (result != null) {
                    if (result.getDailyId() != null && !result.getDailyId().equals("")) {
                        TitaApplication.daily_send = true;
                    }
                }

            }
        }.start();

    }
    /**
     * Fetches tenant info off the main thread. It always posts what=1 with the current
     * TENANT_NAME, so the title is set even when the fetch fails. In that case it shows the
     * default or the last name that was found.
     */
    private void getName() {

        new Thread() {
            public void run() {
                object = TitaApplication.titaApi.getTenantInfo();
                if(object != null){
                    String name = object.optString("short_name");
                    if(name!=null&& !name.equals("")){
                        TENANT_NAME = name;
                    }
                }
                Message message = new Message();
                message.what = 1;
                Bundle b = new Bundle();
                b.putString("object", TENANT_NAME);
                message.setData(b);
                MyHandler.sendMessage(message);
            }
        }.start();

    }
    /**
     * Both are reassigned on every getRemind call. The listener is built in initListener.
     */
    MessageTask.GetUnacceptTaskTotalListener unacceptTotalListener;
    MessageTask.GetUnacceptTaskTotal remind_task;
    public void getTodoCount(){
        todo_task = new MessageTask.GetTodoTask(todoListener);
        todo_task.execute(null,null);
    }

    /**
     * Fresh task per call. unacceptTotalListener stores or deletes the remind row and then
     * reloads.
     */
    public void getRemind(){
        remind_task = new MessageTask.GetUnacceptTaskTotal(unacceptTotalListener);
        remind_task.execute(null,null);
    }

    /**
     * Fresh task per call. messageListener converts the result through getfeedAndMessage and
     * reloads.
     */
    public void getFeed(){
        feed_task = new MessageTask.GetFeedAndMessageTask(messageListener);
        feed_task.execute(null,null);
    }

    /**
     * Opens the screen for a block-1 message row. The id is the part of the object id after the
     * first underscore: "12_345" gives "345", and an id with no underscore is used whole. An empty
     * id falls back to One_MessageActivity. Types 1, 2, 3, 4 and 203 open their own screens. Type
     * 900, and a type-4 row with an unmatched parent type, break out to One_MessageActivity. Any
     * other type, or a null type, opens nothing.
     */
    private void goDetail(RecordModel model) {
        int index = model.getObjectId().indexOf("_");
        String object_id = model.getObjectId().substring(index+1);
        if (object_id != null && !object_id.equals("")) {
            if (model.getType() != null) {
                switch (model.getType()) {
                    case 1:
                        Intent intent0 = new Intent(getActivity(), PlanActivity_New_Info.class);
                        intent0.putExtra("planItem_id", object_id);
                        getActivity().startActivity(intent0);
                        getActivity().overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                        return;
                    case 2:
                        int work_id = 0;
                        if(!object_id.equals("")){
                            // object_id is already known to be non-empty here, so it is parsed as
                            // the numeric work id that F_WorkInfoActivity receives.
                            work_id = Integer.valueOf(object_id);
                        }
                        Intent intent2 = new Intent(getActivity() ,  F_WorkInfoActivity.class);
                        intent2.putExtra("workId", work_id);
                        getActivity().startActivity(intent2);
                        getActivity().overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                        return;
                    case 3:
                        String id = object_id;
                        // Object ids joined with '&' are passed as the plan table id with '_'
                        // instead. Example: "7&9" becomes "7_9".
                        id = id.replace("&","_");
                        Intent planDetailIntent = new Intent(getActivity(), PlanActivity_New.class);
                        planDetailIntent.putExtra(PlanActivity_New.USER_ID, model.getUserId());
                        planDetailIntent.putExtra(PlanActivity_New.USER_PLAN_TABLE, id);
                        getActivity().startActivity(planDetailIntent);
                        getActivity().overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                        return;
                    case 4:
                        // A type-4 row carries the message sub type as its parent type. Value 2
                        // opens the content screen at tab position 3. Values 1, 3 and 4 open the
                        // daily detail for the row's user.
                        if(model.getParentType()==2){
                            Intent intent21 = new Intent(getActivity(), ContentActivity.class);
                            intent21.putExtra(JobFragmentNew.JOBFRAGMENTPOSITION, 3);
                            getActivity().startActivity(intent21);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                            return;
                        }
                        else if(model.getParentType()==1 || model.getParentType()==3){
                            Intent intent1 = new Intent(getActivity(), DailyDetailActivity.class);
                            intent1.putExtra("feed_id", "");
                            intent1.putExtra("to_userId", model.getUserId());
                            intent1.putExtra("leaderId",TitaApplication.getUserContext().getCurrentUserId());
                            // reserve holds the daily date in epoch milliseconds, set by
                            // getfeedAndMessage. If it is empty, the current time is used, so the
                            // detail opens on today.
                            if(model.getReserve()!=null&&!model.getReserve().equals("")){
                                intent1.putExtra(TeamDailyFragment.FROMTEAMDAILY, Long.valueOf(model.getReserve()));
                            }
                            else{
                                Date date = new Date();
                                long dailydate = date.getTime();
                                intent1.putExtra(TeamDailyFragment.FROMTEAMDAILY, dailydate);
                            }
                            getActivity().startActivity(intent1);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                            return;
                        }else if(model.getParentType()==4){
                            Intent intent1 = new Intent(getActivity(), DailyDetailActivity.class);
                            intent1.putExtra("feed_id", "");
                            intent1.putExtra("to_userId", model.getUserId());
                            intent1.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
                            if (model.getReserve() != null && !model.getReserve().equals("")) {
                                intent1.putExtra(TeamDailyFragment.FROMTEAMDAILY, Long.valueOf(model.getReserve()));
                            } else {
                                Date date = new Date();
                                long dailydate = date.getTime();
                                intent1.putExtra(TeamDailyFragment.FROMTEAMDAILY, dailydate);
                            }
                            getActivity().startActivity(intent1);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                            return;
                        }
                        break;
                    // For app 203 the object id is "millis_url". Because only the first underscore
                    // is cut, the whole url reaches the web view, even when the url itself
                    // contains underscores.
                    case 203:
                        Intent intent_ = new Intent(getActivity(),Work_WebView.class);
                        intent_.putExtra("url", object_id);
                        intent_.putExtra("isPPT",true);
                        getActivity().startActivity(intent_);
                        getActivity().overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                        return;
                    case 900:
                        break;
                    default:
                        return;
                }
                // the cases that break out of the switch open the generic message page
                Intent intent = new Intent(getActivity(), One_MessageActivity.class);
                intent.putExtra("model", model);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        }
        else{
            Intent intent = new Intent(getActivity(), One_MessageActivity.class);
            intent.putExtra("model", model);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }


    /**
     * Removes a tapped row from the database so a message is used up once it is opened. Shortcut
     * rows (block 4) and the remind row (block 3, type 100) are kept, because they are regenerated
     * or counted elsewhere. Approval rows (type 101 or 102) are deleted.
     */
    public void deleteRecord(RecordModel model) {
        if (model.getBlock() != 4 && !(model.getBlock() == 3 && model.getType() == 100)) {
            TitaApplication.dbInstance.deleteRecord(model);
        }
    }



    /**
     * Static entry point that animates the single position away and deletes the row by id. It
     * depends on the static animateDismissAdapter, so it acts on the most recently created view.
     */
    public static void deleleOneModel(RecordModel model,int position) {
        ArrayList<Integer> arrayList=new ArrayList<>();
        arrayList.add(position);
        animateDismissAdapter.animateDismiss(arrayList);
        TitaApplication.dbInstance.deleteRecordByID(model);
    }



    /**
     * Long press on a block-3 row returns false, so no popup opens and the press is not consumed.
     * Any other row opens MenuActivity's popup with the dismiss adapter and position, so the popup
     * can remove the row.
     */
    private void initListView() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                final RecordModel model = (RecordModel) parent.getItemAtPosition(position);


                if(model.getBlock()==3){
                    return false;
                }
                else{
                    MenuActivity.ShowTopPop(model,animateDismissAdapter,position);
                    return true;
                }


            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecordModel model = (RecordModel) parent.getItemAtPosition(position);
                Integer block = model.getBlock();
                // Message rows (blocks 1 to 3) are deleted from the database before their screen
                // opens. Block-0 and block-4 rows stay.
                if(block!=4&&block!=0){
                    deleteRecord(model);
                }
                switch (block) {
                    case 0://默认数据
                        if(model.getType()==1){
                            Intent intent = new Intent(getActivity(), TodayPlanActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else if(model.getType()==2){
                            Intent intent = new Intent(getActivity(), DailyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else if(model.getType()==3){
                            Intent intent = new Intent();
                            intent.setClass(MenuActivity.context, TodoActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else if(model.getType()==4){
                            Intent intent = new Intent(getActivity(), PlanActivity_New_ADD.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else if(model.getType()==5){
                            Intent intent = new Intent(getActivity(), F_AddWork.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else if(model.getType()==6){
                            Bundle b = new Bundle();
                            FeedMark feedMark = new FeedMark();
                            feedMark.is_new = true;
                            feedMark.feedType = FeedType.ShareFeed;
                            b.putSerializable("feedMark", feedMark);
                            TitaApplication.follow = true;
                            Intent intent = new Intent(getActivity(), WriteFeed.class);
                            intent.putExtra("data", b);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else if(model.getType()==7){
                            System.out.println("T写日报1111    ======>");
                            // daily_send was set by getplanDaily when today's daily already
                            // exists. In that case the existing daily is shown, not a new writer.
                            if(TitaApplication.daily_send) {
                                MenuActivity.ShowDaily();
                            }
                            else {
                                Bundle b = new Bundle();
                                FeedMark feedMark = new FeedMark();
                                feedMark.is_new = true;
                                feedMark.feedType = FeedType.Daily;
                                b.putSerializable("feedMark", feedMark);
                                b.putBoolean("frommydaily", true);
                                // Epoch milliseconds of the tap, so the writer targets the current
                                // day.
                                b.putLong("dailydate", new Date().getTime());
                                TitaApplication.follow = true;
                                Intent intent = new Intent(getActivity(), WriteFeed.class);
                                intent.putExtra("data", b);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_in,
                                        R.anim.push_left_out);
                            }
                        }else if(model.getType()==8){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), UserFollowFeedBaseActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }
                        break;
                    case 1://计划
                        goDetail(model);
                        break;
                    case 2: {//动态
                        Intent intent = new Intent(getActivity(), FeedDetail_New_1.class);
                        // For block-2 rows the object id is the raw feed id from
                        // getfeedAndMessage, with no prefix to strip. The feed type is passed
                        // along as well.
                        intent.putExtra("feed_id", model.getObjectId());
                        intent.putExtra("feedtypevalue", model.getType());
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                        break;
                    }
                    case 3://提醒
                        if(model.getType()==100){
                            Intent intent0 = new Intent();
                            intent0.setClass(getActivity(), RemindActivityNew.class);
                            startActivity(intent0);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }
                        else if(model.getType()==101){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), F_ApplyActivity.class);
                            // Type 101 (work approvals) opens the apply screen at position 2, and
                            // type 102 (plan approvals) at position 1.
                            intent.putExtra(F_ApplyActivity.POSITION, 2);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                        else if(model.getType()==102){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), F_ApplyActivity.class);
                            intent.putExtra(F_ApplyActivity.POSITION, 1);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                        break;

                    case 4://自定义的
                        if(model.getType()==1){
                            Intent intent0 = new Intent(getActivity(), TodayPlanActivity.class);
                            getActivity().startActivity(intent0);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else if(model.getType()==2){
                            Intent intent0 = new Intent(getActivity(), DailyActivity.class);
                            getActivity().startActivity(intent0);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else if(model.getType()==3){
                            Intent intent0 = new Intent();
                            intent0.setClass(MenuActivity.context, TodoActivity.class);
                            getActivity().startActivity(intent0);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else if(model.getType()==4){
                            Intent intent11 = new Intent(getActivity(), PlanActivity_New_ADD.class);
                            getActivity().startActivity(intent11);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else if(model.getType()==5){
                            Intent intent11 = new Intent(getActivity(), F_AddWork.class);
                            getActivity().startActivity(intent11);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else if(model.getType()==6){
                            Bundle b = new Bundle();
                            FeedMark feedMark = new FeedMark();
                            feedMark.is_new = true;
                            feedMark.feedType = FeedType.ShareFeed;
                            b.putSerializable("feedMark", feedMark);
                            TitaApplication.follow = true;
                            Intent intent1 = new Intent(getActivity(), WriteFeed.class);
                            intent1.putExtra("data", b);
                            getActivity().startActivity(intent1);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else if(model.getType()==7){
                            if(TitaApplication.daily_send) {
                                MenuActivity.ShowDaily();
                            }
                            else {
                                Bundle b = new Bundle();
                                FeedMark feedMark = new FeedMark();
                                feedMark.is_new = true;
                                feedMark.feedType = FeedType.Daily;
                                b.putSerializable("feedMark", feedMark);
                                b.putBoolean("frommydaily", true);
                                b.putLong("dailydate", new Date().getTime());
                                TitaApplication.follow = true;
                                Intent intent1 = new Intent(getActivity(), WriteFeed.class);
                                intent1.putExtra("data", b);
                                getActivity().startActivity(intent1);
                                getActivity().overridePendingTransition(R.anim.push_left_in,
                                        R.anim.push_left_out);
                            }
                        }else if(model.getType()==8){
                            Intent intent1 = new Intent();
                            intent1.setClass(getActivity(), UserFollowFeedBaseActivity.class);
                            getActivity().startActivity(intent1);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reads this user's rows for one block. Every column is read as a string and numeric fields
     * are parsed with Integer.valueOf. A null ParentType becomes 0. With no user context, or a
     * user id of 0 or less, it returns an empty list without touching the database.
     */
    private ArrayList<RecordModel> getRecordModel(int block) {
        ArrayList<RecordModel> msArrayList = new ArrayList<RecordModel>();
        Integer userId = null;
        if(TitaApplication.getUserContext() != null){
            userId = TitaApplication.getUserContext().getCurrentUserId().intValue();
        }
        if(userId != null && userId > 0){
            Cursor cursor = TitaApplication.dbInstance.getRecord(block, userId);
            if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
                do {
                    RecordModel model = new RecordModel();
                    model.setType(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Type"))));
                    model.setObjectId(cursor.getString(cursor.getColumnIndex("ObjectId")));
                    model.setParentId(cursor.getString(cursor.getColumnIndex("ParentId")));
                    if(cursor.getString(cursor.getColumnIndex("ParentType")) == null){
                        model.setParentType(0);
                    }
                    else{
                        model.setParentType(Integer.valueOf(cursor.getString(cursor.getColumnIndex("ParentType"))));
                    }
                    model.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
                    // The description is stored as HTML and reduced to plain text for display.
                    String desc = TextUtil.Html2Text(cursor.getString(cursor.getColumnIndex("Desc")));
                    model.setDesc(desc);
                    model.setCreateTime(cursor.getString(cursor.getColumnIndex("CreateTime")));
                    model.setReserve(cursor.getString(cursor.getColumnIndex("Reserve")));
                    model.setBlock(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Block"))));
                    model.setUserId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("UserId"))));
                    model.setAvatar(cursor.getString(cursor.getColumnIndex("Avatar")));
                    model.setTotal(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Total"))));
                    model.setCurrentUser(Integer.valueOf(cursor.getString(cursor.getColumnIndex("CurrentUser"))));
                    // the remind entry is always kept at the top
                    if(model.getBlock() == 3 && model.getType() == 100){
                        msArrayList.add(0, model);
                    }
                    else{
                        msArrayList.add(model);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return msArrayList;
    }

    /**
     * Positions arrive sorted in reverse, so removing the highest index first keeps the lower ones
     * valid. For [5, 2], removing 5 and then 2 hits the intended rows, while removing 2 first
     * would shift the old row 5 to index 4. It then reloads from the database.
     */
    private class MyOnDismissCallback implements DynamicListView.OnDismissCallback {

        @Override
        public void onDismiss(final AbsListView listView, final int[] reverseSortedPositions) {
            for (final int position : reverseSortedPositions) {
                adapter.remove(position);
            }
            getdata();
        }

    }


    /**
     * Runs on the thread that constructed the fragment. what=1 sets the title, what=2 replaces the
     * list with the rows built by getDefaultData, and what=3 reads a daily result.
     */
    Handler MyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String name1 = msg.getData().getString("object","");
                    m_title.setText(name1);
                    break;
                case 2:

                    ArrayList<RecordModel> data = ( ArrayList<RecordModel> ) msg.getData().getSerializable("result");

                    // Empties the previously held selection list before the refresh, then takes
                    // the adapter's current list. The same three steps are done in getdata's
                    // callback.
                    mSelectedPositions.clear();
                    adapter.refresh(data);
                    mSelectedPositions = adapter.getSelectedList();
                    break;
                case 3:
                    Bundle b = msg.getData();
                    System.out.println("case 3=============>");
                    MyDailyFeed mydaily = ( MyDailyFeed ) b.getSerializable("result");

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Selection positions taken from the adapter after each refresh. It must be assigned before
     * the first refresh, which onCreateView does.
     */
    private ArrayList<Integer> mSelectedPositions;

    /**
     * Receives the assembled rows from GetDataTask.onPostExecute, so the callback runs on the main
     * thread.
     */
    public interface GetDataListener {
        void onGetData(ArrayList<RecordModel> result);
    }



    /**
     * Date-only format. It parses the "date" property of daily messages into midnight epoch
     * milliseconds in the default time zone. Formatting and then parsing "now" also cuts today
     * down to midnight.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * "HH" is the 24-hour field, so 14:05:09 is written as 14:05:09.
     */
    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private int TITLE = 1;


    /**
     * Converts a fetch result into rows and stores them. Messages become block 1, feeds become
     * block 2, and nonzero approval counts become block 3. Every row shares one creation time. It
     * returns true when at least one row was built. A null result can still yield approval rows
     * from totalModel.
     */
    public boolean getfeedAndMessage(FeedAndMessage result){

        ArrayList<RecordModel> models = new ArrayList<RecordModel>();
        Date date = new Date();
        String d = dateFormat1.format(date);
        if(result != null){

            // Messages with empty content are skipped. Content that fails to parse as JSON sets c
            // to null, and the message is skipped.
            if(result.getTita_message_entites() != null && result.getTita_message_entites().getEntites().length >0){
                for (int i = 0; i < result.getTita_message_entites().getEntites().length; i++) {

                    RecordModel model = new RecordModel();
                    MessageContent c = new MessageContent();
                    if(result.getTita_message_entites().getEntites()[i].getContent() != null && !result.getTita_message_entites().getEntites()[i].getContent().equals("")){
                        try {
                            JSONObject object = new JSONObject(result.getTita_message_entites().getEntites()[i].getContent());
                            c.fillOne(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            c = null;
                        }

                        User to_user = result.getTita_message_entites().getEntites()[i].getTo_user();
                        User from_user = result.getTita_message_entites().getEntites()[i].getFrom_user();

                        if(c!=null){
                            // The fallback title is the sender's name, a space, then the content
                            // title.
                            String title = result.getTita_message_entites().getEntites()[i].getFrom_user().getName()+" "+c.getTitle();
                            String avatar = result.getTita_message_entites().getEntites()[i].getFrom_user().getAvatars().getMedium();
                            model.setBlock(1);
                            model.setCreateTime(d);
                            model.setAvatar(avatar);
                            model.setUserId(from_user.getUser_id());
                            model.setParentId(from_user.getName());

                            // App 203 rows use the sub title, or the composed title when that is
                            // empty. The description is the object name without HTML, or the raw
                            // content. The object id "millis_url" is new on every arrival, and
                            // goDetail later extracts the url from it.
                            if(result.getTita_message_entites().getEntites()[i].getApp_id() == 203){
                                String desc = TextUtil.Html2Text(c.getObjName());
                                String content = c.getContent();

                                String title_string = c.getSubTitle();
                                if(title_string != null && !title_string.equals("")){
                                    model.setTitle(title_string);
                                }
                                else{
                                    model.setTitle(title);
                                }

                                if(desc!=null && !desc.equals("")){
                                    model.setDesc(desc);
                                }
                                else{
                                    model.setDesc(content);
                                }

                                model.setType(203);

                                String tString = String.valueOf(System.currentTimeMillis());
                                String objId = tString+"_"+c.getUrl();
                                model.setObjectId(objId);
                            }
                            else{
                                String deceString = TextUtil.Html2Text(c.getObjName());
                                model.setType(c.getType());
                                // Other apps use the composed title only when the content title is
                                // non-empty. Otherwise they use the message type name.
                                if(c.getTitle() != null && !c.getTitle().equals("")){
                                    model.setTitle(title);
                                }else{
                                    String message_name = result.getTita_message_entites().getEntites()[i].getMessage_type_name();
                                    model.setTitle(message_name);
                                }
                                if(deceString!=null && !deceString.equals("")){
                                    model.setDesc(deceString);
                                }
                                else{
                                    model.setDesc(c.getContent());
                                }

                                // The object id is "<messageTypeId>_<objId>": type 12 with object
                                // 345 gives "12_345", and goDetail reads back "345". Types 55 and
                                // 59 use "<type>_<millis>" instead, so each arrival gets its own
                                // id.
                                String objId = result.getTita_message_entites().getEntites()[i].getMessage_type_id()+"_"+c.getObjId();
                                int v =  result.getTita_message_entites().getEntites()[i].getMessage_type_id();
                                if(v==55 || v==59){
                                    long ticks = System.currentTimeMillis();
                                    String tString = v+"_"+String.valueOf(ticks);
                                    model.setObjectId(tString);
                                }else{
                                    model.setObjectId(objId);
                                }

                                // For plan messages (type 3), goDetail hands the row's user to the
                                // plan screen. The recipient is used when the plan belongs to
                                // them, otherwise the sender.
                                if(c.getType() == 3){
                                    if(c.getPlanUserId()>0 && c.getPlanUserId() == to_user.getUser_id()){
                                        model.setUserId(to_user.getUser_id());
                                    }
                                    else{
                                        model.setUserId(from_user.getUser_id());
                                    }
                                }
                                else if(c.getType() == 4){
                                    // The sub type becomes the parent type that goDetail reads.
                                    // Sub types 1 and 3 parse the url as '&'-separated key=value
                                    // pairs and skip the first segment. Example: "x&date=D&k=v"
                                    // gives {date: D, k: v}.
                                    model.setParentType(c.getSubType());
                                    if(c.getSubType()==1||c.getSubType()==3){
                                        HashMap<String, String> propMap = new HashMap<String, String>();
                                        model.setUserId(TitaApplication.getUserContext().getCurrentUserId());
                                        if(c.getUrl()!=null&&!c.getUrl().equals("")){
                                            String[] urls2 = c.getUrl().split("&");
                                            if(urls2 != null && urls2.length>0){
                                                for(int j =0;j<urls2.length;j++){
                                                    String[] urls3 = urls2[j].split("=");
                                                    // Only the first two '=' parts are kept, and
                                                    // segments with no value are ignored.
                                                    if(urls3 != null && urls3.length>1 && j!=0){
                                                        propMap.put(urls3[0], urls3[1]);
                                                    }
                                                }
                                            }
                                        }
                                        // A parsable date sets reserve to its epoch milliseconds
                                        // and the object id to "4_<millis>". If parsing fails,
                                        // neither is set and the id built above stays. With no
                                        // date, reserve is "" and goDetail opens on today.
                                        if(propMap!=null && propMap.size()>0 && propMap.get("date") != null&& !propMap.get("date").equals("")){
                                            try {
                                                Long dailydate = dateFormat.parse(propMap.get("date")).getTime();
                                                model.setReserve(String.valueOf(dailydate));
                                                model.setObjectId("4_"+dailydate);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else{
                                            model.setReserve("");
                                        }
                                    }
                                    else if(c.getSubType()==4){
                                        Long dailydate = null;

                                        try {
                                            dailydate = dateFormat.parse(dateFormat.format(new Date())).getTime();
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        model.setUserId(from_user.getUser_id());
                                        model.setReserve(String.valueOf(dailydate));
                                    }
                                }
                            }
                            models.add(model);
                        }
                    }
                }

            }
        }

        // Each feed becomes a block-2 row. It uses the feed id as object id, the author's name as
        // parent id and a fixed title. The description depends on the feed type: 1 content, 20
        // task name, 3 app name or "", 4 plan table or item, 5 daily name, 80 sign date. Other
        // types leave it unset.
        if(result!=null){
            if(result.getFeed_entites() != null && result.getFeed_entites().getEntites()!=null){
                ArrayList<Feed> feeds = new ArrayList<Feed>(Arrays.asList(result.getFeed_entites().getEntites()));
                if(feeds!=null&&feeds.size()>0){
                    for (Feed feed2 : feeds) {
                        RecordModel model = new RecordModel();
                        model.setType(feed2.getFeed_type());
                        model.setObjectId(feed2.getFeed_id());
                        model.setParentId(feed2.getUser().getName());
                        model.setParentType(0);
                        String ft = "新消息";
                        model.setTitle(ft);
                        String deceString = TextUtil.Html2Text(TextUtil.formatText(feed2.getContentAttribute()));
                        if(feed2.getFeed_type() == 1){

                            model.setDesc(deceString);
                        }else if(feed2.getFeed_type()==20){
                            model.setDesc("任务: "+feed2.getTask_name());
                        }else if(feed2.getFeed_type()== 3){
                            if(!TextUtils.isEmpty(feed2.getApp_name())){
                                model.setDesc(feed2.getApp_name());
                            }else{
                                model.setDesc("");
                            }
                        }else if(feed2.getFeed_type() == 4){
                            int t = feed2.getPlan_type();
                            if(t==1){//计划表
                                model.setDesc("计划表:"+feed2.getPlanTableName());
                            }else if(t==2){//计划项
                                model.setDesc("计划项"+feed2.getPlan_name());
                            }
                        }else if(feed2.getFeed_type() == 5){
                            model.setDesc("日报: "+feed2.getName());
                        }else if(feed2.getFeed_type() == 80){
                            model.setDesc("移动签到: "+feed2.getSignDataModel().getSignDate());
                        }
                        model.setAvatar(feed2.getUser().getAvatars().getMedium());
                        model.setCreateTime(d);
                        model.setReserve("");
                        model.setBlock(2);
                        model.setUserId(feed2.user.getUser_id());
                        models.add(model);
                    }
                }

            }
        }


        // The approval rows use the fixed ids RECORD_WORK_APPLY and RECORD_PLAN_APPLY, and carry
        // the count in total.
        if(totalModel.getWorkTotal() > 0){
            RecordModel model = new RecordModel();
            String desc = "您有新增_条项目审批";
            model.setObjectId(RECORD_WORK_APPLY);
            model.setBlock(3);
            model.setDesc(desc);
            model.setTitle("项目审批");
            model.setType(101);
            model.setCreateTime(d);
            model.setUserId(TitaApplication.getUserContext().currentUserId);
            model.setTotal(totalModel.getWorkTotal());
            models.add(model);
        }
        if(totalModel.getPlanTotal() > 0){
            RecordModel model = new RecordModel();
            String desc11 = "您有新增_条计划审批";
            model.setObjectId(RECORD_PLAN_APPLY);
            model.setBlock(3);
            model.setDesc(desc11);
            model.setTitle("计划审批");
            model.setType(102);
            model.setCreateTime(d);
            model.setUserId(TitaApplication.getUserContext().currentUserId);
            model.setTotal(totalModel.getPlanTotal());
            models.add(model);
        }

        boolean z = false;
        if(models!=null&&models.size()>0){
            z=true;
        }
        // Every row is stamped with the current user before it is stored. Storing an approval row
        // also sets its count to 0 and resets the matching indicator ("17" for work, "16" for
        // plan). Because of this, the next getFeed does not add it again until receiver3 delivers
        // new counts.
        for (RecordModel m : models) {
            m.setCurrentUser(TitaApplication.getUserContext().currentUserId);
            TitaApplication.addRecord(m);
            if(m.getBlock() == 3 && m.getType() == 102){//根据不同的type做操作
                totalModel.setPlanTotal(0);
                TitaApplication.resetIndicator("16");
            }
            if(m.getBlock() == 3 && m.getType() == 101){
                totalModel.setWorkTotal(0);
                TitaApplication.resetIndicator("17");
            }
        }
        return  z;
    }




    /**
     * Reloads the list through a new GetDataTask. The callback runs on the main thread and
     * refreshes the adapter and the selection list.
     */
    public void getdata(){

        task_data = new GetDataTask(new GetDataListener() {

            @Override
            public void onGetData(ArrayList<RecordModel> result) {
                mSelectedPositions.clear();
                adapter.refresh(result);
                mSelectedPositions = adapter.getSelectedList();
            }
        });
        task_data.execute(null,null);
    }
    /**
     * Same assembly as getDefaultData, run as an AsyncTask: enabled block-0 rows, then block-3
     * rows, then shortcuts not already covered by block 0. Any change to the order or filters must
     * be made in both places.
     */
    public class GetDataTask extends AsyncTask<Void, Void, ArrayList<RecordModel>> {

        GetDataListener listener;

        public GetDataTask(
                GetDataListener listener ){
            this.listener = listener;
        }

        @Override
        protected ArrayList<RecordModel> doInBackground(Void... params) {
            ArrayList<RecordModel> records = new ArrayList<RecordModel>();
            ArrayList<Integer> block0_type = new ArrayList<Integer>();
            ArrayList<RecordModel> block0Records = getRecordModel(0);
            if(block0Records!=null&&block0Records.size()>0){
                for(int i=0;i<block0Records.size();i++){
                    RecordModel recordModel = block0Records.get(i);
                    Boolean result = TitaApplication.settingMap.get(recordModel.getType());
                    if(result!=null &&result){
                        records.add(recordModel);
                        block0_type.add(recordModel.getType());
                    }
                }
            }

            ArrayList<RecordModel> block3Records = getRecordModel(3);
            if(block3Records!=null&&block3Records.size()>0)
                records.addAll(block3Records);

            ArrayList<RecordModel> shortcuts =  createRecordModelV2();
            for(int i=0;i<shortcuts.size();i++){
                Integer type = shortcuts.get(i).getType();
                if(!block0_type.contains(type)){
                    records.add(shortcuts.get(i));
                }
            }
            return records;
        }

        /**
         * Runs on the main thread, so the listener may touch the adapter directly.
         */
        @Override
        protected void onPostExecute(ArrayList<RecordModel> result) {
            super.onPostExecute(result);
            listener.onGetData(result);
        }
    }



    /**
     * Plain holder with public fields. TYPE_DIALOG and TYPE_MESSAGE are the two type codes it
     * defines.
     */
    public  class MessageItem {

        public static final int TYPE_DIALOG = 1;
        public static final int TYPE_MESSAGE = 2;

        public int iconRes;
        public String title;
        public String msg;
        public String time;
        public int type;
        public SlideView1 slideView;

    }





    /**
     * Builds block-4 shortcut rows for each type in settingType that settingMap enables, in
     * settingType order. Types 1 to 8 each get a fixed title and description, and other types are
     * skipped. The object id is "4_<type>", so type 5 gives "4_5". The type-8 row is inserted at
     * index 0, so it leads the shortcuts.
     */
    private ArrayList<RecordModel> createRecordModelV2() {
        ArrayList<RecordModel> qs = new ArrayList<RecordModel>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // Uses the date captured in onCreateView, not the current time.
        String d = dateFormat.format(date);
        int block = 4;
        for(int i=0;i<TitaApplication.settingType.length;i++){
            Boolean value = TitaApplication.settingMap.get(TitaApplication.settingType[i]);
            if(value != null && value){
                RecordModel model3 = new RecordModel();
                switch (TitaApplication.settingType[i]) {
                    case 1:
                        model3.setBlock(block);
                        model3.setDesc("我  团队");
                        model3.setTitle("今日计划");
                        model3.setType(TitaApplication.settingType[i]);
                        model3.setCreateTime(d);
                        model3.setObjectId(block+"_"+TitaApplication.settingType[i]);
                        model3.setCurrentUser(TitaApplication.getUserContext().currentUserId);
                        qs.add(model3);
                        break;
                    case 2:
                        model3.setBlock(block);
                        model3.setDesc("我  团队");
                        model3.setTitle("今日日报");
                        model3.setType(TitaApplication.settingType[i]);
                        model3.setCreateTime(d);
                        model3.setObjectId(block+"_"+TitaApplication.settingType[i]);
                        model3.setCurrentUser(TitaApplication.getUserContext().currentUserId);
                        qs.add(model3);
                        break;
                    case 3:

                        String desc_String = "";
                        if(task_total > 0){
                            desc_String = "您有"+task_total+"条待办事项,请及时处理";
                        }
                        else{
                            desc_String = "暂无待办事项";
                        }

                        String title_String = "我的待办 ("+task_total+")";
                        model3.setBlock(block);
                        model3.setDesc(desc_String);
                        model3.setTitle(title_String);
                        model3.setType(TitaApplication.settingType[i]);
                        model3.setCreateTime(d);
                        model3.setTotal(task_total);
                        model3.setObjectId(block+"_"+TitaApplication.settingType[i]);
                        model3.setCurrentUser(TitaApplication.getUserContext().currentUserId);
                        qs.add(model3);
                        break;
                    case 4:
                        model3.setBlock(block);
                        model3.setDesc("点击这里建立一个新任务");
                        model3.setTitle("新建任务");
                        model3.setType(TitaApplication.settingType[i]);
                        model3.setCreateTime(d);
                        model3.setObjectId(block+"_"+TitaApplication.settingType[i]);
                        model3.setCurrentUser(TitaApplication.getUserContext().currentUserId);
                        qs.add(model3);
                        break;
                    case 5:
                        model3.setBlock(block);
                        model3.setDesc("点击这里建立一个新项目");
                        model3.setTitle("新建项目");
                        model3.setType(TitaApplication.settingType[i]);
                        model3.setCreateTime(d);
                        model3.setObjectId(block+"_"+TitaApplication.settingType[i]);
                        model3.setCurrentUser(TitaApplication.getUserContext().currentUserId);
                        qs.add(model3);
                        break;
                    case 6:
                        model3.setBlock(block);
                        model3.setDesc("点击这里分享给同事");
                        model3.setTitle("发分享");
                        model3.setType(TitaApplication.settingType[i]);
                        model3.setCreateTime(d);
                        model3.setObjectId(block+"_"+TitaApplication.settingType[i]);
                        model3.setCurrentUser(TitaApplication.getUserContext().currentUserId);
                        qs.add(model3);
                        break;
                    case 7:
                        model3.setBlock(block);
                        model3.setDesc("点击填写今天的日报");
                        model3.setTitle("写日报");
                        model3.setType(TitaApplication.settingType[i]);
                        model3.setCreateTime(d);
                        model3.setObjectId(block+"_"+TitaApplication.settingType[i]);
                        model3.setCurrentUser(TitaApplication.getUserContext().currentUserId);
                        qs.add(model3);
                        break;
                    case 8:
                        model3.setBlock(block);
                        model3.setDesc("与我相关  部门动态  所有动态");
                        model3.setTitle("动态");
                        model3.setType(TitaApplication.settingType[i]);
                        model3.setCreateTime(d);
                        model3.setObjectId(block+"_"+TitaApplication.settingType[i]);
                        model3.setCurrentUser(TitaApplication.getUserContext().currentUserId);
                        // Inserted at the front, unlike the other shortcuts, which are appended.
                        qs.add(0,model3);
                        break;
                    default:
                        break;
                }
            }
        }

        return qs;
    }






}
