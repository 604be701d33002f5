/*
 * Shows a pull-to-refresh list of messages fetched page by page through
 * MessageTask.GetReadMessage. onCreateView builds the list and starts the first load. Pull-down
 * reloads page 1, pull-up asks for the next page, and both go through getData. The listener gets
 * each page and, steered by the shared refresh and page_index fields, replaces or extends messages
 * before handing them to the adapter. The Onclick handler maps a message's content type and
 * subtype to the screen that opens it.
 */
package com.belrivik.titamobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.Message;
import com.belrivik.sdk.tita.model.MessageContent;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.MessageTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.DailyActivity;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.adapter.F_MessageFeedAdapter1;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.DailyDetailActivity;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageFragment extends Fragment {
	    private LayoutInflater inflater;
	    private Context context;
	    private PullToRefreshListView baseList;
	    private View view;
	    private ListView listview;
	    private TextView empty_content;
	    private View emptyView;
	    private int feed_count = 8;
		private int feed_type = 29;
		private int message_index = 1;
		private int message_size = 100;
		private int message_apptype = -1;
		private int message_appid = -1;
		private String messageType;
		private RelativeLayout rl_progress_gif;
		private String feed_startid = "";
	    private LinearLayout linearLayout = null;
	    /**
	     * Parses the date values used by the daily branches of Onclick; parsed results are local
	     * midnight of that day.
	     */
	    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
	    private ArrayList<Feed> feeds = new ArrayList<Feed>();
	    private F_MessageFeedAdapter1 adapter;
	    /**
	     * Set by a pull-up so the next result is appended; the listener clears it once the result
	     * has been handled.
	     */
	    private boolean refresh = false;
	    /**
	     * One-based page sent with each request. Pull-down resets it to 1, pull-up increments it,
	     * and an empty pull-up result decrements it again.
	     */
	    private int page_index = 1;
	    /**
	     * Decides in getData whether the full-screen progress view is shown: only for the initial
	     * load, because pulls show their own indicator.
	     */
	    private boolean isPull = false;
	    private ArrayList<Message> messages = new ArrayList<Message>();
	    private MessageTask.GetReadMessage task;
	    /**
	     * Creates a fragment with no arguments set, so all state starts from the field defaults.
	     */
	    public static MessageFragment newInstance(Bundle b) {
	    	MessageFragment f = new MessageFragment();
	    	 return f;
		}
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	// Inflated without a parent; the fragment manager attaches the returned view.
        	view = inflater.inflate(R.layout.leftmenu_message_init_fragment, null);

	        this.inflater = inflater;
	        context=inflater.getContext();
	        linearLayout = null;
	            emptyView = view.findViewById(R.id.emptyview);

	        empty_content = (TextView)view.findViewById(R.id.empty_content);

	        empty_content.setText(R.string.empty_message_read);
	        rl_progress_gif=(RelativeLayout)view.findViewById(R.id.rl_progress_gif);
	        baseList = (PullToRefreshListView)view.findViewById(R.id.message_listview);
	        listview = baseList.getRefreshableView();
	        // The footer is added before setAdapter, which older ListView versions require for
	        // header and footer views.
	        View bottomView = inflater.inflate(R.layout.f_plan_info_feed_bottom, null);
	         listview.addFooterView(bottomView);


	        adapter = new F_MessageFeedAdapter1(getActivity());
	        listview.setAdapter(adapter);
            // Pull-down restarts at page 1 with refresh false so the result replaces the list.
            // Pull-up moves to the next page with refresh true so the result is appended. For
            // example, after pages 1 and 2, a pull-up requests page 3, and a pull-down requests
            // page 1 again.
            baseList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()//刷新
            {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					page_index=1;
					refresh=false;
            		isPull=true;
            		getData();
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					page_index++;
					refresh=true;
            		isPull=true;
            		getData();
				}
            });
        // The first load is not a pull, so getData shows the progress overlay.
        isPull=false;
        getData();
	        return view;
	    }
	    /**
	     * Each call starts a new task whose result reaches listener. Only page_index varies
	     * between calls; the page size and the other filters are fixed.
	     */
	    public void getData() {
	    	if(!isPull){
	    		rl_progress_gif.setVisibility(View.VISIBLE);
	    	}
	    	else{
	    		rl_progress_gif.setVisibility(View.GONE);
	    	}
	    	task = new MessageTask.GetReadMessage(listener);
            TaskParams params = new TaskParams();
            params.put("is_read", 2);
            params.put("page_index", page_index);
            params.put("page_size", 20);
            params.put("app_type",-1);
			params.put("app_id",-1);
            task.execute(params);
	    }

	    /**
	     * Click handler for one message. It opens a plan item, work item, plan or daily screen
	     * based on the content type, using the content's object id or url.
	     */
	    class Onclick implements View.OnClickListener {

	        private int type;
	        private String id;
	        private User user;
	        private User fromUser;
	        private User toUser;
	        private MessageContent content;

	        public Onclick(MessageContent c,User fromUser,User toUser) {
	        	user = new User();
	        	this.fromUser = new User();
	        	this.toUser = new User();
	            content = c;
	            type = c.getType();
	            id = c.getObjId();
	            // Picks whose plan to open. If the plan user id is positive and equals the
	            // recipient's id, the recipient is used; otherwise the sender is. For example,
	            // plan user 5 with recipient 5 gives the recipient, and plan user 0 always gives
	            // the sender.
	            if (c.getPlanUserId()>0 && c.getPlanUserId() == toUser.getUser_id()) {
					user = toUser;
				} else {
					user = fromUser;
				}
	            this.fromUser = fromUser;
	            this.toUser = toUser;
	        }

	        @Override
	        public void onClick(View v) {
	            if (type == 1 && id != null) {//plan item
	                Intent intent = new Intent(getActivity(),PlanActivity_New_Info.class);
	                intent.putExtra("planItem_id", id);
	                getActivity().startActivity(intent);
	                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	            } else if (type == 2 && id != null) {//work
	                Intent intent = new Intent(getActivity(), F_WorkInfoActivity.class);
	                // The id must be a decimal integer here, or parseInt throws
	                // NumberFormatException.
	                intent.putExtra("workId", Integer.parseInt(id));
	                getActivity().startActivity(intent);
	                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	            } 
	            else if (type == 3 && id != null) {//plan
	                // Every "&" in the id becomes "_" before it is passed as the plan table, so
	                // "a&b" is sent as "a_b".
	                id = id.replace("&", "_");
	                Intent intent = new Intent(getActivity(),PlanActivity_New.class);
	                intent.putExtra(PlanActivity.USER_ID, user.getUser_id());//user
	                intent.putExtra(PlanActivity.USER_PLAN_TABLE, id);
	                getActivity().startActivity(intent);
	                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	            }
	            else if(type == 4 && content.getSubType() != 4){//daily
	            	if (content.getSubType() == 2 ) {
                		Intent intent = new Intent();
                		intent.setClass(getActivity(), DailyActivity.class);
                		getActivity().startActivity(intent);
                		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                	} else if (content.getSubType() == 1 || content.getSubType() == 3) {
                		// Takes the fourth "&"-separated part of the url, splits it on "=", and
                		// parses the text after the last "=" as yyyy/MM/dd into epoch millis. l
                		// stays null when the url has fewer than four parts or the text does not
                		// parse.
                		String [] urls2=content.getUrl().split("&");
                		Long l=null;
                		if (urls2.length > 3) {
                			String [] ss=urls2[3].split("=");
                			if (ss.length>1) {
                				if (ss[ss.length-1] != null) {
                					try {
               		    				Date d=format1.parse(ss[ss.length-1]);
               		    				l=d.getTime();
               		    			} catch (ParseException e) {
               		    				e.printStackTrace();
               		    			}
    							}
    						}
                			try {
           		    			Date d=format1.parse(ss[ss.length-1]);
           		    			l=d.getTime();
           		    		} catch (ParseException e) {
           		    			e.printStackTrace();
           		    		}
                		}
                		User plan_user=null;
                		try {
                			// Fetches the current user's profile. On failure plan_user stays null,
                			// and the leader extra is left out.
                			plan_user = TitaApplication.titaApi.getUser(TitaApplication.getUserContext().currentTenantId,TitaApplication.getUserContext().currentUserId,TitaApplication.getUserContext().currentUserId);
                		} catch (BelrivikException e) {
                			e.printStackTrace();
                		}
	                	Intent intent1 = new Intent(getActivity(), DailyDetailActivity.class);
	                    intent1.putExtra("feed_id", "");
	                    intent1.putExtra("to_userId",TitaApplication.getUserContext().getCurrentUserId());
	                    if (plan_user!=null) {
	                    	intent1.putExtra("leader",plan_user.getName());
						}
	                    intent1.putExtra("leaderId",TitaApplication.getUserContext().getCurrentUserId());
	                    // l is null when no date was found, and the extra is put as a null Long.
	                    intent1.putExtra(TeamDailyFragment.FROMTEAMDAILY, l);
	                    getActivity().startActivity(intent1);
                	}
	            }else if(type == 4 && content.getSubType() == 4){
	            	Long l=null;
            		try {
    		    			// Formatting today's date and parsing it back drops the time of day,
    		    			// so l is the millis of local midnight today.
    		    			Date d=format1.parse(format1.format(new Date()));
    		    			l=d.getTime();
    		    		} catch (ParseException e) {
    		    			e.printStackTrace();
    		    		}
                		try {
                			TitaApplication.titaApi.getUser(TitaApplication.getUserContext().currentTenantId,TitaApplication.getUserContext().currentUserId,fromUser.getUser_id());
                		} catch (BelrivikException e) {
                			e.printStackTrace();
                		}
	            	Intent intent1 = new Intent(getActivity(), DailyDetailActivity.class);
                    intent1.putExtra("feed_id", "");
                    // Here the daily screen is opened for the sender, while the leader id is still
                    // the current user.
                    intent1.putExtra("to_userId",fromUser.getUser_id());
                    intent1.putExtra("to_userName",fromUser.getName());
                    intent1.putExtra("leader",fromUser.getName());
                    intent1.putExtra("leaderId",TitaApplication.getUserContext().getCurrentUserId());
                    intent1.putExtra(TeamDailyFragment.FROMTEAMDAILY, l);
                    getActivity().startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	            }
	        }

	    }
	    /**
	     * Handles each page of read messages. A non-empty result is shown and either replaces or
	     * extends the list. An empty or null result from a pull-up steps page_index back and keeps
	     * the list shown; otherwise it shows the empty view and hides the list, but keeps the
	     * messages already loaded.
	     */
	    MessageTask.GetReadMessageListener listener = new MessageTask.GetReadMessageListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onGetReadMessage(ArrayList<Message> result) {
            	// Hides the overlay shown by an initial load; pulled loads never showed it.
            	if(rl_progress_gif.getVisibility()==View.VISIBLE){
					rl_progress_gif.setVisibility(View.GONE);
				}
				if (result != null && result.size() > 0) {
					emptyView.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					if (!refresh) {
						// Keeps the returned list itself, so later pull-ups append into that same
						// list object.
						messages = result;
					} else {
						// refresh is cleared after an append, or after a pull-up that returns
						// nothing.
						refresh = false;
						messages.addAll(result);
					}
				} else if (refresh) {
					// A pull-up that returns nothing steps back to the last loaded page and keeps
					// the list shown.
					refresh = false;
					page_index--;
				} else {
					emptyView.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
                // Runs on every path, so an empty result still redraws with the messages already
                // held.
                adapter.refresh(messages);
                // Ends the pull indicator for both directions; it has no effect when the load was
                // not a pull.
                baseList.onRefreshComplete();
			}
		};
		private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
			
			

			@Override
			public void refresh(String url,Bitmap b,ImageView img) {
				// Rounds the corners of each loaded profile bitmap before it is shown in its
				// ImageView.
				img.setImageBitmap(ImageUtils.getRoundedCornerBitmap(b,7));
			}
		};
}
