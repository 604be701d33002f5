/*
 * Runs a work list screen that stacks four WorkDoneFragment children (types 1 to 4) in the content
 * frame and keeps exactly one of them attached at a time. Header clicks switch the attached child,
 * toggle the type panel, open the add screen or enter search mode. In search mode, the content
 * frame is swapped for a pull-to-refresh list filled by WorkFragmentTask.SeachWork. A local
 * broadcast receiver can also switch children from outside. onCreateView must create the children
 * before it registers the receiver, because the receiver's handler attaches and detaches them.
 */
package com.belrivik.titamobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_AddWork;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.adapter.WorkAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.widget.clearedittext.ClearEditText;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class WorkbaseFragment extends Fragment implements View.OnClickListener {

	private TextView headText;
	private ImageView btnLeft, btnRight, search;
	private RelativeLayout head1, head2;
	private TextView fwork, pwork, other, jwork, ok;
	/**
	 * Shared transaction. child() adds new fragments to whatever transaction this holds, so
	 * initChildFragment must assign it before calling child(); each tab switch replaces it with a
	 * fresh transaction.
	 */
	private FragmentTransaction ft;
	private RelativeLayout hint_wrap;
	private TextView empty;

	private PullToRefreshListView base_list;// 列表
	private FrameLayout content;
	private ListView listView;
	private WorkAdapter adapter;
	private ClearEditText clearEditText;
	private TextView[] textViews;
	private SpannableString headString;
	private ComposerLayout clayout;
	private boolean sure = false;
	/**
	 * With page_index at 1, a search result replaces the adapter contents; any other value appends
	 * to them.
	 */
	private int page_index = 1;
	private int page_size = 50;
	private LinearLayout[] workTextLayouts;
	private View view;
	private ImageView[] imageViews;
	private TextView taskText;

	/**
	 * Children are created with types 1 to 4 and tagged "work_child_" plus that type, which lets a
	 * recreated fragment find existing ones by tag.
	 */
	private WorkDoneFragment myDo;
	private WorkDoneFragment myJoin;
	private WorkDoneFragment myFocus;
	private WorkDoneFragment otherwork;

	/**
	 * Stores the bundle as arguments so the framework can restore it when it recreates the
	 * fragment.
	 */
	public static WorkbaseFragment newInstanceFragment(Bundle data) {
		WorkbaseFragment f = new WorkbaseFragment();
		f.setArguments(data);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout parameters are not
		// applied against a container.
		view = inflater.inflate(R.layout.leftmenu_workbase_fragment, null);

		// head 1
		headText = (TextView) view.findViewById(R.id.title);
		btnLeft = (ImageView) view.findViewById(R.id.left);
		btnRight = (ImageView) view.findViewById(R.id.right);
		search = (ImageView) view.findViewById(R.id.search);

		head1 = (RelativeLayout) view.findViewById(R.id.top1);
		head2 = (RelativeLayout) view.findViewById(R.id.top2);
		ok = (TextView) view.findViewById(R.id.ok);
		ok.setOnClickListener(this);

		base_list = (PullToRefreshListView) view.findViewById(R.id.list);
		content = (FrameLayout) view.findViewById(R.id.content);
		hint_wrap = (RelativeLayout) view.findViewById(R.id.hint_wrap);
		empty = (TextView) view.findViewById(R.id.work_null);

		// The adapter goes on the inner ListView that the pull-to-refresh wrapper exposes, not on
		// the wrapper itself.
		listView = base_list.getRefreshableView();
		adapter = new WorkAdapter(getActivity());
		listView.setAdapter(adapter);

		// 单个item点击响应
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty adapter makes a click a no-op. Otherwise it opens the detail screen
				// with the clicked work's id and finishes the host activity, so Back does not
				// return here.
				if (adapter.getCount() != 0) {
					Work work = (Work) parent.getItemAtPosition(position);
					Intent intent = new Intent(getActivity(),
							F_WorkInfoActivity.class);
					intent.putExtra("workId", work.getWork_id());
					getActivity().startActivity(intent);
					getActivity().finish();
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});

		// 搜索
		clearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);

		// 根据输入框内容切换确认/取消按钮文字
		clearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence key, int start, int before,
					int count) {
				// Only the ok button's label depends on the filtered text: an empty filter shows
				// the cancel label, anything else shows the confirm label. The ok click reads the
				// raw text again on its own.
				String searchString = TextUtil.StringFilter(key.toString());

				if (TextUtils.isEmpty(searchString) || searchString.equals("")
						|| searchString == null) {
					ok.setText(R.string.f_work_cancel);
				} else {
					ok.setText(R.string.f_work_sure);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// end 搜索

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		headText.setOnClickListener(this);
		search.setOnClickListener(this);
		TextUtil.setTitleText(R.string.work_my_pwork, headText);


		clayout = (ComposerLayout) view.findViewById(R.id.test);
		// The composer's visibility follows the application setting, but it is initialised and
		// given listeners either way.
		if (TitaApplication.getTitaBallSetting()) {
			clayout.setVisibility(View.VISIBLE);

		} else {
			clayout.setVisibility(View.GONE);
		}
		clayout.init(false);
		setListener();
		// Binds the same header views again and sets the same listeners, so the later calls simply
		// replace the earlier ones.
		initHead();

		pwork = (TextView) view.findViewById(R.id.pwork);
		jwork = (TextView) view.findViewById(R.id.jwork);
		fwork = (TextView) view.findViewById(R.id.fwork);
		other = (TextView) view.findViewById(R.id.other);
		textViews = new TextView[] { pwork, jwork, fwork, other };

		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setOnClickListener(this);
		}

		// The children go into the activity's fragment manager, not a child manager, so they
		// outlive this fragment's view. On recreation child() finds them by tag instead of adding
		// duplicates.
		initChildFragment();
		// This is registered on the application context's LocalBroadcastManager, so it must be
		// paired with the unregister in onDestroyView. Otherwise it keeps this fragment and its views
		// reachable after it is gone.
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(
						receiver,
						new IntentFilter(F_WorkInfoActivity.ADD));

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registerReceiver call in onCreateView.
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver);
	}

	private void initHead() {
		headText = (TextView) view.findViewById(R.id.title);
		btnLeft = (ImageView) view.findViewById(R.id.left);
		btnRight = (ImageView) view.findViewById(R.id.right);
		search = (ImageView) view.findViewById(R.id.search);

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		headText.setOnClickListener(this);
		search.setOnClickListener(this);
		TextUtil.setTitleText(R.string.work_my_pwork, headText);
	}

	// 添加子fragment到content
	private void initChildFragment() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// One transaction adds any missing children and leaves only type 1 attached. A plain
		// commit is used here because this runs during view creation, before state is saved.
		ft = fm.beginTransaction();
		myDo = child(fm, 1);
		myJoin = child(fm, 2);
		myFocus = child(fm, 3);
		otherwork = child(fm, 4);
		ft.attach(myDo);
		ft.detach(myJoin);
		ft.detach(myFocus);
		ft.detach(otherwork);
		ft.commit();
	}

	/** The child of the given type that the manager already holds, else a new one added to ft. */
	private WorkDoneFragment child(FragmentManager fm, int type) {
		// For example, type 3 looks up "work_child_3". A fragment is created and added to ft only
		// when that lookup returns null.
		WorkDoneFragment f = (WorkDoneFragment) fm.findFragmentByTag("work_child_" + type);
		if (f == null) {
			f = WorkDoneFragment.NewInstance(new Bundle(), type);
			ft.add(R.id.content, f, "work_child_" + type);
		}
		return f;
	}

	/**
	 * Colours the status text of the entry at index i and gives its image the line drawable, and
	 * resets every other entry. imageViews must be at least as long as workTextLayouts.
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

	public void setListener() {
		// Composer buttons with ids 100 to 103 broadcast MenuActivity.MENU with values 0 to 3. For
		// example, id 102 sends 2, and any other id sends the intent with no extra. The activity
		// is finished in every case.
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
				LocalBroadcastManager.getInstance(TitaApplication.context)
						.sendBroadcast(intent);
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		};

		clayout.setButtonsOnClickListener(clickit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			// The title acts as a toggle for the work type panel.
			if (view.findViewById(R.id.work_type).getVisibility() == View.VISIBLE) {
				view.findViewById(R.id.work_type).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.work_type).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.left:
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.right:
			Intent intent = new Intent(getActivity(), F_AddWork.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.menu_in1,
					R.anim.menu_out1);
			break;
		case R.id.ok:
			// After trimming, an empty key leaves search mode: the search header hides, the normal
			// header returns and the results give way to the content frame. Any other text starts
			// a search instead.
			String key = clearEditText.getText().toString().trim();
			if (key == null || key.equals("")) {
				head2.setVisibility(View.GONE);
				head1.setVisibility(View.VISIBLE);
				head2.setAnimation(AnimationUtils.loadAnimation(getActivity(),
						R.anim.work_head_left));
				hint_wrap.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
			} else {
				// 发起请求
				searchWorkByName(key);
			}
			break;
		case R.id.img_back:
			onDestroy();
			onDetach();
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.search:
			// Entering search mode only swaps the headers; no request is made until ok is clicked
			// with text.
			head2.setVisibility(View.VISIBLE);
			head2.setAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.work_head_right));
			head1.setVisibility(View.GONE);
			break;

		// Each tab case hides the type panel, sets the title, attaches one child and detaches the
		// other three. commitAllowingStateLoss keeps a click that arrives after state saving from
		// throwing. The search icon is shown only on the "other" tab.
		case R.id.pwork:
			search.setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.f_work_p, headText);
			view.findViewById(R.id.work_type).setVisibility(View.GONE);
			ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.attach(myDo);
			ft.detach(myJoin);
			ft.detach(myFocus);
			ft.detach(otherwork);
			ft.commitAllowingStateLoss();
			break;

		case R.id.jwork:
			search.setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.f_work_j, headText);
			view.findViewById(R.id.work_type).setVisibility(View.GONE);
			ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.detach(myDo);
			ft.attach(myJoin);
			ft.detach(myFocus);
			ft.detach(otherwork);
			ft.commitAllowingStateLoss();
			break;

		case R.id.fwork:
			search.setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.f_work_f, headText);
			view.findViewById(R.id.work_type).setVisibility(View.GONE);
			ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.detach(myDo);
			ft.detach(myJoin);
			ft.attach(myFocus);
			ft.detach(otherwork);
			ft.commitAllowingStateLoss();
			break;

		case R.id.other:
			search.setVisibility(View.VISIBLE);
			TextUtil.setTitleText(R.string.f_work_a, headText);
			view.findViewById(R.id.work_type).setVisibility(View.GONE);
			ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.detach(myDo);
			ft.detach(myJoin);
			ft.detach(myFocus);
			ft.attach(otherwork);
			ft.commitAllowingStateLoss();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs an asynchronous search for one page of page_size results. The listener updates the
	 * views when results arrive.
	 */
	private void searchWorkByName(String workName) {
		WorkFragmentTask.SeachWork task = new WorkFragmentTask.SeachWork(
				getActivity(), new WorkFragmentTask.SearchWorkListener() {
					@Override
					public void OnSearchWork(ArrayList<Work> works) {

						// Any result hides the child content and the empty notice and shows the
						// results area.
						if (works.size() > 0) {
							hint_wrap.setVisibility(View.VISIBLE);
							content.setVisibility(View.GONE);
							empty.setVisibility(View.GONE);

							// 列表刷新
							if (page_index == 1) {
								adapter.refresh(works);
							} else {
								adapter.addAll(works);
								adapter.notifyDataSetChanged();
							}

						} else {
							// An empty first page clears the list and shows the empty notice. An
							// empty later page leaves the current list and views unchanged.
							if (page_index == 1) {
								adapter.refresh(works);
								hint_wrap.setVisibility(View.VISIBLE);
								content.setVisibility(View.GONE);
								empty.setVisibility(View.VISIBLE);
							}
						}
						// Runs whether or not there were results, so a pull-to-refresh gesture
						// always ends.
						base_list.onRefreshComplete();
					}
				}, workName, page_index, page_size);
		task.execute(null, null);

	}

	// receiver
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra(F_WorkInfoActivity.ADD)) {
				int show = intent.getIntExtra(F_WorkInfoActivity.ADD, 1);
				// A value of 1 repeats the pwork tab switch.
				if (show == 1) {
					search.setVisibility(View.GONE);
					TextUtil.setTitleText(R.string.f_work_p, headText);
					view.findViewById(R.id.work_type).setVisibility(View.GONE);
					ft = getActivity().getSupportFragmentManager()
							.beginTransaction();
					ft.attach(myDo);
					ft.detach(myJoin);
					ft.detach(myFocus);
					ft.detach(otherwork);
					ft.commitAllowingStateLoss();
				} else if (show == 2) {
					search.setVisibility(View.GONE);
					TextUtil.setTitleText(R.string.f_work_j, headText);
					view.findViewById(R.id.work_type).setVisibility(View.GONE);
					ft = getActivity().getSupportFragmentManager()
							.beginTransaction();
					ft.detach(myDo);
					ft.attach(myJoin);
					ft.detach(myFocus);
					ft.detach(otherwork);
					ft.commitAllowingStateLoss();
					// A serialized work attached to the intent is forwarded unchanged in a new
					// F_WorkInfoActivity.OTHER broadcast, for whichever receiver listens for it.
					if (intent.hasExtra(F_WorkInfoActivity.WORK)) {
						Work work = (Work) intent
								.getSerializableExtra(F_WorkInfoActivity.WORK);
						Intent intent1 = new Intent(F_WorkInfoActivity.OTHER);
						intent1.putExtra(F_WorkInfoActivity.WORK, work);
						LocalBroadcastManager.getInstance(
								TitaApplication.context)
								.sendBroadcast(intent1);
					}

				}
			}

		}
	};

}
