/*
 * Shows a plan screen where three dropdowns pick a plan group, a table in that group and a plan
 * item, and a background task loads that item's plan entries and the user's subordinates into a
 * pull-to-refresh list. Selections are kept in TitaApplication's shared maps under the keys group,
 * table and planIterm, or under their v2 keys when initAdaper was called in share mode. Task reads
 * only the plain keys. When a load succeeds, the list adapter is refreshed and the bottom bar is
 * wired to open a grid menu whose entries depend on whether plans and a parent user were found.
 * init must run before initAdaper, and initAdaper before any dropdown pick.
 */
package com.belrivik.titamobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.PlanTableModels;
import com.belrivik.sdk.tita.model.PlanTag;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.Subordinates;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.FeedActivity;
import com.belrivik.titamobile.adapter.ListItemPlanDetailAdapter;
import com.belrivik.titamobile.adapter.ListItemSpinner2Adaper;
import com.belrivik.titamobile.adapter.ListItemSpinner3Adaper;
import com.belrivik.titamobile.adapter.ListItemSpinnerAdaper;
import com.belrivik.titamobile.model.Organization;
import com.belrivik.titamobile.model.PlanHeader;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.GenericAsyncTask;
import com.belrivik.titamobile.thread.TaskAdapter;
import com.belrivik.titamobile.thread.TaskListener;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.thread.TaskResult;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.widget.menu.MenuAdapter;
import com.belrivik.titamobile.widget.menu.MenuInfo;
import com.belrivik.titamobile.widget.menu.MenuUtils;
import com.belrivik.titamobile.widget.path.ComposerLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PlanFragment extends Fragment {
    private TextView plan_name;
    private TextView user_name;
    private ImageView userPic;
    private ImageView subordinateBtn;
    public Button addplanBtn;
    private Button backBtn;
    public ListView listView3;
    LinearLayout listViewll3;
    private TextView addPlan;
    private PopupWindow pop;
    protected PopupWindow pop1;
    protected EditText editText;
    protected View addPlanView;
    private ListView planListView;
    private ListItemPlanDetailAdapter planDetailAdapter;

    /**
     * The bundle argument is not read and no arguments are set, so all state comes from
     * TitaApplication's shared fields.
     */
    public static PlanFragment newInstance(Bundle bundle) {

        PlanFragment planFragment = new PlanFragment();
        return planFragment;
    }

    public ArrayList<PlanItem> planIterms = new ArrayList<PlanItem>();
    private TextView empty;
    private LayoutInflater inflate;
    private PlanItemModel planIterm;
    private PlanHeader planHeader;
    /**
     * getPlan and addRecord do nothing while this is true; it starts false.
     */
    private boolean planIsNull = false;
    private ArrayList<Subordinates> subordinates;
    private User user;
    private ComposerLayout clayout;
    private View view;
    /**
     * Boxed and null until initAdaper stores a value; the dropdown handlers unbox it, so a pick
     * made before initAdaper throws NullPointerException.
     */
    private Boolean isShareBoolean;

    private void getplans() {
    }

    /**
     * Order matters here: clayout must be found and initialised before setListener attaches to its
     * buttons, and initPopuWindows must build the menu popup before a task success wires the
     * bottom bar to show it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getplans();
        view = inflater.inflate(R.layout.leftmenu_plan_fragment, null);
        clayout = (ComposerLayout) view.findViewById(R.id.test);
        // The floating button layout is shown only when the app-wide ball setting is on, but it is
        // initialised either way.
        if (TitaApplication.getTitaBallSetting()) {
            clayout.setVisibility(View.VISIBLE);
        } else {
            clayout.setVisibility(View.GONE);
        }
        clayout.init(false);
        setListener();
        // The layout holds a pull-to-refresh wrapper; the inner ListView it exposes is the one
        // that gets the adapter and, later, the empty view.
        planListView = ((com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView) view.findViewById(R.id.planfeedListView)).getRefreshableView();
        empty = (TextView) view.findViewById(R.id.plan_listview_empty);
        // Starts with no data; onTaskSuccess fills it through refresh.
        planDetailAdapter = new ListItemPlanDetailAdapter(getActivity(), null);
        planListView.setAdapter(planDetailAdapter);
        initPopuWindows();

        return view;
    }

    private void initListView() {

        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }


    private GenericAsyncTask asyncTask;
    private TaskParams params;
    /**
     * Routes the task's OK, FAILED and ERROR results to the three handlers below; any other result
     * is ignored.
     */
    protected TaskListener taskListener = new TaskAdapter() {
        @Override
        public String getName() {
            return "GenericAsyncTask";
        }

        @Override
        public void onPreExecute(GenericAsyncTask task) {

        }

        @Override
        public void onPostExecute(GenericAsyncTask task, TaskResult result) {
            if (result == TaskResult.OK) {
                onTaskSuccess();
            } else if (result == TaskResult.FAILED) {
                onTaskFailure();
            } else if (result == TaskResult.ERROR) {
                onTaskError();
            }
        }

        @Override
        public void onProgressUpdate(GenericAsyncTask task, Object param) {

        }

        // Attaches the empty-state text so it shows when planIterms is empty, refills the adapter,
        // and binds the bottom bar click again, replacing the listener from any earlier success.
        protected void onTaskSuccess() {

            planListView.setEmptyView(empty);
            planDetailAdapter.refresh(planIterms);

            view.findViewById(R.id.planbottom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The menu is rebuilt on every click because planIterms and subordinates can
                    // change between loads. Example: a load with no items gives the first flag
                    // set; items plus a first subordinate whose parent user id is 7 give the
                    // all-false set; items without such a parent give the third set. What each of
                    // the six flags controls is decided in MenuUtils.
                    if (planIterms.size() == 0) {
                        menulists = MenuUtils.getMenuList(new boolean[]{false, false, true, false, false, true});
                    } else {
                        // subordinates is loaded by the plan task off the UI thread. If that load
                        // throws, subordinates keeps whatever it held before.
                        // All four checks are needed: the list may be null or empty, and the first
                        // entry may lack a parent user or carry user id 0.
                        if (subordinates != null && subordinates.size() > 0 && subordinates.get(0).getParent_user() != null && subordinates.get(0).getParent_user().getUser_id() != 0) {
                            menulists = MenuUtils.getMenuList(new boolean[]{false, false, false, false, false, false});
                        } else {
                            menulists = MenuUtils.getMenuList(new boolean[]{false, false, true, false, false, false});
                        }
                    }
                    menuAdapter = new MenuAdapter(getActivity(), menulists);

                    // menulists must be assigned before the popup shows, since the grid's item
                    // click handler indexes into it by position.
                    menuGridView.setAdapter(menuAdapter);

                    // Anchored at the bottom edge of the activity's plan_fragment view, with no
                    // offset.
                    popup.showAtLocation((View) getActivity().findViewById(R.id.plan_fragment), Gravity.BOTTOM, 0, 0);


                }
            });


        }

        protected void onTaskFailure() {


        }

        protected void onTaskError() {


        }
    };

    /**
     * Starts a new Task only when none exists or the last one is not RUNNING, so triggers that
     * arrive during a load are dropped, not queued. A finished task is replaced because an
     * AsyncTask instance can execute only once.
     */
    private void getPlan() {
        if (!planIsNull) {
            if (asyncTask == null || asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                asyncTask = new Task();
                asyncTask.setListener(taskListener);
                params = new TaskParams();
                asyncTask.execute(params);
            }
        }

    }


    /**
     * Starts true and is set false by Task only when the map's key 1 list is non-empty; no code in
     * this class sets it back.
     */
    private boolean is_empty = true;

    /**
     * Loads the dropdowns for the signed-in user in non-share mode, so selections are read from
     * and written to the plain keys.
     */
    private void initPlanHeader() {
        initAdaper(TitaApplication.userContext.currentUserId, false);


    }

    /**
     * Builds a feed record for the current group, table and plan item and publishes it. Example:
     * group id 12, table tag id 34 and plan table id 56 give object id 12_34_56; the title joins
     * the three names with no separator.
     */
    private boolean addRecord() {
        Date date = new Date();
        // "HH" is the 24-hour field, so 14:05:00 is written as 14:05:00.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        RecordModel recordModel = new RecordModel();
        if (!planIsNull) {
            recordModel.setType(Constants.type[8]);
            recordModel.setObjectId(TitaApplication.currentGroup.get("group").group_id + "_" + TitaApplication.currentTable.get("table").getTag_id() +
                    "_" + TitaApplication.currentPlanItem.get("planIterm").getPlan_tableid());
            recordModel.setParentId("");
            recordModel.setParentType(0);
            String plan = TitaApplication.currentGroup.get("group").group_name + TitaApplication.currentTable.get("table").getTag_name() + TitaApplication.currentPlanItem.get("planIterm").getName();
            recordModel.setTitle(plan);
            String chargePeson = TitaApplication.currentUser.getName();
            // The description is a fixed prefix followed by the current user's name, or empty when
            // that name is null.
            if (chargePeson != null) {
                recordModel.setDesc("负责人 :" + chargePeson);
            } else {
                recordModel.setDesc("");
            }
            recordModel.setCreateTime(dataFormat.format(date));
            recordModel.setReserve("");
            recordModel.setBlock(4);
            recordModel.setUserId(TitaApplication.getUserContext().currentUserId);
        }


        // Only a record whose user id is positive is published: it becomes currentRecordModel,
        // TitaApplication.addRecord runs, and a FeedActivity.RECORD local broadcast is sent. The
        // return value reports whether this happened.
        if (recordModel != null && recordModel.getUserId() > 0) {
            TitaApplication.currentRecordModel = recordModel;
            TitaApplication.addRecord();
            Intent intent = new Intent(FeedActivity.RECORD);
            LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);

            return true;
        } else {
            return false;

        }
    }

    private TextView spinner1, spinner2;
    public TextView spinner3;

    /**
     * Synchronous API call. On BelrivikException the stack trace is printed and the previous list is
     * kept.
     */
    private void getSubordinat() {


        try {
            // Called only from Task, so this network call runs inside the background task, before
            // the plan items are fetched.
            subordinates = TitaApplication.titaApi.getSubordinates(TitaApplication.userContext.currentTenantId, TitaApplication.userContext.currentUserId, 1);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }

    }

    private MenuAdapter menuAdapter;
    private List<MenuInfo> menulists;
    private GridView menuGridView;
    private PopupWindow popup;

    /**
     * Builds the bottom menu popup once, at full width and wrapped height; its grid gets an
     * adapter later, when the bottom bar is clicked.
     */
    private void initPopuWindows() {
        menuGridView = (GridView) View.inflate(getActivity(), R.layout.gridview_menu, null);
        popup = new PopupWindow(menuGridView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bottom_repeat));
        // While shown, a focusable popup takes key and touch focus from the window below it.
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.menushow);
        popup.update();
        menuGridView.setFocusableInTouchMode(true);

        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Relies on menulists being the list the adapter was built from, set in the bottom
                // bar click just before showing. Any pick closes the popup; entries flagged ishide
                // only raise a toast, and no other action is taken here.
                MenuInfo mInfo = menulists.get(position);
                popup.dismiss();
                if (mInfo.ishide) {
                    Toast.makeText(getActivity(), "该功能暂不可用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Maps the floating layout's button ids 100 to 103 onto menu indexes 0 to 3; for example, id
     * 102 puts 2 under MenuActivity.MENU, and any other id sends the broadcast with no extra.
     * After the local broadcast the host activity is finished. clayout must already be set.
     */
    public void setListener() {

        View.OnClickListener clickit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MenuActivity.MENU);
                if (v.getId() == 100) {
                    intent1.putExtra(MenuActivity.MENU, 0);
                } else if (v.getId() == 101) {
                    intent1.putExtra(MenuActivity.MENU, 1);
                } else if (v.getId() == 102) {
                    intent1.putExtra(MenuActivity.MENU, 2);
                } else if (v.getId() == 103) {
                    intent1.putExtra(MenuActivity.MENU, 3);
                }

                LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent1);
                getActivity().finish();
            }
        };
        clayout.setButtonsOnClickListener(clickit);
    }


    /**
     * An intent with a plan extra reloads through getPlan, which still skips the load while a task
     * is running. An indicator extra shows or hides the red_round dot. Both extras can arrive in
     * one intent and are handled in that order.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("plan")) {
                int plan = intent.getIntExtra("plan", 3);
                getPlan();
            }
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

    ListItemSpinnerAdaper spinner1Adaper;
    ListItemSpinner2Adaper spinner2Adaper;
    ListItemSpinner3Adaper spinner3Adaper;

    private DisplayMetrics dm;
    /**
     * Stays 1 until init reads the display density; dropdown padding is scaled by it.
     */
    private float scale = 1;

    /**
     * Creates the three dropdown adapters and binds every header control. It must run after
     * onCreateView has set view and before initAdaper, which refreshes these adapters and sets
     * these labels.
     */
    public void init() {

        spinner1Adaper = new ListItemSpinnerAdaper(getActivity());
        spinner2Adaper = new ListItemSpinner2Adaper(getActivity());
        spinner3Adaper = new ListItemSpinner3Adaper(getActivity());

        dm = getActivity().getResources().getDisplayMetrics();
        scale = dm.density;

        spinner1 = (TextView) view.findViewById(R.id.planheader_spinner1);
        spinner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll = new LinearLayout(getActivity());
                // Converts density-independent sizes to pixels with rounding: at density 2.0, 15
                // becomes (int)(30 + 0.5) = 30 and 5 becomes 10; at 1.5, 15 becomes (int)(22.5 +
                // 0.5) = 23.
                ll.setPadding((int) (15 * scale + 0.5f), (int) (5 * scale + 0.5f), (int) (15 * scale + 0.5f), (int) (5 * scale + 0.5f));
                ListView listView = new ListView(getActivity());
                listView.setFastScrollEnabled(false);
                Drawable div = new ColorDrawable(0xFFDDDDDD);
                listView.setDivider(div);
                listView.setDividerHeight(1);
                listView.setFooterDividersEnabled(true);
                listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.addView(listView);
                // Each open replaces pop, the single popup field shared by all three dropdowns, so
                // closePopupWindow acts on the most recently opened one.
                pop = new PopupWindow(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                ColorDrawable dw = new ColorDrawable(0xFFF7F7F7);
                pop.setBackgroundDrawable(dw);
                pop.setContentView(ll);
                // The measured width of the fragment's root replaces the width passed to the
                // constructor.
                pop.setWidth(view.getMeasuredWidth());
                pop.showAsDropDown(spinner1);
                // This is set after the popup is already showing; the pop.update() call at the end
                // of the handler applies it to the shown window.
                pop.setOutsideTouchable(true);
                listView.setAdapter(spinner1Adaper);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        // Picking a group caches its tables under the group id and resets the
                        // table and plan item to the first entries. The group therefore needs at
                        // least one table, and that table at least one plan item, or the [0]
                        // lookups throw ArrayIndexOutOfBoundsException. In share mode the picks go
                        // only to the v2 keys.
                        PlanTag planTag = (PlanTag) adapterView.getItemAtPosition(i);

                        spinner1.setText(planTag.group_name);
                        TitaApplication.userPlanTables.put(planTag.group_id, new ArrayList<PlanTableModels>(Arrays.asList(planTag.plan_Table_list_models)));
                        spinner2Adaper.refresh(new ArrayList<PlanTableModels>(Arrays.asList(planTag.plan_Table_list_models)));
                        if (isShareBoolean) {
                            TitaApplication.currentGroup.put("groupv2", planTag);
                            TitaApplication.currentTable.put("tablev2", planTag.plan_Table_list_models[0]);
                            // The table and item labels show a fixed prompt text even though a
                            // default table and item have been stored.
                            spinner2.setText("请选择");
                            TitaApplication.userPlanItems.put(planTag.plan_Table_list_models[0].getTag_id(), new ArrayList<PlanItemModel>(Arrays.asList(planTag.plan_Table_list_models[0].getPlan_table_models())));
                            spinner3Adaper.refresh(new ArrayList<PlanItemModel>(Arrays.asList(planTag.plan_Table_list_models[0].getPlan_table_models())));
                            TitaApplication.currentPlanItem.put("planItermv2", planTag.plan_Table_list_models[0].getPlan_table_models()[0]);
                            spinner3.setText("请选择");

                        } else {
                            TitaApplication.currentGroup.put("group", planTag);
                            TitaApplication.currentTable.put("table", planTag.plan_Table_list_models[0]);
                            spinner2.setText("请选择");
                            TitaApplication.userPlanItems.put(planTag.plan_Table_list_models[0].getTag_id(), new ArrayList<PlanItemModel>(Arrays.asList(planTag.plan_Table_list_models[0].getPlan_table_models())));
                            spinner3Adaper.refresh(new ArrayList<PlanItemModel>(Arrays.asList(planTag.plan_Table_list_models[0].getPlan_table_models())));
                            TitaApplication.currentPlanItem.put("planIterm", planTag.plan_Table_list_models[0].getPlan_table_models()[0]);
                            spinner3.setText("请选择");

                        }


                        closePopupWindow();


                    }
                });
                pop.update();

            }
        });

        spinner2 = (TextView) view.findViewById(R.id.planheader_spinner2);
        spinner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll = new LinearLayout(getActivity());
                ll.setPadding((int) (15 * scale + 0.5f), (int) (5 * scale + 0.5f), (int) (15 * scale + 0.5f), (int) (5 * scale + 0.5f));
                ListView listView = new ListView(getActivity());
                listView.setFadingEdgeLength(0);
                Drawable div = new ColorDrawable(0xFFDDDDDD);
                listView.setDivider(div);
                listView.setDividerHeight(1);
                listView.setFooterDividersEnabled(true);
                listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.addView(listView);
                pop = new PopupWindow(ll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                ColorDrawable dw = new ColorDrawable(0xFFF7F7F7);
                pop.setBackgroundDrawable(dw);
                pop.setContentView(ll);
                // Same width override as in the group dropdown, so the WRAP_CONTENT width given in
                // the constructor is replaced.
                pop.setWidth(view.getMeasuredWidth());
                pop.showAsDropDown(spinner2);
                pop.setOutsideTouchable(true);
                listView.setAdapter(spinner2Adaper);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        // Picking a table caches its plan items under the table's tag id,
                        // refreshes the item dropdown and makes the table's first item current, so
                        // the table must have at least one item.
                        PlanTableModels planTableModels = (PlanTableModels) adapterView.getItemAtPosition(i);
                        spinner2.setText(planTableModels.getTag_name());
                        TitaApplication.userPlanItems.put(planTableModels.getTag_id(), new ArrayList<PlanItemModel>(Arrays.asList(planTableModels.getPlan_table_models())));
                        spinner3Adaper.refresh(new ArrayList<PlanItemModel>(Arrays.asList(planTableModels.getPlan_table_models())));
                        if (isShareBoolean) {

                            TitaApplication.currentTable.put("tablev2", planTableModels);
                            TitaApplication.currentPlanItem.put("planItermv2", planTableModels.getPlan_table_models()[0]);
                            spinner3.setText("请选择");
                        } else {
                            TitaApplication.currentTable.put("table", planTableModels);
                            TitaApplication.currentPlanItem.put("planIterm", planTableModels.getPlan_table_models()[0]);
                            spinner3.setText("请选择");
                        }

                        closePopupWindow();
                    }
                });
                pop.update();
            }
        });

        spinner3 = (TextView) view.findViewById(R.id.planheader_spinner3);
        spinner3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll = new LinearLayout(getActivity());
                ll.setPadding((int) (15 * scale + 0.5f), (int) (5 * scale + 0.5f), (int) (15 * scale + 0.5f), (int) (5 * scale + 0.5f));
                ListView listView = new ListView(getActivity());
                listView.setFadingEdgeLength(0);
                Drawable div = new ColorDrawable(0xFFDDDDDD);
                listView.setDivider(div);
                listView.setDividerHeight(1);
                listView.setFooterDividersEnabled(true);
                listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.addView(listView);
                pop = new PopupWindow(ll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                ColorDrawable dw = new ColorDrawable(0xFFF7F7F7);
                pop.setBackgroundDrawable(dw);
                pop.setContentView(ll);
                pop.setWidth(view.getMeasuredWidth());
                pop.showAsDropDown(spinner3);
                pop.setOutsideTouchable(true);
                listView.setAdapter(spinner3Adaper);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        // Stores the pick under "planIterm" ("planItermv2" in share mode) and
                        // reloads the plan list.
                        PlanItemModel planItem = (PlanItemModel) adapterView.getItemAtPosition(i);
                        spinner3.setText(planItem.getName());
                        if (isShareBoolean) {
                            TitaApplication.currentPlanItem.put("planItermv2", planItem);
                        } else {
                            TitaApplication.currentPlanItem.put("planIterm", planItem);
                        }
                        closePopupWindow();
                        // Task reads only the plain keys, so in share mode this reload uses the
                        // item stored under planIterm, not the one just picked. closePopupWindow
                        // nulls pop, so the call after getPlan finds no popup and does nothing.
                        getPlan();
                        closePopupWindow();
                    }
                });
                pop.update();
            }
        });
        // The left header button only finishes the host activity.
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();

            }
        });
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts Organization as an activity from the host activity's context.
                Intent intent = new Intent(getActivity(), Organization.class);

                getActivity().startActivity(intent);
            }
        });

        addPlan = (TextView) view.findViewById(R.id.add_plan);
        addPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }

    /**
     * Fills the three dropdowns for userId from TitaApplication.userPlan and shows the current
     * group, table and item, read from the v2 keys when isShare is true. The current selections
     * must already be stored under those keys, since each lookup is dereferenced. A missing or
     * empty plan list shows the network error toast and leaves the dropdowns unchanged;
     * isShareBoolean is set in both cases.
     */
    public void initAdaper(int userId, boolean isShare) {
        isShareBoolean = isShare;
        LinkedList<PlanTag> list = new LinkedList<PlanTag>();
        ArrayList<PlanTableModels> planTableModels = new ArrayList<PlanTableModels>();
        ArrayList<PlanItemModel> planItemModels = new ArrayList<PlanItemModel>();

        list = TitaApplication.userPlan.get(userId);
        PlanTableModels table;
        PlanTag groupTag;
        String cateName;
        String groupName;


        if (list != null && list.size() > 0) {

            spinner1Adaper.refresh(list);
            if (isShare) {
                groupTag = TitaApplication.currentGroup.get("groupv2");
                groupName = TitaApplication.currentGroup.get("groupv2").group_name;
                spinner1.setText(groupName);
                table = TitaApplication.currentTable.get("tablev2");
                cateName = TitaApplication.currentTable.get("tablev2").getTag_name();
                planIterm = TitaApplication.currentPlanItem.get("planItermv2");
            } else {
                groupName = TitaApplication.currentGroup.get("group").group_name;
                groupTag = TitaApplication.currentGroup.get("group");
                table = TitaApplication.currentTable.get("table");
                cateName = TitaApplication.currentTable.get("table").getTag_name();
                planIterm = TitaApplication.currentPlanItem.get("planIterm");
            }

            spinner1.setText(groupName);
            spinner2.setText(cateName);
            spinner3.setText(planIterm.getName());

            // The table list is looked up by the current group's id and the item list by the
            // current table's tag id, the same keys the dropdown handlers use when they cache.
            planTableModels = TitaApplication.userPlanTables.get(groupTag.group_id);
            spinner2Adaper.refresh(planTableModels);
            planItemModels = TitaApplication.userPlanItems.get(table.getTag_id());
            spinner3Adaper.refresh(planItemModels);

        } else {
            Toast.makeText(TitaApplication.context, R.string.net_error_text, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Dismisses the shared dropdown popup and clears the field; when pop is null or not showing,
     * nothing happens, so repeated calls do nothing.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Loads subordinates and then the plan items for the current group, table and plan item,
     * always from the plain keys, and stores the merged list for onTaskSuccess.
     */
    private class Task extends GenericAsyncTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            TaskResult result;
            // Failures here are caught inside getSubordinat, so the plan load still runs and the
            // task result does not reflect them.
            getSubordinat();
            try {
                int planId = TitaApplication.currentGroup.get("group").group_id;
                ArrayList<PlanItem> planItems = new ArrayList<PlanItem>();
                // Uses the current user id for both user arguments. The three current-selection
                // lookups are dereferenced directly, so they must be set before a load starts.
                HashMap<Integer, ArrayList<PlanItem>> map = TitaApplication.titaApi.getPlanItem(TitaApplication.getUserContext().currentTenantId, TitaApplication.getUserContext().currentUserId, TitaApplication.getUserContext().currentUserId, TitaApplication.currentGroup.get("group").group_id, TitaApplication.currentTable.get("table").getTag_id(), TitaApplication.currentPlanItem.get("planIterm").getPlan_tableid());

                // The map's lists under keys 1 and 2 are joined in that order. Example: {1:[a,b],
                // 2:[c]} gives [a,b,c] and clears is_empty; {2:[c]} alone gives [c] and leaves
                // is_empty unchanged.
                if (map.get(1) != null && map.get(1).size() > 0) {
                    is_empty = false;

                    planItems.addAll(map.get(1));
                }
                if (map.get(2) != null && map.get(2).size() > 0) {
                    planItems.addAll(map.get(2));
                }

                // planIterms is replaced even when the new list is empty. The per-key cache in
                // currentPlanItermList is written only for a non-empty list, so an empty load
                // leaves the older cached list under that key.
                planIterms = planItems;
                if (planItems != null && planItems.size() > 0) {
                    String key = TitaApplication.getCurrentPlanItermListKey();
                    TitaApplication.currentPlanItermList.put(key, planIterms);
                }

                result = TaskResult.OK;

            } catch (BelrivikException e) {
                e.printStackTrace();

                result = TaskResult.ERROR;
            }


            return result;

        }
    }


}
