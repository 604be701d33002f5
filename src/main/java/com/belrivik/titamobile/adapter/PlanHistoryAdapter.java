/*
 * Shows a plan's change history as an expandable list. setData buckets the JSON records by their
 * create_date string, keeping first-seen dates in keys and each date's records in map. Group rows
 * show that date with one user's avatar and name. Child rows turn each record's nested resource
 * object into a sentence chosen by its TepId. Avatars come from the shared profile image cache,
 * and callback repaints a row when a download finishes later.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class PlanHistoryAdapter extends BaseExpandableListAdapter{

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Last array given to setData; the views read keys and map, not this field.
	 */
	JSONArray array;
	/**
	 * Distinct create_date values in order of first appearance; entry i is group position i and is
	 * the key into map for that group's records.
	 */
	ArrayList<String> keys = new ArrayList<String>();
	/**
	 * Replaced by setData; its avatar and name head every group row.
	 */
	User user = new User();

	HashMap<String, ArrayList<JSONObject>> map = new HashMap<String, ArrayList<JSONObject>>();

	public PlanHistoryAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Records with the same create_date join one group in array order, so dates A, B, A give group
	 * A with two records and group B with one. Neither keys nor map is cleared first, so a second
	 * call adds to the groups already held. A record without create_date falls into a group keyed
	 * by the empty string.
	 */
	public void setData(JSONArray array,User user) {
		this.user = user;
		this.array = array;
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			String key = object.optString("create_date", "");
			if (keys.contains(key)) {
				map.get(key).add(object);
			} else {
				keys.add(key);
				ArrayList<JSONObject> objects = new ArrayList<JSONObject>();
				objects.add(object);
				map.put(key, objects);
			}
		}
	}

	@Override
	public int getGroupCount() {
		return map.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The group position indexes keys, whose entry then finds the record list in map; a
		// position past keys.size() throws.
		return map.get(keys.get(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return keys.get(groupPosition);
	}

	@Override
	public JSONObject getChild(int groupPosition, int childPosition) {
		return map.get(keys.get(groupPosition)).get(childPosition);
	}

	/**
	 * Ids are plain positions, which is why hasStableIds reports false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}


	class GroupHolder {
		TextView weekView;
		ImageView pic;
		TextView name;
		TextView datevView;
	}

	class ChildHolder {
		TextView timeView;
		TextView contentUp;
		LinearLayout view;
		ImageView point;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup arg3) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.f_group_list,null);
			holder.weekView = (TextView) convertView.findViewById(R.id.week);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Every group shows the same user; the cache lookup gets this holder's ImageView and
		// callback, so a bitmap fetched later is rounded and set on that same view.
		Bitmap bp = ImageUtils.getRoundedCornerBitmap(TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(), callback, holder.pic),20);
		holder.pic.setImageBitmap(bp);
		holder.name.setText(user.getName());
		// The group heading is the raw create_date string.
		holder.weekView.setText(keys.get(groupPosition));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		JSONObject object = getChild(groupPosition, childPosition).optJSONObject("resource");
		StringBuffer buffer = new StringBuffer("");
		// TepId picks the sentence template; a missing or non-numeric TepId makes Integer.valueOf
		// throw NumberFormatException.
		int type = Integer.valueOf(object.optString("TepId"));

		// Each case joins UserName, PlanTableName and Content1 with fixed connecting words, and
		// types 2 to 5 add PlanName, ToUserName, ObjName or Content2 in differing order; any other
		// type leaves the text empty.
		switch (type) {
		case 1:
			buffer.append(object.optString("UserName")).append(" 在 ").append(object.optString("PlanTableName")).append(object.optString(" "))
			.append(object.optString("Content1")).append(object.optString(" ")).append(object.optString("PlanName"));
			break;
		case 2:
			buffer.append(object.optString("UserName")).append(" 在 ").append(object.optString("PlanTableName")).append(" 中 ")
			.append(object.optString("Content1")).append(object.optString(" ")).append(object.optString("PlanName"))
			.append(object.optString(" ")).append(object.optString("Content2"));
			break;
		case 3:
			buffer.append(object.optString("UserName")).append(" 在 ").append(object.optString("PlanTableName")).append(" 中 ")
			.append(object.optString("Content1")).append(object.optString(" ")).append(object.optString("ToUserName"));
			break;
		case 4:
			buffer.append(object.optString("UserName")).append(" 在 ").append(object.optString("PlanTableName")).append(" 中 ")
			.append(object.optString("Content1")).append(object.optString(" ")).append(object.optString("PlanName"))
			.append(object.optString(" ")).append(object.optString("Content2")).append(object.optString(" ")).append(object.optString("ObjName"));
			break;
		case 5:
			buffer.append(object.optString("UserName")).append(" 在 ").append(object.optString("PlanTableName")).append(" 中 ")
			.append(object.optString("Content1")).append(object.optString(" ")).append(object.optString("ObjName"))
			.append(object.optString(" ")).append(object.optString("Content2")).append(object.optString(" ")).append(object.optString("PlanName"));
			break;
		default:
			break;
		}

		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = mInflater.inflate(R.layout.f_child_item_layout, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.text_time);
			holder.contentUp = (TextView) convertView.findViewById(R.id.text_content_up);
			holder.view = (LinearLayout) convertView.findViewById(R.id.bottom);
			convertView.setTag(holder);

		} else {

			holder = (ChildHolder) convertView.getTag();
		}

		// The time shown is the resource's CreateDate, not the group's create_date key.
		holder.timeView.setText(object.optString("CreateDate"));

		// Multi-line display is set on every bind, so long sentences also wrap in reused rows.
		holder.contentUp.setSingleLine(false);
		holder.contentUp.setText(buffer.toString());
		return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Runs when the cache delivers an avatar after getGroupView has returned, and rounds it the
	 * same way as the direct path.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		public void refresh(String absolutePath, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,20));
		};
	};
}
