/*
 * Shows an evaluation screen where the user picks one score from a ten-cell grid (10 down to 1) or
 * one of three medal images, and keeps the two kinds of choice exclusive on screen. onCreate
 * inflates the layout and then binds views, builds the grid adapter and wires listeners, in that
 * order, because each later step uses fields set by the earlier one. The shared flag isMedalClick
 * and the adapter's stored position together decide which grid cell is drawn highlighted. A grid
 * tap clears the flag and resets the medals, while a medal tap sets the flag and redraws the grid
 * with no cell highlighted.
 */
package com.belrivik.titamobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyDetailEvaluateActivity extends Base {

	private ImageView img_back;
	private ImageView img_right;

	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_dailyContent;

	private TextView tv_time;
	private TextView tv_name;

	private RelativeLayout rl_reply;

	private TextView tv_btn_sure;
	private TextView tv_btn_cancel;

	private GridView gridView;

	private ImageView img_medal_one;
	private ImageView img_medal_two;
	private ImageView img_medal_three;

	// 成绩的选着文字
	private String[] scores;

	private GridViewAdapter adapter;

	/**
	 * True after a medal tap. While it is set, getView draws every cell as unselected, even though
	 * the adapter still holds its last tapped position.
	 */
	private boolean isMedalClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws
		// at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluatedaily_layout);
		// initGridView needs gridView from initView, and the medal listeners in initListener call
		// the adapter that initGridView creates.
		initView();
		initGridView();
		initListener();
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_right = (ImageView) findViewById(R.id.title_right);
		img_right.setVisibility(View.INVISIBLE);

		tv_title = (TextView) findViewById(R.id.title);
		tv_date = (TextView) findViewById(R.id.tv_dettaildate);
		tv_dailyContent = (TextView) findViewById(R.id.tv_mydaily);

		tv_time = (TextView) findViewById(R.id.tv_date);
		tv_name = (TextView) findViewById(R.id.tv_name);

		rl_reply = (RelativeLayout) findViewById(R.id.rl_reply);

		gridView = (GridView) findViewById(R.id.grid_score);
		// The transparent selector hides the stock press highlight, so that only the selection
		// drawn in getView shows.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		img_medal_one = (ImageView) findViewById(R.id.img_medal_1);
		img_medal_two = (ImageView) findViewById(R.id.img_medal_2);
		img_medal_three = (ImageView) findViewById(R.id.img_medal_3);

		tv_btn_sure = (TextView) findViewById(R.id.btn_sure);
		tv_btn_cancel = (TextView) findViewById(R.id.btn_cancel);
	}

	private void initGridView() {

		// The index runs opposite to the score: position p shows 10 - p points, so position 2 is
		// "8分" and position 9 is "1分".
		this.scores = new String[] { "10分", "9分", "8分", "7分", "6分", "5分",
				"4分", "3分", "2分", "1分" };

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < scores.length; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("score", scores[i]);
			data.add(hashMap);
		}

		adapter = new GridViewAdapter(this);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The flag is cleared before notifyDataSetChanged so that the redraw highlights
				// the tapped cell. cancelALLMedal then puts back the plain medal images.
				isMedalClick = false;
				adapter.setSelection(position);
				adapter.notifyDataSetChanged();
				cancelALLMedal();
			}
		});
	}

	/**
	 * Reads the enclosing activity's scores array and isMedalClick directly, so its count and
	 * highlight always follow those fields.
	 */
	class GridViewAdapter extends BaseAdapter {

		private Context context;
		/**
		 * -1 matches no position, so until the first tap every cell is drawn in the normal style.
		 */
		private int clickTemp = -1;

		public GridViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return scores.length;
		}

		@Override
		public Object getItem(int position) {
			return scores[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelection(int position) {
			clickTemp = position;
		}

		public int getSelection() {
			return clickTemp;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			// Cells are recycled. A fresh cell is inflated and its child views are cached in a
			// ViewHolder tag, and a reused cell takes them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dailygrid_item, null);
				holder.tv_score = (TextView) convertView
						.findViewById(R.id.btn_score);
				holder.img_select = (ImageView) convertView
						.findViewById(R.id.img_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The text is set on every call because a recycled cell may still show another
			// position's score.
			holder.tv_score.setText(scores[position]);

			// Both branches set visibility, background and text colour, so a recycled cell never
			// keeps a highlight left over from its earlier position.
			if (position == clickTemp && !isMedalClick) {
				holder.img_select.setVisibility(View.VISIBLE);
				holder.tv_score
						.setBackgroundResource(R.drawable.person_info_bg_press);
				holder.tv_score.setTextColor(getResources().getColor(
						R.color.default_color));
			} else {
				holder.img_select.setVisibility(View.INVISIBLE);
				holder.tv_score
						.setBackgroundResource(R.drawable.person_info_bg_normal);
				holder.tv_score.setTextColor(Color.parseColor("#ffb4b4b4"));
			}
			return convertView;
		}
	}

	class ViewHolder {
		private TextView tv_score;
		private ImageView img_select;
	}

	/**
	 * Clears the selected state and restores the plain drawable of all three medals. Grid taps use
	 * it so that no medal looks chosen.
	 */
	private void cancelALLMedal() {
		img_medal_one.setSelected(false);
		img_medal_two.setSelected(false);
		img_medal_three.setSelected(false);

		img_medal_one.setImageResource(R.drawable.img_medal_one);
		img_medal_two.setImageResource(R.drawable.img_medal_two);
		img_medal_three.setImageResource(R.drawable.img_medal_three);

	}

	private void initListener() {

		tv_btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		img_medal_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each medal handler sets the flag, shows its own "_1" drawable, resets the other
				// two and then refreshes the grid so that no cell is highlighted. The adapter's
				// stored position is left as it was.
				isMedalClick = true;
				img_medal_one.setImageResource(R.drawable.img_medal_one_1);
				img_medal_two.setImageResource(R.drawable.img_medal_two);
				img_medal_three.setImageResource(R.drawable.img_medal_three);
				adapter.notifyDataSetChanged();
			}
		});

		img_medal_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isMedalClick = true;
				img_medal_one.setImageResource(R.drawable.img_medal_one);
				img_medal_two.setImageResource(R.drawable.img_medal_two_1);
				img_medal_three.setImageResource(R.drawable.img_medal_three);
				adapter.notifyDataSetChanged();
			}
		});

		img_medal_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isMedalClick = true;
				img_medal_one.setImageResource(R.drawable.img_medal_one);
				img_medal_two.setImageResource(R.drawable.img_medal_two);
				img_medal_three.setImageResource(R.drawable.img_medal_three_1);
				adapter.notifyDataSetChanged();
			}
		});

	}
}
