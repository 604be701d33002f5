/*
 * Shows one kind of feed list, picked by a type key, in a pull-to-refresh list, and loads it from
 * the server page by page on a background task. Pulling down calls getNewFeeds, which resets the
 * paging cursor and starts Task. Pulling up calls loadMore, which starts Task only when a cursor
 * exists and the end has not been reached. Task writes its results into a FeedsPage held in the
 * static TitaApplication.feedCacheDict under the type key, and the listener then gives that list
 * to the adapter. A new fragment of the same type can therefore show the cached list without a
 * request, and only one Task is started at a time.
 */
package com.belrivik.titamobile.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.FeedsPage;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.FeedAdapter_New;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.GenericAsyncTask;
import com.belrivik.titamobile.thread.TaskAdapter;
import com.belrivik.titamobile.thread.TaskListener;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.thread.TaskResult;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

public class UserFollowFeedFragment extends Fragment {
    private View view;
    private PullToRefreshListView listViewBase;
    private ListView listView;
    private TextView empty;
    /**
     * Picks which API call Task makes and which cache entry feedsPage() returns; it is set by the
     * one-argument constructor or read back from the "feedtype" argument.
     */
    protected String FEED_TYPE_KEY;

    private FeedAdapter_New tenantlistItemAdapter;
    private GenericAsyncTask asyncTask;
    /**
     * True means the next result replaces the cached list and false means it is appended;
     * getNewFeeds sets it true and loadMore sets it false before a request, and Task reads it on
     * the background thread.
     */
    private Boolean isRefreshBtnClick = true;
    /**
     * Number of feeds asked for in each request.
     */
    private Integer pageSize = 20;

    public UserFollowFeedFragment() {

    }

    public UserFollowFeedFragment(String feedtype) {
        this.FEED_TYPE_KEY = feedtype;
    }

    /**
     * Copies the caller's bundle instead of writing into it, and stores the type under "feedtype"
     * so onCreateView can recover it when the system recreates the fragment through the
     * no-argument constructor.
     */
    public static UserFollowFeedFragment newInstance(Bundle args, String feedtype) {
        UserFollowFeedFragment f = new UserFollowFeedFragment(feedtype);
        Bundle b = args == null ? new Bundle() : new Bundle(args);
        b.putString("feedtype", feedtype);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // After recreation only the no-argument constructor runs and the key is null, so it is
        // read back from the arguments.
        if (FEED_TYPE_KEY == null && getArguments() != null) {
            FEED_TYPE_KEY = getArguments().getString("feedtype");
        }
        view = inflater.inflate(R.layout.leftmenu_userfollowfeed_init_fragment,
                null);

        empty = (TextView) view.findViewById(R.id.followfeed_empty);
        listViewBase = (PullToRefreshListView) view.findViewById(R.id.followfeed_init_listview);
        listView = listViewBase.getRefreshableView();
        tenantlistItemAdapter = new FeedAdapter_New(this.getActivity());
        listView.setAdapter(tenantlistItemAdapter);
        //listview刷新事件
        listViewBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                getNewFeeds();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        initListView();
        return view;
    }

    /**
     * Sets up the item listeners, then fills the list: a forced refresh or an empty cache starts a
     * fetch, and otherwise the cached feeds for this type are shown at once with no request.
     */
    public void initListView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View v,
                                    final int position, final long id) {

                // Opens the detail screen for the tapped feed, passing only its feed_id.
                Feed feed = (Feed) parent.getItemAtPosition(position);
                Intent intent = new Intent(UserFollowFeedFragment.this.getActivity(),
                        FeedDetail_New.class);
                intent.putExtra("feed_id", feed.feed_id);
                getActivity().startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning true consumes the long press, so it is not also handled as a click.
                return true;
            }
        });
        if (TitaApplication.forceRefresh) {
            this.getNewFeeds();
        } else {
            if (feedsPage().feeds.size() > 0) {
                tenantlistItemAdapter.setData(feedsPage().feeds);
                tenantlistItemAdapter.notifyDataSetChanged();
                listViewBase.onRefreshComplete();
            } else {
                this.getNewFeeds();
            }
        }

    }

    // 获取最新数据
    private void getNewFeeds() {
        // An empty cursor makes the next request start from the newest feeds, and the true flag
        // makes Task replace the cached list instead of appending to it.
        isRefreshBtnClick = true;
        feedsPage().page = 1;
        feedsPage().start_id = "";
        feedsPage().isEnd = false;
        getTenantFeeds();
    }

    protected void toast(String text) {
    }

    /**
     * called when a task sucessfully completes.
     */
    protected void onTaskSuccess() {

        // An empty result leaves the adapter as it was and lets the list fall back to the empty
        // text view.
        if (feedsPage().feeds.size() > 0) {
            // The forced-refresh flag is cleared here, so later fetches depend on
            // isRefreshBtnClick alone.
            if (isRefreshBtnClick || TitaApplication.forceRefresh) {
                // 强制加载的
                TitaApplication.forceRefresh = false;
                tenantlistItemAdapter.refresh(feedsPage().feeds);
            } else {
                tenantlistItemAdapter.refresh(feedsPage().feeds);
            }

        } else {
            if (listView != null) {
                listView.setEmptyView(empty);
            }
        }

        // The pull indicator is closed on every successful result, including an empty one.
        if (listViewBase != null) {
            // 更新listview
            listViewBase.onRefreshComplete();
        }
    }

    protected void onTaskFailure() {
        toast("请求数据失败，请稍后再试");
        if (listViewBase != null) {
            listViewBase.onRefreshComplete();
        }
    }

    protected void onTaskError() {
        toast("请求数据失败，请稍后再试");
        if (listViewBase != null) {
            listViewBase.onRefreshComplete();
        }
    }

    /**
     * Returns the page state for this type and creates an empty FeedsPage the first time; any
     * other fragment using the same key shares the same entry.
     */
    private FeedsPage feedsPage() {
        if (!TitaApplication.feedCacheDict.containsKey(FEED_TYPE_KEY))
            TitaApplication.feedCacheDict.put(FEED_TYPE_KEY, new FeedsPage());
        return TitaApplication.feedCacheDict.get(FEED_TYPE_KEY);
    }

    private void loadMore() {
        // A pull-up while a request is still running is ignored.
        if (asyncTask != null
                && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        isRefreshBtnClick = false;
        if (feedsPage().isEnd) {

            listViewBase.onRefreshComplete();

        } else {
            // An empty cursor means nothing has loaded yet, so there is no position to continue
            // from.
            if (feedsPage().start_id == null
                    || feedsPage().start_id.equals("")) {
                listViewBase.onRefreshComplete();
            } else {
                // Example: after a first page of 20 feeds whose end_id was "X", start_id is "X",
                // so this request asks for up to 20 feeds after it and appends them.
                feedsPage().page++;
                getTenantFeeds();
            }
        }
    }


    private void getTenantFeeds() {

        // A new Task starts only when none is running, so overlapping pulls never send parallel
        // requests.
        if (asyncTask == null
                || asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            asyncTask = new Task();
            asyncTask.setListener(taskListener);

            TaskParams params = new TaskParams();
            params.put("page", feedsPage().page);
            params.put("start_id", feedsPage().start_id);
            params.put("pageSize", pageSize);
            asyncTask.execute(params);
        }
    }

    private class Task extends GenericAsyncTask {

        /**
         * Holds the last response; it stays an empty Feeds object when the type key matches none
         * of the branches.
         */
        private Feeds feeds = new Feeds();

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            TaskParams param = params[0];
            try {
                String start_id = param.getString("start_id");
                Integer pageSize = param.getInt("pageSize");

                // The type key picks the endpoint. The four list types page by start_id and
                // pageSize, while NewMention and NewReply take neither.
                if(FEED_TYPE_KEY.equals("MentionFeeds")){
                    feeds=TitaApplication.titaApi.getMentionFeeds1(TitaApplication.getUserContext().currentTenantId,TitaApplication.getUserContext().currentUserId,start_id,pageSize,0);
                }else if(FEED_TYPE_KEY.equals("ReplyFeeds")){
                    feeds=TitaApplication.titaApi.getReplyFeeds(TitaApplication.getUserContext().currentTenantId,TitaApplication.getUserContext().currentUserId,start_id,pageSize,0);
                    }
                else if(FEED_TYPE_KEY.equals("MyTrend")){
                    feeds=TitaApplication.titaApi.getMyTrends(TitaApplication.getUserContext().currentTenantId,TitaApplication.getUserContext().currentUserId,start_id,pageSize,0);
                }
                else if(FEED_TYPE_KEY.equals("UserFollowFeeds")){
                    feeds=TitaApplication.titaApi.getUserFollowFeeds(TitaApplication.getUserContext().currentTenantId,TitaApplication.getUserContext().currentUserId,start_id,pageSize,0);
                }
                else if(FEED_TYPE_KEY.equals("NewMention")){
                    feeds=TitaApplication.titaApi.getAtmeMessage(TitaApplication.userContext.currentTenantId,TitaApplication.userContext.currentUserId,0);
                }else if(FEED_TYPE_KEY.equals("NewReply")){
                    feeds=TitaApplication.titaApi.getReplymeMessage(TitaApplication.userContext.currentTenantId,TitaApplication.userContext.currentUserId,0);
                }
                // Example: a pull-down that returns 20 feeds replaces the list with those 20, and
                // a later pull-up that returns 15 more leaves 35 in the cache.
                if (isRefreshBtnClick || TitaApplication.forceRefresh) {
                    feedsPage().feeds = new ArrayList<Feed>(Arrays.asList(feeds.getEntites()));
                } else {
                    feedsPage().feeds.addAll(new ArrayList<Feed>(Arrays.asList(feeds.getEntites())));
                }
                // The response's end_id becomes the cursor for the next pull-up; a null or empty
                // value marks the end, so loadMore stops sending requests.
                feedsPage().start_id = feeds.getEnd_id();
                if (feedsPage().start_id == null
                        || feedsPage().start_id.equals("")) {
                    feedsPage().isEnd = true;
                } else {
                    feedsPage().isEnd = false;
                }
                return TaskResult.OK;
            } catch (Exception e) {
                return TaskResult.ERROR;
            }
        }
    }

    /**
     * ansy task event listener
     */
    protected TaskListener taskListener = new TaskAdapter() {

        @Override
        public void onPreExecute(GenericAsyncTask task) {

        }

        @Override
        public void onProgressUpdate(GenericAsyncTask task, Object param) {

        }

        @Override
        public void onPostExecute(GenericAsyncTask task, TaskResult result) {
            // Sends the result to the matching handler, and each handler closes the pull
            // indicator.
            if (result == TaskResult.OK) {
                    onTaskSuccess();
            } else if (result == TaskResult.FAILED) {
                    onTaskFailure();
            } else if (result == TaskResult.ERROR) {
                    onTaskError();
            }
        }

        @Override
        public String getName() {
            return "GenericAsyncTask";
        }
    };

}
