/*
 * Renders a list of notification messages. Each row parses the message's JSON content string into
 * a MessageContent, then shows the type name, the send time, and the sender's name with the
 * content converted from HTML to plain text. A skip link's label and visibility depend on the
 * content type. A per-row Onclick listener opens the activity matching that type and sub-type,
 * using the object id, URL or current user taken from the content. refresh replaces the whole list
 * and redraws.
 */
package com.belrivik.titamobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Message;
import com.belrivik.sdk.tita.model.MessageContent;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.F_WorkListActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.fragment.TeamDailyFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.DailyDetailActivity;
import com.belrivik.titamobile.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class MessageAdapter extends BaseAdapter {
	private ArrayList<Message> messages = new ArrayList<Message>();
	/**
	 * Pattern used only to parse the date that ends a daily-report URL.
	 */
	private SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
	private Context context;
	private LayoutInflater inflater;

	public MessageAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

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
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	public void refresh(ArrayList<Message> message) {
		// Replaces the list reference rather than copying it, so the caller's later changes to the
		// list show on the next redraw.
		this.messages = message;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView type;
		TextView content;
		TextView skip;
		TextView date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message m = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_unread, null);
			holder.type = (TextView) convertView
					.findViewById(R.id.message_type);
			holder.content = (TextView) convertView
					.findViewById(R.id.message_content);
			holder.skip = (TextView) convertView.findViewById(R.id.message_skip);
			holder.date = (TextView) convertView.findViewById(R.id.message_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// On a JSONException the stack trace is printed and c stays a freshly constructed
		// MessageContent, so the row still renders.
		MessageContent c = new MessageContent();
		try {
			JSONObject object = str2json(m.getContent());
			c.fillOne(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		holder.type.setText(m.getMessage_type_name());

		holder.date.setText(m.getSend_time());

		// Sender name, a space, then the content, passed through formatText and then Html2Text so
		// markup is stripped before display.
		String contet = m.getFrom_user().getName() + " ";
		contet = contet + c.getContent();
		contet = TextUtil.formatText(contet);
		contet = TextUtil.Html2Text(contet);
		holder.content.setText(contet);

		// 任务、项目、计划；日报为 4
		if ((c.getType() == 1 || c.getType() == 2 || c.getType() == 3)
				&& c.getObjId().equals("") == false) {
			// Types 1 to 3 show the link only with a non-empty object id; type 4 shows it whatever
			// the id. Any other type hides the link but keeps its space.
			if (c.getType() == 1) {
				holder.skip.setText("进入任务");
			} else if (c.getType() == 2) {
				holder.skip.setText("进入项目");
			} else if (c.getType() == 3) {
				holder.skip.setText("进入计划");
			}

			holder.skip.setVisibility(View.VISIBLE);
		} else {
			if (c.getType() == 4) {
				holder.skip.setText("进入日报");
				holder.skip.setVisibility(View.VISIBLE);
			} else {
				holder.skip.setVisibility(View.INVISIBLE);
			}
		}

		// A fresh listener is attached on every bind, so a recycled row never keeps another
		// message's target.
		holder.skip.setOnClickListener(new Onclick(c, m.getFrom_user(), m
				.getTo_user()));
		return convertView;
	}

	class Onclick implements View.OnClickListener {
		private int type;
		private String id;
		private MessageContent content;
		private User user;
		private Integer userId;

		/**
		 * The kept user is the recipient only when the content's plan user id is positive and
		 * equals the recipient's id; otherwise it is the sender.
		 */
		public Onclick(MessageContent c, User user, User to_user) {
			this.content = c;
			this.type = c.getType();
			this.id = c.getObjId();
			if (c.getPlanUserId() > 0) {
				if (c.getPlanUserId() == to_user.getUser_id()) {
					this.user = to_user;
				} else {
					this.user = user;
				}
			} else {
				this.user = user;
			}
		}

		@Override
		public void onClick(View v) {
			// Types 1 and 3 both open PlanActivity_New_Info with the raw id. Type 2 needs id to be
			// a decimal integer string, because Integer.parseInt throws on anything else.
			if (type == 1 && id != null) {
				Intent intent = new Intent(context,
						PlanActivity_New_Info.class);
				intent.putExtra("planItem_id", id);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else if (type == 2 && id != null) {
				Intent intent = new Intent(context,
						F_WorkInfoActivity.class);
				intent.putExtra("workId", Integer.parseInt(id));
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else if (type == 3 && id != null) {
				id.split("&");
				Intent intent = new Intent(context,
						PlanActivity_New_Info.class);
				intent.putExtra("planItem_id", id);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else if (type == 4)// 日报
			{
				// Sub-type 2 opens the work list. Sub-type 1 opens the daily detail for the date
				// in the URL's last "&"-separated segment: "a&b&c" yields "c", which is parsed
				// with format1.
				if (content.getSubType() == 2) {
					Intent intent = new Intent();
					intent.setClass(context, F_WorkListActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.push_left_in,
							R.anim.push_left_out);
				}
				else if (content.getSubType() == 1) {
					String urls = content.getUrl();
					String[] urls2 = urls.split("&");
					if (urls2.length > 0) {
						String str_date = urls2[urls2.length - 1];
						Long dailydate = null;
						try {
							// If parsing fails, dailydate stays null and is still sent as the
							// extra.
							dailydate = format1.parse(str_date).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						User plan_user = new User();
						plan_user = TitaApplication.getCurrentUser();
						Intent intent = new Intent(context,
								DailyDetailActivity.class);
						intent.putExtra("feed_id", "");
						// Both to_userId and leaderId are the signed-in user's id; the name extras
						// are added only when a current user is available.
						intent.putExtra("to_userId", TitaApplication
								.getUserContext().getCurrentUserId());
						if (plan_user != null) {
							intent.putExtra("to_userName", plan_user.getName());
							intent.putExtra("leader", plan_user.getName());
						}
						intent.putExtra("leaderId", TitaApplication
								.getUserContext().getCurrentUserId());
						intent.putExtra(TeamDailyFragment.FROMTEAMDAILY,
								dailydate);
						context.startActivity(intent);
					}
				}
			}
		}

	}

	/**
	 * Null and empty content both take the second branch. Any JSONException raised by either
	 * branch propagates to getView, which catches it.
	 */
	private JSONObject str2json(String content) throws JSONException {
		JSONObject object;
		if (content != null && content.equals("") == false) {
			object = new JSONObject(content);
		} else {
			object = new JSONObject("");
		}
		return object;
	}

}
