/*
 * Supplies grid tiles for a list of users. A user with id -1 is rendered as an add tile, and every
 * other user as an avatar with a name. The list is swapped whole through setData, which does not
 * redraw, or through refresh, which does. The constructor keeps the given list by reference.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;

public class SubordinatesAdapter extends BaseAdapter { 
	private ViewHolder holder;
	private ArrayList<User> users = new ArrayList<User>();

	
	private LayoutInflater mInflater;
	
	private Context context;
	/**
	 * Shared by every row: when the profile cache finishes loading, it paints the bitmap with
	 * corner radius 30, matching the immediate draw in getView.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
        @Override
        public void refresh(String identifier, Bitmap bitmap, ImageView imageView) {
            imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,30));
        }
    };
	public SubordinatesAdapter(Context context) { 
		this.context = context;
		mInflater = LayoutInflater.from(context);
	} 
	public SubordinatesAdapter(Context context, ArrayList<User> users) { 
		this.context = context;
		this.users = users;
		mInflater = LayoutInflater.from(context);
	} 
	public int getCount() {System.out.println("share users refresh : getCount"+users.size());
		return users.size();
	} 

	public User getItem(int position) {
		return users.get(position);
	} 

	/**
	 * Every item reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	} 
	/**
	 * Does not call notifyDataSetChanged; the caller must do so, or use refresh instead.
	 */
	public void setData(ArrayList<User> users){
		this.users=users;
	}
	public void refresh(ArrayList<User> users){
		this.users=users;
		System.out.println("share users refresh : "+users.toString());
		notifyDataSetChanged();
	}
 
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("share users refresh : getView"+position);
		final User user = users.get(position); 
		// Reuses convertView and its tagged holder when one is given, so each branch below must
		// set the state of every view it depends on.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.plan_subordinat, null);
			holder = new ViewHolder(); 
			holder.grid_icon = (ImageView) convertView.findViewById(R.id.grid_icon);
			holder.grid_name = (TextView) convertView.findViewById(R.id.grid_name);
			holder.grid_delpic = (ImageView) convertView.findViewById(R.id.del_pic);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The add tile shows its icon and reads 添加. The delete icon is hidden.
		if(user.getUser_id() == -1){
			holder.grid_icon.setImageResource(R.drawable.f_addsharer);
			holder.tv_username.setVisibility(View.INVISIBLE);
			holder.grid_delpic.setVisibility(View.GONE);
			holder.grid_name.setText(R.string.plans_add);
		}else{
			  // Avatars whose URL contains the fixed images prefix are drawn by
			  // ViewUtils.setHeadPicSmall from the name and user id. All others come from the
			  // profile cache.
			  if(user.getAvatars().getMedium().contains("http://st.tita.com/titacn/tita/common/images")){
				   holder.tv_username.setVisibility(View.VISIBLE);
				   ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(), holder.tv_username, user.getName(), user.getUser_id(), holder.grid_icon);
			  }else{
			   holder.tv_username.setVisibility(View.INVISIBLE);
			   Bitmap bp=TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(), callback, holder.grid_icon);
			   Bitmap bitmap=ImageUtils.getRoundedCornerBitmap(bp,30);
			   holder.grid_icon.setImageBitmap(bitmap);
			  }
			holder.grid_name.setVisibility(View.VISIBLE);
			holder.grid_name.setText(user.getName());
			holder.grid_delpic.setVisibility(View.GONE);	
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView grid_icon;
		TextView grid_name;
		ImageView grid_delpic;
		TextView tv_username;
	}
}
