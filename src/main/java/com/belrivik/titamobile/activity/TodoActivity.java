package com.belrivik.titamobile.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.AppItemModel;
import com.belrivik.sdk.tita.model.Indicator;
import com.belrivik.titamobile.AsyncTask.TodoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.TodoPagerAdapter;
import com.belrivik.titamobile.fragment.TodoFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.widget.scrollview.ColumnHorizontalScrollView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class TodoActivity extends Base implements View.OnClickListener {
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	private RelativeLayout rl_column;
	private ViewPager mViewPager;
	private ImageView shade_left;
	private ImageView shade_right;
	private RelativeLayout rl_progress_gif;
	private GifImageView progress;

	private ImageView back;
	private TextView title;
	private TextView view_left;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;

	/**
	 * Rebuilt by initFragment, so page j always belongs to appModels entry j and to tab j.
	 */
	private ArrayList<TodoFragment> fragments = new ArrayList<TodoFragment>();
	/**
	 * Starts empty and is replaced only by a non-empty fetch result, so a failed or empty fetch
	 * leaves no tabs and no pages.
	 */
	ArrayList<AppItemModel> appModels = new ArrayList<AppItemModel>();
	/**
	 * Written by selectTab and read by initTabColumn, so a rebuild after a broadcast keeps the
	 * current tab highlighted.
	 */
	private int columnSelectIndex = 0;

	private int status = 1;// 1 待办 2历史
	public static final String STATUS = "status";

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_todo);

		// Only the presence of the extra matters, not its value; view_left's click handler sets it
		// to get history mode.
		if (getIntent().hasExtra(STATUS)) {
			status = 2;
		}
		mScreenWidth = getWindowsWidth(this);
		mItemWidth = mScreenWidth / 5;// 一个Item宽度为屏幕的1/5
		initView();
		initColumnData();

		// Registered on the application context, so the matching unregister in onDestroy is what
		// stops it outliving this activity.
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver,
						new IntentFilter(MenuActivity.TODO_Activity));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver);
	}

	
	
	/**
	 * Ignored in history mode. Each incoming indicator is matched by type against every app model,
	 * and matches only ever get set to true, never cleared. Only the tab row is rebuilt; the pages
	 * are left as they are.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (status != 2) {
				ArrayList<Indicator> values = (ArrayList<Indicator>) intent
						.getSerializableExtra(MenuActivity.TODO_Activity);
				// A null or empty list changes nothing and skips the rebuild.
				if(values!=null&&values.size()>0){
					for (Indicator indicator : values) {
						for (int i = 0; i < appModels.size(); i++) {
							if (appModels.get(i).getIndicator_type()==indicator
									.getIndicator_type()) {
								appModels.get(i).setHas_indicator(true);
							}
						}
					}
					initTabColumn();
				}
			}
		}
	};

	/**
	 * 初始化头部
	 */
	private void initView() {
		progress = (GifImageView) findViewById(R.id.progress_gif);
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);

		back = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.tv_title);
		view_left = (TextView) findViewById(R.id.view_left);

		if (status == 2) {
			title.setText(R.string.todo_hitstory);
			view_left.setVisibility(View.INVISIBLE);
		}
		back.setOnClickListener(this);
		view_left.setOnClickListener(this);

		// Stays visible until the fetch callback hides it.
		rl_progress_gif.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取屏幕宽度
	 */
	public final static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 初始化ViewPaper数据
	 */
	private void initFragment() {
		// Cleared so that a second call replaces the pages instead of appending to them.
		fragments.clear();// 清空
		int count = appModels.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			// The bundle is empty; each page is told only its app id and the pending or history
			// status.
			TodoFragment fragment = TodoFragment.newInstance(data,
					appModels.get(i).getApp_id(), status);
			fragments.add(fragment);
		}
		TodoPagerAdapter mAdapetr = new TodoPagerAdapter(
				getSupportFragmentManager(), mViewPager, fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * 选择tab
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int checkWidth = checkView.getMeasuredWidth();
			int checkLeft = checkView.getLeft();
			// Centres the tab under the screen: a tab at left 300 with width 120 on a 1080 px
			// screen gives 300 + 60 - 540 = -180.
			int scrollX = checkLeft + checkWidth / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
				// The selected tab always hides its dot. The other tabs show it according to the
				// Boolean tag that initTabColumn put on the red view.
				checkView.findViewById(R.id.red).setVisibility(View.INVISIBLE);
			} else {
				ischeck = false;
				if ((Boolean) checkView.findViewById(R.id.red).getTag()) {
					checkView.findViewById(R.id.red)
							.setVisibility(View.VISIBLE);
				} else {
					checkView.findViewById(R.id.red).setVisibility(
							View.INVISIBLE);
				}
			}
			checkView.findViewById(R.id.name).setSelected(ischeck);

		}
	}

	/**
	 * 初始化栏目数据
	 */
	private void initColumnData() {
		// The callback builds the tabs before the pages, and both read the appModels it has just
		// set.
		TodoTask.GetAppTask app_task = new TodoTask.GetAppTask(new TodoTask.GetAppListener() {

			@Override
			public void getApp(ArrayList<AppItemModel> result) {
				// A null or empty result keeps the earlier list.
				if (result != null && result.size() > 0) {
					appModels = result;
				}
				rl_progress_gif.setVisibility(View.GONE);
				initTabColumn();
				initFragment();
			}
		});
		app_task.execute(null, null);
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		// Clearing first makes each call a full rebuild of the tab row.
		mRadioGroup_content.removeAllViews();
		int count = appModels.size();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, rl_column);
		final ArrayList<TextView> title_views = new ArrayList<TextView>();
		for (int i = 0; i < count; i++) {
			// Measured at text size 14, then padded by 7 and converted as dip. For example, a 56
			// px wide name gives 63 dip, which at density 2 becomes 126 px.
			int text_width = (int) getCharacterWidth(appModels.get(i)
					.getApp_name(), 14);
			int dipWidth = TodoActivity.dip2px(this, text_width + 7);
			int width = dipWidth;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// The first tab gets no left margin, so the row starts flush. Later tabs get 10 on
			// each side.
			if (i == 0) {
				params.leftMargin = 0;
				params.rightMargin = 10;
			} else {
				params.leftMargin = 10;
				params.rightMargin = 10;
			}

			View view = LayoutInflater.from(this).inflate(R.layout.app_item,
					null);
			TextView columnTextView = (TextView) view.findViewById(R.id.name);
			ImageView red = (ImageView) view.findViewById(R.id.red);
			columnTextView.setText(appModels.get(i).getApp_name());
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}

			// This tag is what selectTab and the click handler read later to decide whether a
			// deselected tab shows its dot.
			if (appModels.get(i).isHas_indicator()) {
				red.setTag(true);
			} else {
				red.setTag(false);
			}

			// The dot appears only on a tab that has an indicator and is not the selected one.
			if (appModels.get(i).isHas_indicator() && columnSelectIndex != i) {
				red.setVisibility(View.VISIBLE);
			} else {
				red.setVisibility(View.INVISIBLE);
			}

			// The index tag lets the click handler find which child was tapped and switch the
			// pager to the page with that same index.
			view.setTag(i);
			title_views.add(columnTextView);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
						View checkView = mRadioGroup_content.getChildAt(j);
						if (((Integer) checkView.getTag()) != ((Integer) v
								.getTag())) {
							checkView.findViewById(R.id.name).setSelected(false);
							if ((Boolean) checkView.findViewById(R.id.red)
									.getTag()) {
								checkView.findViewById(R.id.red).setVisibility(
										View.VISIBLE);
							} else {
								checkView.findViewById(R.id.red).setVisibility(
										View.INVISIBLE);
							}
						} else {
							checkView.findViewById(R.id.name).setSelected(true);
							checkView.findViewById(R.id.red).setVisibility(
									View.INVISIBLE);
							// When this changes the page, onPageSelected runs selectTab, which
							// reapplies the same selection state and scrolls the tab into view.
							mViewPager.setCurrentItem(j);
						}

					}
				}
			});
			mRadioGroup_content.addView(view, i, params);
		}
	}

	/*
	 * 获取字符串按指定字体大小绘制时的像素宽度，空字符串返回0
	 * @param text 指定的字符串
	 * @return 字符串的宽度
	 */
	public float getCharacterWidth(String text, float size) {
		// Null or empty text returns 0 without creating a Paint.
		if (null == text || "".equals(text))
			return 0;
		Paint paint = new Paint();
		// 设置字体大小
		paint.setTextSize(size);
		// 获取宽度
		float width = paint.measureText(text);
		return width;
	}

	/**
	 * ViewPager切换监听方法
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			// Keeps the tab row in step with swipes by moving the highlight and the red dots to
			// the new position.
			selectTab(position);
		}
	};

	/**
	 * 根据分辨率将dip转成px
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 rounds to nearest: 10 dip at density 1.5 gives 15.5, which truncates to 15 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据分辨率将px转成 dip
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The inverse of dip2px, rounded the same way: 45 px at density 1.5 gives 30.5, which
		// truncates to 30 dip.
		return (int) (pxValue / scale + 0.5f);
	}

	class ViewHolder {
		public ImageView pic;
		public TextView name;
	}

	@Override
	public void onClick(View v) {
		back = (ImageView) findViewById(R.id.img_back);
		view_left = (TextView) findViewById(R.id.view_left);

		switch (v.getId()) {
		// Opens a new instance of this screen with the STATUS extra set, so that instance starts
		// in history mode.
		case R.id.view_left:
			Intent intent = new Intent(TodoActivity.this, TodoActivity.class);
			intent.putExtra(STATUS, STATUS);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// Ends this screen and returns to whatever is underneath it.
		case R.id.img_back:
			this.finish();
			break;
		}
	}
}
