/*
 * Shows one work item's feed as a paged pull-to-refresh list. Pages are fetched with
 * GetWorkFeedTask, using the work id, a page size of 20 and a start_id cursor. onCreateView builds
 * the list, starts the first load and registers a "workfeed" local broadcast receiver, which
 * onDestroyView unregisters. Pull-down clears the cursor to reload from the top. Pull-up sets
 * isRefresh, so the listener appends the next page to feeds instead of replacing them, then moves
 * start_id to the response's end id. addRecord publishes a RecordModel for the current work
 * through TitaApplication and a FeedActivity.RECORD broadcast.
 */
package com.belrivik.titamobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.FeedActivity;
import com.belrivik.titamobile.adapter.FeedAdapter_New;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class WorkInfo_Feed_Fragment extends Fragment {

    private WorkFragmentTask.GetWorkFeedTask        task;
    private int                                     workId;
    private View                                    view;
    private ListView                                listView;
    private FeedAdapter_New                             adapter;
    private int                                     pageSize = 20;
    /**
     * Paging cursor sent as "start_id"; an empty string requests the first page, and each
     * non-empty response replaces it with that response's end id.
     */
    private String                                  start_id = "";
    private boolean                                 isEnd = false;
    /**
     * True while the pending request is a pull-up whose page must be appended; the listener clears
     * it once that response is handled.
     */
    private boolean                                 isRefresh	= false;
    PullToRefreshListView listViewBase;
    /**
     * Items currently shown: replaced by a first-page load, grown by a pull-up load.
     */
    private ArrayList<Feed>                         feeds = new ArrayList<Feed>();
    private String workName = "";
    private TextView headText;
    private ImageView btnLeft,btn_right;
    private int relation;
     private int visiable;
     private int status;
    /**
     * The work id is kept in a field next to the extras bundle, and getFeed sends whatever value
     * that field holds. The "work_name" extra becomes the title of addRecord's record.
     */
    public static WorkInfo_Feed_Fragment NewInstance(Bundle extras, int workId) {
        WorkInfo_Feed_Fragment cf = new WorkInfo_Feed_Fragment();
        cf.setArguments(extras);
        cf.workId = workId;
        cf.workName = extras.getString("work_name", "");
        return cf;
    }

    
    
    /**
     * Switches the fragment to the work id carried by a "workfeed" broadcast and reloads from the
     * first page. Clearing isRefresh makes the result replace the list. A missing extra or an id
     * of 0 or less leaves everything unchanged.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("workId")) {
				int id = intent.getIntExtra("workId",0);
				workId = id;
				if (workId > 0) {
					start_id = "";
					isRefresh = false;
					getFeed();
				}
			}
		}
	};
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These fields outlive the view, so they are reset each time the view is rebuilt.
        isEnd = false;
        isRefresh = false;
        view = inflater.inflate(R.layout.fragment_work_feed, null);
        listViewBase = (PullToRefreshListView)view.findViewById(R.id.work_info_listview);

        listView = listViewBase.getRefreshableView();

        adapter = new FeedAdapter_New(getActivity());
        listView.setAdapter(adapter);

        listViewBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the cursor is cleared; with isRefresh false, the listener replaces feeds
                // with the returned page.
                start_id = "";
                getFeed();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// The cursor is kept, so the request asks for the page after the last one
            	// received.
            	isRefresh = true;
                getFeed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The item comes from the adapter, and its feed_id is the only data handed to
                // FeedDetail_New.
                Feed feed = (Feed)parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), FeedDetail_New.class);
                intent.putExtra("feed_id", feed.feed_id);
                getActivity().startActivity(intent);
            }
        });

        getFeed();
        // Registered through the application context; the matching unregister is in onDestroyView.
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver, new IntentFilter("workfeed"));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so no broadcast reaches getFeed after this
        // view and its list are torn down.
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Sends the current values of workId, pageSize and start_id, so callers set the cursor and
     * isRefresh before calling. The result arrives in listener. Example: start_id "" asks for the
     * first 20 items.
     */
    public void getFeed()
    {
        task = new WorkFragmentTask.GetWorkFeedTask(listener);
        TaskParams para = new TaskParams();
        para.put("workId", workId);
        para.put("pageSize", pageSize);
        para.put("start_id", start_id);
        task.execute(para);
    }

    WorkFragmentTask.GetWorkFeedListener listener = new WorkFragmentTask.GetWorkFeedListener()
	{
	    @Override
	    public void onGetWorkFeed(Feeds result)
	    {
	        // Non-empty page; the else branch covers a null result, null entities or a zero-length
	        // array.
	        if(result != null && result.getEntites() != null && result.getEntites().length > 0)
	        {
	        	view.findViewById(R.id.work_feed_null).setVisibility(View.GONE);
	        	 // Holds the cursor the request was sent with, because start_id is overwritten on
	        	 // the next line.
	        	 String prev_id = start_id;
	        	 start_id = result.getEnd_id();

		            // A pull-up sent with an empty cursor redisplays the items already held and drops
		            // this response's entities and cursor. isRefresh is cleared.
		            if ("".equals(prev_id) && isRefresh) {
		                start_id = prev_id;
		                isRefresh = false;
		                adapter.refresh(feeds);
		            } else {
		                // A null or empty end id means the server reported no further page.
		                if (start_id == null || start_id.equals("")) {
		                    isEnd = true;
		                }

		                if (!isRefresh) {
		                    // Copied into a new ArrayList because Arrays.asList is fixed-size, and
		                    // feeds later takes addAll on a pull-up.
		                    ArrayList<Feed> list = new ArrayList<Feed>(Arrays.asList(result.getEntites()));
		                    feeds = list;
		                    adapter.refresh(list);
		                } else {
		                	isRefresh = false;
		                    ArrayList<Feed> list = new ArrayList<Feed>(Arrays.asList(result.getEntites()));
		                    feeds.addAll(list);
		                    adapter.notifyDataSetChanged();
		                }
		            }
	        }
	        else
	        {
	        	 // No items came back. start_id is not changed here, so the cursor stays where it
	        	 // was.
	        	 if ("".equals(start_id) && isRefresh) {
		                adapter.refresh(feeds);
		            } else {
		                if (start_id == null || start_id.equals("")) {
		                    isEnd = true;
		                }

		                // A pull-up that returns nothing keeps feeds as they are; any other load
		                // clears the list.
		                if (!isRefresh) {
		                    ArrayList<Feed> list = (result != null && result.getEntites() != null)
		                            ? new ArrayList<Feed>(Arrays.asList(result.getEntites()))
		                            : new ArrayList<Feed>();
		                    feeds = list;
		                    adapter.refresh(list);
		                }
		            }
	        	 isRefresh = false;
	        	 // The empty view is shown on every path of this branch, even when feeds still
	        	 // holds items from earlier pages.
	        	 view.findViewById(R.id.work_feed_null).setVisibility(View.VISIBLE);
	        }
	        // Ends the pull animation on both branches.
	        listViewBase.onRefreshComplete();
	    }
	};

	  /**
	   * Fills the record only for a positive workId, using workName as the title and the current
	   * time as "yyyy-MM-dd HH:mm:ss". The record is published only when its user id is positive,
	   * and true is returned only then.
	   */
	  public boolean addRecord(){
	    	boolean flag = false;
	    	Date date = new Date();
	    	SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	RecordModel recordModel = new RecordModel();
	    	if (workId>0) {
	 		recordModel.setType(Constants.type[2]);
	 		recordModel.setObjectId(String.valueOf(workId));
	 		recordModel.setParentId("");
	 		recordModel.setParentType(0);
	 		recordModel.setTitle(workName);
	 		recordModel.setDesc("");
	 		recordModel.setCreateTime(dateFormate.format(date));
	 		recordModel.setReserve("");
	 		recordModel.setBlock(4);
	 		recordModel.setUserId(TitaApplication.getUserContext().currentUserId);
	    	}
	    	if (recordModel != null && recordModel.getUserId() > 0 ) {
	 		// TitaApplication.addRecord takes no argument, so the record must be placed in
	 		// currentRecordModel before that call.
	 		TitaApplication.currentRecordModel = recordModel;
	 		TitaApplication.addRecord();
	 		Intent intent = new Intent(FeedActivity.RECORD);
	 		LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
	 		flag = true;
	    	}

	    	return flag;
	    }
}
