/*
 * Shows a rating screen for one task and sends the rating to the server. onCreate reads the task
 * id, remark, app id and edit flag from the launching intent, binds views in initView, then
 * getSetting fetches the rating configuration asynchronously. Its callback reveals the star
 * section (type 1, with optional type-4 dimension stars) and/or the medal section (type 2),
 * restores earlier values from Eva_MultiDimensionAdaper's maps when editing, and sets current to 1
 * (stars) or 2 (medals). onClick switches between the two modes and, on the right button, builds
 * the model list for the active mode and passes it to EvaTask, which closes the screen on success.
 * The static is_first and cover are shared with the static setSubmit, which can hide the overlay
 * from outside an instance.
 */
package com.belrivik.titamobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.EvaluateInfoModel;
import com.belrivik.sdk.tita.model.EvaluateSettingModel;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.widget.star.Star;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 任务评价页面
 */
public class PlanActivity_New_Evaluate extends Base implements
		View.OnClickListener {
	// 任务ID
	private String task_id;
	// 任务备注
	private String remark_string;
	// 应用系统ID
	private String app_id;
	/**
	 * Stars whose info models are sent in star mode: the type-1 star is added first, then one star
	 * per type-4 dimension in configuration order. The list is only filled in the settings
	 * callback, so it stays empty until that request returns.
	 */
	private ArrayList<Star> star_list;
	private Intent intent;
	// 评分标准
	private HashMap<Integer, EvaluateInfoModel> map;
	// 顶部
	private TextView left, right;
	private TextView title;
	// 遮罩层
	private static View cover;
	// 提交按钮
	private TextView sure;
	/**
	 * Star for the single type-1 overall rating; on submit its model must hold a value other than
	 * null, "null" or "0".
	 */
	private Star star1;
	private EditText comment;
	private ScrollView scrollview;
	private LinearLayout base1, base2, base3, type4;
	private RelativeLayout type1_wrap, type2_wrap;
	private TextView type1_name, type2_name;
	private ImageView type1_pic, type2_pic;
	private ImageView m1, m2, m3;
	// 未打分时的提示框
	private RelativeLayout sure_wrap;
	// 当前选中的条目
	private int current = 1;
	/**
	 * Divider between the two mode tabs; hidden when medals are the only rating type, since there
	 * is then no tab to switch to.
	 */
	private View tview;
	// 默认分 1
	private int score = 1;
	// 是否是修改评价
	private boolean is_add = false;
	/**
	 * Medal settings copied from the type-2 configuration. On submit the entry whose ctype equals
	 * score receives the value and remark, so score 2 sends the setting with ctype 2.
	 */
	private ArrayList<EvaluateInfoModel> MedalModel_list;
	// 勋章
	private EvaluateInfoModel MedalModel = new EvaluateInfoModel() {
	};
	// 获取配置接口
	private TaskInfoTask.GetEvaSettingTask setting_task;
	// 评分接口
	private TaskInfoTask.AddEvaV2Task eva_task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the shared static flag so a value left by an earlier instance cannot show the
		// overlay before the settings callback decides.
		is_first = false;
		MedalModel_list = new ArrayList<EvaluateInfoModel>();
		// 初始化界面
		setContentView(R.layout.eva_new);
		intent = this.getIntent();
		task_id = getIntent().getStringExtra("task_id");
		// 备注
		remark_string = getIntent().getStringExtra("remark");
		app_id = getIntent().getStringExtra("app_id");
		if (intent.hasExtra("is_add")) {
			is_add = intent.getBooleanExtra("is_add", false);
		}
		// initView must run before getSetting because the settings callback writes into the views
		// bound there.
		initView();
		// 请求评价信息
		getSetting();
	}

	@Override
	protected void onDestroy() {
		// The static reference is cleared only while it still points at this instance's overlay; a
		// newer instance that has already reassigned cover keeps its own view.
		if (cover == findViewById(R.id.cover)) {
			cover = null;
		}
		super.onDestroy();
	}

	/**
	 * 所有的view初始化
	 */
	private void initView() {
		star_list = new ArrayList<Star>();
		left = (TextView) findViewById(R.id.left);
		right = (TextView) findViewById(R.id.right);
		title = (TextView) findViewById(R.id.title);
		cover = findViewById(R.id.cover);
		sure = (TextView) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		sure_wrap = (RelativeLayout) findViewById(R.id.sure_wrap);
		title.setText("评价");
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		base1 = (LinearLayout) findViewById(R.id.base1);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		type4 = (LinearLayout) findViewById(R.id.type4_base);
		type1_wrap = (RelativeLayout) findViewById(R.id.type1_wrap);
		type1_pic = (ImageView) findViewById(R.id.type1_pic);
		type1_name = (TextView) findViewById(R.id.type1_name);
		star1 = (Star) findViewById(R.id.type1_star);
		base2 = (LinearLayout) findViewById(R.id.base2);
		tview = findViewById(R.id.tview);
		type2_wrap = (RelativeLayout) findViewById(R.id.type2_wrap);
		type2_pic = (ImageView) findViewById(R.id.type2_pic);
		type2_name = (TextView) findViewById(R.id.type2_name);
		m1 = (ImageView) findViewById(R.id.img_medal_1);
		m2 = (ImageView) findViewById(R.id.img_medal_2);
		m3 = (ImageView) findViewById(R.id.img_medal_3);
		base3 = (LinearLayout) findViewById(R.id.base3);
		comment = (EditText) findViewById(R.id.comment);
		comment.clearFocus();
		// When editing, the earlier remark is prefilled; otherwise the default remark resource is
		// shown.
		if (is_add) {
			comment.setText(remark_string);
		} else {
			comment.setText(R.string.remark_default);
		}
		left = (TextView) findViewById(R.id.left);
		right = (TextView) findViewById(R.id.right);
		left.setOnClickListener(this);
		m1.setOnClickListener(this);
		m2.setOnClickListener(this);
		m3.setOnClickListener(this);
		base1.setOnClickListener(this);
		base2.setOnClickListener(this);
		
		// Focus darkens the text and opens the keyboard; losing focus greys it and closes the
		// keyboard through setSoftKey(false), which also clears focus and hides the cursor.
		comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setSoftKey(true);
					comment.setTextColor(Color.parseColor("#505050"));
				}else{
					comment.setTextColor(Color.parseColor("#898989"));
					setSoftKey(false);
				}
				 
			}
		});
		comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String search = comment.getText().toString();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * 星星恢复默认状态
	 */
	private void setStarImageV22() {
		for (int i = 0; i < star_list.size(); i++) {
			star_list.get(i).setDefaultStar();
		}
	}

	private void setStarImageV2() {
		for (int i = 0; i < star_list.size(); i++) {
			star_list.get(i).setDefaultStarV2();
		}
	}

	/**
	 * 设置打星星
	 * 
	 * @param focusable
	 *            是否获得焦点
	 */
	private void setStarImage(boolean focusable) {
		// Used when switching tabs: true lets the stars be rated in star mode, false locks them
		// while medals are active; setStarImage then redraws each star.
		for (int i = 0; i < star_list.size(); i++) {
			star_list.get(i).setFocusable(focusable);
			star_list.get(i).setStarImage();
		}
	}

	// 设置不是第一次进入
	public static void setSubmit() {
		// Uses the static cover view, which is only assigned in initView(). When no instance is
		// alive, only the flag is changed.
		is_first = false;
		if (cover != null) {
			cover.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据分数设置勋章高亮
	 */
	private void setMedal() {

		// Each branch highlights exactly one medal with its _1 drawable and shows the other two
		// plain; a score outside 1 to 3 leaves the images unchanged.
		switch (score) {
		case 1:
			m1.setImageResource(R.drawable.img_medal_one_1);
			m2.setImageResource(R.drawable.img_medal_two);
			m3.setImageResource(R.drawable.img_medal_three);
			break;
		case 2:
			m1.setImageResource(R.drawable.img_medal_one);
			m2.setImageResource(R.drawable.img_medal_two_1);
			m3.setImageResource(R.drawable.img_medal_three);
			break;
		case 3:
			m1.setImageResource(R.drawable.img_medal_one);
			m2.setImageResource(R.drawable.img_medal_two);
			m3.setImageResource(R.drawable.img_medal_three_1);
			break;
		}
	}

	/**
	 * 勋章置灰
	 */
	private void setMedalGray() {
		// All three medals unhighlighted, used while star mode is active.
		m1.setImageResource(R.drawable.img_medal_one);
		m2.setImageResource(R.drawable.img_medal_two);
		m3.setImageResource(R.drawable.img_medal_three);
	}

	/**
	 * 获取评分标准配置
	 */
	private void getSetting() {
		setting_task = new TaskInfoTask.GetEvaSettingTask(new TaskInfoTask.GetEvaSettingListener() {
			@Override
			public void GetEvaSetting(EvaluateSettingModel result) {
				// With a null result, settings map or types list the callback does nothing,
				// leaving every section in its layout default.
				if (result != null && result.settings != null
						&& result.types != null) {
					// 2 勋章
					if (result.types.contains(2)) {
						base2.setVisibility(View.VISIBLE);
						ArrayList<EvaluateInfoModel> eva_info = result.getSettings().get(2);
						for (int i = 0; i < eva_info.size(); i++) {

							EvaluateInfoModel MedalModel = new EvaluateInfoModel();
							EvaluateInfoModel model = eva_info.get(i);
							MedalModel_list.add(model);
						}
						if (eva_info != null && eva_info.size() > 0) {

							if (is_add) {
								// Each medal setting's ctype is looked up in infoMap2. An entry
								// whose value is not "0" is the earlier choice: it switches to
								// medal mode and sets score from the value, e.g. value "3" gives
								// score 3 and highlights the third medal.
								for (int i = 0; i < eva_info.size(); i++) {
									EvaluateInfoModel model = Eva_MultiDimensionAdaper.infoMap2
											.get(eva_info.get(i).getCtype());
									if (model != null&&!model.getValue().equals("0")) { // 有勋章选中
										current = 2;
										// With medals as the only type there is no star tab, so
										// the divider and the medal tab's indicator are hidden;
										// otherwise the medal tab is styled as selected.
										if (result.types.size() == 1
												&& result.types.get(0) == 2) {
											tview.setVisibility(View.GONE);
											type2_pic
													.setVisibility(View.GONE);
										} else {
											type2_name	.setTextColor(Color.parseColor("#323232"));
											type1_name.setTextColor(Color.parseColor("#848484"));
											type2_pic.setImageResource(R.drawable.e_20);
											type1_pic.setImageResource(R.drawable.e_19);

										}

										// 获取备注
										if (model.getRemark() != null
												&& !model.getRemark().equals("")) {
											comment.setText(model.getRemark());
										}
										String vString = model.getValue();
										int value = Integer.valueOf(vString);
										switch (value) {

										case 1:
											score = 1;
											setMedal();
											break;
										case 2:
											score = 2;
											setMedal();
											break;
										case 3:
											score = 3;
											setMedal();
											break;
										}
									} else {
										// 没有选中的勋章且不含类型1时，选中勋章
										if (!result.types.contains(1)) {
											current = 2;
										}
									}
								}
							} else { // 不是修改，不含类型1时选中勋章
								if (!result.types.contains(1))
									current=2;
							}

						}
					}
					// 1 星级评分
					if (result.types.contains(1)) {
						base1.setVisibility(View.VISIBLE);
						ArrayList<EvaluateInfoModel> eva_info = result
								.getSettings().get(1);
						// When editing, infoMap1 key 1 holds the earlier overall rating; finding
						// it sets current back to 1, so star mode takes precedence over a medal
						// restored above.
						if (is_add) {
							EvaluateInfoModel model = Eva_MultiDimensionAdaper.infoMap1.get(1);
							if (model != null)
							{
								current = 1;
								// 获取备注
								if (model.getRemark() != null
										&& !model.getRemark().equals("")) {
									comment.setText(model.getRemark());
								}
								// 目标分一致时显示已有评分
								if (eva_info.get(0).getGoal() == model.getGoal()) {
									star1.setSelected(true);
									star1.ShowComSscore(model);
									// 未打分
									if (model.getValue().equals("null")
											|| model.getValue().equals("0")) {
										// An earlier model with no real score counts as unrated,
										// so the overlay is shown in star mode.
										is_first = true;
									}
								} else {
									// The configured goal differs, so the earlier model is
									// rewritten with the configuration's goal, name and value and
									// the star is reset; e.g. an old goal of 5 against a
									// configured 10 drops the old score display.
									model.type = 1;
									model.goal = eva_info.get(0).getGoal();
									model.name = eva_info.get(0).name;
									model.value = eva_info.get(0).value;
									star1.setDefaultStar();
								}
								// 设置条目的model
								star1.setInfoModel(model);
							} else {

								// Without an earlier overall rating, a medal mode chosen above is
								// kept; is_first is set so the overlay appears whenever star mode
								// is shown.
								if (current != 2) {
									current = 1;
								}
								is_first = true;
								EvaluateInfoModel mo = new EvaluateInfoModel();
								mo.type = 1;
								mo.goal = eva_info.get(0).getGoal();
								mo.name = eva_info.get(0).name;
								mo.value = eva_info.get(0).value;
								star1.setDefaultStar();
								star1.setInfoModel(mo);
							}
						} else {
							// 默认选中1，进入后就显示遮罩
							current = 1;
							is_first = true;
							EvaluateInfoModel model = new EvaluateInfoModel();
							model.type = 1;
							model.goal = eva_info.get(0).getGoal();
							model.name = eva_info.get(0).name;
							model.value = eva_info.get(0).value;
							star1.setDefaultStar();
							star1.setInfoModel(model);

						}
						// 添加条目
						star_list.add(star1);

						// Type-4 dimensions are read only inside the type-1 branch, so they appear
						// only together with the overall rating.
						if (result.types.contains(4)) {
							type4.setVisibility(View.VISIBLE);
							ArrayList<EvaluateInfoModel> eva_info4 = result
									.getSettings().get(4);
							if (eva_info4 != null && eva_info4.size() > 0) { // 判断评价字段长度和内容
								for (int i = 0; i < eva_info4.size(); i++) {
									// Each dimension gets its own inflated row whose Star receives
									// the configured goal and ctype.
									View v = LayoutInflater.from(
											PlanActivity_New_Evaluate.this).inflate(R.layout.eva_4, null);
									TextView name = (TextView) v.findViewById(R.id.type_name);
									Star star = (Star) v.findViewById(R.id.type_star);
									// 维度名称
									String name_string = eva_info4.get(i).getName();
									name.setText(name_string);
									// 目标分
									star.setGoal(eva_info4.get(i).getGoal()); 
									star.setType(eva_info4.get(i).getCtype());
									if (is_add) {
										EvaluateInfoModel model = Eva_MultiDimensionAdaper.infoMap4
												.get(eva_info4.get(i).getCtype());
										// An earlier dimension score is reused only when its goal
										// matches the configuration; otherwise a fresh type-4
										// model copies goal, name, value and ctype from the
										// configuration.
										if (model != null
												&& eva_info4.get(i).getGoal() == model
														.getGoal()) {
											star.setSelected(true);
											star.ShowComSscore(model);
											star.setInfoModel(model);

										} else {
											EvaluateInfoModel m = new EvaluateInfoModel();
											m.type = 4;
											m.goal = eva_info4.get(i).getGoal();
											m.name = eva_info4.get(i).name;
											m.value = eva_info4.get(i).value;
											m.ctype = eva_info4.get(i).ctype;
											star.setDefaultStar();
											star.setInfoModel(m);
										}

									} else {
										EvaluateInfoModel m = new EvaluateInfoModel();
										m.type = 4;
										m.goal = eva_info4.get(i).getGoal();
										m.name = eva_info4.get(i).name;
										m.value = eva_info4.get(i).value;
										m.ctype = eva_info4.get(i).ctype;
										star.setDefaultStar();
										star.setInfoModel(m);

									}
									star_list.add(star);

									// Inserting at index i keeps the rows in configuration order
									// ahead of any children the layout already holds.
									type4.addView(v, i);
								}
							}
						} else {
							type4.setVisibility(View.GONE);
						}
					}
					// 根据评价类型设置界面状态
					if (!result.types.contains(2) && result.types.contains(1)) {
						type1_name.setTextColor(Color.parseColor("#323232"));
						if (is_first)
							cover.setVisibility(View.VISIBLE);
						type1_pic.setVisibility(View.GONE);
					} else if (result.types.contains(2)
							&& result.types.contains(1)) {
						if (current == 1) {
							if (is_first) {
								cover.setVisibility(View.VISIBLE);
							}
							setMedalGray();
							type2_name.setTextColor(Color.parseColor("#848484"));
							type1_name.setTextColor(Color.parseColor("#323232"));
							type1_pic.setImageResource(R.drawable.e_20);
							type2_pic.setImageResource(R.drawable.e_19);
						} else {
							for (Star star :star_list) {
								star.setFocusable(false);
							}
							if (!is_add)
								score = 1;
							setMedal();
						}
					} else if (result.types.contains(2)
							&& !result.types.contains(1)) {
						type2_name.setTextColor(Color.parseColor("#323232"));
						type2_pic.setVisibility(View.GONE);
						tview.setVisibility(View.GONE);
						if (!is_add)
							score = 1;
						setMedal();
					}
				}
			}
		}, app_id);
		// The callback runs later, so nothing after getSetting in onCreate can rely on the
		// configuration being loaded.
		setting_task.execute((Void) null, null);
	}

	/**
	 * 评分接口
	 */
	private void EvaTask(String common, ArrayList<EvaluateInfoModel> infoModel) {
		eva_task = new TaskInfoTask.AddEvaV2Task(new TaskInfoTask.AddEvaV2Listener() {
			@Override
			public void AddEvaV2(Result result) {
				// The keyboard is closed whatever the server answers.
				setSoftKey(false);
				// The caller receives result=true only when the server reports success. On failure
				// the screen stays open so the rating and remark can be sent again.
				if (result == null || !result.getOperation_result()) {
					return;
				}
				// Success returns RESULT_OK with result true before the screen closes.
				Intent i = new Intent();
				i.putExtra("result", true);
				setResult(Activity.RESULT_OK, i);
				if (result.getOperation_result()) {
					// 评价成功
					Toast.makeText(PlanActivity_New_Evaluate.this,
							R.string.eva_success, Toast.LENGTH_SHORT).show();
				}
				finish();
				overridePendingTransition(R.anim.push_down_out1,
						R.anim.push_down_in1);
			}
		}, task_id, common, infoModel);
		eva_task.execute((Void) null, null);
	}

	/**
	 * true shows the cursor and opens the keyboard on the remark box; false closes the keyboard,
	 * clears focus and hides the cursor.
	 */
	public void setSoftKey(boolean Is) {
		if (Is) {
			comment.setCursorVisible(true);
			DeviceUtils.getSoftKeyBoard(comment);
		} else {
			DeviceUtils.closeSoftKeyBoard(PlanActivity_New_Evaluate.this,
					comment);
			comment.clearFocus();
			comment.setCursorVisible(false);
		}
	}

	/**
	 * Shared across instances: true means the overall star has no score yet, so entering star mode
	 * shows the cover overlay; setSubmit resets it to false.
	 */
	static boolean is_first = false;

	public class StarListener implements View.OnClickListener {

		@Override
		public void onClick(View v) { 
			

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			
			// Cancel also returns RESULT_OK, with result false, so the caller tells cancel from
			// submit by the extra rather than the result code.
			Intent mIntent = new Intent();
			mIntent.putExtra("result", false);
			setResult(Activity.RESULT_OK, mIntent);
			DeviceUtils.closeSoftKeyBoard(PlanActivity_New_Evaluate.this,
					comment);
			finish();
			overridePendingTransition(R.anim.push_down_out1,
					R.anim.push_down_in1);
			break;
		case R.id.right:
			ArrayList<EvaluateInfoModel> param = new ArrayList<EvaluateInfoModel>();
			
			String com = comment.getText().toString(); 
			
			// An empty remark is replaced by a fixed default text before it is attached to the
			// models.
			if (com==null||com.equals("")) {//评论是空的话，就发指定的语言
				com = "完成的不错,继续努力!";
			}
			
			if (current == 1) {
				//获取各条目的信息，以 集合param 的形式向接口返回。
				for (Star star : star_list) {
					// The type-1 star is first in star_list, so this check stops the submit before
					// any other model's value or remark is changed; only the prompt is shown and
					// nothing is sent.
					if (star.getInfoModel().getType() == 1) {							//第一个条目
						if (star.getInfoModel().getValue() == null
								|| star.getInfoModel().getValue()
										.equals("null")||star.getInfoModel().getValue()
										.equals("0")) {
							//若该条目当前为null 或 0 ,则显示提示框并返回
							sure_wrap.setVisibility(View.VISIBLE);
							return;
						}
					}
					// Dimension stars left unrated are sent as "0", and every model carries the
					// same remark.
					if (star.getInfoModel().getValue() == null
							|| star.getInfoModel().getValue().equals("null")) {
						//若当前条目为null,则提交 0
						star.getInfoModel().setValue("0");
					}
					star.getInfoModel().setRemark(com);
					param.add(star.getInfoModel());
				}
			} else {
				// Medal mode sends one model, the setting whose ctype equals score; if none
				// matches, an empty list is still sent.
				String value = String.valueOf(score);
				//获取 勋章的信息，以 集合param 的形式向接口返回。
				for (EvaluateInfoModel model : MedalModel_list) {
					if (model.getCtype() == score) {
						model.setValue(value);
						model.setRemark(com);
						param.add(model);
						break;
					}
				}
			}
			EvaTask(com, param);
			break;
		case R.id.img_medal_1:
			setSoftKey(false);
			// Medal taps change score only in medal mode; in star mode they just close the
			// keyboard.
			if (current == 2) {
				score = 1;
				setMedal();
			}
			break;
		case R.id.img_medal_2:
			setSoftKey(false);
			if (current == 2) {
				score = 2;
				setMedal();
			}
			break;
		case R.id.img_medal_3:
			setSoftKey(false);
			if (current == 2) {
				score = 3;
				setMedal();
			}
			break;
		// Switches to star mode: styles the star tab as selected, shows the overlay again if the
		// overall star is unrated, unlocks the stars and greys the medals.
		case R.id.base1:
			setSoftKey(false);
			current = 1;
			type2_name.setTextColor(Color.parseColor("#848484"));
			type1_name.setTextColor(Color.parseColor("#323232"));
			type1_pic.setImageResource(R.drawable.e_20);
			type2_pic.setImageResource(R.drawable.e_19);
			if (is_first) {
				cover.setVisibility(View.VISIBLE);
			}
			setStarImage(true);
			setMedalGray();
			break;
		// Switches to medal mode: locks the stars, hides the overlay and highlights the medal for
		// the current score.
		case R.id.base2:
			setSoftKey(false);
			current = 2;
			type1_name.setTextColor(Color.parseColor("#848484"));
			type2_name.setTextColor(Color.parseColor("#323232"));
			type2_pic.setImageResource(R.drawable.e_20);
			type1_pic.setImageResource(R.drawable.e_19);
			setStarImage(false);
			cover.setVisibility(View.GONE);
			setMedal();
			break;
		case R.id.sure:
			// Dismisses the unrated prompt; setting is_first makes the overlay show again on every
			// entry into star mode until setSubmit clears it.
			is_first = true;
			sure_wrap.setVisibility(View.GONE);
			break;

		default:
			break;

		}
	}

}
