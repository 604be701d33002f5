/*
 * Draws a five-star rating row with a score label from star_list_view1, and no star counts as lit
 * until a score is loaded or a star is clicked. setInfoModel or ShowComSscore sets goal and the
 * lit-star index. Clicks change that index only while focusable is on. setStarImage then redraws
 * through showScore, which writes the label and infoModel.value. Each accepted click calls
 * PlanActivity_New_Evaluate.setSubmit.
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

/*
 * 星星组控件
 */
public class Star1 extends LinearLayout implements View.OnClickListener {

	private ImageView s1, s2, s3, s4, s5;
	/**
	 * Index i holds star i+1, and a star is lit when its index is at most total.
	 */
	private ImageView[] views;
	private Context context;
	// 可以点击,在满足条件下，刚开始是不能点击的状态
	private boolean focusable = false;

	/**
	 * Turned on by clicks; it picks the filled image in setStarImage and allows showScore to write
	 * the label.
	 */
	private boolean selected = false;
	/**
	 * Separate instance filled by setInfoModel, so a score written here never reaches the caller's
	 * model.
	 */
	private EvaluateInfoModel infoModel = new EvaluateInfoModel();

	private int type;
	/**
	 * Starts at -1, so getTotal returns 0 and showScore computes 0 until a score is set.
	 */
	private int total = -1;

	public EvaluateInfoModel getInfoModel() {
		return infoModel;
	}

	public void setInfoModel(EvaluateInfoModel infoModel) {
		this.infoModel.type = infoModel.type;
		this.infoModel.ctype = infoModel.ctype;
		this.infoModel.goal = infoModel.goal;
		// Also keeps goal in the field showScore multiplies by.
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

	@Override
	public void setSelected(boolean selected) {
		// Stored only in this flag, without calling super, so the View's drawable selected state
		// is unchanged.
		this.selected = selected;
	}

	/**
	 * Holds (total + 1) * goal cast to int from the last computation.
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

	public Star1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	public Star1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	public Star1(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * Only the flag is stored, without super, and nothing is redrawn here.
	 */
	@Override
	public void setFocusable(boolean result) {
		this.focusable = result;
	}

	private void init() {
		// Added without a parent through addView; ids s_1 to s_5 must exist, or the listener loop
		// throws a NullPointerException.
		View view = mInflater.inflate(R.layout.star_list_view1, null);
		s1 = (ImageView) view.findViewById(R.id.s_1);
		s2 = (ImageView) view.findViewById(R.id.s_2);
		s3 = (ImageView) view.findViewById(R.id.s_3);
		s4 = (ImageView) view.findViewById(R.id.s_4);
		s5 = (ImageView) view.findViewById(R.id.s_5);

		score = (TextView) view.findViewById(R.id.score);

		views = new ImageView[] { s1, s2, s3, s4, s5 };

		for (int i = 0; i < views.length; i++) {
			// One shared listener, so onClick routes by view id.
			views[i].setOnClickListener(this);
		}
		addView(view);
	}

	public void setStarImage() {
		for (int i = 0; i < views.length; i++) {
			// Example: total 1 with focusable on and selected off draws every star as star_22,
			// because the unselected filled image equals the empty one.
			if (i <= total) {
				if (focusable == false)
					if (selected == true)
						views[i].setImageResource(R.drawable.star_01);
					else
						views[i].setImageResource(R.drawable.star_11);
				else {
					if (selected == true)
						views[i].setImageResource(R.drawable.star_02);

					else
						views[i].setImageResource(R.drawable.star_22);

				}
			} else {
				if (focusable == false)

					views[i].setImageResource(R.drawable.star_11);
				else
					views[i].setImageResource(R.drawable.star_22);
			}
		}
		showScore();
	}

	// 设置星星默认按钮，是点击状态的
	public void setDefaultStar() {
		// Resets the images and label only; total, selected and score_value stay the same.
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
		// Example: goal 25 and value "100" give 4, so total 3 lights four stars. A null or
		// non-numeric value makes Double.valueOf throw, and a goal of 0 makes the cast yield
		// Integer.MAX_VALUE or 0.
		total = (int) (value / goal) - 1;
		this.goal = info.getGoal();
		focusable = true;
		// The label appears only if selected was already set.
		setStarImage();
	}

	// 计算分数选中的星星
	public void ShowComSscoreV2(EvaluateInfoModel info) {
		double goal = info.getGoal();
		double value = Double.valueOf(info.getValue());
		total = (int) (value / goal) - 1;
		this.goal = info.getGoal();

		// Uses star_02 and star_22 whatever the flags say, and sets neither flag.
		for (int i = 0; i < views.length; i++) {
			if (i <= total) {
				views[i].setImageResource(R.drawable.star_02);
			} else {
				views[i].setImageResource(R.drawable.star_22);
			}
		}

		// Truncates to whole stars: value 90 with goal 25 gives total 2 and a score of 75.
		double score = (total + 1) * goal;

		score_value = (int) score;
		// A score of 0 keeps the previous label text.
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
		// Requires selected, so loading a model without a click shows no score text.
		if (score_value > 0 && selected) {
			String score_string = "";
			score_string = score_value + "分";

			this.score.setText(score_string);
			infoModel.value = String.valueOf(score_value);
		}
	}

	public int getTotal() {
		// Stars lit, 0 after construction.
		return total + 1;
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until focusable is turned on.
		if (focusable != false) {
			selected = true;
			// Star s_k sets total to k-1, redraws, then notifies
			// PlanActivity_New_Evaluate.setSubmit.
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
