/*
 * Binds a list of Message objects to feed rows: refresh swaps in a new list and redraws, and
 * getView fills one recycled row per message. Each row shows either the sender's remote avatar or
 * a short name badge, plus a title and body parsed from the message's JSON content. Tapping the
 * avatar opens the sender's profile. Tapping the row either opens a web view (app id 203) or goes
 * through the inner Onclick, which routes by content type and subtype to plan, work or
 * daily-report screens. The context must be an Activity, because each tap handler casts it to run
 * the slide transition.
 */
package com.belrivik.titamobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Message;
import com.belrivik.sdk.tita.model.MessageContent;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.DailyActivity;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.TeamDailyFragment;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.model.Work_WebView;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.DailyDetailActivity;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class F_MessageFeedAdapter1 extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private ArrayList<Message> messages;
	private boolean flag = false;
	/**
	 * Day-precision pattern that Onclick uses to turn a date string from a daily-report URL, or
	 * today's date, into epoch millis at midnight.
	 */
	private SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
	
	/**
	 * Starts with an empty list so getCount returns 0 before the first refresh.
	 */
	public F_MessageFeedAdapter1(Context c) {
		this.context = c;
		this.inflater = LayoutInflater.from(c);
		this.messages = new ArrayList<Message>();
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so the list must not be null or
	 * getCount will throw.
	 */
	public void refresh(ArrayList<Message> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Message getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay stable across refreshes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Message message = messages.get(position);
		ViewHolder holder = null;

		// Inflates and caches child views only for a fresh row; recycled rows reuse the holder
		// stored in the tag, so every field below must be reset on each bind.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.f_message_item, null);
			holder = new ViewHolder();
			holder.base = (RelativeLayout) convertView.findViewById(R.id.base);
			holder.userpic = (ImageView) convertView.findViewById(R.id.user_pic);
			holder.red = (ImageView) convertView.findViewById(R.id.red);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.top = convertView.findViewById(R.id.top);
			holder.bottom = convertView.findViewById(R.id.bottom);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row shows the top spacer; other rows make it INVISIBLE, which keeps its
		// space. The bottom spacer is always visible.
		if (position == 0)// first margin
		{
			holder.top.setVisibility(View.VISIBLE);
			holder.bottom.setVisibility(View.VISIBLE);
		} else {
			holder.top.setVisibility(View.INVISIBLE);
			holder.bottom.setVisibility(View.VISIBLE);
		}
		// When the medium avatar URL contains a fixed common-images path, the row shows a text
		// badge and a generated head image instead of loading that URL.
		if(message.getFrom_user().getAvatars().getMedium().contains("http://st.tita.com/titacn/tita/common/images")){
			holder.tv_name.setVisibility(View.VISIBLE);
			String name=message.getFrom_user().getName();
			// Non-Chinese names keep at most 4 characters and Chinese names at most 2; for
			// example, "Alexander" becomes "Alex" and a three-character Chinese name keeps its
			// first two.
			if(!TextUtil.isChineseByREG(name)){
				if(name.length()>4){
					holder.tv_name.setText(name.substring(0, 4));
				}else{
					holder.tv_name.setText(name);
				}
			}else if(name.length()>2){
				holder.tv_name.setText(name.substring(0, 2));
			}else{
				holder.tv_name.setText(name);
			}	
			// The head image is picked from a number that BaseUtils.getPersonIDLast derives from
			// the sender's user id.
			int lastNum=BaseUtils.getPersonIDLast(message.getFrom_user().getUser_id());
			ImageUtils.setPersonHeadV2(lastNum, holder.userpic);				
		}else{
			holder.tv_name.setVisibility(View.INVISIBLE);
			// Otherwise the badge is hidden and the image loads through the shared profile cache,
			// whose callback rounds it with radius 7.
			TitaApplication.profileImageCacheManager.get(message.getFrom_user().getAvatars().getMedium(), callback, holder.userpic,7.0f);
		}
		// Set again on every bind so that a recycled row opens the current sender. The user id
		// goes into a Bundle under "userId", which is nested under the "data" extra.
		holder.userpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,UserInfoActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("userId", message.getFrom_user().getUser_id());
				intent.putExtra("data", b);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		holder.red.setVisibility(View.INVISIBLE);
		
		// On malformed JSON the exception is only printed and the row renders with c as it stands.
		MessageContent c=new MessageContent();
			try {
				JSONObject object = new JSONObject(message.getContent());
				c.fillOne(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Defaults that both branches below may override: the sender's name plus the content
			// title, and the object name as the body.
			holder.title.setText(message.getFrom_user().getName()+" "+c.getTitle());
			holder.content.setText(c.getObjName());
			// For app id 203, the title prefers the subtitle and the body prefers the
			// HTML-stripped object name, falling back to the raw content.
			if(message.getApp_id()==203){
				String desc=TextUtil.Html2Text(c.getObjName());
				String content=c.getContent();
				String title_string=c.getSubTitle();
				if(title_string==null||title_string.equals("")){
					holder.title.setText(message.getFrom_user().getName()+" "+c.getTitle());
				}
				else
					holder.title.setText(title_string);
				
				if(desc==null||desc.equals("")){
					holder.content.setText(content);
				}
				else
					holder.content.setText(desc);
				// Opens the content URL in Work_WebView with isPPT set; taps do nothing when the
				// URL is null or empty.
				holder.base.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(c.getUrl()!=null&&!c.getUrl().equals("")){
							Intent intent_=new Intent(context, Work_WebView.class);
							intent_.putExtra("url", c.getUrl());
							intent_.putExtra("isPPT", true);
							context.startActivity(intent_);
							((Activity) context).overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						}
						
					}
				});
			}
			else{
				String desc=TextUtil.Html2Text(c.getObjName());
				String content=c.getContent();
				String title_string=c.getSubTitle();
				// For other apps an empty content title is replaced by the message type name.
				if(c.getTitle()==null||c.getTitle().equals("")){
					String message_name=message.getMessage_type_name();
					holder.title.setText(message_name);
				}
				else
					holder.title.setText(message.getFrom_user().getName()+" "+c.getTitle());
				
				if(desc==null||desc.equals("")){
					holder.content.setText(content);
				}
				else
					holder.content.setText(desc);
				// The row is tappable for types 1 to 3 with a non-empty object id, or for type 4;
				// for example, type 2 with an empty id gets a null listener, so a recycled row
				// drops its previous handler.
				if(((c.getType()==1||c.getType()==2||c.getType()==3)&&!c.getObjId().equals(""))||c.getType()==4){
					//添加点击事件 
					holder.base
							.setOnClickListener(new Onclick(c,message.getFrom_user(),message.getTo_user()));
				}
				else
					holder.base.setOnClickListener(null);
			}
		return convertView;
	}
	/**
	 * Snapshots the content, type and object id at bind time, and picks which user a type-3 plan
	 * tap belongs to.
	 */
	class Onclick implements OnClickListener {
		private User user;
		private MessageContent content;
		private int type;
		private String id;
		private User fromUser=new User();
		private User toUser=new User();
		public Onclick(MessageContent c,User fromUser,User toUser) {
			user=new User();
			content=c;
			type = c.getType();
			id = c.getObjId();
			// Uses the recipient only when the plan user id is positive and equals the recipient's
			// id; a plan user id of 0 always falls back to the sender.
			if(c.getPlanUserId()>0&&c.getPlanUserId()==toUser.getUser_id()){
				user=toUser;
			}else{
				user=fromUser;
			}
			this.fromUser=fromUser;
			this.toUser=toUser;
		}

		@Override
		public void onClick(View v) {
				if (type == 1&&id!=null) {
					Intent intent = new Intent(context,  PlanActivity_New_Info.class);
					intent.putExtra("planItem_id", id);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} else if (type == 2&&id!=null) {
					Intent intent = new Intent(context, F_WorkInfoActivity.class);
					// Work ids are sent as int, so the object id must be numeric or parseInt
					// throws.
					intent.putExtra("workId", Integer.parseInt(id));
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} else if (type == 3&&id!=null) {
					// Rewrites the stored id in place, for example "a&b" becomes "a_b", so later
					// taps pass the same already-converted value.
					id = id.replace("&", "_");
					Intent intent = new Intent(context, PlanActivity_New.class);
					intent.putExtra(PlanActivity.USER_ID, user.getUser_id());
					intent.putExtra(PlanActivity.USER_PLAN_TABLE, id);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}else if (type == 4) {
					// Subtype 2 opens the daily list with no extras.
					if(content.getSubType()==2){
						//日报
						 Intent intent = new Intent();
						 intent.setClass(context, DailyActivity.class);
						 ((Activity)context). startActivity(intent);
						 ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
					else if(content.getSubType()==1||content.getSubType()==3){
						 // Subtypes 1 and 3 read the fourth "&"-separated part of the URL, take
						 // the text after its last "=", and parse it as yyyy/MM/dd. With fewer
						 // than four parts nothing opens, and a failed parse sends a null date.
						 String[] urls=content.getUrl().split("&");
						 Long dailydate=null;
						 if(urls.length>3){
							 String[] date=urls[3].split("=");
							 if(date.length>1&&date[date.length-1]!=null){				
									try {
										Date dddate=format1.parse(date[date.length-1]);
										dailydate=dddate.getTime();
									} catch (ParseException e) {
										e.printStackTrace();
									}
							 }	
							 User plan_user=new User();
							 // The new User is replaced by the current user at once, so plan_user
							 // may be null and the "leader" extra is then omitted.
							 plan_user=TitaApplication.getCurrentUser();
							 Intent intent = new Intent(context, DailyDetailActivity.class);
				        	 intent.putExtra("feed_id", "");
				        	 // Both to_userId and leaderId are the current user, while to_userName
				        	 // is the message recipient's name.
				        	 intent.putExtra("to_userId", TitaApplication.getUserContext().getCurrentUserId());
				        	 intent.putExtra("to_userName", toUser.getName());
				        	 if(plan_user!=null){
				        		 intent.putExtra("leader",plan_user.getName());
				        	 }		        	
				        	 intent.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
				        	 intent.putExtra(TeamDailyFragment.FROMTEAMDAILY, dailydate);			
				        	 ((Activity)context).startActivity(intent);
				        	 ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						 }
					}else if(content.getSubType()==4){
							// Subtype 4 opens today's daily report for the sender, with the
							// current user as leader.
							Long dailydate=null;
							Date date;
							try {
								// Formatting and then re-parsing drops the time of day, leaving
								// today's local midnight in millis.
								date = format1.parse(format1.format(new Date()));
								dailydate=date.getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(context, DailyDetailActivity.class);
							intent.putExtra("feed_id", "");
							intent.putExtra("to_userId", fromUser.getUser_id());
							intent.putExtra("leader", fromUser.getName());
							intent.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
							intent.putExtra(TeamDailyFragment.FROMTEAMDAILY, dailydate);			
				        	 context.startActivity(intent);
				        	 ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
		}
	}
	/**
	 * Shared by all rows; rounds each loaded avatar with the same radius 7 used in the cache
	 * request.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 7f));
		}
	};
}
