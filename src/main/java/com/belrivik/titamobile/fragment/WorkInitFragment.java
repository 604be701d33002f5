/*
 * Puts two work-list fragments into the work_main_content area and switches which one is visible.
 * Each time the view is created, initChildFragment replaces any earlier children with fresh ones
 * built from the stored relation, and only the undo list starts attached. showWorkList later swaps
 * attachment by a status code. Both methods use the activity's support fragment manager and share
 * the transaction field ft.
 */
package com.belrivik.titamobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;

public class WorkInitFragment extends Fragment implements View.OnClickListener {

	private View view;
	private WorkDoneFragment doneFragment;
	private WorkUndoFragment undoFragment;
	private FragmentTransaction ft;

	private LinearLayout work_status_layout;
	private LinearLayout work_undo_text, work_done_text;
	private ImageView workImageLeft, workImageRight;
	private TextView taskText;
	private LinearLayout []workTextLayouts;
	private ImageView[] imageViews;
	
	private int relation;
	

	/**
	 * Only relation is kept, on the field, so that initChildFragment can hand it to both child
	 * lists.
	 */
	public static WorkInitFragment NewInstance(Bundle bundle ,int relation){
		WorkInitFragment f=new WorkInitFragment();
		f.relation=relation;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.leftmenu_workinit_fragment, null);
		initChildFragment();
		
		return view;
	}
	
	/**
	 * Runs on every onCreateView. A non-null doneFragment means children from an earlier view
	 * exist, so both are removed in the same transaction before the new ones are added. This keeps
	 * the container from collecting duplicates.
	 */
	private void initChildFragment(){
		ft = getActivity().getSupportFragmentManager().beginTransaction();
		if (doneFragment != null) {
			ft.remove(doneFragment);
			ft.remove(undoFragment);
		}
		doneFragment = WorkDoneFragment.NewInstance(new Bundle(), relation);
		// The undo list gets status 1 and the signed-in user's id as to_userid. In
		// WorkUndoFragment, status 1 selects the "doing" empty message.
		undoFragment = WorkUndoFragment.NewInstance(new Bundle(), relation, 1, TitaApplication.getUserContext().currentUserId);
		ft.add(R.id.work_main_content, doneFragment);
		ft.add(R.id.work_main_content, undoFragment);
		// Both children share one container, so the done list is detached to leave only the undo
		// list showing at start.
		ft.attach(undoFragment);
		ft.detach(doneFragment);
		ft.commit();
	}
	
	/**
	 * Status 0 shows the undo list and any other value shows the done list. Both fields must
	 * already be set by initChildFragment.
	 */
	public void showWorkList(int status){
		ft = getActivity().getSupportFragmentManager().beginTransaction();
		if (status == 0) {
			ft.attach(undoFragment);
			ft.detach(doneFragment);
		}else {
			ft.detach(undoFragment);
			ft.attach(doneFragment);
		}
		ft.commit();
	}



	@Override
	public void onClick(View v) {
	}

	
}
