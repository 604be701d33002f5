/*
 * Loads a feed list of the type given at creation through FeedTask.GetFeed, paging with a start id
 * cursor kept in feedsPage. Pull-down and the initial load reset the cursor and replace the list.
 * Pull-up continues from the last end id and appends. A reply bar is reached from other code
 * through static fields and helpers that point at the latest instance's views, and onDestroyView
 * releases them. A composer layout's buttons broadcast a menu index and close the host activity.
 */
package com.belrivik.titamobile.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.FeedsPage;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.FeedAdapter_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 企业公告
 */
public class NoticFragment extends Fragment {
	private View view;
	private PullToRefreshListView baseListView;
	private ListView listView ;
	private FeedAdapter_New adapter;
	private String feedType = "";
	private ImageView img_right;
	private ImageView img_back;
	private TextView title;
	private RelativeLayout rl_head;
	private RelativeLayout rl_progress_gif;
	private String startId = "";
	private boolean refresh = false;
    public final static String NOTICE="NoticeFeeds";
	private FeedTask.GetFeed task;

    /**
     * Holds the feeds shown so far, the cursor for the next request, and whether the last response
     * had no further end id.
     */
    private FeedsPage feedsPage = new FeedsPage();

	private ComposerLayout clayout;
    /**
     * These fields are static so the static helpers below can reach them. They refer to the
     * views of the most recently created instance until its view is destroyed.
     */
    private static RelativeLayout feed_reply;
    private Button sendBtn;
    private ImageButton imgat;
    private static EditText editText;
    private ImageButton btnCamera;
    private static String reply_feed_id;
    private GridView noScrollgridview;
    private static ArrayList<Attachment> atts;
    private static RelativeLayout attach_layout;
	/**
	 * Argument key under which the feed type is stored, so the type survives recreation of the
	 * fragment from its arguments.
	 */
	private static final String ARG_FEED_TYPE = "NoticFragment.feedType";
	/**
	 * A copy of b, with feedType added, becomes the fragment's arguments.
	 */
	public static NoticFragment newInstance(Bundle b,String feedType) {
		NoticFragment f = new NoticFragment();
		// Copies the caller's bundle so adding the feed type does not change it; a null bundle
		// gives an empty one.
		Bundle args = b != null ? new Bundle(b) : new Bundle();
		args.putString(ARG_FEED_TYPE, feedType);
		f.setArguments(args);
		f.feedType = feedType;
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The stored argument takes precedence over the field, which stays "" when neither
		// newInstance nor the arguments set a type.
		if (getArguments() != null && getArguments().getString(ARG_FEED_TYPE) != null) {
			feedType = getArguments().getString(ARG_FEED_TYPE);
		}
		view=inflater.inflate(R.layout.leftmenu_userfollowfeed_init_fragment, null);
		rl_head = (RelativeLayout)view.findViewById(R.id.head);
        rl_progress_gif=(RelativeLayout)view.findViewById(R.id.rl_progress_gif);
		img_back = (ImageView) view.findViewById(R.id.img_back);
		img_right = (ImageView) view.findViewById(R.id.title_right);
		img_right.setVisibility(View.INVISIBLE);
		title = (TextView) view.findViewById(R.id.title);
		title.setText("公告");
		baseListView = (PullToRefreshListView)view.findViewById(R.id.followfeed_init_listview);
        listView = baseListView.getRefreshableView();
        // These assignments replace the static references held for any earlier instance.
        feed_reply = (RelativeLayout)view.findViewById(R.id.feed_reply);
        sendBtn = (Button)view.findViewById(R.id.btn_send);
        imgat = (ImageButton)view.findViewById(R.id.img_at);
        editText = (EditText)view.findViewById(R.id.edittext);
        btnCamera = (ImageButton)view.findViewById(R.id.btnCamera);
        attach_layout = (RelativeLayout)view.findViewById(R.id.attach_layout);
        noScrollgridview = (GridView)view.findViewById(R.id.noScrollgridview);
        // A fully transparent selector, so touched grid cells show no highlight.
        noScrollgridview.setSelector(new ColorDrawable(0));
        adapter = new FeedAdapter_New(getActivity(), 2,NOTICE);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        clayout = (ComposerLayout)view.findViewById(R.id.test);
        // The composer is shown only when the application's ball setting is on.
        if (!TitaApplication.getTitaBallSetting()) {
            clayout.setVisibility(View.GONE);
        } else {
            clayout.setVisibility(View.VISIBLE);
        }
		clayout.init(false);
        setListener();
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	onDetach();
	        	onDestroy();
	        	// overridePendingTransition is called right after finish so the closing uses the
	        	// slide-right animation.
	        	getActivity().finish();
	       	 	getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		baseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {//刷新

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the cursor and the end flag makes the next response replace the list
				// from the start.
				refresh=false;
				feedsPage.isEnd = false;
				feedsPage.start_id = "";
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The cursor is left as it is, so the request continues after the last loaded
				// feed.
				refresh=true;
				getData();
			}
		});
		refresh=false;
		feedsPage.isEnd = false;
		feedsPage.start_id = "";
		getData();
		return view;
	}
	
    @Override
    public void onDestroyView() {
        if (view != null) {
            if (feed_reply == view.findViewById(R.id.feed_reply)) {
                feed_reply = null;
            }
            if (editText == view.findViewById(R.id.edittext)) {
                editText = null;
            }
            if (attach_layout == view.findViewById(R.id.attach_layout)) {
                attach_layout = null;
            }
        }
        super.onDestroyView();
    }

    /**
     * Always shows the progress overlay; the listener hides it when the response arrives.
     */
    private void getData(){
		rl_progress_gif.setVisibility(View.VISIBLE);
		task = new FeedTask.GetFeed(getActivity(),listener);
		TaskParams params = new TaskParams();
		params.put("feedType", feedType);
		params.put("startId", feedsPage.start_id);
		
		task.execute(params);
	}
    /**
     * 获取Feed数据监听
     */
    FeedTask.OnGetFeedListener listener = new FeedTask.OnGetFeedListener() {
        @Override
        public void onGetFeed(Feeds fs) {
        	rl_progress_gif.setVisibility(View.GONE);
            if (fs != null && fs.getEntites() != null && fs.getEntites().length > 0) {
				// A pull-up appends the new page; a pull-down or initial load, which cleared
				// isEnd, replaces the list.
				if (refresh || feedsPage.isEnd) {
					refresh=false;
					feedsPage.feeds.addAll(new ArrayList<Feed>(Arrays.asList(fs.getEntites())));
				} else {
					feedsPage.feeds = new ArrayList<Feed>(Arrays.asList(fs.getEntites()));
				}
				// The response's end id becomes the next cursor. A null or empty end id marks the
				// end, and the cursor is set to "0". For example, end id "x" makes the next
				// pull-up send startId "x".
				feedsPage.start_id = fs.getEnd_id();
				if(feedsPage.start_id!=null && !feedsPage.start_id.equals("")){
					feedsPage.isEnd = false;
				}else{
					feedsPage.isEnd = true;
              	  	feedsPage.start_id="0";
				}
            }
            else{
            	// getActivity is null once the fragment is detached, so no view is built then.
            	// Feeds already loaded are kept.
            	if (getActivity()!=null) {
            		TextView emptyTextView = new TextView(getActivity());
					emptyTextView.setText("暂无公告");
					emptyTextView.setTextSize(20);
					emptyTextView.setGravity(Gravity.CENTER);
					listView.setEmptyView(emptyTextView);
				}
            }
            // Runs on both paths, so an empty response redraws the existing feeds.
            adapter.refresh(feedsPage.feeds);
            baseListView.onRefreshComplete();
        }
    };
    /**
     * Acts only while some view has focus. It hides the keyboard, hides the reply bar and clears
     * the input's focus.
     */
    public void hideBottomFeed() {
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), 0);
            feed_reply.setVisibility(View.INVISIBLE);
            editText.clearFocus();
        }
    }
    /**
     * Does nothing when no instance's view is alive.
     */
    public static void clearEditContent() {
        if (editText != null) {
            editText.setText("");
        }
    }
    /**
     * Hides the attachment area and clears the input when it exists, and drops any attachments by
     * clearing the list and starting a new empty one.
     */
    public static void closeAttachView(){
    	 if (attach_layout != null) {
 			attach_layout.setVisibility(View.GONE);
 			clearEditContent();
 		}
    	 if (atts != null && atts.size() > 0) {
			atts.clear();
			atts = new ArrayList<Attachment>();
		 }
    }
    /**
     * The keyboard opens only when the bar exists. The target feed id is stored even when no view
     * is alive.
     */
    public static void showBottomFeed(String feed_id) {
        if (feed_reply != null) {
            feed_reply.setVisibility(View.VISIBLE);
            if(editText != null && feed_reply.getVisibility() == View.VISIBLE){
            	DeviceUtils.getSoftKeyBoard(editText);
            }
        }
        reply_feed_id = feed_id;
    }
    /**
     * Composer button ids 100 to 103 map to menu indexes 0 to 3. Any other id broadcasts the
     * intent without the extra. After the local broadcast the host activity finishes.
     */
    public void setListener() {
        View.OnClickListener clickit = new View.OnClickListener() {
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
                LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        };
        clayout.setButtonsOnClickListener(clickit);
    }
}
