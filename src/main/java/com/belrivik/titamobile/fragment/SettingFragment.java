/*
 * Builds the user's profile and settings screen. onCreateView inflates the layout and wires each
 * row to open its activity. It also toggles the ball setting held by TitaApplication and shows the
 * add-staff row only for roles 2 and 4. initData then loads the current user through StaffTask and
 * fills the avatar, the name (with a coloured role suffix for roles 2 and 4) and the email. Two
 * local broadcast receivers, registered at the end of onCreateView and unregistered in onDestroy,
 * update the red dot and the avatar from outside events.
 */
package com.belrivik.titamobile.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.StaffTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.AboutActivity;
import com.belrivik.titamobile.activity.AddStaffSupperActivity;
import com.belrivik.titamobile.activity.MessageSettingActivity;
import com.belrivik.titamobile.activity.PersonalSetttingActivity;
import com.belrivik.titamobile.activity.UserInfoActivityNew;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Login;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.BitmapUtil;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.umeng.fb.FeedbackAgent;

import java.io.File;

public class SettingFragment extends Fragment implements OnClickListener {
	private View view;
	private ImageView userHead, img_titaball;
	private TextView userName, userPosition;
	private TextView headText;
	private RelativeLayout rl_userContent, rl_addstaff;
	public static String FROMSETTING = "from_setting";
	private FeedbackAgent agent;
	/**
	 * Role code read once in onCreateView. It decides whether the add-staff row is visible and,
	 * later in initData, which suffix is appended to the displayed name.
	 */
	private int userRole;
	private TextView tv_username, tv_user_role;
	private RelativeLayout rl_username_role;

	public static SettingFragment newInstance(Bundle bundle) {
		SettingFragment fragment = new SettingFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.setting_layout, null);

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();

		headText = (TextView) view.findViewById(R.id.title);
		headText.setText("我");

		rl_userContent = (RelativeLayout) view
				.findViewById(R.id.rl_userContent);
		img_titaball = (ImageView) view.findViewById(R.id.img_titaball);
		// The icon mirrors the stored ball setting when the view is created; the click handler
		// below keeps it in step afterwards.
		if (TitaApplication.getTitaBallSetting()) 
			img_titaball.setImageResource(R.drawable.img_titaball_open);
		else 
			img_titaball.setImageResource(R.drawable.img_titaball_close);

		rl_addstaff = (RelativeLayout) view.findViewById(R.id.rl_addstaff);

		userRole = TitaApplication.getUserContext().getCurrentUserRole();
		// Only role codes 4 and 2 see the add-staff entry. Any other value hides it with GONE, so
		// it takes no space in the layout.
		if (userRole == 4 || userRole == 2) {
			rl_addstaff.setVisibility(View.VISIBLE);
		} else {
			rl_addstaff.setVisibility(View.GONE);
		}

		rl_addstaff.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AddStaffSupperActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		rl_userContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), UserInfoActivityNew.class);
				// UserInfoActivityNew receives the current user's id as an int under the "data"
				// extra; intValue() converts the boxed id.
				intent.putExtra(
						"data",
						TitaApplication.getUserContext().getCurrentUserId()
								.intValue());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		img_titaball.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each branch flips the stored flag and shows the icon for the new state, so an
				// open ball becomes closed and a closed one opens.
				if (TitaApplication.getTitaBallSetting()) {
					TitaApplication.setTitaBallSetting(TitaApplication.getTitaBallSetting() ? false : true);	
					img_titaball.setImageResource(R.drawable.img_titaball_close);
				}else {
					TitaApplication.setTitaBallSetting(TitaApplication.getTitaBallSetting() ? false : true);	
					img_titaball.setImageResource(R.drawable.img_titaball_open);
				}
			}
		});

		userHead = (ImageView) view.findViewById(R.id.user_head);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		userName = (TextView) view.findViewById(R.id.user_name);

		tv_user_role = (TextView) view.findViewById(R.id.tv_user_role);
		userPosition = (TextView) view.findViewById(R.id.user_position);

		rl_username_role = (RelativeLayout) view
				.findViewById(R.id.rl_username_role);

		agent = new FeedbackAgent(getActivity());
		agent.sync();

		view.findViewById(R.id.setting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								PersonalSetttingActivity.class);
						getActivity().startActivity(intent);
					}
				});
		view.findViewById(R.id.about).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								AboutActivity.class);
						getActivity().startActivity(intent);
					}
				});
		view.findViewById(R.id.message).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								MessageSettingActivity.class);
						getActivity().startActivity(intent);
					}
				});
		view.findViewById(R.id.login_out).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(getActivity())
								.setTitle("提示")
								.setMessage("确认退出tita客户端？")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												// Marks the user change on TitaApplication before
												// the session state is torn down.
												TitaApplication
														.isChangeUser(true);

												// The Handler is created on the main thread inside
												// the click, so the posted Runnable runs only after
												// this click handler returns. That order lets the
												// Login intent below read the remember-password flag
												// from userContext before ClearUserContext wipes it.
												Handler mHandler = new Handler();
												mHandler.post(new Runnable() {

													@Override
													public void run() {
														// Deferred cleanup in order: remove notifications,
														// stop the two background services by action name
														// limited to this package, then clear the user
														// context and delete the stored users.
														TitaApplication
																.deleteNotification();
														getActivity()
																.stopService(
																		new Intent(
																				"com.belrivik.titamobile.service.IndicatorService").setPackage(getActivity().getPackageName()));
														getActivity()
																.stopService(
																		new Intent(
																				"com.belrivik.titamobile.service.GetRemindTotalService").setPackage(getActivity().getPackageName()));
														TitaApplication
																.ClearUserContext();
														TitaApplication
																.deleteAllUser();
													}
												});

												Intent intent = new Intent(
														getActivity(),
														Login.class);
												// Login is told whether the password was remembered,
												// read from the user context while it is still
												// intact.
												intent.putExtra(
														"remember_psw",
														TitaApplication.userContext
																.isIs_remember_password());
												getActivity().startActivity(
														intent);
												getActivity().finish();
												getActivity()
														.overridePendingTransition(
																R.anim.push_right_in,
																R.anim.push_right_out);
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											// Cancel does nothing beyond the dialog's own
											// dismissal, so the session is left untouched.
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).create().show();

					}
				});

		// initData starts an asynchronous load whose callback writes into the views found above,
		// so it must run after all the findViewById calls.
		initData();
		// Both receivers are registered on the application context's LocalBroadcastManager, so
		// onDestroy must unregister them from that same instance.
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver, new IntentFilter("menuIndex"));
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver_1,
						new IntentFilter("changeuserpic"));
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver_1);
	}

	/**
	 * Listens on "menuIndex" but acts only on intents carrying the "indicator" boolean, so other
	 * senders on that action, such as ShareFragment's "share_id" broadcast, are ignored here. A
	 * missing value defaults to false and hides the red dot.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("indicator")) {
				boolean show = intent.getBooleanExtra("indicator", false);
				if (show)
					view.findViewById(R.id.red_round)
							.setVisibility(view.VISIBLE);
				else
					view.findViewById(R.id.red_round)
							.setVisibility(view.GONE);

			}

		}
	};

	/**
	 * Fetches the current user's record with StaffTask.GetOneStaffTask and fills the header from
	 * it. The callback ignores a null user, a non-positive id or missing avatars, leaving the
	 * views as inflated. A valid user is also cached with TitaApplication.setCurrentUser, where
	 * ShareFragment later reads it.
	 */
	private void initData() {
		StaffTask.GetOneStaffTask oneStaffTask = new StaffTask.GetOneStaffTask(
				new StaffTask.OnGetOneStaffListener() {

					@Override
					public void onGetOneStaff(final User user) {
						if (user != null && user.getUser_id() > 0
								&& user.getAvatars() != null) {
							TitaApplication.setCurrentUser(user);

							// Default avatars get the name text over a generated head
							if (user.getAvatars().getMedium()
									.contains("http://st.avatars.example/common/images")) {
								// tv_username shows a short form of the name on top of the
								// generated head; photo avatars hide it with INVISIBLE, which
								// keeps its space.
								tv_username.setVisibility(View.VISIBLE);
								String strName = user.getName() == null ? ""
										: user.getName();
								// Names not matched by isChineseByREG keep up to 4 characters and
								// others up to 2. For example, "Alexander" shows "Alex", and a
								// three-character Chinese name shows its first two characters.
								if (!TextUtil.isChineseByREG(strName)) {
									// 非中文
									if (strName.length() > 4)
										tv_username.setText(strName.substring(0,
												4));
									else
										tv_username.setText(strName);
								} else {
									if (strName.length() > 2)
										tv_username.setText(strName.substring(0,
												2));
									else
										tv_username.setText(strName);
								}
								// The generated head is chosen by ImageUtils.setPersonHead from a
								// value that BaseUtils.getPersonIDLast derives from the user id.
								int personId = BaseUtils
										.getPersonIDLast(user.getUser_id());
								ImageUtils.setPersonHead(personId, userHead);
							} else {
								tv_username.setVisibility(View.INVISIBLE);
								// Photo avatars are downloaded from the medium URL; a null bitmap
								// falls back to TitaApplication.defaultBitmap, so a failed load
								// still shows an image.
								TitaApplication.loader.downloadImage(user
										.getAvatars().getMedium(), true,
										new AsyncImageLoader.ImageCallback() {

											@Override
											public void onImageLoaded(
													Bitmap bitmap,
													String imageUrl) {
												if (bitmap != null)
													userHead.setImageBitmap(bitmap);
												else
													userHead.setImageBitmap(TitaApplication.defaultBitmap);
											}
										});
							}
							if (user != null
									&& !TextUtils.isEmpty(user.getName())) {

								// The suffix follows the role read in onCreateView, not any field
								// of the freshly loaded user.
								switch (userRole) {
								case 1: // 员工
									String userName = user.getName();
									userName(userName);
									break;
								case 2: // 超级管理员
									String supperName = user.getName();
									// Super-admin names are cut to 11 characters plus "..." before
									// the suffix. The span starts at the cut name's length, so
									// only " (超管)" is coloured. For "Li" the text is "Li (超管)", 7
									// characters long, with the span covering [2,7).
									if (supperName.length() > 11) {
										supperName = supperName.substring(
												0, 11)
												+ "...";
									}
									String role = "超管";
									String superName = supperName + " (" + role
											+ ")";
									SpannableString spanString = new SpannableString(
											superName);
									ForegroundColorSpan span = new ForegroundColorSpan(
											Color.parseColor("#ff4ed151"));
									spanString.setSpan(span,
											supperName.length(),
											superName.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									userName(spanString);
									break;
								case 4: // 系统管理员
									String adminName = user.getName();
									// System-admin names are cut at 8 characters. The suffix "
									// (系统管理员)" has 8 characters, so a 12-character name becomes 8
									// + 3 + 8 = 19 characters, with only the last 8 coloured.
									if (adminName.length() > 8) {
										adminName = adminName
												.substring(0, 8) + "...";
									}
									String role1 = "系统管理员";
									String systemRole = adminName + " (" + role1
											+ ")";
									SpannableString spannString = new SpannableString(
											systemRole);
									ForegroundColorSpan foreground = new ForegroundColorSpan(
											Color.parseColor("#ff4ed151"));
									spannString.setSpan(foreground,
											adminName.length(),
											systemRole.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									userName(spannString);
									break;
								default:
									userName(user.getName());

									break;
								}
							} else {
								// An empty or missing name clears the name text.
								userName.setText("");
							}
							// The position line shows the user's email, or nothing when the email
							// is empty.
							if (user != null
									&& !TextUtils.isEmpty(user.getEmail()))
								userPosition.setText(user.getEmail());
							else
								userPosition.setText("");
						}
					}

					// This method has the same name as the field. The call syntax selects the
					// method, and inside it userName resolves to the TextView field, not to case
					// 1's local String.
					private void userName(CharSequence name) {
						userName.setText(name);
					}
				}, getActivity());
		oneStaffTask.execute(TitaApplication.getUserContext()
				.getCurrentUserId());
	}

	/**
	 * Handles "changeuserpic" broadcasts that carry a file path. It hides the name overlay and
	 * shows the image loaded from that file with corners rounded at radius 7.
	 */
	BroadcastReceiver receiver_1 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("filename")) {

				tv_username.setVisibility(View.INVISIBLE);

				String filename = intent.getStringExtra("filename");

				Bitmap bp = BitmapUtil.getBitmapFromFile(filename);
				userHead.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp,
						7.0f));
			}
		}
	};

	/**
	 * Deletes the two WebView databases, printing any exception. It then recursively removes the
	 * webcache folder under the files dir and the webviewCache folder under the cache dir, each
	 * only if it exists.
	 */
	public void clearWebViewCache() {
		try {

			getActivity().deleteDatabase("webview.db");
			getActivity().deleteDatabase("webviewCache.db");

		} catch (Exception e) {
			e.printStackTrace();
		}

		File appCacheDir = new File(
				getActivity().getFilesDir().getAbsolutePath() + "/webcache");
		File webviewCacheDir = new File(getActivity().getCacheDir()
				.getAbsolutePath() + "/webviewCache");

		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}

		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}

	/**
	 * Depth-first delete: a file is removed directly, while a directory has each child deleted
	 * first so that the final delete of the now-empty directory can succeed. A path that does not
	 * exist is left alone.
	 */
	public void deleteFile(File file) {

		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * Sets the head from a bitmap supplied by the profile image cache, rounded at the same radius
	 * as the broadcast path.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			userHead.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					7.0f));
		}
	};

}
