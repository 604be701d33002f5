/*
 * Shows the people on one work item: a titled header with a back button, the principal's avatar
 * and name, and two tabs, each backed by a child list fragment. onCreateView starts an async load
 * of the work by workId. When it returns with a usable work, setData replaces the construction
 * values, initChildFragment adds both lists into one container with only the first shown, and a
 * second task fetches the principal's staff record for the avatar and name. Tab taps swap the
 * lists by attach/detach. A picker result with request 1000 confirms, then runs a task that
 * reassigns the principal and refreshes the avatar and name.
 */
package com.belrivik.titamobile.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.AsyncTask.StaffTask;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

public class WorkInfo_Users_Fragment extends Fragment implements View.OnClickListener {

	private View view;

	private ImageView workImageLeft;
	private ImageView workImageRight;
	private LinearLayout work_done_text;
	private LinearLayout work_undo_text;
	private TextView taskText;

	private LinearLayout[] workTextLayouts;
	private ImageView[] imageViews;

	/**
	 * Child lists for the first and second tab; both stay null until work info has loaded, which
	 * onClick relies on.
	 */
	private WorkInfo_User_Fragment jusers;
	private WorkInfo_User_Fragment fusers;
	private FragmentTransaction ft;

	/**
	 * These fields start with the NewInstance values and are overwritten by setData once the work
	 * loads.
	 */
	private int workId;
	private int status;
	private int relation;
	private int visible;
	private String name;

	private boolean isOwner = false;

	private TextView puserName;
	private ImageView puserPic;

	private TextView headText;
	private ImageView btnLeft;

	private WorkFragmentTask.GetWorkInfo task;
	private ImageView change;
	/**
	 * When an avatar is not ready at request time, the cache calls this later with the bitmap,
	 * which gets the same 7f rounding as the immediate path.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap, ImageView iamgeView) {
			iamgeView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					7f));
		}
	};

	/**
	 * Values are stored straight on the fields; the bundle is only passed to setArguments as
	 * given.
	 */
	public static WorkInfo_Users_Fragment NewInstance(Bundle bundle,
			int workId, boolean isOwner, int status, int relation, String name, int visible) {
		WorkInfo_Users_Fragment fm = new WorkInfo_Users_Fragment();
		fm.setArguments(bundle);
		fm.isOwner = isOwner;
		fm.workId = workId;
		fm.status = status;
		fm.relation = relation;
		fm.name = name;
		fm.visible = visible;
		return fm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_work_user, null);
		initHead();
		work_done_text = (LinearLayout) view.findViewById(R.id.work_done_text);
		work_undo_text = (LinearLayout) view.findViewById(R.id.work_undo_text);
		// Index order matters: 0 is the undo tab and 1 the done tab, matching imageViews left and
		// right and the index given to setTaskTextsLayouts.
		workTextLayouts = new LinearLayout[] { work_undo_text, work_done_text };

		workImageLeft = (ImageView) view.findViewById(R.id.work_status_left);
		workImageRight = (ImageView) view.findViewById(R.id.work_status_right);

		imageViews = new ImageView[] { workImageLeft, workImageRight };

		for (int i = 0; i < workTextLayouts.length; i++) {
			workTextLayouts[i].setOnClickListener(this);
		}
		puserPic = (ImageView) view.findViewById(R.id.work_users_puser);
		puserName = (TextView) view.findViewById(R.id.puser);
		// Loads using the workId passed to NewInstance.
		getWorkInfo();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A work info load still running when the view goes (another tab, or the screen left) is
		// dropped: its callback adds the lists into this view for the host activity. The next
		// onCreateView loads it again.
		task.cancel(true);
	}

	private void initHead() {
		headText = (TextView) view.findViewById(R.id.title);
		btnLeft = (ImageView) view.findViewById(R.id.left);
		view.findViewById(R.id.right).setVisibility(View.INVISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// The title is set once, from the name passed in, before the work has loaded.
		headText.setText(TextUtil.formatText(name));
	}

	WorkFragmentTask.GetWorkInfoListener listener = new WorkFragmentTask.GetWorkInfoListener() {

		@Override
		public void onGetWorkInfo(Work workInfo) {
			// A null work or an id of 0 or less leaves the screen without lists or principal
			// details.
			if (workInfo != null && workInfo.getWork_id() > 0) {
				setData(workInfo);
				initChildFragment();

				StaffTask.GetOneStaffTask oneStaffTask = new StaffTask.GetOneStaffTask(
						new StaffTask.OnGetOneStaffListener() {

							@Override
							public void onGetOneStaff(User user) {
								Bitmap bp;
								// The cache returns whatever it holds now and keeps callback and
								// puserPic so it can fill the image later.
								bp = TitaApplication.profileImageCacheManager
										.get(user.getAvatars().getMedium(),
												callback, puserPic);
								bp = ImageUtils.getRoundedCornerBitmap(bp,
										7f);
								puserPic.setImageBitmap(bp);
								puserName.setText(user.getName());
							
							}
						}, getActivity());
				// The principal is looked up by the id from the loaded work, not from construction
				// values.
				oneStaffTask.execute(workInfo.getPrincipal_id());
			}

		}
	};

	private void setData(Work workInfo) {
		// Ownership is true only when the work's principal is the signed-in user, replacing
		// whatever NewInstance set.
		isOwner = workInfo.getPrincipal_id() == TitaApplication
				.getUserContext().getCurrentUserId();
		workId = workInfo.getWork_id();
		status = workInfo.getStatus();
		relation = workInfo.getRelation();
		name = workInfo.getWork_name();
		visible = workInfo.getIs_visible();
	}

	private void getWorkInfo() {
		task = new WorkFragmentTask.GetWorkInfo(listener);
		TaskParams params = new TaskParams();
		// The load task reads the id under the key "workId".
		params.put("workId", workId);
		task.execute(params);
	}

	/**
	 * For example, i = 1 colours the done text blue and gives the right image blue_line, while the
	 * undo text turns grey and the left background is cleared.
	 */
	public void setTaskTextsLayouts(int i) {
		for (int j = 0; j < workTextLayouts.length; j++) {
			taskText = (TextView) workTextLayouts[j]
					.findViewById(R.id.status_text);
			if (j == i) {
				taskText.setTextColor(Color.parseColor("#4a8bdc"));
				imageViews[j].setBackgroundResource(R.drawable.blue_line);
			} else {
				taskText.setTextColor(Color.parseColor("#888888"));
				imageViews[j].setBackgroundResource(0);
			}
		}
	}

	public void initChildFragment() {
		// Both lists take the same work values; only the fourth argument differs, 2 for the undo
		// tab and 3 for the done tab.
		jusers = WorkInfo_User_Fragment.NewInstance(new Bundle(), workId,
				isOwner, 2, status, relation, visible);
		fusers = WorkInfo_User_Fragment.NewInstance(new Bundle(), workId,
				isOwner, 3, status, relation, visible);
		ft = getActivity().getSupportFragmentManager().beginTransaction();
		if (ft == null) {
			System.out.println("hshshshshshsh");
		}
		// Both lists share one container, so detaching fusers leaves only jusers visible, matching
		// tab 0 as the starting tab.
		ft.add(R.id.work_users_wrap, jusers);
		ft.add(R.id.work_users_wrap, fusers);
		ft.attach(jusers);
		ft.detach(fusers);
		// This runs from an async callback that may arrive after the activity saved its state,
		// where a plain commit would throw.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// The two lists exist only once usable work info has loaded; until then a tap does nothing.
		if (jusers == null) {
			return;
		}
		// A transaction can only be committed once, so each tap begins a new one.
		ft = getActivity().getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.work_undo_text:
			setTaskTextsLayouts(0);
			ft.attach(jusers);
			ft.detach(fusers);
			ft.commit();
			break;
		case R.id.work_done_text:
			setTaskTextsLayouts(1);
			ft.detach(jusers);
			ft.attach(fusers);
			ft.commit();
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request 1000: a new principal was picked for this work
		if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
			// The picker sends the chosen User as the serializable extra "user".
			final User user=(User) data.getSerializableExtra("user");
			DialogMag.build2ButtonDialog(getActivity(), "提示", "确定将项目转交？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							WorkFragmentTask.ChangeWorkUserTask workUserTask=new WorkFragmentTask.ChangeWorkUserTask(getActivity(),new WorkFragmentTask.ChangeUserListener() {
								
								@Override
								public void onChangeUser(boolean result) {
									if(result){
										Bitmap bp;
										bp = TitaApplication.profileImageCacheManager
												.get(user.getAvatars().getMedium(),
														callback, puserPic);
										bp = ImageUtils.getRoundedCornerBitmap(bp,
												7f);
										puserPic.setImageBitmap(bp);
										// On success, the shown name gets the trimmed work_puser
										// string appended.
										puserName.setText(user.getName()+getActivity().getString(R.string.work_puser).trim());
									}else{
										Toast.makeText(getActivity(), "项目转交失败！", Toast.LENGTH_SHORT).show();
									}
								}
							});
							// The task gets the new principal's user id and this work's id, in
							// that order.
							workUserTask.execute(user.getUser_id(),workId);
							
						}
					}).show();
		}
	}

}
