/*
 * Shows one user's plan items for one chosen plan table, with a three-level header selector to
 * pick the table, a status popup for items and a grid menu that opens related screens. Loading is
 * a chain: a server-time task seeds TitaApplication.currentPlan and currentPlan_local, getplans
 * reads or fetches the user's plan tree into TitaApplication.userPlan, initPlanTableHead copies
 * one table into currentPlan_local, initPlanHeader fills the selector, and getPlan loads the
 * items. currentPlan_local is the shared selection that the selector, the menu and every reload
 * read and write. Static userId, planTableAdapter, rl_progress_gif and subordinates are shared
 * across instances.
 */
package com.belrivik.titamobile.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.PlanTableModels;
import com.belrivik.sdk.tita.model.PlanTag;
import com.belrivik.sdk.tita.model.Subordinates;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.PlanTask.GetSubordnateListenerV1;
import com.belrivik.titamobile.AsyncTask.PlanTask.GetSubordnateTaskV1;
import com.belrivik.titamobile.AsyncTask.PlanTask.OnGetPlanItemsListener;
import com.belrivik.titamobile.AsyncTask.PlanTask.OnGetPlansListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.GetNewTaskChildTaskListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.GetNewTaskChildTasks;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity_New_ADD;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.activity.PlanMyShare;
import com.belrivik.titamobile.adapter.F_PlanTableFragmentAdapter;
import com.belrivik.titamobile.adapter.ListItemSpinner2Adaper;
import com.belrivik.titamobile.adapter.ListItemSpinner3Adaper;
import com.belrivik.titamobile.adapter.ListItemSpinnerAdaper;
import com.belrivik.titamobile.model.FeedBackV2;
import com.belrivik.titamobile.model.PlanDaily;
import com.belrivik.titamobile.model.WriteNotification;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.GenericAsyncTask;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.PlanHistoryActivity;
import com.belrivik.titamobile.ui.component.ResizeLayout;
import com.belrivik.titamobile.utils.CreatePlanItem;
import com.belrivik.titamobile.widget.menu.MenuAdapter;
import com.belrivik.titamobile.widget.menu.MenuInfo;
import com.belrivik.titamobile.widget.menu.MenuUtils;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Also the click listener for the header selectors, the add button and every row of the status
 * popup; onClick routes all of them by view id.
 */
public class F_PlanTableFragment extends Fragment implements OnClickListener {

    /**
     * Root inflated in onCreateView; every findViewById in init and initPopuWindows reads from it.
     */
    private View view;
    /**
     * Content of the status popup, inflated again on each ShowStatus call that finds popup null.
     */
    private View view2;
    /**
     * Intent extra key, set to true when an item detail screen is opened from this list.
     */
    public static String F_PLANTABLE = "plantable";

    private TextView spinner1;
    private TextView spinner2;
    private TextView spinner3;
    private TextView ok;
    private TextView addPlan;
    private PullToRefreshListView baseListView;
    /**
     * Static so the static getChildTask and the broadcast receivers can reach it; each init call
     * replaces it, so it belongs to the most recently created view.
     */
    private static F_PlanTableFragmentAdapter planTableAdapter;
    private ListView listView;
    private TextView empty;
    private TextView empty_content;

    private ListItemSpinnerAdaper spinner1Adaper;
    private ListItemSpinner2Adaper spinner2Adaper;
    private ListItemSpinner3Adaper spinner3Adaper;
    private View baselist;

    private static final int GETSUBORDINAT = 5;
    private static final int SHOWDIALOG = 6;
    private static final int SMALLER = 2;
    private static final int SMALLER1 = 3;
    private static final int BIGGER = 1;
    private static final int INITFRAGMENT = 7;
    public static final int STATUS = 8;

    private ListView planListView;
    private float scale;
    private DisplayMetrics dm;

    /**
     * list2 holds the tag rows of the selected group and list3 the table rows of the selected tag;
     * they feed the second and third selector levels.
     */
    private ArrayList<PlanTableModels> list2;
    private ArrayList<PlanItemModel> list3;

    public LinkedList<PlanItem> planIterms = new LinkedList<PlanItem>();
    private static final int MSG_RESIZE = 1;
    private GridView menuGridView;
    private RelativeLayout wrap_ok;
    private MenuAdapter menuAdapter;
    private ImageView planbottom;
    private ImageView planbottom1;

    /**
     * Level the selector overlay shows: 1 groups, 2 tags of a group, 3 tables of a tag. Clicks in
     * listView branch on it to know which model a row holds.
     */
    private int current;

    private ResizeLayout root;

    private PlanTask.GetPlanItems task;
    private PlanTask.GetPlans palntable_task;

    /**
     * Whose plans are shown. Static, so setUserId and the switch broadcasts change it for every
     * instance; it keys TitaApplication.userPlan and goes into each load.
     */
    public static int userId;
    /**
     * Anchor view for the status popup, given to newInstance.
     */
    private View baseView;
    private Context context;
    /**
     * True after a share_id broadcast, false after sb_id; it picks the branch of initPlanTableHead
     * and one of the menu variants.
     */
    private boolean is_share = false;
    private String avatar;
    /**
     * Last non-null list from the subordinate task; menu entry 1 addresses the parent user of its
     * first element.
     */
    public static ArrayList<Subordinates> subordinates;
    private RelativeLayout empty_wrap;
    private static TaskInfoTask.GetNewTaskChildTasks getChildTask;
    /**
     * Static for the same reason as planTableAdapter; shown when a load starts and hidden when
     * items or child tasks arrive.
     */
    private static RelativeLayout rl_progress_gif;
    private GenericAsyncTask asyncTask;
    private TaskParams params;
    private ImageView s11;
    private ImageView s12;
    private ImageView s13;
    /**
     * The three selector level markers; setSS shows at most one of them.
     */
    private ImageView[] ss;
    private List<MenuInfo> menulists;

    private boolean is_first = false;

    /**
     * Set by ShowStatus and cleared by closePopupWindow; while it is non-null, ShowStatus builds
     * nothing new.
     */
    private PopupWindow popup;
    private RelativeLayout popView;
    /**
     * Plan item whose status the popup changes, kept from ShowStatus until setStatus sends it.
     */
    private int s_planId;
    /**
     * Whether the last getPlan returned no items; it starts true, so a menu built before any load
     * treats the list as empty.
     */
    private boolean is_empty = true;

    /**
     * Stores the context and the popup anchor baseView directly in fields of the new fragment.
     */
    public static F_PlanTableFragment newInstance(Bundle arguments,
            Context context, View baseView) {
        F_PlanTableFragment f = new F_PlanTableFragment();
        f.context = context;
        f.baseView = baseView;
        return f;
    }

    /**
     * Must be given a positive id before onCreateView, which otherwise binds no views.
     */
    public static void setUserId(int user_id) {
        userId = user_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_plantable_for_todayplan, null);
        // With no positive userId, none of the views are bound and the receivers below, which
        // use them, are not registered.
        if (userId > 0) {
            init();
            initPopuWindows();
            // Everything that depends on the selection waits for the server time: only this
            // callback seeds the current plan and starts getplans.
            new TaskInfoTask.GetServerTimeTask(new TaskInfoTask.GetServiceTimeListener() {

                @Override
                public void getSerViceTime(PlanItemModel plan) {
                    // When plan is non-null both fields hold the same object, so setters on
                    // currentPlan_local later also change currentPlan; otherwise getLocalTime is
                    // called once for each field.
                    TitaApplication.currentPlan = plan != null ? plan : TitaApplication.getLocalTime();
                    TitaApplication.currentPlan_local = plan != null ? plan : TitaApplication.getLocalTime();
                    // Runs only after both fields are set, since initPlanTableHead reads
                    // currentPlan and getPlan reads currentPlan_local.
                    getplans();
                }
            }).execute(new Void[] {
                    null, null
            });

            planbottom.setVisibility(View.VISIBLE);

            // Both receivers touch views bound by init, so they are registered only in this
            // branch; onDestroyView unregisters them.
            LocalBroadcastManager.getInstance(TitaApplication.context)
                    .registerReceiver(receiver,
                            new IntentFilter("menuIndex1"));
            LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver3, new IntentFilter("delete_task"));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver3);
        super.onDestroyView();
    }

    /**
     * Reloads the list only when the deleted task's feed id belongs to an item the adapter holds;
     * other deletions leave the list as it is.
     */
    BroadcastReceiver receiver3 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String feedId = intent.getStringExtra("feed_id");
            if (planTableAdapter.checkHasTask(feedId)) {
                getPlan();
            }
        }
    };

    /**
     * Each extra is checked on its own, so one intent can both reload and switch the viewed user.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The plan extra reloads the items for the current selection and user.
            if (intent.hasExtra("plan")) {
                int index = intent.getIntExtra("plan", 3);
                getPlan();
            }
            // The sb_id extra views that user's plans without share mode; getplans reuses the
            // cached plan tree or fetches it.
            if (intent.hasExtra("sb_id")) {
                User user = (User) intent.getSerializableExtra("sb_id");
                if (user != null) {
                    avatar = user.getAvatars().getMedium();
                    is_share = false;
                    // Changes the static userId, so later loads, the menu choice and the cache key
                    // all follow this user.
                    userId = user.getUser_id();
                    String name1 = "";
                    if (userId != TitaApplication.getUserContext().currentUserId) {
                        name1 = user.getName()
                                + "的计划";
                    }
                    getplans();

                }
            }
            // The share_id extra does the same as sb_id but turns share mode on, which makes
            // initPlanTableHead fall back to a default table when the current tag is missing.
            if (intent.hasExtra("share_id")) {
                User user = (User) intent.getSerializableExtra("share_id");
                if (user != null) {
                    avatar = user.getAvatars().getMedium();
                    is_share = true;
                    userId = user.getUser_id();
                    String name1 = "";
                    name1 = user.getName()
                            + "的计划";
                    getplans();

                }
            }
            // The toast extra only shows the notice that a plan under approval cannot be edited.
            if (intent.hasExtra("toast")) {
                Toast.makeText(context, "计划审批中，暂时无法编辑",
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Binds views, creates adapters and wires the selector overlay and item clicks. It must run
     * before initPopuWindows and any load, since those use the views and adapters set here.
     */
    public void init() {
        list2 = new ArrayList<PlanTableModels>();
        list3 = new ArrayList<PlanItemModel>();
        empty_wrap = (RelativeLayout) view.findViewById(R.id.emptyview);
        empty_content = (TextView) view.findViewById(R.id.empty_content);
        empty_content.setText(R.string.empty_myplantable);
        // Replaces the static adapter, so getChildTask and receiver3 now act on this view's list.
        planTableAdapter = new F_PlanTableFragmentAdapter(getActivity());
        rl_progress_gif = (RelativeLayout) view
                .findViewById(R.id.rl_progress_gif);
        popView = (RelativeLayout) view.findViewById(R.id.popview);

        planbottom1 = (ImageView) view.findViewById(R.id.planbottom1);
        root = (ResizeLayout) view.findViewById(R.id.plan_fragment);
        baseListView = (PullToRefreshListView) view
                .findViewById(R.id.planfeedListView);
        planListView = baseListView.getRefreshableView();
        planListView.setAdapter(planTableAdapter);
        // Both pull directions reload the whole list for the current selection; there is no
        // paging.
        baseListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPlan();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPlan();
            }
        });

        planbottom = (ImageView) view.findViewById(R.id.planbottom);

        s11 = (ImageView) view.findViewById(R.id.s1);
        s12 = (ImageView) view.findViewById(R.id.s2);
        s13 = (ImageView) view.findViewById(R.id.s3);
        // Order matters: setSS(0), setSS(1) and setSS(2) mark the group, tag and table levels.
        ss = new ImageView[] {
                s11, s12, s13
        };

        spinner1Adaper = new ListItemSpinnerAdaper(getActivity());
        spinner2Adaper = new ListItemSpinner2Adaper(getActivity());
        spinner3Adaper = new ListItemSpinner3Adaper(getActivity());

        t1 = (LinearLayout) view.findViewById(R.id.t1);

        baselist = view.findViewById(R.id.baselist);
        listView = (ListView) view.findViewById(R.id.listview);
        // One list shows all three selector levels; the adapter in place and current together tell
        // which model type a row holds.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                // Group chosen: stores it in currentPlan_local, shows its tags and moves to level
                // 2 without reloading items.
                if (current == 1) {
                    Object obj = parent.getItemAtPosition(position);
                    PlanTag planTag = (PlanTag) obj;

                    TitaApplication.currentPlan_local.setGroup_id(planTag.group_id);
                    TitaApplication.currentPlan_local.setGroup_name(planTag.group_name);

                    spinner1.setText(planTag.group_name);

                    listView.setAdapter(spinner2Adaper);
                    // Copies the group's tag array into a new list for the level 2 adapter.
                    spinner2Adaper.refresh(new ArrayList<PlanTableModels>(Arrays.asList(planTag.plan_Table_list_models)));

                    current = 2;

                    setSS(1);

                } else if (current == 2) {
                    // Tag chosen: list3 becomes that tag's tables, and the table is kept by name
                    // when the new tag has one with the current name.
                    Object obj = parent.getItemAtPosition(position);
                    PlanTableModels table = (PlanTableModels) obj;

                    TitaApplication.currentPlan_local.setTag_id(table.getTag_id());
                    TitaApplication.currentPlan_local.setTag_name(table.getTag_name());
                    spinner2.setText(table.getTag_name());

                    list3 = new ArrayList<PlanItemModel>(Arrays.asList(table
                            .getPlan_table_models()));

                    listView.setAdapter(spinner3Adaper);
                    spinner3Adaper.refresh(list3);

                    // Worked case: current name N2 and tables N1, N2 keep N2's table id and id;
                    // tables M1, M2 take M1's table id and id and show M1 on the header.
                    boolean same = false;

                    for (int i = 0; i < table.getPlan_table_models().length; i++) {
                        if (table.getPlan_table_models()[i].getName().equals(
                                TitaApplication.currentPlan_local.getName())) {
                            same = true;
                            break;
                        }
                    }
                    if (same) {
                        for (int j = 0; j < list3.size(); j++) {
                            if (list3.get(j).getName()
                                    .equals(TitaApplication.currentPlan_local.getName())) {
                                TitaApplication.currentPlan_local.setPlan_tableid(list3
                                        .get(j).getPlan_tableid());
                                TitaApplication.currentPlan_local.setId(list3.get(j).getId());
                                break;
                            }
                        }

                    } else {
                        // Expects the tag to have at least one table.
                        TitaApplication.currentPlan_local.setPlan_tableid(list3.get(0)
                                .getPlan_tableid());
                        TitaApplication.currentPlan_local.setId(list3.get(0).getId());
                        spinner3.setText(list3.get(0).getName());
                    }

                    current = 3;
                    setSS(2);
                } else if (current == 3) {
                    // Table chosen: the only level that reloads items, after which the overlay
                    // closes and all markers hide.
                    PlanItemModel iterm = (PlanItemModel) parent
                            .getItemAtPosition(position);
                    spinner3.setText(iterm.getName());
                    TitaApplication.currentPlan_local.setPlan_tableid(iterm.getPlan_tableid());
                    TitaApplication.currentPlan_local.setId(iterm.getId());
                    TitaApplication.currentPlan_local.setName(iterm.getName());

                    getPlan();

                    // 4 is past the three markers, so every marker is hidden.
                    setSS(4);
                    baselist.setVisibility(View.GONE);
                }
            }
        });
        // Closing the overlay here reloads with whatever currentPlan_local holds, including a
        // group or tag picked without finishing at level 3.
        View ll = view.findViewById(R.id.head_bottom);

        ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                baselist.setVisibility(View.GONE);

                getPlan();
                setSS(4);
            }
        });

        dm = getActivity().getResources().getDisplayMetrics();
        scale = dm.density;

        spinner1 = (TextView) view.findViewById(R.id.planheader_spinner1);
        spinner1.setOnClickListener(this);
        spinner2 = (TextView) view.findViewById(R.id.planheader_spinner2);
        spinner2.setOnClickListener(this);
        spinner3 = (TextView) view.findViewById(R.id.planheader_spinner3);
        spinner3.setOnClickListener(this);
        addPlan = (TextView) view.findViewById(R.id.add_plan);
        addPlan.setOnClickListener(this);

        // Opens the item's detail screen by id; request code 17 matches the check in
        // onActivityResult, which merges the returned task into the list.
        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private int hh;
            private int screenHeight;

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PlanItem planIterm = (PlanItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(),
                        PlanActivity_New_Info.class);
                intent.putExtra("planItem_id", planIterm.getId());
                intent.putExtra("gototaskdetail", true);
                intent.putExtra(F_PLANTABLE, true);
                startActivityForResult(intent, 20 - 3);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });

    }

    /**
     * Shows progress, then uses the plan tree cached for userId if it has entries, otherwise
     * fetches and caches it. Both paths run the same three steps in order: initPlanTableHead fixes
     * list2, list3 and currentPlan_local, initPlanHeader reads them, and getPlan loads items for
     * the result.
     */
    public void getplans() {
        rl_progress_gif.setVisibility(View.VISIBLE);
        LinkedList<PlanTag> plans = TitaApplication.userPlan.get(userId);
        if (plans != null && plans.size() > 0) {
            initPlanTableHead(plans);
            initPlanHeader();
            getPlan();
        } else {
            palntable_task = new PlanTask.GetPlans(userId, getActivity(),
                    new OnGetPlansListener() {
                        @Override
                        public void onGetPlans(LinkedList<PlanTag> plans) {
                            // Cached before initPlanHeader, which reads the tree back from
                            // TitaApplication.userPlan rather than from this parameter.
                            TitaApplication.userPlan.put(userId, plans);
                            initPlanTableHead(plans);
                            initPlanHeader();
                            getPlan();
                        }

                    });
            palntable_task.execute(new Void[] {
                    null, null
            });
        }
    }

    /**
     * Loads the child tasks of planItem by its feed id and attaches them to it as PlanItem
     * children. Static, so it uses the adapter and progress view of the most recent init. A null
     * or empty result leaves planItem unchanged apart from hiding the progress view.
     */
    public static void getChildTask(PlanItem planItem) {
        String taskid = planItem.getFeed_id();
        rl_progress_gif.setVisibility(View.VISIBLE);
        getChildTask = new GetNewTaskChildTasks(
                new GetNewTaskChildTaskListener() {

                    @Override
                    public void onGetNewTaskChildTask(ArrayList<Task> result) {
                        rl_progress_gif.setVisibility(View.GONE);
                        if (result != null && result.size() > 0) {
                            ArrayList<PlanItem> list = new ArrayList<PlanItem>();
                            for (int i = 0; i < result.size(); i++) {
                                Task task = result.get(i);
                                PlanItem item = CreatePlanItem.createNewPlanItem(task);
                                String task_id = item.getTaskId();
                                String parent_id = item.getParentTaskId();
                                String feed_id = item.getName();
                                list.add(item);
                            }
                            // Keeps the raw Task list, keyed by the parent's feed id, in
                            // TitaApplication.lvl_tasks next to the converted children.
                            TitaApplication.lvl_tasks.put(planItem.getFeed_id(), result);
                            planItem.setChildList(list);
                            // Redraws rows in place; the adapter's item list is not replaced.
                            planTableAdapter.notifyDataSetChanged();
                        }
                    }
                }, taskid);
        getChildTask.execute(new Void[0]);
    }

    /**
     * Loads the items of the table in currentPlan_local for userId. Each call starts a new task;
     * no earlier one is cancelled here.
     */
    private void getPlan() {
        task = new PlanTask.GetPlanItems(userId, getActivity(),
                new OnGetPlanItemsListener() {

                    @Override
                    public void onGetPlanItems(ArrayList<PlanItem> planItems) {
                        planListView.setVisibility(View.VISIBLE);
                        empty_wrap.setVisibility(View.GONE);
                        rl_progress_gif.setVisibility(View.GONE);
                        // A non-empty result replaces the adapter contents; a null or empty one
                        // hides the list and shows the empty view instead.
                        if (planItems != null
                                && planItems.size() > 0) {
                            // is_empty feeds the menu variant chosen when the bottom menu opens.
                            is_empty = false;
                            planTableAdapter.refresh(planItems);

                        } else {
                            is_empty = true;
                            planListView.setVisibility(View.GONE);
                            empty_wrap.setVisibility(View.VISIBLE);
                            // Compares against the signed-in user, so the empty message differs
                            // between one's own plans and someone else's.
                            if (userId == TitaApplication.getUserContext().getCurrentUserId()) {
                                empty_content.setText(R.string.empty_myplantable);
                            } else {
                                empty_content
                                        .setText(R.string.empty_myplantable1);
                            }
                        }
                        // Ends the pull-to-refresh gesture on both paths.
                        baseListView.onRefreshComplete();
                    }

                }, TitaApplication.currentPlan_local);
        task.execute(new Void[] {
                null, null
        });
    }

    /**
     * Finds the group and tag recorded in currentPlan inside plans, fills list2 and list3 from
     * them and copies one table into currentPlan_local through mapPlanModel. If no group matches,
     * list2, list3 and currentPlan_local keep what they held.
     */
    private void initPlanTableHead(LinkedList<PlanTag> plans) {
        // Share mode always takes the tag's last table and ignores the stored table id. Example:
        // tables A, B, C map C.
        if (is_share) {
            System.out.print("is_share  1111111 ==");
            for (PlanTag plan : plans) {
                if (plan.group_id == (TitaApplication.currentPlan.getGroup_id())) {
                    list2 = new ArrayList<PlanTableModels>(Arrays.asList(plan.plan_Table_list_models));
                    if (list3 != null && list3.size() > 0) {
                        // Empties list3 so that a missing tag leaves it empty and the fallback
                        // below runs.
                        list3.removeAll(list3);
                    }
                    for (int i = 0; i < plan.plan_Table_list_models.length; i++) {

                        if (plan.plan_Table_list_models[i].getTag_id() == (TitaApplication.currentPlan
                                .getTag_id())) {
                            list3 = new ArrayList<PlanItemModel>(
                                    Arrays.asList(plan.plan_Table_list_models[i]
                                            .getPlan_table_models()));
                            mapPlanModel(list3.get(list3.size() - 1));
                            return;
                        }
                    }
                }
            }
            // Fallback for a matched group whose tag is gone: takes the last table of the group's
            // first tag. The loop does not stop at a match, so if several groups matched, the last
            // one wins.
            if (list3 == null || list3.size() == 0) {
                for (PlanTag plan : plans) {
                    if (plan.group_id == (TitaApplication.currentPlan.getGroup_id())) {
                        list3 = new ArrayList<PlanItemModel>(
                                Arrays.asList(plan.plan_Table_list_models[0]
                                        .getPlan_table_models()));
                        mapPlanModel(list3.get(list3.size() - 1));
                    }
                }
                return;
            }
        }
        // Without share mode, the stored table id picks the table. Example: tables A, B, C and B's
        // id map B; no id maps C; an id none of them has changes list2 and list3 but maps nothing.
        if (!is_share) {
            System.out.print("is_share  22222 ==");
            for (PlanTag plan : plans) {
                if (plan.group_id == (TitaApplication.currentPlan.getGroup_id())) {
                    list2 = new ArrayList<PlanTableModels>(Arrays.asList(plan.plan_Table_list_models));
                    for (int i = 0; i < plan.plan_Table_list_models.length; i++) {
                        if (plan.plan_Table_list_models[i].getTag_id() == (TitaApplication.currentPlan
                                .getTag_id())) {
                            list3 = new ArrayList<PlanItemModel>(
                                    Arrays.asList(plan.plan_Table_list_models[i]
                                            .getPlan_table_models()));
                            // Null and empty table ids are treated alike.
                            if (TitaApplication.currentPlan.getPlan_tableid() == null
                                    || TitaApplication.currentPlan.getPlan_tableid()
                                            .equals("")) {
                                mapPlanModel(list3.get(list3.size() - 1));
                                return;
                            } else {
                                for (int j = 0; j < list3.size(); j++) {
                                    if (list3
                                            .get(j)
                                            .getPlan_tableid()
                                            .equals(TitaApplication.currentPlan
                                                    .getPlan_tableid())) {
                                        mapPlanModel(list3.get(j));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Wires the bottom menu: planbottom opens popView and fetches subordinates, whose answer
     * decides which entries the grid shows; planbottom1 hides popView again.
     */
    private void initPopuWindows() {

        popView = (RelativeLayout) view.findViewById(R.id.popview);
        menuGridView = (GridView) view.findViewById(R.id.gvmenu);
        planbottom1 = (ImageView) view.findViewById(R.id.planbottom1);
        planbottom1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popView.setVisibility(View.GONE);
            }
        });

        menuGridView.setFocusableInTouchMode(true);
        // Each entry acts on currentPlan_local as it is at click time.
        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                String feedId = "";
                String objId = "";
                PlanItemModel planItem = TitaApplication.currentPlan_local;
                planItem.getFeed_id();
                String g = "";
                String t = "";
                String b = "";
                g = planItem.getGroup_name();
                t = planItem.getTag_name();
                b = planItem.getName();
                // Title passed to the opened screen: group name, the character 年, tag name and
                // table name run together; group G, tag T and name N give G年TN.
                String planname = g + "年" + t + b;
                MenuInfo mInfo = (MenuInfo) parent.getItemAtPosition(position);
                if (popView.getVisibility() == View.VISIBLE) {
                    popView.setVisibility(View.GONE);
                } else {
                    popView.setVisibility(View.VISIBLE);
                }
                switch (mInfo.menuId) {

                    // Addresses the note to the parent user of the first entry in the static
                    // subordinates list, kept when the menu opened. Any exception, such as when
                    // that list is null or empty, is printed and the screen is not opened.
                    case 1:
                        try {
                            Intent intent1 = new Intent(getActivity(),
                                    WriteNotification.class);
                            ArrayList<User> users = new ArrayList<User>();
                            users.add(subordinates.get(0).getParent_user());
                            intent1.putExtra("users",
                                    users);
                            intent1.putExtra("toParent", true);
                            getActivity().startActivity(intent1);
                            getActivity().overridePendingTransition(
                                    R.anim.push_left_in,
                                    R.anim.push_left_out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Feedback screen for this plan's feed id, titled with planname.
                    case 2:
                        feedId = planItem.getFeed_id();
                        Intent intent = new Intent(getActivity(),
                                FeedBackV2.class);
                        intent.putExtra("feedId", feedId);
                        intent.putExtra("name", planname);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.push_left_in,
                                R.anim.push_left_out);
                        break;
                    // Daily screen for the table id of the current selection and the viewed user.
                    case 3:
                        objId = planItem.getPlan_tableid();
                        intent = new Intent(getActivity(),
                                PlanDaily.class);
                        intent.putExtra("tableId", objId);
                        intent.putExtra("userId", userId);
                        intent.putExtra("name", planname);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.push_left_in,
                                R.anim.push_left_out);
                        break;
                    // History screen receives the whole currentPlan_local model along with the
                    // viewed user.
                    case 4:
                        intent = new Intent(getActivity(),
                                PlanHistoryActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("planitem",
                                TitaApplication.currentPlan_local);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.push_left_in,
                                R.anim.push_left_out);
                        break;
                    case 5:
                        intent = new Intent(getActivity(),
                                PlanMyShare.class);
                        intent.putExtra("name", planname);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.push_left_in,
                                R.anim.push_left_out);
                        break;
                    // Unlike entry 1, sends the signed-in user's id and toParent false instead of
                    // a users list; any exception is printed and the screen is not opened.
                    case 6:
                        try {
                            Intent intent1 = new Intent(getActivity(),
                                    WriteNotification.class);
                            intent1.putExtra("user_id", TitaApplication.getUserContext().currentUserId.intValue());
                            intent1.putExtra("toParent", false);
                            getActivity().startActivity(intent1);
                            getActivity().overridePendingTransition(
                                    R.anim.push_left_in,
                                    R.anim.push_left_out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

        });
        View ll = view.findViewById(R.id.planbottom);
        // Shows the panel at once but fills the grid only when the subordinate task answers, so
        // until then the grid keeps its last entries.
        ll.setOnClickListener(new OnClickListener() {
            private GetSubordnateTaskV1 task_sub;

            @Override
            public void onClick(View v) {
                popView.setVisibility(View.VISIBLE);
                task_sub = new GetSubordnateTaskV1(getActivity(), new GetSubordnateListenerV1() {
                    @Override
                    public void onGetSubordnate(ArrayList<Subordinates> users) {
                        // id stays 0 when users is null; only a value above 0 selects the first
                        // own-plan variant below.
                        int id = 0;

                        List<MenuInfo> lis1 = new ArrayList<MenuInfo>();
                        if (users != null) {
                            subordinates = users;
                            id = users.get(0).getParent_user()
                                    .getUser_id();
                        }

                        // Six cases pick the flag array: own plan with items and a parent, own
                        // with items and no parent, own and empty, another user's with items,
                        // another user's and empty in share mode, another user's and empty
                        // otherwise. Example: own plan, items loaded, parent id above 0 gives the
                        // array with only the last flag false.
                        if (userId == TitaApplication
                                .getUserContext().getCurrentUserId()) {

                            if (!is_empty) {

                                if (id > 0) {
                                    menulists = MenuUtils.getMenuList(new boolean[] {
                                            true,
                                            true,
                                            true,
                                            true,
                                            true,
                                            false
                                    });
                                } else {
                                    menulists = MenuUtils.getMenuList(new boolean[] {
                                            false,
                                            true,
                                            true,
                                            true,
                                            true,
                                            false
                                    });

                                }
                            } else {
                                menulists = MenuUtils
                                        .getMenuList(new boolean[] {
                                                false,
                                                false,
                                                true,
                                                false,
                                                false,
                                                false
                                        });
                            }
                        } else {
                            // 有数据
                            if (!is_empty) {
                                menulists = MenuUtils
                                        .getMenuList(new boolean[] {
                                                false,
                                                true,
                                                true,
                                                true,
                                                false,
                                                false
                                        });
                            } else {
                                if (is_share) {
                                    menulists = MenuUtils
                                            .getMenuList(new boolean[] {
                                                    false,
                                                    false,
                                                    true,
                                                    false,
                                                    false,
                                                    false
                                            });
                                } else {
                                    menulists = MenuUtils
                                            .getMenuList(new boolean[] {
                                                    false,
                                                    false,
                                                    true,
                                                    false,
                                                    false,
                                                    true
                                            });
                                }

                            }

                        }

                        // Keeps only entries whose ishide flag is true; only these reach the grid.
                        for (int i = 0; i < menulists.size(); i++) {
                            boolean ishide = menulists.get(i).ishide;
                            if (ishide) {
                                lis1.add(menulists.get(i));
                            }
                        }

                        menuAdapter = new MenuAdapter(getActivity(),
                                lis1);
                        menuGridView.setAdapter(menuAdapter);
                    }
                });
                task_sub.execute(new Void[] {
                        null,
                        null
                });

            }

        });
    }

    /**
     * Builds and shows the status popup for the plan item planId only while popup is null.
     * closePopupWindow resets it, so each opening inflates a fresh view. All rows route back to
     * this fragment's onClick, which sends the chosen status for planId.
     */
    public void ShowStatus(int planId) {
        // Stored even when a popup already exists, so a later call retargets the open popup to the
        // new item.
        s_planId = planId;
        if (popup == null) {
            view2 = View.inflate(getActivity(),
                    R.layout.f_planinf_status_pop, null);

            RelativeLayout f = (RelativeLayout) view2.findViewById(R.id.f);
            RelativeLayout u = (RelativeLayout) view2.findViewById(R.id.u);
            RelativeLayout d = (RelativeLayout) view2.findViewById(R.id.d);
            RelativeLayout c = (RelativeLayout) view2.findViewById(R.id.c);
            RelativeLayout delay = (RelativeLayout) view2
                    .findViewById(R.id.delay);
            TextView cancel2 = (TextView) view2.findViewById(R.id.cancel2);
            View top_view = view2.findViewById(R.id.top1);

            f.setOnClickListener(this);
            u.setOnClickListener(this);
            d.setOnClickListener(this);
            c.setOnClickListener(this);
            delay.setOnClickListener(this);
            cancel2.setOnClickListener(this);
            top_view.setOnClickListener(this);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both sizes, so the popup covers the
            // whole window; setFocusable lets it take input while it shows.
            popup = new PopupWindow(view2, -1, -1);
            popup.setFocusable(true);
            popup.setAnimationStyle(R.style.menushow);// 这里设置显示的动画
            popup.update();
            // Anchored to baseView from newInstance, which must be attached to a window at this
            // point.
            popup.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);// 这个Gravity.BOTTOM也就是说你想让popupWindow显示在哪个位置
        }
    }

    /**
     * Only an OK result for request 17, the item detail screen, is handled; the returned TaskInfo
     * is merged under parent_id through the adapter instead of reloading the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20 - 3) {
                // Expects the detail screen to return task_info and parent_id with every OK
                // result.
                TaskInfo taskInfo = (TaskInfo) data.getSerializableExtra("task_info");
                String parentId = data.getStringExtra("parent_id");
                planTableAdapter.refreshAll(taskInfo, parentId);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the three selector levels from the cached tree and from list2 and list3, and puts the
     * selection names on the header. Must follow initPlanTableHead, which sets those lists and
     * currentPlan_local. An empty cache shows a network error toast and leaves the header as it
     * was.
     */
    private void initPlanHeader() {
        LinkedList<PlanTag> list1 = new LinkedList<PlanTag>();

        // Reads the same tree getplans just used or cached, keyed by the static userId.
        list1 = TitaApplication.userPlan.get(userId);

        if (list1 != null && list1.size() > 0) {
            spinner1Adaper.refresh(list1);
            PlanItemModel plan = TitaApplication.currentPlan_local;
            String group_name = plan.getGroup_name();
            String table_name = plan.getTag_name();
            spinner1.setText(group_name);
            spinner2.setText(table_name);
            spinner3.setText(plan.getName());
            spinner2Adaper.refresh(list2);
            spinner3Adaper.refresh(list3);
        } else {
            Toast.makeText(TitaApplication.context, R.string.net_error_text, Toast.LENGTH_LONG).show();
        }
    }

    private LinearLayout t1;

    /**
     * Status rows send a fixed code, then close the popup: f 2, u 5, d 1, c 4, delay 3. top, top1
     * and cancel2 only close it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top:
                // 隐藏退出方法
                closePopupWindow();
                break;
            case R.id.top1:
                // 隐藏退出方法
                closePopupWindow();
                break;
            case R.id.f:
                setStatus(2);
                closePopupWindow();
                break;
            case R.id.u:
                setStatus(5);
                closePopupWindow();
                break;
            case R.id.d:
                setStatus(1);
                closePopupWindow();
                break;
            case R.id.c:
                setStatus(4);
                closePopupWindow();
                break;
            case R.id.delay:
                setStatus(3);
                closePopupWindow();
                break;
            case R.id.cancel2:
                closePopupWindow();
                break;
            // Header selectors toggle the shared overlay: when closed it opens at this level, when
            // open at another level it switches, when open at this level it closes and hides all
            // markers.
            case R.id.planheader_spinner1:
                if (baselist.getVisibility() == View.GONE) {
                    current = 1;
                    setSS(0);

                    listView.setAdapter(spinner1Adaper);
                    baselist.setVisibility(View.VISIBLE);
                } else {
                    if (current != 1) {
                        current = 1;
                        setSS(0);
                        listView.setAdapter(spinner1Adaper);
                    } else {
                        baselist.setVisibility(View.GONE);
                        setSS(4);

                    }
                }
                break;
            case R.id.planheader_spinner2:
                if (baselist.getVisibility() == View.GONE) {
                    current = 2;
                    setSS(1);

                    listView.setAdapter(spinner2Adaper);
                    baselist.setVisibility(View.VISIBLE);

                } else {
                    if (current != 2) {
                        current = 2;
                        setSS(1);
                        listView.setAdapter(spinner2Adaper);
                    } else {
                        baselist.setVisibility(View.GONE);
                        setSS(4);
                    }
                }
                break;
            case R.id.planheader_spinner3:
                if (baselist.getVisibility() == View.GONE) {
                    current = 3;
                    setSS(2);

                    // Only level 3 refreshes its adapter here, from list3 as set by
                    // initPlanTableHead or a tag choice; levels 1 and 2 show what their adapters
                    // last received.
                    spinner3Adaper.refresh(list3);
                    listView.setAdapter(spinner3Adaper);
                    baselist.setVisibility(View.VISIBLE);
                } else {
                    if (current != 3) {
                        current = 3;
                        setSS(2);
                        spinner3Adaper.refresh(list3);
                        listView.setAdapter(spinner3Adaper);
                    } else {
                        baselist.setVisibility(View.GONE);
                        setSS(4);
                    }
                }
                break;
            // The add screen is started without a result, so the list is not reloaded when it
            // returns.
            case R.id.add_plan:

                Intent intent = new Intent(
                        getActivity(), PlanActivity_New_ADD.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
        }

    }

    /**
     * Shows ss[value] and hides the rest; a value outside 0 to 2, such as 4, hides all three.
     */
    private void setSS(int value) {
        for (int i = 0; i < ss.length; i++) {
            if (i == value) {
                ss[i].setVisibility(View.VISIBLE);
            } else {
                ss[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a popup that is showing is dismissed and reset to null, which lets the next ShowStatus
     * build a new one; it also hides all selector markers.
     */
    public void closePopupWindow() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
            setSS(4);
        }
    }

    /**
     * The update runs off the UI thread. A BelrivikException is only printed, and the list is
     * reloaded either way once the call has returned.
     */
    private void setStatus(int status) {
        // Sends s_planId as it is when the row is tapped; the callback reloads whether done is
        // true or false.
        new PlanTask.UpdatePlanStatus(s_planId, status, new PlanTask.OnUpdatePlanStatusListener() {
            @Override
            public void onUpdatePlanStatus(boolean done) {
                getPlan();
            }
        }).execute();
    }

    /**
     * Puts the add control back to its idle look, hides wrap_ok, shows planbottom and closes the
     * soft keyboard using ok's window token.
     */
    private void hiden() {

        addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back4);
        addPlan.setGravity(Gravity.CENTER);
        addPlan.setTextColor(Color.parseColor("#11abe8"));
        addPlan.setText("添加新计划");
        wrap_ok.setVisibility(View.GONE);
        planbottom.setVisibility(View.VISIBLE);
        InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(ok.getWindowToken(), 0);
        addPlan.clearFocus();
    }

    /**
     * Copies the selection fields of model onto the shared currentPlan_local; the id field is left
     * untouched.
     */
    private void mapPlanModel(PlanItemModel model) {
        TitaApplication.currentPlan_local.setGroup_id(model.getGroup_id());
        TitaApplication.currentPlan_local.setGroup_name(model.getGroup_name());
        TitaApplication.currentPlan_local.setTag_id(model.getTag_id());
        TitaApplication.currentPlan_local.setTag_name(model.getTag_name());
        TitaApplication.currentPlan_local.setPlan_tableid(model.getPlan_tableid());
        TitaApplication.currentPlan_local.setName(model.getName());
        // A null or empty feed id keeps the one already stored, so a table without a feed id does
        // not erase the previous one.
        if (model.getFeed_id() != null && !model.getFeed_id().equals("")) {
            TitaApplication.currentPlan_local.setFeed_id(model.getFeed_id());
        }
    }
}
