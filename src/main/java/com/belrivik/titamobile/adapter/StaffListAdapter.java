/*
 * Backs an alphabetical staff list whose rows sit under the 27 headers in groups. Each row shows
 * an avatar or a few characters of the name, a department line and an expandable contact card.
 * Data arrives all at once through addDataV2, or letter by letter through addData, and getView
 * renders every row from the shared users list. Clicking a row's ball records that row in
 * mLastPosition and flips the user's select flag. The card is drawn open only for that row, and
 * only while select is false, and getPositionForSection maps a header letter to the first row
 * carrying it.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class StaffListAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only refers to the row built last; no other method
	 * reads it.
	 */
	private ViewHolder holder;
	private Context context;//运行上下文
	private LayoutInflater mInflater; 
	private ArrayList<User> users;
	/**
	 * Staging list for addData updates; it holds batches until the "#" batch swaps them into
	 * users.
	 */
	private ArrayList<User> updateUsers; 
	private HashMap<String,ArrayList<User>> userLists=new HashMap<String,ArrayList<User>>();
	private Boolean followOperation=false;
	/**
	 * -1 means no card is open. Neither clearData nor the add methods reset it, so it can point
	 * past the end of a shorter list, which changeUerInfoVisable guards with a size check.
	 */
	private int mLastPosition = -1;//当前打开的用户信息卡
	/**
	 * Index of the row whose ball was clicked last; the ball listener compares against it.
	 */
	private int clickPosition  = -1;
	/**
	 * 27 headers: indexes 0–25 are "A"–"Z" and index 26 is "#". addData treats index 26 ("#") as
	 * the point where a buffered update is published.
	 */
	public static String[] groups = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };  

	public HashMap<String, ArrayList<User>> getUserLists() {
		return userLists;
	}

	public StaffListAdapter(Context context) { 
		this.context = context;
		users = new ArrayList<User>();
		updateUsers = new ArrayList<User>();
		mInflater = LayoutInflater.from(context); 
	} 
 
	@Override    
	public int getCount() {
		return users.size();
	}   

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ArrayList<User> getUsersArray(){
		return users;
	} 
	
	/**
	 * Replaces users with a new list built from the map, which is keyed by header index 0 to 26,
	 * in header order; a missing or empty group adds nothing. Each non-empty group has its first
	 * user tagged with the header letter and is passed to TitaApplication.saveStaffContext under
	 * its index. Because users becomes a new object, a list obtained earlier from getUsersArray no
	 * longer follows the adapter. Example: groups 0 and 2 with 3 and 1 users give 4 rows, with "A"
	 * on row 0 and "C" on row 3.
	 */
	public void addDataV2(HashMap<Integer,ArrayList<User>> usersByGroup){
		users = new ArrayList<User>();
		for(int i=0;i<groups.length;i++){
			ArrayList<User> new_users = usersByGroup.get(i);
			if(new_users == null || new_users.size() == 0){
				
			}else{
				if (new_users != null && new_users.size() > 0){
					User user = new_users.get(0);
					user.setSortLetters(groups[i]);
				}else{
					User user = new User();
					user.setUser_id(0);
					user.setSortLetters(groups[i]);
				}
				
				TitaApplication.saveStaffContext(i, new_users);
				users.addAll(new_users);
			}
			
					
		}
		 notifyDataSetChanged();
	}
	public void clearData(){
		// Empties the current list in place, so a reference obtained from getUsersArray sees the
		// change.
		users.removeAll(users);
		notifyDataSetChanged();
	}
	
	/**
	 * Tags the first user of the batch with the header letter for nowLetter. With isUpdate,
	 * batches collect in updateUsers and replace the shown list only when index 26 arrives;
	 * otherwise they are appended at once. This method does not call notifyDataSetChanged, so the
	 * caller must.
	 */
	public void addData(ArrayList<User> users,int nowLetter,boolean isUpdate){
		// nowLetter must be 0 to 26, or indexing groups throws.
		String letterString = groups[nowLetter];
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			user.setSortLetters(letterString);
		}else{
			User user = new User();
			user.setUser_id(0);
			user.setSortLetters(letterString);
		}
		
		// Example: update batches for A (3 users) and B (2) leave the shown list unchanged while
		// updateUsers holds 5. The batch at index 26 adds its own users, and then all of them
		// replace the shown list in one step.
		if(isUpdate){
			updateUsers.addAll(users);
			if(nowLetter == groups.length - 1){
				this.users.clear();
				this.users.addAll(updateUsers);
				updateUsers.clear();
			}
		}else{
			this.users.addAll(users);
		}

	}
	  
	/**
	 * Inflates a new row on every call and ignores convertView, so no view state carries over
	 * between rows. Each tile's background, icon, colour and listener is set only for the case
	 * that applies.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {    
		final User user = users.get(position); 
		
		convertView = mInflater.inflate(R.layout.staff_list_item_view2, null);
		
		holder = new ViewHolder(); 
		holder.letter = (TextView) convertView.findViewById(R.id.catalog);    
		holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
		holder.txName = (TextView) convertView.findViewById(R.id.txName);
		holder.txNick = (TextView) convertView.findViewById(R.id.txNick);
		holder.img_ball = (ImageView) convertView.findViewById(R.id.img_ball);
		holder.userInfo = (LinearLayout) convertView.findViewById(R.id.userinfo);
		holder.userPhone = (LinearLayout) convertView.findViewById(R.id.user_phone);
		holder.userMessage = (LinearLayout) convertView.findViewById(R.id.user_message);
		holder.userTel = (LinearLayout) convertView.findViewById(R.id.user_tel);
		holder.userEmail = (LinearLayout) convertView.findViewById(R.id.user_email);
		holder.ll_ball = (LinearLayout) convertView.findViewById(R.id.ll_ball);
		holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
		holder.fl_head=(FrameLayout) convertView.findViewById(R.id.fl_head);
		convertView.setTag(holder);
		
		//显示球的样式
		
		if(user.getUser_id() == TitaApplication.getUserContext().getCurrentUserId().intValue()){
			((View) holder.img_ball.getParent()).setVisibility(View.INVISIBLE);
		}else{
			
			((View) holder.img_ball.getParent()).setVisibility(View.VISIBLE);
		}
		
		// When the medium avatar URL contains the fixed images prefix, the picture is replaced by
		// text over a head style chosen via BaseUtils.getPersonIDLast of the user id. The text is
		// up to 4 characters of a name that isChineseByREG rejects and up to 2 of one it accepts;
		// for example "Alexander" shows "Alex".
		if(!TextUtils.isEmpty(user.getAvatars().getMedium())){
			  if(user.getAvatars().getMedium().contains("http://st.tita.com/titacn/tita/common/images")){
				   holder.tv_name.setVisibility(View.VISIBLE);
				   holder.ivHead.setVisibility(View.GONE);
				   String name=user.getName();
				   if(!TextUtil.isChineseByREG(name)){
					   if(name.length()>4){
						   holder.tv_name.setText(name.substring(0,4));
					   }else{
						   holder.tv_name.setText(name);
					   }
				    
				   }else{
					   if(name.length()>2){
						   holder.tv_name.setText(name.substring(0,2));
					   }else{
						   holder.tv_name.setText(name);
					   }
				   }
				   int lastNum = BaseUtils.getPersonIDLast(user.getUser_id());
				   ImageUtils.setPersonHead(lastNum, holder.fl_head);
			   }else{
				   holder.tv_name.setVisibility(View.INVISIBLE);
				   holder.ivHead.setVisibility(View.VISIBLE);
				   // The cache returns whatever bitmap it holds now, and the callback later paints
				   // a loaded bitmap into the ImageView with corner radius 7, the same radius used
				   // just below.
				   Bitmap bitmap = TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(), new ProfileImageCacheCallback() {
			           @Override
			           public void refresh(String identifier, Bitmap bitmap, ImageView imageView) {
			               imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,7));
			           }
			       }, holder.ivHead);
			       if (bitmap == null) {
			    	   System.out.print("bitmap is null");
			       }
			       Bitmap b = ImageUtils.getRoundedCornerBitmap(bitmap,7);
			       holder.ivHead.setImageBitmap(b);
			   }
			  }
		
		holder.txNick.setText(user.getName());
		holder.txNick.getPaint().setFakeBoldText(false);
 		String userDepartment="";
		
		// A department value that is empty or the literal text "null" falls back to the fixed
		// notice. Otherwise, for example, name "Dept" and value "Sales" give "Dept : Sales".
		if(!user.getDataSingle().getField_value().equalsIgnoreCase("") && !user.getDataSingle().getField_value().equalsIgnoreCase("null")){
			userDepartment =user.getDataSingle().getField_name()+" : "+user.getDataSingle().getField_value();
		}else{
			userDepartment ="未填写信息";
		}
		
		holder.txName.setText(userDepartment);
		
		// The card is open only for mLastPosition, and only while that user's select flag is
		// false; every other row shows the closed ball and a hidden card.
		if(mLastPosition == position){
			if(!user.isSelect()){
				// The current user's own row never shows the card or the open ball, though the
				// contact tiles below are still styled.
				if(user.getUser_id() != TitaApplication.getUserContext().getCurrentUserId().intValue()){
					holder.img_ball.setImageResource(R.drawable.img_stafflist_open);
					holder.userInfo.setVisibility(View.VISIBLE);
				}
				
				// A mobile number that is non-empty and not the text "null" enables both the
				// message tile and the call tile.
				if(!TextUtils.isEmpty(user.getMobile()) && !user.getMobile().equals("null")){
					holder.userPhone.setBackgroundResource(R.drawable.person_info_bg_press);
					holder.userMessage.setBackgroundResource(R.drawable.person_info_bg_press);
					
					((ImageView)holder.userPhone.findViewById(R.id.image)).setImageResource(R.drawable.user_phone_selected);
					((ImageView)holder.userMessage.findViewById(R.id.image)).setImageResource(R.drawable.user_message_selected);
					
					((TextView)holder.userPhone.findViewById(R.id.text)).setTextColor(Color.parseColor("#11abe8"));
					((TextView)holder.userMessage.findViewById(R.id.text)).setTextColor(Color.parseColor("#11abe8"));
					holder.userMessage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Reads the user at position at click time, so it uses whatever the
							// list holds at that index then.
							User user = users.get(position);
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+user.getMobile()));
							context.startActivity(intent);
						}
					});
					
					holder.userPhone.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							User user = users.get(position);
							// ACTION_CALL places the call at once and needs the CALL_PHONE
							// permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+user.getMobile()));
							context.startActivity(intent);
						}
					});
				}else{
					
					// No listener is attached to greyed tiles in this method.
					holder.userPhone.setBackgroundResource(R.drawable.person_info_bg_normal);
					holder.userMessage.setBackgroundResource(R.drawable.person_info_bg_normal);
					
					((ImageView)holder.userPhone.findViewById(R.id.image)).setImageResource(R.drawable.user_phone_default);
					((ImageView)holder.userMessage.findViewById(R.id.image)).setImageResource(R.drawable.user_email_default);
					
					((TextView)holder.userPhone.findViewById(R.id.text)).setTextColor(Color.parseColor("#b4b4b4"));
					((TextView)holder.userMessage.findViewById(R.id.text)).setTextColor(Color.parseColor("#b4b4b4"));
				}
				
				if (!TextUtils.isEmpty(user.getPhone()) && !user.getPhone().equals("null")) {
					holder.userTel .setBackgroundResource(R.drawable.person_info_bg_press);
					((ImageView) holder.userTel.findViewById(R.id.image)).setImageResource(R.drawable.user_tel_selected);
					((TextView) holder.userTel.findViewById(R.id.text)).setTextColor(Color.parseColor("#11abe8"));
					
					holder.userTel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							User user = users.get(position);
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+user.getPhone()));
							context.startActivity(intent);
						}
					});
				}else{
					holder.userTel .setBackgroundResource(R.drawable.person_info_bg_normal);
					((ImageView) holder.userTel.findViewById(R.id.image)).setImageResource(R.drawable.user_tel_default);
					((TextView) holder.userTel.findViewById(R.id.text)).setTextColor(Color.parseColor("#b4b4b4"));
				}
				
				if (!TextUtils.isEmpty(user.getEmail()) && !user.getEmail().equals("null")) {
					holder.userEmail .setBackgroundResource(R.drawable.person_info_bg_press);
					((ImageView) holder.userEmail.findViewById(R.id.image)).setImageResource(R.drawable.user_message_selected);
					((TextView) holder.userEmail.findViewById(R.id.text)).setTextColor(Color.parseColor("#11abe8"));
					
					holder.userEmail.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							User user = users.get(position);
							
							// startActivity throws when no app handles mailto, and the catch turns
							// that into a toast.
							try {
								 Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", user.getEmail(), null));
                                context.startActivity(intent);
			                       
							} catch (Exception e) {
								 Toast.makeText(context, "请求发送邮件失败", Toast.LENGTH_SHORT).show();
                                 return;
							}
							
						}
					});
				}else{
					holder.userEmail .setBackgroundResource(R.drawable.person_info_bg_normal);
					((ImageView) holder.userEmail.findViewById(R.id.image)).setImageResource(R.drawable.user_message_default);
					((TextView) holder.userEmail.findViewById(R.id.text)).setTextColor(Color.parseColor("#b4b4b4"));
				}
			}else{
				holder.img_ball.setImageResource(R.drawable.img_stafflist_close);
				holder.userInfo.setVisibility(View.GONE);
			}
			
		}else{
			holder.img_ball.setImageResource(R.drawable.img_stafflist_close);
			holder.userInfo.setVisibility(View.GONE);
		}
		
		// Opening a different row first closes the previous one through changeUerInfoVisable. Both
		// branches then call setClickNum(1), and the parity of getClickNum sets select. getView
		// opens the card only when select ends up false, and notifyDataSetChanged redraws all
		// rows.
		holder.ll_ball.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				  final User user = users.get(position);
				  System.out.println("=="+position);
				  System.out.println("==="+user);
				  changeUerInfoVisable(position);
				  if(clickPosition == position){
					  user.setClickNum(1);
				  }else{
					  clickPosition = position;
					  user.setClickNum(1);
				  }
				  
				  if(user.getClickNum()%2 == 0){
					  user.setSelect(false);
				  }else{
					  user.setSelect(true);
				  }
				  notifyDataSetChanged();
			}
		});
		
		// Rows with user id 0 or a non-empty sort letter show the header; within a batch, addData
		// and addDataV2 tag only the first user.
		if(user.getUser_id() == 0){
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(user.getSortLetters());
		}else{
			if (!TextUtils.isEmpty(user.getSortLetters())) {
				holder.letter.setVisibility(View.VISIBLE);
				holder.letter.setText(user.getSortLetters());
			} else {
				holder.letter.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * When followOperation is set, flips is_follow, shows a toast naming the user, and clears the
	 * flag so the next call needs a fresh signal. With the flag unset, it shows the
	 * network-failure toast instead.
	 */
	private void updateFollowView(User user){
		if(!this.followOperation){
			Toast.makeText(context, "网络异常，关注/取消关注操作失败", Toast.LENGTH_SHORT).show();
		}else{
			if(user.getIs_follow()){
				user.setIs_follow(false);
				Toast.makeText(context, "已取消关注"+user.getName(), Toast.LENGTH_SHORT).show();
			}else{
				user.setIs_follow(true);
				Toast.makeText(context, "已关注"+user.getName(), Toast.LENGTH_SHORT).show();
			}
			this.followOperation = false;
		}
		
	}
	/**
	 * Created with no looper argument, so messages run on the thread that built the adapter. Code
	 * 291 reports a follow change that succeeded and expects a User in msg.obj.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 291){
				followOperation = true;
				updateFollowView((User)msg.obj);
			}
		}
		
	};

	class ViewHolder {
		private ImageView ivHead;
		private TextView txName;
		private TextView txNick;
		private TextView letter;
		private ImageView img_ball;
		private LinearLayout userInfo;
		private LinearLayout userPhone;
		private LinearLayout userMessage;
		private LinearLayout userTel;
		private LinearLayout userEmail;
		private LinearLayout ll_ball;
		private TextView tv_name;//头像里面显示的个人姓名
		private FrameLayout fl_head;//头像布局
	}
	/**
	 * Linear scan that returns the first row whose sort letter equals str. It returns -1 when no
	 * row carries the letter, for example a header with no users.
	 */
	public int getPositionForSection(String str) {
		for(int i=0;i<getCount();i++){
			User user = users.get(i);
			String sortstr = user.getSortLetters();
			if(sortstr.equals(str)){ 
				return i;
			}
		}
		return -1;
	}
	 
	//显示和隐藏用户信息卡
	private void changeUerInfoVisable(int position){
		// Switching to a new row marks the previously open user selected and resets its click
		// count with -1, so its card draws closed. The size check skips an index left over after
		// the list shrank.
		if(position != mLastPosition){
			if(-1 != mLastPosition && mLastPosition < users.size()){
				users.get(mLastPosition).setSelect(true);
				users.get(mLastPosition).resetClickNum(-1);
			}
			mLastPosition = position;
		}
	}

}
