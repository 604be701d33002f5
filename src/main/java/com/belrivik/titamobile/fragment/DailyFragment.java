/*
 * Hosts the "my daily" and "team daily" child fragments in one container and switches between them
 * with two title tabs. onCreateView sets up the floating composer menu first, then looks up the
 * header views, wires the click handlers, and adds both children with show/hide. The header layout
 * depends on TitaApplication.HasSubordnate. The edit button opens DailyEditActivity for a result,
 * which this fragment forwards to the child tagged "mydaily". The composer buttons broadcast a
 * menu index and close the host activity.
 */
package com.belrivik.titamobile.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.DailyEditActivity;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.widget.path.ComposerLayout;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class DailyFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView title_left, title_right;
    private RelativeLayout mid_btn_both,mid_btn_single;
    private ImageView img_back,head_right;
    private int width, heiht;
    private FragmentTransaction transaction;
    private MyDailyFragment myDailyFragment;
    private TeamDailyFragment teamDailyFragment;
    private FrameLayout frameLayout;
    private Button btn_daily_edit;
    public static boolean ISMYDAILYISCLICK = false;

    /**
     * Turns MyDailyFragment.lastSetTime into the yyyy-MM-dd "curdate" extra passed to
     * DailyEditActivity.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The bundle becomes the fragment's arguments, but onCreateView never reads them.
     */
    public static DailyFragment newInstance(Bundle args)
    {
        DailyFragment dailyFragment = new DailyFragment();
        dailyFragment.setArguments(args);
        return dailyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the parent is null, the root view's XML layout_ attributes are not applied
        // against the container.
        view = inflater.inflate(R.layout.daily_layout, null);
        clayout = (ComposerLayout) view.findViewById(R.id.test);

		// Only visibility depends on the setting; init and setListener run either way, so clayout
		// is always configured.
		if(TitaApplication.getTitaBallSetting())
			clayout.setVisibility(View.VISIBLE);
		else
			clayout.setVisibility(View.GONE);
        
        clayout.init(false);
        // setListener dereferences clayout, so it must run after the findViewById above.
        setListener();
        // These two views are looked up before initView because initView sets their visibility;
        // reversing the order would dereference null.
        mid_btn_both = (RelativeLayout) view.findViewById(R.id.mid_btn);
        mid_btn_single = (RelativeLayout) view.findViewById(R.id.mid_btn_single);
        initView();
        initListener();
        // initFragment runs last and opens its own transaction. The children go into
        // R.id.daily_content, which initView has already found.
        initFragment();
        return view;
    }

    private void initView() {
        // 获得屏幕宽度和高度
        WindowManager wm = getActivity().getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        heiht = wm.getDefaultDisplay().getHeight();
        title_left = (TextView) view.findViewById(R.id.btn_left);
        title_right = (TextView) view.findViewById(R.id.btn_right);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        head_right = (ImageView) view.findViewById(R.id.title_right);
        frameLayout = (FrameLayout) view.findViewById(R.id.daily_content);
        btn_daily_edit = (Button) view.findViewById(R.id.btn_dailyedit);
        transaction = getChildFragmentManager().beginTransaction();
        
        // With subordinates, the reminder icon's container and the two-tab header are shown.
        // Otherwise the single-title header is shown, and the icon container becomes INVISIBLE, so
        // it still keeps its layout space.
        if(TitaApplication.HasSubordnate){
        	((View) head_right.getParent()).setVisibility(View.VISIBLE);
        	head_right.setImageResource(R.drawable.img_reminddaily);
        	mid_btn_both.setVisibility(View.VISIBLE);
        }else
        {
        	((View) head_right.getParent()).setVisibility(View.INVISIBLE);
        	mid_btn_both.setVisibility(View.INVISIBLE);
        	mid_btn_single.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every header control routes to onClick below; the composer buttons are handled separately in
     * setListener.
     */
    private void initListener() {
        title_left.setOnClickListener(this);
        title_right.setOnClickListener(this);
        img_back.setOnClickListener(this);
        head_right.setOnClickListener(this);
        btn_daily_edit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left tab selects team daily. It shows the reminder container, records in
            // TitaApplication that my daily is not selected, and gives the left tab the active
            // background and text color. It then shows the team child.
            case R.id.btn_left:
                    ((View) head_right.getParent()).setVisibility(View.VISIBLE);
                    TitaApplication.setIsMyDailySelect(false);
                    title_left.setBackgroundResource(R.drawable.daily_left_corner_bg);
                    title_right.setBackgroundResource(R.drawable.daily_right_corner_bg_1);
                    title_left.setTextColor(Color.parseColor("#11abe8"));
                    title_right.setTextColor(Color.parseColor("#a6d8f4"));
                setTeamDailyFragment();
                break;
            // Mirror of the left tab: the reminder container is hidden, my daily is recorded as
            // selected, the right tab gets the active styling, and the my-daily child is shown.
            case R.id.btn_right:
                    ((View) head_right.getParent()).setVisibility(View.INVISIBLE);
                    TitaApplication.setIsMyDailySelect(true);
                    title_left.setBackgroundResource(R.drawable.daily_left_corner_bg_1);
                    title_right.setBackgroundResource(R.drawable.daily_right_corner_bg);
                    title_left.setTextColor(Color.parseColor("#a6d8f4"));
                    title_right.setTextColor(Color.parseColor("#11abe8"));
                    setMyDailyFragment();
                break;
            case R.id.img_back:
                onDestroy();
                onDetach();
                getActivity().finish();
                // overridePendingTransition has to follow finish() directly for the slide-out
                // animation to apply to this exit.
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            // Starting from the fragment with MYDAILYEDIT means the result comes back to this
            // fragment's onActivityResult, which hands it to the my-daily child.
            case R.id.btn_dailyedit:
                Intent intent = new Intent();
                intent.setClass(getActivity(), DailyEditActivity.class);
                intent.putExtra("curdate", format.format(MyDailyFragment.lastSetTime));
                startActivityForResult(intent, MyDailyFragment.MYDAILYEDIT);
                break;
            default:
        }

    }

    /**
     * Assigned in onCreateView before setListener uses it.
     */
    private ComposerLayout clayout;

    private View getViewNext(Long time) {
        StringBuffer sb;
        sb = new StringBuffer();
        // 获得屏幕宽度和高度
        WindowManager wm = getActivity().getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        heiht = wm.getDefaultDisplay().getHeight();
        sb.append(20 + time);
        sb.append("日");
        Date d = new Date(time);
        final TextView tv_right = new TextView(getActivity());
        tv_right.setGravity(Gravity.CENTER);
        tv_right.setTextColor(getResources().getColor(R.color.default_color));
        tv_right.setWidth(width / 2);
        tv_right.setTextSize(15);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.rightMargin = -(width / 3 / 2);
        tv_right.setId(2);
        tv_right.setLayoutParams(lp2);
        return tv_right;
    }

    private View addTextViewMid(Long time) {
        // 获得屏幕宽度和高度
        WindowManager wm = getActivity().getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        heiht = wm.getDefaultDisplay().getHeight();
        final TextView textView1 = new TextView(getActivity());
        textView1.setGravity(Gravity.CENTER);
        textView1.setTextColor(getResources().getColor(R.color.default_color));
        textView1.setWidth(width / 2);
        textView1.setTextSize(15);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        textView1.setId(1);
        textView1.setLayoutParams(lp1);
        int[] location = new int[2];
        textView1.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return textView1;
    }

    private View getViewPre(Long time) {
        // 获得屏幕宽度和高度
        WindowManager wm = getActivity().getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        heiht = wm.getDefaultDisplay().getHeight();
        Date d = new Date(time);
        final TextView tv_left = new TextView(getActivity());
        tv_left.setGravity(Gravity.CENTER);
        tv_left.setTextColor(getResources().getColor(R.color.default_color));
        tv_left.setWidth(width / 2);
        tv_left.setTextSize(15);
        LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp3.leftMargin = -(width / 3 / 2);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tv_left.setId(1);
        tv_left.setLayoutParams(lp3);
        return tv_left;
    }

    /**
     * Both children are added to the same container under tags, and "mydaily" is the tag
     * onActivityResult looks up. They stay added and are only shown or hidden, so each keeps its
     * state across tab switches.
     */
    private void initFragment() {
        transaction = getChildFragmentManager().beginTransaction();
        myDailyFragment = MyDailyFragment.newInstance(new Bundle());
        teamDailyFragment = TeamDailyFragment.newInstance(new Bundle());

        transaction.add(R.id.daily_content, myDailyFragment, "mydaily");
        transaction.add(R.id.daily_content, teamDailyFragment, "teamdaily");
        transaction.attach(myDailyFragment);
        transaction.attach(teamDailyFragment);
        
        //无下属时显示我的日报
        if(TitaApplication.HasSubordnate){
        	transaction.show(teamDailyFragment);
        	transaction.hide(myDailyFragment);
        }else {
        	transaction.show(myDailyFragment);
        	transaction.hide(teamDailyFragment);
		}
        
        
        transaction.commit();

    }

    /**
     * Each switch begins a new transaction, because a FragmentTransaction can be committed only
     * once.
     */
    private void setMyDailyFragment() {
        transaction = getChildFragmentManager().beginTransaction();
        transaction.show(myDailyFragment);
        transaction.hide(teamDailyFragment);
        transaction.commit();
    }
    
    /*
	 * 初始化侧边菜单点击事件
	 */
	public void setListener() {
		// Composer buttons with ids 100–103 map to menu index 0–3; for example, id 102 sends extra
		// 2. Any other id sends the MENU action with no index extra. The broadcast goes through
		// LocalBroadcastManager on the application context, and then the host activity is closed.
		View.OnClickListener clickit = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.MENU);
				if (v.getId() == 100) {
					intent.putExtra(MenuActivity.MENU, 0);
				} else if (v.getId() == 101) {
					intent.putExtra(MenuActivity.MENU, 1);
				} else if (v.getId() == 102) {
					intent.putExtra(MenuActivity.MENU, 2);
				} else if (v.getId() == 103) {
					intent.putExtra(MenuActivity.MENU, 3);
				}
				LocalBroadcastManager.getInstance(com.belrivik.titamobile.provider.TitaApplication.context).sendBroadcast(intent);
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		};
		clayout.setButtonsOnClickListener(clickit);
	}


    /**
     * Mirror of setMyDailyFragment: the team child is shown and my daily hidden in a fresh
     * transaction.
     */
    private void setTeamDailyFragment() {
        transaction = getChildFragmentManager().beginTransaction();
        transaction.show(teamDailyFragment);
        transaction.hide(myDailyFragment);
        transaction.commit();
    }

    /**
     * Request code, result code and data are passed on unchanged to the "mydaily" child only; the
     * team child never receives them.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Fragment f = getChildFragmentManager().findFragmentByTag("mydaily");
		// Guards the case where no child is registered under "mydaily" in the child manager.
		if (f != null) {
			f.onActivityResult(requestCode, resultCode, data);
		}

	}
}
