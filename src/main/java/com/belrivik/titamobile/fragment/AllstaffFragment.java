/*
 * Hosts three child tabs (a staff list and two follow lists) under one header, and switches
 * between them when the user taps one of three rows. onCreateView builds the child fragments,
 * reuses any the child fragment manager restored under the tags tab0 to tab2, and shows index 0.
 * The header title toggles a change_Staff panel, and a right-hand button runs a staff update on
 * the first tab only. A local broadcast receiver, registered in onCreateView and removed in
 * onDestroy, drives a red dot, and setListener turns composer button clicks into menu broadcasts.
 */
package com.belrivik.titamobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.path.ComposerLayout;

public class AllstaffFragment  extends Fragment {
	private static long mLastClickTime;
	private TextView headText;
	private ImageView img_back,img_right;
	private RelativeLayout rl_1,rl_2,rl_3;
	TextView[] textViews;
	StaffFragment staffFragment;
	FollowFragment meFollowFragment,followMeFragment;
	Fragment[] fragments;
	FragmentTransaction ft;
	private ComposerLayout clayout; 
	private TextView myStaff,myFollow,followMe;
	private Button rightButtn;
	
	/**
	 * Listens for the menuIndex action. An intent without the indicator extra leaves the red dot
	 * unchanged; otherwise true shows it and false removes it from layout.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
	    public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("indicator")) {
				boolean show = intent.getBooleanExtra("indicator", false);
				if (show) {
					// Reads the view field, which is only set once onCreateView has run; the
					// receiver is registered at the end of that method.
					view.findViewById(R.id.red_round)
					.setVisibility(View.VISIBLE);
				}else {
					view.findViewById(R.id.red_round)
					.setVisibility(View.GONE);
				}
			}
		}
	};
	

	
	public static AllstaffFragment newInstance(Bundle args)
	{
		AllstaffFragment fragment = new AllstaffFragment();
		return fragment;
	}
	
	private View view;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		view =  inflater.inflate(R.layout.staff_main_layout,null);
		headText = (TextView) view.findViewById(R.id.title);
	    TextUtil.setTitleText(R.string.tab_concern, headText);
	    
	    img_back = (ImageView) view.findViewById(R.id.img_back);
    	img_back.setVisibility(View.INVISIBLE);
    	
	    img_right = (ImageView) view.findViewById(R.id.title_right);
	    img_right.setVisibility(View.INVISIBLE);
	    
	    rightButtn = (Button) view.findViewById(R.id.btn_right);
	    
	    rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
	    rl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
	    rl_3 = (RelativeLayout) view.findViewById(R.id.rl_3);
	    clayout = (ComposerLayout) view.findViewById(R.id.test);
	    
	    
	    rightButtn.setVisibility(View.VISIBLE);
	    rightButtn.setText("同步");
	    
	    rightButtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The update runs only when getCurLetter returns 0; any other value makes the tap
				// do nothing.
				if(staffFragment.getCurLetter()==0){
					staffFragment.updateStaff();
				}
			}
		});
	    
	    myStaff = (TextView) view.findViewById(R.id.staff_all);
	    followMe = (TextView) view.findViewById(R.id.staff_follow_me);
	    myFollow = (TextView) view.findViewById(R.id.staff_me_follow);
	    // The order here (all staff, follow me, my follow) must match the fragments array below,
	    // so index 1 pairs followMe with followMeFragment and index 2 pairs myFollow with
	    // meFollowFragment.
	    textViews = new TextView[]{myStaff,followMe,myFollow};
	    
	    staffFragment = StaffFragment.newInstance(new Bundle());
	    // The second argument selects the list: 1 for the follow-me tab and 2 for the my-follow
	    // tab.
	    followMeFragment = FollowFragment.newInstance(new Bundle(), 1);
	    meFollowFragment = FollowFragment.newInstance(new Bundle(), 2);
	    fragments = new Fragment[]{staffFragment,followMeFragment,meFollowFragment};
	    
	    // Children already restored by the child fragment manager are reused; the others are added
	    // and committed here. Tab switching later only shows one of them, using a fresh transaction
	    // each time, because a committed transaction cannot be committed again.
	    ft = getChildFragmentManager().beginTransaction();
	    
	    for (int i = 0; i < fragments.length; i++) {
			Fragment restored = getChildFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				fragments[i] = restored;
			} else {
				ft.add(R.id.allstaffcontent, fragments[i], "tab" + i);
			}
		}
	    ft.commit();
	    // The fields are reassigned from the array because a restored child may have replaced a
	    // new one. Later code such as staffFragment.showStaff() must reach the instance the
	    // manager actually holds.
	    staffFragment = (StaffFragment) fragments[0];
	    followMeFragment = (FollowFragment) fragments[1];
	    meFollowFragment = (FollowFragment) fragments[2];
	    TextUtil.showFragment(0, getChildFragmentManager().beginTransaction(), fragments, textViews);

        headText.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				// Each tap on the title flips the panel between VISIBLE and GONE; tapping the
				// panel itself only hides it.
				if(view.findViewById(R.id.change_Staff).getVisibility() == View.VISIBLE){
					view.findViewById(R.id.change_Staff).setVisibility(View.GONE);
				}else{
					view.findViewById(R.id.change_Staff).setVisibility(View.VISIBLE);
				}
			}
		});
        // The dot starts from the shared TitaApplication.show flag, and later menuIndex broadcasts
        // update it.
        if(TitaApplication.show){
			view.findViewById(R.id.red_round).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.red_round).setVisibility(View.GONE);
		}
        
        view.findViewById(R.id.change_Staff).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				view.findViewById(R.id.change_Staff).setVisibility(View.GONE);
			}
		});
        
        rl_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the staff tab shows the right-hand button. The other two tabs set it
				// INVISIBLE, which keeps its space in the header, and every tab switch also closes
				// the change_Staff panel.
				rightButtn.setVisibility(View.VISIBLE);
				view.findViewById(R.id.change_Staff).setVisibility(View.GONE);
				TextUtil.setTitleText(R.string.tab_concern, headText);
				// showFragment gets a new transaction on each call rather than the ft field, whose
				// transaction was already committed above.
				TextUtil.showFragment(0, getChildFragmentManager().beginTransaction(), fragments, textViews);
				staffFragment.showStaff();
			}
		});
        
        rl_2.setOnClickListener(new OnClickListener() {
        					
					@Override
					public void onClick(View v) {
						rightButtn.setVisibility(View.INVISIBLE);
						view.findViewById(R.id.change_Staff).setVisibility(View.GONE);
						TextUtil.setTitleText(R.string.web_followed, headText);
						TextUtil.showFragment(1, getChildFragmentManager().beginTransaction(), fragments, textViews);
					}
		});
        
        rl_3.setOnClickListener(new OnClickListener() {
      					
				    @Override
					public void onClick(View v) {
						rightButtn.setVisibility(View.INVISIBLE);
						view.findViewById(R.id.change_Staff).setVisibility(View.GONE);
						TextUtil.setTitleText(R.string.web_follow, headText);
						TextUtil.showFragment(2, getChildFragmentManager().beginTransaction(), fragments, textViews);
				}
		});
	    
	    // Registers on the application context's LocalBroadcastManager. The matching unregister is
	    // in onDestroy, not onDestroyView, so registration follows the fragment's whole life.
	    LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver, new IntentFilter("menuIndex"));
	    
		return view;    
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);

	}
    
    /**
     * Must be called after onCreateView, since clayout is only bound there.
     */
    public void setListener()
    {
    	OnClickListener clickit = new View.OnClickListener() {

    	    public void onClick(View v) {
    	    	Intent intent = new Intent(MenuActivity.MENU);
    	        // View ids 100 to 103 map to menu indices 0 to 3; for example, id 102 puts 2 under
    	        // MenuActivity.MENU. Any other id still sends the broadcast, but with no index
    	        // extra.
    	        if(v.getId() == 100)
    	        	intent.putExtra(MenuActivity.MENU, 0);
    	        else if(v.getId() == 101)
    	        	intent.putExtra(MenuActivity.MENU, 1);
    	        else if(v.getId() == 102)
    	        	intent.putExtra(MenuActivity.MENU, 2);
    	        else if(v.getId() == 103)
    	        	intent.putExtra(MenuActivity.MENU, 3);
    	    	LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
    	    }
    	};  
    	clayout.setButtonsOnClickListener(clickit);
    }
}
