/*
 * Shows a row of five star images and a score label for one evaluation item. A caller loads the
 * item with setInfoModel or one of the ShowComSscore methods, which turn a value and a per-star
 * goal into a count of lit stars. While the focusable flag is on, clicks change that count.
 * setStarImage and showScore share total, goal and the two flags to redraw the stars and write the
 * score back into infoModel.value.
 */
package com.belrivik.titamobile.widget.star;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.EvaluateInfoModel;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity_New_Evaluate;

/**
 * 星星控件，基本都是图片，有两种颜色，填充分数后改变全部星星颜色
 */
public class Star extends LinearLayout implements View.OnClickListener {

	private ImageView s1, s2, s3, s4, s5;
	/**
	 * Stars in display order, so index i is star number i+1, and it is lit when i <= total.
	 */
	private ImageView[] views;
	private Context context;
	// 可以点击,在满足条件下，刚开始是不能点击的状态
	private boolean focusable = false;

	/**
	 * Set by every accepted click; setStarImage uses it to pick the filled image, and showScore
	 * writes the label only while it is true.
	 */
	private boolean selected = false;
	/**
	 * Owned copy that setInfoModel fills field by field, so when showScore reassigns
	 * infoModel.value the caller's object is left as it was.
	 */
	private EvaluateInfoModel infoModel = new EvaluateInfoModel();

	private int type;
	/**
	 * Zero-based index of the last lit star, so total + 1 stars are lit; its default of 0 counts
	 * one star before any score is set.
	 */
	private int total;

	public EvaluateInfoModel getInfoModel() {
		return infoModel;
	}

	/**
	 * Also copies goal into the goal field, so showScore can compute a score before any
	 * ShowComSscore call.
	 */
	public void setInfoModel(EvaluateInfoModel infoModel) {
		this.infoModel.type = infoModel.type;
		this.infoModel.ctype = infoModel.ctype;
		this.infoModel.goal = infoModel.goal;
		this.goal = infoModel.goal;
		this.infoModel.name = infoModel.name;
		this.infoModel.value = infoModel.value;
		this.infoModel.lvl = infoModel.lvl;
		this.infoModel.order = infoModel.order;
		this.infoModel.value = infoModel.value;
		this.infoModel.is_create = infoModel.is_create;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Keeps the state in this flag without calling super, so the View's own selected drawable
	 * state does not change.
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Last score computed as (total + 1) * goal, cast to int.
	 */
	private int score_value;

	public int getScore() {
		return score_value;
	}

	private int goal;

	public int getGoal() {
		return goal;
	}

	public void setGoal(int goal) {
		this.goal = goal;
		this.type = type;
	}

	private LayoutInflater mInflater;
	private TextView score;
	private View view;

	public Star(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	public Star(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	public Star(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * 星星是否可以点击
	 * 
	 * @param result
	 */
	@Override
	public void setFocusable(boolean result) {
		// Only stores the flag, without calling super, so the View's real focusability is
		// untouched and the stars are not redrawn until setStarImage runs.
		this.focusable = result;
	}

	private void init() {
		// Inflated without a parent and attached by addView below; if any of the ids s_1 to s_5 is
		// missing, the listener loop throws a NullPointerException.
		View view = mInflater.inflate(R.layout.star_list_view, null);
		s1 = (ImageView) view.findViewById(R.id.s_1);
		s2 = (ImageView) view.findViewById(R.id.s_2);
		s3 = (ImageView) view.findViewById(R.id.s_3);
		s4 = (ImageView) view.findViewById(R.id.s_4);
		s5 = (ImageView) view.findViewById(R.id.s_5);

		score = (TextView) view.findViewById(R.id.score);

		views = new ImageView[] { s1, s2, s3, s4, s5 };

		for (int i = 0; i < views.length; i++) {
			// All five stars share this listener, and onClick tells them apart by view id.
			views[i].setOnClickListener(this);
		}
		addView(view);
	}

	public void setStarImage() {
		for (int i = 0; i < views.length; i++) {
			// Example: total 2 with focusable and selected both on draws stars 0 to 2 as star_02
			// and stars 3 and 4 as star_22.
			if (i <= total) {
				if (focusable == false)
					if (selected == true) {
						views[i].setImageResource(R.drawable.star_01);
					} else {
						views[i].setImageResource(R.drawable.star_11);
					}
				else {
					if (selected == true) {
						views[i].setImageResource(R.drawable.star_02);

					} else {
						views[i].setImageResource(R.drawable.star_22);
					}
				}
			} else {
				if (focusable == false)

					views[i].setImageResource(R.drawable.star_11);
				else {
					views[i].setImageResource(R.drawable.star_22);
				}
			}
		}
		showScore();
	}

	// 设置星星默认按钮，是点击状态的
	public void setDefaultStar() {
		// Clears the label but leaves total, selected and score_value as they were.
		for (int i = 0; i < views.length; i++) {
			views[i].setImageResource(R.drawable.star_22);
		}
		focusable = true;
		score.setText("");
	}

	// 设置星星默认按钮，是不点击状态的
	public void setDefaultStarV2() {
		for (int i = 0; i < views.length; i++) {
			views[i].setImageResource(R.drawable.star_11);
		}
		focusable = false;
		score.setText("");
	}

	// 计算分数选中的星星，并设为可点击
	public void ShowComSscore(EvaluateInfoModel info) {
		double goal = info.getGoal();
		double value = Double.valueOf(info.getValue());
		// Example: goal 20 and value "60" give 3, so total is 2 and three stars light.
		// Double.valueOf throws on a null or non-numeric value. With a goal of 0 the quotient is
		// infinite or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
		total = (int) (value / goal) - 1;
		this.goal = info.getGoal();
		// setStarImage runs next, but the label appears only if selected is already true.
		focusable = true;
		setStarImage();
	}

	// 计算分数选中的星星
	public void ShowComSscoreV2(EvaluateInfoModel info) {
		double goal = info.getGoal();
		double value = Double.valueOf(info.getValue());
		total = (int) (value / goal) - 1;
		this.goal = info.getGoal();

		// Always uses the clickable image pair and changes neither flag.
		for (int i = 0; i < views.length; i++) {
			if (i <= total) {
				views[i].setImageResource(R.drawable.star_02);
			} else {
				views[i].setImageResource(R.drawable.star_22);
			}
		}

		// The value is cut down to whole stars: value 70 with goal 20 still shows 60.
		double score = (total + 1) * goal;

		score_value = (int) score;
		// A zero score leaves the old label text in place.
		if (score_value > 0) {
			String score_string = "";
			score_string = score_value + "分";
			this.score.setText(score_string);
			infoModel.value = String.valueOf(score_value);
		}
	}

	public void showScore() {
		double score = (double) (total + 1) * goal;
		score_value = (int) score;
		// Nothing is written until a click or setSelected(true) turns selected on; until then the
		// label and infoModel.value keep their old contents.
		if (score_value > 0 && selected) {
			String score_string = "";
			score_string = score_value + "分";

			this.score.setText(score_string);
			infoModel.value = String.valueOf(score_value);
		}
	}

	public int getTotal() {
		// Count of lit stars, 0 to 5 when total is in range.
		return total + 1;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until setFocusable(true), setDefaultStar or ShowComSscore turns the
		// flag on.
		if (focusable != false) {
			selected = true;
			// Star s_k sets total to k-1; for example, clicking the third star with goal 20 scores
			// 60, and then PlanActivity_New_Evaluate.setSubmit is notified.
			switch (v.getId()) {
			case R.id.s_1:
				total = 0;
				setStarImage();
				PlanActivity_New_Evaluate.setSubmit();
				break;
			case R.id.s_2:
				total = 1;
				setStarImage();
				PlanActivity_New_Evaluate.setSubmit();
				break;
			case R.id.s_3:
				total = 2;
				setStarImage();
				PlanActivity_New_Evaluate.setSubmit();
				break;
			case R.id.s_4:
				total = 3;
				setStarImage();
				PlanActivity_New_Evaluate.setSubmit();
				break;
			case R.id.s_5:
				total = 4;
				setStarImage();
				PlanActivity_New_Evaluate.setSubmit();
				break;
			default:
				break;
			}
		}
	}
}
