/*
 * Shows one work item's details and lets the user edit, follow, hand over, finish or restart, or
 * delete it. onCreateView binds the views and calls getData, which runs GetWorkInfo for workId;
 * the listener at the end then fills the views, status, relation, betweenDays, w and workMap. The
 * edit and action handlers in onClick read that state and send changes through WorkFragmentTask
 * tasks. Several handlers finish by calling addRecord, which publishes a record of this work to
 * TitaApplication and broadcasts FeedActivity.RECORD. Because workMap and relation are set only by
 * the load callback, editing cannot start before a load succeeds.
 */
package com.belrivik.titamobile.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.AsyncTask.StaffTask;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.FeedActivity;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class WorkInfo_WorkInfo_Fragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Values for editState: NORMAL shows read-only fields, EDITING enables the text fields, date
	 * pickers and visibility chooser.
	 */
	public static final int NORMAL = 1;
	public static final int EDITING = 2;

	private ImageView puserPic;
	private TextView puserName;
	private TextView visible_name;
	private TextView endDate;
	private TextView startDate;
	private TextView workState;
	private Button changeState; // 更改状态
	private View view;
	private TextView headText;
	private TextView btn_right; // 编辑按钮
	private int status; // 项目当前状态 1：进行中，2：已完成

	private Button change;// 转交负责人
	private int relation; // 当前状态能够进行的操作 1：正常进行中，2，只查阅，3：已关注，4：未关注
	private int betweenDays; // 距离结束日期的剩余天数
	private Button delBtn; // 删除项目的按钮

	/**
	 * format reads full "yyyy/MM/dd HH:mm" end dates to count the days left; format2 compares
	 * start and end by day, since parse(String) reads only the leading part and ignores the time
	 * that follows.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");

	private WorkFragmentTask.GetWorkInfo task;

	/**
	 * Handed to the profile image cache with puserPic; refresh rounds the delivered bitmap with
	 * radius 7 and puts it on the given view.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils
					.getRoundedCornerBitmap(bitmap, 7f));
		}
	};
	/**
	 * Each instance keeps its own Work. It starts as an empty Work, and addRecord reads its title
	 * and description from the work this fragment loaded last.
	 */
	private Work w = new Work();
	/**
	 * Assigned only in NewInstance; getData, addRecord and every server task key on it.
	 */
	private int workId;
	int editState;
	/**
	 * Visibility code, 1 for public and 2 for private; the chooser dialog uses visbility - 1 as
	 * its checked index.
	 */
	int visbility;
	EditText goalContent;
	EditText workName;
	/**
	 * Server-side field map built in onGetWorkInfo with keys work_id, workName, description,
	 * visibility, start_date and end_date; the date pickers and the save step update it and
	 * EditWorkTask sends it.
	 */
	HashMap<String, String> workMap;

	/**
	 * Sets workId on the instance itself, separately from the arguments bundle.
	 */
	public static WorkInfo_WorkInfo_Fragment NewInstance(Bundle bundle,
			int workId) {
		WorkInfo_WorkInfo_Fragment f = new WorkInfo_WorkInfo_Fragment();
		f.setArguments(bundle);
		f.workId = workId;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_work_info, null);
		puserPic = (ImageView) view.findViewById(R.id.puser_pic);
		puserName = (TextView) view.findViewById(R.id.puser_name);
		visible_name = (TextView) view.findViewById(R.id.visible_name);
		endDate = (TextView) view.findViewById(R.id.end_date);
		startDate = (TextView) view.findViewById(R.id.start_date);
		workState = (TextView) view.findViewById(R.id.state_content);
		changeState = (Button) view.findViewById(R.id.change_state);
		headText = (TextView) view.findViewById(R.id.title);
		btn_right = (TextView) view.findViewById(R.id.right);
		// setStatusText may later replace this label with follow or unfollow text, or hide the
		// button.
		btn_right.setText(R.string.microblog_draft_edit);

		change = (Button) view.findViewById(R.id.change);
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ChooseStaffActivity.class);
				// Request code 1000 is the one onActivityResult matches to treat the result as the
				// new principal.
				startActivityForResult(intent, 1000);
			}
		});
		view.findViewById(R.id.left).setOnClickListener(this);
		// 删除项目的
		delBtn = (Button) view.findViewById(R.id.del);
		view.findViewById(R.id.del).setOnClickListener(this);
		btn_right.setOnClickListener(this);
		changeState.setOnClickListener(this);

		startDate.setOnClickListener(this);
		endDate.setOnClickListener(this);
		visible_name.setOnClickListener(this);

		// Views and listeners must all be bound before getData, because the load callback writes
		// straight into these views.
		editState = NORMAL;
		goalContent = (EditText) view.findViewById(R.id.goal_content);
		workName = (EditText) view.findViewById(R.id.work_name);
		getData();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled staff choice does nothing.
		if (resultCode == Activity.RESULT_OK) {
			// The chosen staff member comes back as a serializable "user" extra; the handover
			// happens only after the user confirms the dialog.
			if (requestCode == 1000) {
				final User user = (User) data
						.getSerializableExtra("user");
				DialogMag.build2ButtonDialog(getActivity(), "提示", "确定将项目负责人转交吗？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								WorkFragmentTask.ChangeWorkUserTask workUserTask = new WorkFragmentTask.ChangeWorkUserTask(
										getActivity(),
										new WorkFragmentTask.ChangeUserListener() {
											@Override
											public void onChangeUser(
													boolean result) {
												if (result) {
													// On success the avatar and name switch to the new
													// principal at once, without reloading the work.
													Bitmap bp = ImageUtils
															.getRoundedCornerBitmap(
																	TitaApplication.profileImageCacheManager
																			.get(user
																					.getAvatars()
																					.getMedium(),
																			callback,
																			puserPic),
																	7f);
													puserPic.setImageBitmap(bp);
													puserName.setText(user
															.getName());
												} else {
													Toast.makeText(
															getActivity(),
															"项目转交失败！",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										});
								// Arguments are passed in order: the new principal's user id, then
								// workId.
								workUserTask.execute(new Integer[] {
										user.getUser_id(), workId });
							}
						}).show();
			}
		}
	}

	/**
	 * 从网络获取数据
	 */
	private void getData() {
		// Each call starts a fresh GetWorkInfo task; its result arrives in listener.onGetWorkInfo,
		// which rebuilds workMap and all displayed state.
		task = new WorkFragmentTask.GetWorkInfo(listener);
		TaskParams params = new TaskParams();
		params.put("workId", workId);
		task.execute(params);
	}

	/**
	 * 将日期、可视范围等可编辑控件的背景设置成同一底色
	 */
	private void changeBack(String backColor) {
		// Color.parseColor throws IllegalArgumentException for a malformed string; the callers
		// pass "#f2eada" when editing starts and "#ffffff" after a successful save.
		visible_name.setBackgroundColor(Color.parseColor(backColor));
		startDate.setBackgroundColor(Color.parseColor(backColor));
		endDate.setBackgroundColor(Color.parseColor(backColor));
		goalContent.setBackgroundColor(Color.parseColor(backColor));
		workName.setBackgroundColor(Color.parseColor(backColor));
	}

	/**
	 * 根据不同状态来改变项目状态
	 */
	private void setStatusText() {
		// Action buttons follow relation: 1 lets the user edit, end or restart, 2 is read-only, 3
		// and 4 turn the right button into unfollow and follow.
		if (relation == 1) {// 有权限编辑
			if (status == 1) {
				changeState.setText(R.string.work_end); // 结束
				change.setVisibility(View.VISIBLE);
				btn_right.setVisibility(View.VISIBLE);
			} else {
				change.setVisibility(View.INVISIBLE);
				changeState.setText(R.string.task_restart); // 重启
				btn_right.setVisibility(View.INVISIBLE);
			}
		} else if (relation == 2) {// 无权限编辑，仅可查看
			btn_right.setVisibility(View.INVISIBLE);
		} else if (relation == 3) {
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText("取消关注");
		} else if (relation == 4) {
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText("关注项目");
		}

		// The state line depends on status alone when finished; otherwise on betweenDays, which
		// stays 0 until computed, so the first call from the load callback shows expired until the
		// days are filled in.
		if (status == 2) { // 状态已完成
			workState.setText("已完成");
		} else {
			// For example, betweenDays 3 shows "剩余 3 天" in dark grey, while 0 or a negative count
			// shows "已过期" in dark red.
			if (betweenDays > 0) {
				workState.setTextColor(Color.parseColor("#333333"));
				workState.setText("剩余 " + betweenDays + " 天");
			} else {
				workState.setTextColor(getResources().getColor(
						R.color.color_dark_red));
				workState.setText("已过期");
			}
		}
	}

	/**
	 * Returns true only when a record was stored and broadcast.
	 */
	public boolean addRecord() {
		boolean result = false;

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		RecordModel recordModel = new RecordModel();
		// Title and description come from w, the last loaded Work, so unsaved edits in the text
		// fields are not part of the record.
		if (workId > 0) {
			recordModel.setType(Constants.type[2]);
			String objId = String.valueOf(workId);
			recordModel.setObjectId(objId);
			String parentId = "";
			recordModel.setParentId(parentId);
			recordModel.setParentType(0);
			recordModel.setTitle(w.getWork_name());
			recordModel.setDesc(w.getDescription());

			recordModel.setCreateTime(sdf.format(date));
			recordModel.setReserve("");
			recordModel.setBlock(4);
			recordModel.setUserId(TitaApplication.getUserContext().currentUserId);
		}

		// The model is filled only when workId is positive, and it is stored only when its user id
		// reads as positive.
		if (null != recordModel && recordModel.getUserId() > 0) {
			TitaApplication.currentRecordModel = recordModel;
			TitaApplication.addRecord();
			// Listeners registered through LocalBroadcastManager for FeedActivity.RECORD are told
			// that a new record was stored.
			Intent intent = new Intent(FeedActivity.RECORD);
			LocalBroadcastManager.getInstance(TitaApplication.context)
					.sendBroadcast(intent);
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			getActivity().finish();
			break;
		case R.id.right:
			/**
			 * 点击编辑按钮
			 */
			if (relation == 1) {

				// The first tap switches to EDITING; the second tap validates and saves.
				if (editState == NORMAL) {
					btn_right.setText(R.string.btn_complete);
					changeBack("#f2eada");

					goalContent.setEnabled(true);
					workName.setEnabled(true);
					editState = EDITING;
				} else {
					/**
					 * 顺便检查日期是否合理
					 */
					if (workName.getText().toString().trim().length() == 0) {
						Toast.makeText(getActivity(), "项目名称不能为空！",
								Toast.LENGTH_SHORT).show();
						break;
					}
					try {
						// Dates are compared only when both are set; a ParseException below is
						// swallowed and the save goes ahead.
						if (!workMap.get("start_date").equalsIgnoreCase("")
								&& !workMap.get("end_date")
										.equalsIgnoreCase("")) {
							if (format2.parse(workMap.get("start_date"))
									.after(format2.parse(workMap
											.get("end_date")))) {
								Toast.makeText(getActivity(), "项目开始时间不能晚于结束时间！",
										Toast.LENGTH_SHORT).show();
								break;
							}
						}
					} catch (ParseException e) {

					}

					// Text fields and visibility are copied into workMap only at save time, while
					// the date pickers write their keys as soon as a date is picked.
					workMap.put("workName", workName.getText().toString());
					workMap.put("description", goalContent.getText().toString());
					workMap.put("visibility", String.valueOf(visbility));

					WorkFragmentTask.EditWorkTask editWorkTask = new WorkFragmentTask.EditWorkTask(
							getActivity(), new WorkFragmentTask.EditWorkListener() {

								@Override
								public void onEditWork(Boolean result) {
									// The screen returns to NORMAL only on success; on failure it
									// stays in EDITING with the user's input intact.
									if (result) {
										editState = NORMAL;
										btn_right
												.setText(R.string.microblog_draft_edit);
										changeBack("#ffffff");
										goalContent.setEnabled(false);
										workName.setEnabled(false);
									}
								}
							});
					editWorkTask.execute(workMap);
				}
			} else if (relation == 3) {
				/**
				 * 取消关注项目
				 */
				try {
					// Unfollowing runs synchronously on this thread; an exception is only printed,
					// and getData reloads relation either way.
					TitaApplication.titaApi.deleteWorkUser(TitaApplication
							.getUserContext().getCurrentTenantId(),
							TitaApplication.getUserContext().getCurrentUserId(),
							String.valueOf(TitaApplication.getUserContext()
									.getCurrentUserId()), 3, workId);
				} catch (BelrivikException e1) {
					e1.printStackTrace();
				}
				getData();
			} else if (relation == 4) {
				try {
					TitaApplication.titaApi.addWorkUser(TitaApplication
							.getUserContext().getCurrentTenantId(),
							TitaApplication.getUserContext().getCurrentUserId(),
							String.valueOf(TitaApplication.getUserContext()
									.getCurrentUserId()), 3, workId);
				} catch (BelrivikException e1) {
					e1.printStackTrace();
				}
				getData();
			}
			// Reached after each right-button path except a failed validation.
			addRecord();
			break;
		case R.id.del:// 删除
			DialogMag.build2ButtonDialog(getActivity(), "提示", "确定删除项目？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletion starts only after the confirm dialog; success closes the
							// hosting activity.
							WorkFragmentTask.DelWorkTask delWorkTask = new WorkFragmentTask.DelWorkTask(
									getActivity(), new WorkFragmentTask.DelWorkListener() {

										@Override
										public void onDelWork(Boolean result) {
											if (result) {
												getActivity().finish();
											} else {
												Toast.makeText(getActivity(),
														"删除项目失败！",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
							delWorkTask.execute(workId);
						}
					}).show();
			break;
		case R.id.visible_name:
			if (editState == EDITING) {

				final String[] itemStrings = new String[] { "公开", "私密" };
				// The choice sets visbility as which + 1, so index 0 gives 1 (public) and index 1
				// gives 2 (private).
				new AlertDialog.Builder(getActivity()).setTitle("选择可见范围")
						.setSingleChoiceItems(itemStrings, visbility - 1,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										visbility = which + 1;
										visible_name
												.setText(itemStrings[which]);
										dialog.dismiss();
									}
								})
						.setNegativeButton("取消", null).show();
			}
			// Runs right after the dialog is shown, and also outside edit mode, before the user
			// makes any choice.
			addRecord();
			break;
		case R.id.start_date:
			if (editState == EDITING) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(getActivity(),
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, so index 0 and day 5 give a
								// ".../01/05" label; workMap gets the same text plus " 00:00" to
								// match the loaded "yyyy/MM/dd HH:mm" form.
								String temp = String.format("%d/%02d/%02d",
										year, monthOfYear + 1, dayOfMonth);
								startDate.setText(temp);
								workMap.put(
										"start_date",
										String.format("%d/%02d/%02d", year,
												monthOfYear + 1, dayOfMonth)
												+ " 00:00");
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();

			}
			addRecord();
			break;

		case R.id.end_date:
			if (editState == EDITING) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(getActivity(),
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String temp = String.format("%d/%02d/%02d",
										year, monthOfYear + 1, dayOfMonth);
								endDate.setText(temp);
								workMap.put(
										"end_date",
										String.format("%d/%02d/%02d", year,
												monthOfYear + 1, dayOfMonth)
												+ " 00:00");
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();

			}
			addRecord();
			break;
		case R.id.change_state:
			// The local status flips only when the server call succeeds, and setStatusText then
			// redraws the buttons and the state line.
			WorkFragmentTask.ChangeWorkStatusTask workStatusTask = new WorkFragmentTask.ChangeWorkStatusTask(
					getActivity(), new WorkFragmentTask.ChangeStatusListener() {
						@Override
						public void onChangeWorkStatus(Boolean result) {
							if (result) {
								if (status == 1) {
									status = 2;
								} else {
									status = 1;
								}
								setStatusText();
							} else {
								Toast.makeText(getActivity(), "修改项目状态失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			// Sends the target status: 2 (finished) when currently 1, otherwise 1.
			workStatusTask.execute(workId, status == 1 ? 2 : 1);

			addRecord();
			break;
		default:
			break;
		}
	}

	WorkFragmentTask.GetWorkInfoListener listener = new WorkFragmentTask.GetWorkInfoListener() {

		@Override
		public void onGetWorkInfo(Work work) {
			// A null work or a non-positive work id leaves every view and field unchanged.
			if (work != null && work.getWork_id() > 0) {
				w = work;
				status = work.getStatus();
				// Only the principal sees the end/restart, delete and handover buttons; handover
				// stays hidden once status is 2.
				boolean isOwner = false;
				if (work.getPrincipal_id() == TitaApplication.getUserContext()
						.getCurrentUserId()) {
					isOwner = true;
				}
				// 不是自己的项目，不能编辑
				if (!isOwner) {
					change.setVisibility(View.INVISIBLE);
					changeState.setVisibility(View.INVISIBLE);
					delBtn.setVisibility(View.INVISIBLE);
				} else {
					changeState.setVisibility(View.VISIBLE);
					delBtn.setVisibility(View.VISIBLE);
					change.setVisibility(View.VISIBLE);
					if (status == 2) { // 项目完成， 不能转交项目
						change.setVisibility(View.INVISIBLE);
					} else {
						change.setVisibility(View.VISIBLE);
					}
				}
				relation = work.getRelation(); // 当前用户对项目的权限（1..正常进行中，2.只查阅，3.已关注项目，4.未关注项目）
				// A fresh map is built on each load, which discards any unsaved changes from an
				// earlier map.
				workMap = new HashMap<String, String>();
				workMap.put("work_id", String.valueOf(workId));
				workMap.put("workName", work.getWork_name());
				workMap.put("description", work.getDescription());
				workMap.put("visibility", "" + work.getIs_visible());
				headText.setText(TextUtil.formatText(work.getWork_name()));

				workName.setText(TextUtil.formatText(work.getWork_name()));
				// Called here before betweenDays is computed, and again after the end date is
				// parsed.
				setStatusText();

				// 项目负责人图片
				StaffTask.GetOneStaffTask oneStaffTask = new StaffTask.GetOneStaffTask(
						new StaffTask.OnGetOneStaffListener() {
							@Override
							public void onGetOneStaff(User user) {
								Bitmap bp = ImageUtils
										.getRoundedCornerBitmap(
												TitaApplication.profileImageCacheManager
														.get(user.getAvatars()
																.getMedium(),
																callback,
																puserPic), 7f);
								puserPic.setImageBitmap(bp);
								puserName.setText(user.getName());
							}
						}, getActivity());
				// The principal's avatar and name load in a separate task, so they may appear
				// after the rest of the screen.
				oneStaffTask.execute(work.getPrincipal_id());
				// 可视范围
				visbility = work.getIs_visible();
				visible_name.setText(work.getIs_visible() == 1 ? "公开" : "私密");

				goalContent
						.setText(work.getDescription() != null
								&& !work.getDescription().equals("") ? work
								.getDescription() : "暂无");

				if (work.getStart_date() != null
						&& !work.getStart_date().equalsIgnoreCase("")) {
					// Shows only the first 10 characters, the "yyyy/MM/dd" part, while workMap
					// keeps the full string with its time.
					String startD = work.getStart_date().substring(0, 10);
					startDate.setText(startD);
					workMap.put("start_date", work.getStart_date());
				} else {
					startDate.setText("未设置");
					workMap.put("start_date", "");
				}

				if (work.getEnd_date() != null
						&& !work.getEnd_date().equalsIgnoreCase("")) {
					String endD = work.getEnd_date().substring(0, 10);
					endDate.setText(endD);

					workMap.put("end_date", work.getEnd_date());
				} else {
					endDate.setText("未设置");
					workMap.put("end_date", "");
				}
				// A ParseException, as from an empty end date, leaves betweenDays at its earlier
				// value and skips the second refresh.
				try {
					betweenDays = TimeUtil.daysBetween(
							format.parse(work.getEnd_date()), null);
					setStatusText();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	};

}
