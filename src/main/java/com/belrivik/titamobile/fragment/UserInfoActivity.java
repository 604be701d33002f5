/*
 * Shows one staff member's profile page. onCreate first takes the user id from the launching
 * intent, or uses the signed-in user's id. It then starts two UserInfoTask requests.
 * listener_first fills the header and the base, position and contact rows, then calls initOnclick
 * to wire the buttons and tiles for the loaded User. listener_third adds one link row per extra
 * profile section. The follow toggle and the composer buttons send local broadcasts; initListener
 * and getMessageFromBundle must run before getData so the tasks get non-null listeners and a set
 * userId.
 */
package com.belrivik.titamobile.fragment;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Enum.FeedType;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.FansTask;
import com.belrivik.titamobile.AsyncTask.UserInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.UserFeedActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.UserImpInformationActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.ViewUtils;
import com.belrivik.titamobile.widget.path.ComposerLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * 关注，取消关注，个人主页
 */
public class UserInfoActivity extends Base {

    /**
     * Local broadcast actions sent by moreListener. An ADDFOLLOW intent carries the whole User
     * under "user"; a CANCELFOLLOW intent carries only the id under "userid".
     */
    public static final String ADDFOLLOW = "addfollow";
    public static final String CANCELFOLLOW = "cancelfollow";
    /**
     * Comma-separated section keys sent with the first request. listener_first only renders
     * entries whose key is "base", "position" or "contact".
     */
    private static String key_first = "userinfo,base,position,contact";
	/**
	 * Extra key that is set to true in the Bundle handed to WriteFeed, alongside the FeedMark.
	 */
	public static String USERINFORSENDFEED = "userinforsendfeed";

	JSONObject keysObject;
	JSONObject contackObject;
	JSONObject userObject;

	private LinearLayout userDepart;
	private LinearLayout userMoreInfo;
	private LinearLayout userContent;
	LinearLayout userinfoL4;
	LinearLayout userPhone;
	LinearLayout userMessage;
	LinearLayout userTel;
	LinearLayout userEmail;

	/**
	 * Rebuilt on every tap of the more button, so it always shows the current camera label;
	 * moreListener dismisses it after any item click.
	 */
	private SelectPicPopupWindow morePopup;

	/**
	 * Label of the follow/unfollow popup entry. It stays null until the profile response sets it
	 * from is_follow, then flips on each toggle in moreListener.
	 */
	private String camera;
	/**
	 * Null until listener_first gets a "user" object. The send-feed and feed-link handlers return
	 * early while it is still null.
	 */
	private User user;
	private ImageView img_back;
	private ImageView img_more;
	private ImageView userpic;
	private ImageView img_gender;
	private TextView modleName;

	private TextView tv_username;

	private TextView userName;

	/**
	 * Id of the profile being shown. It is used for both requests, for the follow tasks and as the
	 * "data" extra for section pages.
	 */
	private Integer userId;

	private Button btn_sendfeed;

	private TextView user_position;

	/**
	 * Mirrors whether the signed-in user follows this profile. It decides which FansTask runs on
	 * the next toggle.
	 */
	private boolean isFollow;

	private TextView headText;

	private LinearLayout userinfo_l2;

	/**
	 * The first task fetches the sections named in key_first plus the user object; the third
	 * fetches the list of extra section keys.
	 */
	private UserInfoTask.GetStaffMultitentTask task_first;
	private UserInfoTask.GetViewformKeysTask task_third;
	private ComposerLayout clayout;
	private FansTask.AddFolowTask addFolowTask;
	private FansTask.CancelFolowTask cancelFolowTask;
	/**
	 * Loading indicator. getData shows it and listener_first hides it when any response, even a
	 * null one, arrives.
	 */
	private RelativeLayout rl_progress_gif;

	private UserInfoTask.GetStaffMultitentTaskListener listener_first;
	private UserInfoTask.GetViewformKeysTaskLisener listener_third;

	public UserInfoActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leftmenu_staffinfo_fragment);

		clayout = (ComposerLayout) findViewById(R.id.test);

		// The floating composer is hidden when the app setting is off, but init and setListener
		// still run on it.
		if (TitaApplication.getTitaBallSetting()){
			clayout.setVisibility(View.VISIBLE);
		}else {
			clayout.setVisibility(View.GONE);
		}
		clayout.init(true);
		// setListener reads clayout, so it must stay after the findViewById above.
		setListener();
		img_back = (ImageView) findViewById(R.id.imgbtn_back);
		img_more = (ImageView) findViewById(R.id.img_more);
		userContent = (LinearLayout) findViewById(R.id.userinfo_l3);
		userpic = (ImageView) findViewById(R.id.user_pic);
		tv_username = (TextView)findViewById(R.id.tv_username);
		userName = (TextView) findViewById(R.id.user_name);
		user_position = (TextView) findViewById(R.id.tv_position);
		img_gender = (ImageView) findViewById(R.id.img_gender);
		btn_sendfeed = (Button) findViewById(R.id.btn_sendfeed);
		headText = (TextView) findViewById(R.id.title);
		userinfoL4 = (LinearLayout) findViewById(R.id.userinfo_l4);
		userDepart = (LinearLayout) findViewById(R.id.user_depart);
		userMoreInfo = (LinearLayout) findViewById(R.id.user_moreInfo);

		modleName = (TextView) findViewById(R.id.modle_name);
		userPhone = (LinearLayout) findViewById(R.id.user_phone);
		userMessage = (LinearLayout) findViewById(R.id.user_message);
		userTel = (LinearLayout) findViewById(R.id.user_tel);
		userEmail = (LinearLayout) findViewById(R.id.user_email);
		userinfo_l2 = (LinearLayout) findViewById(R.id.userinfo_l2);
		rl_progress_gif = (RelativeLayout)findViewById(R.id.rl_progress_gif);

		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		// Order matters. The listeners must exist and userId must be set before getData builds the
		// tasks from them.
		initListener();
		getMessageFromBundle();
		getData();
	}

	// 初始化个人信息
	public void initContactInfo(JSONArray array, LinearLayout contentView) {
		// Adds a label/value row only for entries whose field_key is exactly Email, OfficeTel,
		// MobilePhone or HomeAddress. The match is case-sensitive, unlike initContent. Other keys
		// are skipped and no tap actions are attached.
		for (int i = 0; i < array.length(); i++) {
			final JSONObject jsonObject = array.optJSONObject(i);
			String str_field = jsonObject.optString("field_key");
			if ((str_field.equals("Email"))||(str_field.equals("OfficeTel"))||(str_field.equals("MobilePhone"))||(str_field.equals("HomeAddress"))) {

				// Inflated without a parent and then added to contentView, so each row becomes a
				// direct child of the passed layout.
				View user_view = LayoutInflater.from(this).inflate(R.layout.user_content_item, null);
				TextView name = (TextView) user_view.findViewById(R.id.name);
				TextView name_value = (TextView) user_view.findViewById(R.id.name_value);
				name.setText(jsonObject.optString("field_name") + " :");
				name_value.setText(jsonObject.optString("field_value"));
				contentView.addView(user_view);
			}
		}
	}

	/**
	 * Every row in array gets one label/value line. A non-empty Email, OfficeTel or MobilePhone
	 * also appends an icon row. For example, a MobilePhone row with a value adds two views, and
	 * with an empty value it adds one.
	 */
	public void initContent(JSONArray array, LinearLayout contentView) {
		for (int i = 0; i < array.length(); i++) {
			final JSONObject jsonObject = array.optJSONObject(i);

			// The label/value row is added for every entry, whatever its key or value, before any
			// icon row.
			View view = LayoutInflater.from(this).inflate(R.layout.user_content_item, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView nameValue = (TextView) view.findViewById(R.id.name_value);
			name.setText(jsonObject.optString("field_name") + " :");
			nameValue.setText(jsonObject.optString("field_value"));
			contentView.addView(view);

			// The extra icon row is a second inflation of the same item layout. Only its icon
			// container is made visible; its name/value text views are left as the layout defines
			// them.
			if (jsonObject.optString("field_key", "").equalsIgnoreCase("Email")) {
				if (jsonObject.optString("field_value", "").length() > 0) {
					view = LayoutInflater.from(this).inflate(R.layout.user_content_item, null);
					ImageView image = (ImageView)view.findViewById(R.id.image);
					ImageView image2 = (ImageView)view.findViewById(R.id.image2);
					((View) image.getParent()).setVisibility(View.VISIBLE);

					image.setImageResource(R.drawable.user_message_selected);
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try{
								// Uri.fromParts builds the mailto URI from the raw address, so
								// characters in the address get encoded. If no activity can take
								// the intent, the exception is caught and a centred toast is shown
								// instead.
								Intent data=new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto",jsonObject.optString("field_value", ""),null));
								startActivity(data);
							} catch(Exception e) {
								Toast toast = Toast.makeText(UserInfoActivity.this, "本机邮件应用安装异常", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
					});
					contentView.addView(view);
				}
			}
			if (jsonObject.optString("field_key", "").equalsIgnoreCase("OfficeTel")) {
				if (jsonObject.optString("field_value", "").length() > 0) {
					view = LayoutInflater.from(this).inflate(R.layout.user_content_item, null);
					ImageView image = (ImageView)view.findViewById(R.id.image);
					((View) image.getParent()).setVisibility(View.VISIBLE);
					// The office-phone row shows a single tel icon whose tap starts ACTION_CALL.
					// That action dials directly rather than opening the dialer, and it needs the
					// CALL_PHONE permission.
					image.setImageResource(R.drawable.user_tel_selected);
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//用intent启动拨打电话
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + jsonObject.optString("field_value", "")));
							startActivity(intent);
						}
					});
					contentView.addView(view);
				}
			}
			if (jsonObject.optString("field_key", "").equalsIgnoreCase("MobilePhone")) {
				if (jsonObject.optString("field_value", "").length() > 0) {
					view = LayoutInflater.from(this).inflate(R.layout.user_content_item, null);
					ImageView image = (ImageView)view.findViewById(R.id.image);
					// The mobile row makes both icon containers visible. The first icon sends an
					// SMS and the second places a call; only the second gets its drawable set
					// here.
					ImageView image2 = (ImageView)view.findViewById(R.id.image2);
					((View) image.getParent()).setVisibility(View.VISIBLE);
					((View) image2.getParent()).setVisibility(View.VISIBLE);

					image2.setImageResource(R.drawable.user_phone_selected);
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The smsto: scheme opens a message composer addressed to the number,
							// with no body text.
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + jsonObject.optString("field_value", "")));
							startActivity(intent);
						}
					});
					image2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//用intent启动拨打电话
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + jsonObject.optString("field_value", "")));
							startActivity(intent);
						}
					});

					contentView.addView(view);
				}
			}
		}
	}

	/**
	 * Called from listener_first after the profile response. If the response reports result false,
	 * listener_first returns first, so none of these listeners or tile styles are applied.
	 */
	public void initOnclick() {
		btn_sendfeed.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (user == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(UserInfoActivity.this, WriteFeed.class);
				Bundle mCommData = new Bundle();
				// Builds a private ShareFeed addressed to this user's name and email. WriteFeed
				// reads it from the "data" Bundle under "feedMark".
				FeedMark feedMark = new FeedMark();
				feedMark.setReplyToUsername(user.getName());
				feedMark.setReplyToEmail(user.getEmail());
				feedMark.is_private = true;
				feedMark.feedType = FeedType.ShareFeed;
				mCommData.putSerializable("feedMark", feedMark);
				mCommData.putBoolean(USERINFORSENDFEED, true);
				intent.putExtra("data", mCommData);
				startActivity(intent);
			}
		});

		// The position text holds the "go see their feed" label. Tapping it opens UserFeedActivity
		// for this user with a slide-left animation.
		user_position.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (user == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(UserInfoActivity.this, UserFeedActivity.class);
				intent.putExtra("userId", user.getUser_id());
				intent.putExtra("username",user.getName());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// 更多
		img_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the camera (follow toggle) and pick (save to contacts) entries get text;
				// the other three labels are empty strings.
				String feedback = "";
				String share = "";
				String setting = "";
				String pick = "存入手机通讯录";
				morePopup = new SelectPicPopupWindow(UserInfoActivity.this, camera, pick, feedback, share, setting,
						moreListener);

				// 显示窗口
				morePopup.showAtLocation(findViewById(R.id.staffinfofragment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}

		});

		// A mobile number enables both the phone and SMS tiles. A landline enables the tel tile,
		// and an email enables the email tile. Otherwise the tile gets grey default art and no
		// click listener.
		if (user != null && !TextUtils.isEmpty(user.getMobile())) {
			userPhone.setBackgroundResource(R.drawable.person_info_bg_press);
			userMessage.setBackgroundResource(R.drawable.person_info_bg_press);
			((ImageView)userPhone.findViewById(R.id.image)).setImageResource(R.drawable.user_phone_selected);
			((ImageView)userMessage.findViewById(R.id.image)).setImageResource(R.drawable.user_message_selected);
			((TextView)userPhone.findViewById(R.id.text)).setTextColor(Color.parseColor("#11abe8"));
			((TextView)userMessage.findViewById(R.id.text)).setTextColor(Color.parseColor("#11abe8"));
			userMessage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + user.getMobile()));
					startActivity(intent);
				}
			});
			userPhone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//用intent启动拨打电话
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + user.getMobile()));
					startActivity(intent);
				}
			});
		} else {
			((ImageView) userPhone.findViewById(R.id.image)).setImageResource(R.drawable.user_phone_default);
			((ImageView) userMessage.findViewById(R.id.image)).setImageResource(R.drawable.user_email_default);
			((TextView) userPhone.findViewById(R.id.text)).setTextColor(Color.parseColor("#b4b4b4"));
			((TextView) userMessage.findViewById(R.id.text)).setTextColor(Color.parseColor("#b4b4b4"));
		}
		if (user != null && !TextUtils.isEmpty(user.getPhone())) {
			userTel.setBackgroundResource(R.drawable.person_info_bg_press);
			((ImageView)userTel.findViewById(R.id.image)).setImageResource(R.drawable.user_tel_selected);
			((TextView)userTel.findViewById(R.id.text)).setTextColor(Color.parseColor("#11abe8"));
			userTel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//用intent启动拨打电话
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + user.getPhone()));
					startActivity(intent);
				}
			});
		} else {
			((ImageView)userTel.findViewById(R.id.image)).setImageResource(R.drawable.user_tel_default);
			((TextView)userTel.findViewById(R.id.text)).setTextColor(Color.parseColor("#b4b4b4"));
		}
		if (user != null && !TextUtils.isEmpty(user.getEmail())) {
			userEmail.setBackgroundResource(R.drawable.person_info_bg_press);
			((ImageView) userEmail.findViewById(R.id.image)).setImageResource(R.drawable.user_message_selected);
			((TextView) userEmail.findViewById(R.id.text)).setTextColor(Color.parseColor("#11abe8"));
			userEmail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// Same mailto construction as in initContent. A failure to start a mail
						// app shows a short toast instead of ending the activity.
						Intent data=new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", user.getEmail(), null));
						startActivity(data);

					} catch(Exception e) {
						Toast.makeText(UserInfoActivity.this, "请求发送邮件失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			((ImageView)userEmail.findViewById(R.id.image)).setImageResource(R.drawable.user_message_default);
			((TextView)userEmail.findViewById(R.id.text)).setTextColor(Color.parseColor("#b4b4b4"));
		}
	}

	// popuwindow 监听
	private OnClickListener moreListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only the camera and pick ids do anything; any other id just falls through to the
			// dismiss below.
			switch (v.getId()) {

			// Follow toggle. It reads the signed-in tenant and user id to go with the target
			// userId.
			case R.id.camera:
				String currentTenantId = TitaApplication.getUserContext().getCurrentTenantId();
				int current_userId = TitaApplication.getUserContext().getCurrentUserId();
				// State, label, toast and broadcast all change right after execute(), before the
				// FansTask finishes. The next tap therefore runs the opposite task; for example,
				// following makes isFollow true, so a second tap cancels.
				if (isFollow) {
					cancelFolowTask = new FansTask.CancelFolowTask(currentTenantId, current_userId, userId);
					cancelFolowTask.execute();

					// 点击发送更改按钮状态
					camera = getString(R.string.add_concerned);
					isFollow = false;
					toast("取消关注成功!");
					Intent intent = new Intent(CANCELFOLLOW);
					intent.putExtra("userid", userId);
					LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
				} else {
					addFolowTask = new FansTask.AddFolowTask(currentTenantId, current_userId, userId);
					addFolowTask.execute();
					camera = getString(R.string.cancle_concerned);
					isFollow = true;
					toast("关注成功!");
					Intent intent = new Intent(ADDFOLLOW);
					// Listeners of ADDFOLLOW get the full User object, unlike CANCELFOLLOW, which
					// only sends the id.
					intent.putExtra("user", user);
					LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
				}
				break;

			case R.id.pick:
				// Saving to contacts needs the loaded User, so the tap does nothing before the
				// profile response arrives.
				if (user != null) {
					addContacts(user);
				}
				break;
			}
			 // Runs after either branch, so the popup closes on every item click.
			 morePopup.dismiss();
		}
	};

	private void initListener() {
		// Handles the combined profile response. It hides the spinner, renders the keyed sections
		// and header, and then wires the click handlers.
		listener_first = new UserInfoTask.GetStaffMultitentTaskListener() {
			@Override
            public void onGetStaffMultitent(JSONObject result) {

				if (rl_progress_gif.getVisibility() == View.VISIBLE){
					rl_progress_gif.setVisibility(View.GONE);
				}
                if (result != null) {

                    // A response with result false stops here, before the user is built and before
                    // initOnclick runs.
                    if (!result.optBoolean("result")){
						return;
                    }

                    if (result.has("entites")) {
                        JSONArray array = result.optJSONArray("entites");
						if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                // Routes each section: "base" goes to userContent and "position"
                                // to userDepart, both through initContent with tap icons.
                                // "contact" goes to userinfoL4 through the filtered
                                // initContactInfo.
                                if (object.has("key")) {
                                    String key = object.optString("key");
                                    if (key.equals("base")) {
                                        initContent(object.optJSONArray("data"), userContent);
                                    } else if (key.equals("contact")) {
                                        initContactInfo(object.optJSONArray("data"), userinfoL4);
                                    } else if(key.equals("position")) {
                                        initContent(object.optJSONArray("data"), userDepart);
                                    }
                                }
                            }
                        }
                    }

                    // The User is rebuilt from the "user" object. Its is_follow flag seeds
                    // isFollow and the popup label.
                    if (result.has("user")) {
                        user = new User();
                        user.fillOne(result.optJSONObject("user"));
                        ViewUtils.setHeadPicBigCorner(user.getAvatars().getMedium(),tv_username,user.getName(),user.getUser_id(),userpic);
                        userName.setText(user.getName());
                        if (user.getIs_follow()) {
                            camera = getString(R.string.cancle_concerned);
                            isFollow = true;
                        } else {
                            camera = getString(R.string.add_concerned);
                            isFollow = false;
                        }

                        // The send-feed button is hidden for one's own profile, matching what
                        // getMessageFromBundle already set.
                        if (TitaApplication.getUserContext().getCurrentUserId() == user.getUser_id()) {
                            btn_sendfeed.setVisibility(View.INVISIBLE);
                        } else {
                            btn_sendfeed.setVisibility(View.VISIBLE);
                        }

                        // The gender icon and label follow getSex(). "0" gives the boy icon and
                        // "his" text, anything else gives the girl icon and "her" text. Viewing
                        // one's own profile overrides the text with "my".
                        StringBuffer sb = new StringBuffer();
                        if (user.getSex().equals("0")) {
                            if (TitaApplication.getUserContext().getCurrentUserId() == user.getUser_id()) {
                                sb.append("去看我的动态");
                            }else {
                                sb.append("去看他的动态");
                            }
                            img_gender.setImageResource(R.drawable.img_boy);
                        } else {
                            if (TitaApplication.getUserContext().getCurrentUserId() == user.getUser_id()){
                                sb.append("去看我的动态");
                            } else {
                                sb.append("去看她的动态");
                            }
                            img_gender.setImageResource(R.drawable.img_girl);
                        }
                        user_position.setText(sb);
                    }
                }
                // Reached for a null response too; in that case user is still null and every tile
                // falls to the grey default branch.
                initOnclick();
            }
		};

		new UserInfoTask.GetStaffMultitentTaskListener() {

			@Override
			public void onGetStaffMultitent(JSONObject jsonObject) {

				if (jsonObject != null && jsonObject.has("entites")) {

					JSONArray array = jsonObject.optJSONArray("entites");
					if (array != null && array.length() > 0) {
						JSONObject object = array.optJSONObject(0);
						if (object.has("data")) {
							initContactInfo(object.optJSONArray("data"), userinfoL4);
						}
					}
				}
				
			}
		};
		
		// Handles the section-key list. Each key other than position, base or userinfo becomes a
		// tappable row in userMoreInfo, because those three are already shown inline.
		listener_third = new UserInfoTask.GetViewformKeysTaskLisener() {

			@Override
			public void onGetViewformKeys(JSONObject jsonObject) {
				if (jsonObject != null && jsonObject.has("keys")) {
					// The error message is toasted only when a "keys" entry is present but result
					// is false.
					if (!jsonObject.optBoolean("result")){
						toast(jsonObject.optString("message"));
					}else {
						JSONArray array = jsonObject.optJSONArray("keys");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								final JSONObject object = array.optJSONObject(i);

								// A row is inflated for every key, but only those passing the
								// filter below are attached.
								View staffItemView = getLayoutInflater().inflate(R.layout.staff_item, null);
								TextView key_name = (TextView) staffItemView.findViewById(R.id.key_name);

								if (!"position".equalsIgnoreCase(object.optString("key", "")) && !"base".equalsIgnoreCase(object.optString("key", "")) && !"userinfo".equalsIgnoreCase(object.optString("key", ""))) {
									key_name.setText(object.optString("name", ""));
									staffItemView.setTag(object.optString("key", ""));
									staffItemView.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(UserInfoActivity.this, UserImpInformationActivity.class);
											intent.putExtra("name", object.optString("name", ""));
											intent.putExtra("key", object.optString("key", ""));
											// UserImpInformationActivity receives the section
											// name, its key and the profile's userId under "data".
											intent.putExtra("data", userId);
											startActivity(intent);
										}
									});
									userMoreInfo.addView(staffItemView);
								}
							}
						}
					}
				}
			}
		};
	}

	private void getData() {

		// The spinner stays until listener_first runs. Both tasks are started here with no
		// parameters, each with its own listener.
		rl_progress_gif.setVisibility(View.VISIBLE);
		task_first = new UserInfoTask.GetStaffMultitentTask(listener_first, userId, key_first);
		task_third = new UserInfoTask.GetViewformKeysTask(listener_third, userId);
		task_first.execute(null, null);
		task_third.execute(null, null);
	}

	public void getMessageFromBundle() {
		Intent intent = getIntent();

		// With no "data" extra, the page shows the signed-in user's own profile.
		if (!intent.hasExtra("data")) {
			userId = TitaApplication.getUserContext().getCurrentUserId();
		} else {
			Bundle mCommData = intent.getBundleExtra("data");
			// The Bundle must hold an Integer under "userId", since it is unboxed just below.
			userId = (Integer) mCommData.getSerializable("userId");
		}
		// intValue() compares the numbers themselves rather than the Integer object identities.
		if (userId.intValue() == TitaApplication.getUserContext().getCurrentUserId().intValue()) {
			img_more.setVisibility(View.INVISIBLE);
			btn_sendfeed.setVisibility(View.INVISIBLE);
			// On one's own profile, the more menu, the send-feed button and the contact tile block
			// are hidden. img_more_word is only made visible in the other branch.
			userinfo_l2.setVisibility(View.GONE);
		}else{
			img_more.setVisibility(View.VISIBLE);
			findViewById(R.id.img_more_word).setVisibility(View.VISIBLE);
			btn_sendfeed.setVisibility(View.VISIBLE);
			userinfo_l2.setVisibility(View.VISIBLE);
		}
	}

	//添加通讯录
	private void addContacts(User user) {

		// The first operation creates the raw contact. Each data row below uses
		// withValueBackReference to index 0 to take that new raw contact's id.
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		// Null account type and name create a contact that is not tied to any sync account.
		ops.add(android.content.ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE,null).withValue(RawContacts.ACCOUNT_NAME, null).build());

		//姓名
		if (user.getName() != null){
			// Each field is added only when non-null; an empty string would still be inserted as a
			// row.
			ops.add(android.content.ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, user.getName()).build());
		}
		//手机
		if (user.getMobile() != null){
			ops.add(android.content.ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, user.getMobile()).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		}
		//固定
		if (user.getPhone() != null){
			// The landline number is stored with the home phone type; the mobile uses the mobile
			// type and the email the work type.
			ops.add(android.content.ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, user.getPhone()).withValue(Phone.TYPE, Phone.TYPE_HOME).build());
		}
		//邮箱
		if (user.getEmail() != null){
			ops.add(android.content.ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, user.getEmail()).withValue(Email.TYPE, Email.TYPE_WORK).build());
		}

		try {
			// All operations go in one batch. Any exception, such as a missing contacts
			// permission, is logged and shown as a toast with its message.
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the composer buttons. Ids 100–103 put menu index 0–3 into the MENU broadcast. 104
	 * only toasts, so its broadcast has no index, and every id ends by closing this screen with a
	 * slide-right animation.
	 */
	OnClickListener clickit = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 打开左菜单
			Intent intent = new Intent(MenuActivity.MENU);
			if (v.getId() == 100) {
				intent.putExtra(MenuActivity.MENU, 0);
			} else if (v.getId() == 101) {
				intent.putExtra(MenuActivity.MENU, 1);
			} else if (v.getId() == 102) {
				intent.putExtra(MenuActivity.MENU, 2);
			} else if (v.getId() == 103) {
				intent.putExtra(MenuActivity.MENU, 3);
			} else if (v.getId() == 104) {
				Toast.makeText(UserInfoActivity.this, "添加记录", Toast.LENGTH_SHORT).show();
			}
			LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

		}
	};

	public void setListener() {
		clayout.setButtonsOnClickListener(clickit);
	}

	// 添加记录
	private boolean addRecord(){
		// Builds a history record for the loaded user, hands it to TitaApplication as
		// currentRecordModel and calls addRecord.
		boolean ret = false;
		Date date = new Date();
		SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		RecordModel record = new RecordModel();
		// If user is null, the record keeps its default fields and is only stored if its user id
		// is greater than zero.
		if (user != null){
			record.setType(Constants.type[6]);
			record.setObjectId(String.valueOf(user.getUser_id()));
			record.setParentId("");
			record.setParentType(0);
			record.setTitle(user.getName());
			record.setDesc(user.getEmail());
			// The creation time is the current local time formatted as year-month-day
			// hour:minute:second.
			record.setCreateTime(sformat.format(date));
			record.setReserve("");
			record.setBlock(4);
			record.setUserId(user.getUser_id());
			record.setAvatar(user.getAvatars().getMedium());
		}
		// Returns true only after the record has been stored; otherwise ret stays false.
		if (record != null && record.getUserId() > 0) {
			TitaApplication.currentRecordModel = record;
			TitaApplication.addRecord();
			return true;
		}

		return ret;

	}
}
