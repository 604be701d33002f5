/*
 * Lets the user pick colleagues for a task and hands the choice back to the calling screen through
 * setResult before finishing. On creation it reads the caller's extras (owner and initiator ids,
 * choose_one, ISMORESELECT) and wires the title bar, the letter side bar and two lists. It then
 * starts GetStaffTask to fill the grouped main list. A search button runs SearchStaffTask and
 * swaps the main list for a flat result list; an empty query or a cleared search field swaps them
 * back. Taps in either list, or the confirm button in multi-select mode, build the result Intent,
 * and onDestroy cancels whichever background tasks are still running.
 */
package com.belrivik.titamobile.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.Users;
import com.belrivik.titamobile.AsyncTask.StaffTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.adapter.ChooseStaffAdapter;
import com.belrivik.titamobile.adapter.ListItemStaffAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.CharacterParser;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.PinyinComparator;
import com.belrivik.titamobile.utils.SideBar;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.clearedittext.ClearEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ChooseStaffActivity extends Base {
    /**
     * Extra key under which a single chosen User is returned when multi-select is off.
     */
    public static String SINGALCHOOSE = "singlechooseuser";
    /**
     * Extra key of a boolean flag set when a search hit is returned with both choose_one and
     * multi-select on, so the caller can tell the user came from the search list.
     */
    public static String SEARCHCHOOSELIST = "searchList";
    StaffTask.GetAllStaffTask allStaffTask;
    private TextView button;
    private CharacterParser characterParser;
    private SideBar sideBar;
    private TextView headText;
    private PinyinComparator pinyinComparator;
    private ImageView img_back;
    private ImageView img_right;
    private Button rightButton;
    /**
     * Ids of the task's owner and initiator; both default to 0 when the caller omits them, and in
     * that case a user whose id is 0 is refused like them.
     */
    private int puser_id;
    private int publish_id;
    private RelativeLayout l_wrap;
    private View t1;
    private ImageView s_pic;
    ClearEditText searchText;
    private ListItemStaffAdapter listItemAdapter;
    private ListView searchListView;
    private ChooseStaffAdapter chooseStaffAdapter;
    private ListView mListView;
    private boolean choose_one;
    private RelativeLayout rl_progressbar;
    private StaffTask.SearchStaffTask searchStaffTask;
    private ArrayList<User> users = new ArrayList<>();
    private ArrayList<User> lists = new ArrayList<>();
    /**
     * Page counter for GetAllStaffTask; execute(nowPage++) passes the current value and then
     * advances it, so after the empty-search reset to 1 the request asks for page 1 and the field
     * holds 2.
     */
    int nowPage = 0;
    /**
     * Passed to GetStaffTask as its first argument; nothing in this class changes it from 0.
     */
    int nowLatter = 0;
    private boolean ischoose=false;
    StaffTask.GetStaffTask staffTask;
    /**
     * Defaults to true when ISMORESELECT is absent; it decides whether main-list taps toggle a
     * flag or return at once, and whether the confirm button shows.
     */
    private boolean isMoreSelect = true;
    private User currentSelectedUser;//当前选择的人(单选的时候用)
    private int clickposition = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_staff_list);
        // Keeps the keyboard hidden on entry even though the search field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        img_back = (ImageView) findViewById(R.id.img_back);
        img_right = (ImageView) findViewById(R.id.title_right);
        // The title's icon slot is hidden; the text button beside it serves as the confirm action
        // and is shown only in multi-select mode below.
        img_right.setVisibility(View.INVISIBLE);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.msglist1);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        headText = (TextView) findViewById(R.id.title);

        searchListView = (ListView) findViewById(R.id.msglist2);

        searchText = (ClearEditText) findViewById(R.id.search_staff_text);
        l_wrap = (RelativeLayout) findViewById(R.id.l_wrap);
        t1 = findViewById(R.id.t1);
        s_pic = (ImageView) findViewById(R.id.s_pic);

        button = (TextView) findViewById(R.id.search_staff_but);

        rl_progressbar = (RelativeLayout) findViewById(R.id.rl_progressbar);//获取ProgressBar


        puser_id = getIntent().getIntExtra("puser_id", 0);//负责人ID
        publish_id = getIntent().getIntExtra("publish_id", 0);//发起人ID
        choose_one = getIntent().getBooleanExtra(F_WorkInfoActivity.CHOOSE_ONE, false);
        isMoreSelect = getIntent().getBooleanExtra("ISMORESELECT", true);
        if (isMoreSelect) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("确定");
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                //多选
                if (!choose_one) {
                    // Builds the returned list from the adapter's current users, filtered by each
                    // one's select flag, and sends it under "user". If the adapter holds no users
                    // yet, for example before GetStaffTask has answered, the tap does nothing and
                    // the screen stays open; when choose_one is true the button does nothing at
                    // all.
                    ArrayList<User> us = new ArrayList<>();
                    ArrayList<User> uss = chooseStaffAdapter.getUsers();
                    if (uss != null && uss.size() > 0) {
                        for (int i = 0; i < uss.size(); i++) {
                            if (!uss.get(i).isSelect()) {
                                us.add(uss.get(i));
                            }
                        }
                        intent.putExtra("user", us);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }
            }
        });
        headText.setText("选择同事");
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {

                // The side bar reports a letter, which is upper-cased before lookup; -1 means the
                // adapter has no section for it, and the list then keeps its position.
                int position = chooseStaffAdapter.getPositionForSection(s.toUpperCase());
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });
        listItemAdapter = new ListItemStaffAdapter(this);
        searchListView.setAdapter(listItemAdapter);
        // The grouped adapter receives the multi-select flag, and it must exist before
        // initListView runs, because that method's load callback and click handler both use it.
        chooseStaffAdapter = new ChooseStaffAdapter(this, isMoreSelect);
        mListView.setAdapter(chooseStaffAdapter);

        // Both adapters are attached before initListView starts the load, so its callback always
        // has an adapter to fill.
        initListView();
        initSearchView();
        initEditTextListener();

        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view != null && firstVisibleItem + visibleItemCount == totalItemCount - 5) {
                    // TODO: 完成加载更多
                    allStaffTask=new StaffTask.GetAllStaffTask(ChooseStaffActivity.this, new StaffTask.OnGetAllStaffListener() {
                        @Override
                        public void onGetAllStaff(ArrayList<User> users) {

                        }
                    });
                    allStaffTask.execute(nowPage++);
                }
            }
        });
        // An empty click listener makes the progress overlay clickable, so while it is visible it
        // consumes taps instead of passing them to the lists beneath.
        rl_progressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }
    private void initEditTextListener() {
        // Touching the search field switches its frame, underline, icon and button text to the
        // highlight color; returning false leaves the event to the field itself, so it still gains
        // focus and the cursor.
        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                button.setTextColor(Color.parseColor("#11abe7"));
                l_wrap.setBackgroundResource(R.drawable.l_search);
                t1.setBackgroundColor(Color.parseColor("#11abe7"));
                s_pic.setImageResource(R.drawable.s_left);
                return false;
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied field is acted on: the grouped list and side bar come back and
                // the search results are hidden. Typing alone never starts a search; that waits
                // for the button.
                if (TextUtils.isEmpty(searchText.getText().toString())) {
                    mListView.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                    sideBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void initListView() {
        // The progress overlay stays up until GetStaffTask calls back; the callback hides it and
        // hands the grouped map to the adapter.
        rl_progressbar.setVisibility(View.VISIBLE);
        staffTask = new StaffTask.GetStaffTask(nowLatter, new StaffTask.OnGetStaffListener() {

            @Override
            public void onGetStaff(HashMap<Integer, ArrayList<User>> users) {
                rl_progressbar.setVisibility(View.GONE);
                chooseStaffAdapter.addDataV2(users);
            }
        }, this);
        // execute takes a variable argument list, so the two nulls become the task's parameter
        // array.
        staffTask.execute(null, null);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                User user = (User) adapterView.getItemAtPosition(i);
                // Tapping the owner or the initiator only shows a toast; those two users can never
                // be chosen, whatever the mode.
                if (user.getUser_id() == puser_id) {
                    String contentString = "ta是任务的负责人，不可以添加为参与者";
                    Toast.makeText(ChooseStaffActivity.this, contentString, Toast.LENGTH_LONG).show();
                } else if (user.getUser_id() == publish_id) {
                    String contentString = "ta是任务的发起人，不可以添加为参与者";
                    Toast.makeText(ChooseStaffActivity.this, contentString, Toast.LENGTH_LONG).show();
                } else {
                    chooseStaffAdapter.getUsers();
                            // In multi-select mode a tap flips the user's select flag and redraws
                            // the list; otherwise the user is returned at once under SINGALCHOOSE
                            // and the screen closes.
                            if (isMoreSelect) {
                                user.setSelect(user.isSelect()?false:true);
                                chooseStaffAdapter.notifyDataSetChanged();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra(SINGALCHOOSE, user);
                                setResult(RESULT_OK, intent);
                                finish();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                            }
                    // When the caller asked for a single pick but multi-select is on, the tap
                    // flips the flag and then also returns that one user under "user" and
                    // finishes, so the confirm button is not needed in that case.
                    if (choose_one && isMoreSelect) {
                        Intent intent = new Intent();
                        intent.putExtra("user", user);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }
            }
        });
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search hits come from listItemAdapter, not the grouped adapter, and go through
                // the same owner and initiator checks as the main list.
                currentSelectedUser=listItemAdapter.getItem(position);
                if (currentSelectedUser.getUser_id() == puser_id) {
                    String contentString = "ta是任务的负责人，不可以添加为参与者";
                    Toast.makeText(ChooseStaffActivity.this, contentString, Toast.LENGTH_LONG).show();
                } else if (currentSelectedUser.getUser_id() == publish_id) {
                    String contentString = "ta是任务的发起人，不可以添加为参与者";
                    Toast.makeText(ChooseStaffActivity.this, contentString, Toast.LENGTH_LONG).show();
                } else {
                    // Three result shapes: without choose_one the user is wrapped in a one-element
                    // list under "user"; with choose_one and multi-select off it goes under
                    // SINGALCHOOSE; with both on it goes under "user" plus the SEARCHCHOOSELIST
                    // flag. Every branch closes the screen, so a search hit is never toggled in
                    // place.
                    if (!choose_one) {
                        ArrayList<User> users = new ArrayList<>();
                        users.add(currentSelectedUser);
                        Intent intent = new Intent();
                        intent.putExtra("user", users);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else if (!isMoreSelect) {
                        Intent intent = new Intent();
                        intent.putExtra(SINGALCHOOSE, currentSelectedUser);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(SEARCHCHOOSELIST, true);
                        intent.putExtra("user", currentSelectedUser);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }
            }
        });
    }

    private void initSearchView() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed before the query is read, so the results are not covered.
                if(searchText!=null){
                    DeviceUtils.closeSoftKeyBoard(ChooseStaffActivity.this,searchText);
                }
                String key = searchText.getText().toString();
                // The filtered text only decides whether there is anything to search: if it comes
                // back null or empty, the main list is restored and no request is made. The
                // request itself carries key as typed.
                String searchString = TextUtil.StringFilter(key);
                if (null == searchString || searchString.equals("")) {
                    mListView.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                    sideBar.setVisibility(View.VISIBLE);
                    return;
                }
                // The tenant and user ids of the signed-in account are sent along with the query.
                String tenantId = TitaApplication.getUserContext().getCurrentTenantId();
                String userId = TitaApplication.getUserContext().getCurrentUserId().toString();
                searchStaffTask = new StaffTask.SearchStaffTask(tenantId, userId, key, new StaffTask.OnSearchStaffListener() {
                    @Override
                    public void OnSearchStaff(Users users) {
                        // A non-empty entity array replaces the search list's data and shows it in
                        // place of the grouped list; the side bar keeps whatever visibility it
                        // had.
                        if (users != null && users.getEntites() != null && users.getEntites().length > 0) {  // 收索人员收到
                            listItemAdapter.setData(new ArrayList<>(Arrays.asList(users.getEntites())));
                            listItemAdapter.notifyDataSetChanged();
                            mListView.setVisibility(View.GONE);
                            searchListView.setVisibility(View.VISIBLE);
                        } else if (users != null && users.getEntites() != null && users.getEntites().length == 0) {  //没有人
                            // An empty array means no match. Instead, the first page of all staff
                            // is fetched and shown in the search list with the side bar hidden,
                            // and nowPage ends at 2.
                            nowPage=1;
                            allStaffTask = new StaffTask.GetAllStaffTask(ChooseStaffActivity.this, new StaffTask.OnGetAllStaffListener() {
                                @Override
                                public void onGetAllStaff(ArrayList<User> users) {
                                    listItemAdapter.setData(users);
                                    listItemAdapter.notifyDataSetChanged();
                                    mListView.setVisibility(View.GONE);
                                    sideBar.setVisibility(View.GONE);
                                    searchListView.setVisibility(View.VISIBLE);
                                }
                            });
                            allStaffTask.execute(nowPage++);

                        } else {  // 错误信息
                            // A null response or null entity array counts as an error: a toast is
                            // shown and the grouped list and side bar return.
                            toast("没有相关的同事列表信息");
                            searchListView.setVisibility(View.GONE);
                            sideBar.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.VISIBLE);
                            // TODO: 完成填写错误信息
                        }
                    }
                });
                searchStaffTask.execute();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each task is cancelled only while its status is RUNNING, with interruption allowed, and
        // its field is then cleared.
        if (staffTask != null && staffTask.getStatus() == AsyncTask.Status.RUNNING) {
            staffTask.cancel(true);
            staffTask = null;
        }
        if (allStaffTask != null && allStaffTask.getStatus() == AsyncTask.Status.RUNNING) {
            allStaffTask.cancel(true);
            allStaffTask = null;
        }
        if (searchStaffTask != null && searchStaffTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchStaffTask.cancel(true);
            searchStaffTask = null;
        }
    }
}
