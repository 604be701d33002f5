package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.EvaluateInfoModel;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.WorkTimeModelInfo;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.Plan_AttAdapter;
import com.belrivik.titamobile.custom_view.NoScrollGridView1;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.star.Star1;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class PlanActivity_New_Info extends Base implements View.OnClickListener {

	private String task_id;
	private TaskInfo taskinfoModel = new TaskInfo();
	private LayoutInflater inflater;
	private TextView tv_username;
	private Display display;
	private TextView worktime_title_total;
	private ImageView worktime_views_sorrow;
	private LinearLayout worktime_views_children_base;
	private TextView worktime_views_title;
	private NoScrollGridView1 att_base;
	private LinearLayout attach_wrap;
	private TextView att_edit;
	private ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	private Plan_AttAdapter att_adapter;
	private RelativeLayout more_wrap;
	private boolean workTime_arr;

	private boolean current_editstatus = false;
	/**
	 * Width and column count that calculateColumnWidthAndCountInRow returns for the attachment
	 * grid.
	 */
	class ColumnInfo {
		public ColumnInfo() {
			
			this.width = 0;
			this.countInRow = 0;
		}
		public int width;
		public int countInRow;
	}

	/**
	 * View references for one evaluation block, filled once per inflated layout.
	 */
	public class EvaHolder {
		View bottom;
		RelativeLayout base;
		ImageView user_pic;

		TextView tv_username;
		TextView name;
		TextView go_eva;
		Star1 star;
		LinearLayout type1_wrap;
		LinearLayout ct2;
		LinearLayout ct1;
		TextView remark_ct1;
		TextView remark_ct2;
		GridView gview;
		ImageView bt_pic;
		TextView bt_content;
		LinearLayout more_wrap;
		RelativeLayout type2_wrap;
		TextView type2_content;
		ImageView type2_pic;
		TextView type2_remark;
		LinearLayout more_wrap_type2;
		TextView bt_content_wrap_type2;
		ImageView bt_pic_wrap_type2;
		LinearLayout type4_wrap_ct1;
		LinearLayout type4_wrap_ct2;
	}

	private int def_total;

	/**
	 * 新的评价模块
	 */
	private View builtEvaluateV3(final int key,
			final ArrayList<EvaluateInfoModel> array) {
		// Inflates one evaluation block. Type 2 shows an icon and a remark, and type 1 shows
		// stars, a remark and a dimension grid. Remarks longer than two lines get an expand and
		// collapse toggle.
		View ListEva = inflater.inflate(R.layout.eva_taskinfo, null);
		final EvaHolder holder = new EvaHolder();

		holder.user_pic = (ImageView) ListEva.findViewById(R.id.user_pic);
		holder.tv_username = (TextView) ListEva.findViewById(R.id.tv_username);
		holder.name = (TextView) ListEva.findViewById(R.id.name);
		holder.go_eva = (TextView) ListEva.findViewById(R.id.go_eva);
		// type1
		holder.type1_wrap = (LinearLayout) ListEva.findViewById(R.id.type1_wrap);
		holder.star = (Star1) ListEva.findViewById(R.id.star);
		holder.remark_ct2 = (TextView) ListEva.findViewById(R.id.remark_ct2);
		holder.type4_wrap_ct2 = (LinearLayout) ListEva
				.findViewById(R.id.type4_wrap_ct2);
		holder.gview = (GridView) ListEva.findViewById(R.id.gview);
		
		
		final Eva_MultiDimensionAdaper dimension_adaper = new Eva_MultiDimensionAdaper(PlanActivity_New_Info.this);
		holder.gview.setAdapter(dimension_adaper);
		
		holder.more_wrap = (LinearLayout) ListEva.findViewById(R.id.more_wrap);
		holder.bt_content = (TextView) ListEva.findViewById(R.id.bt_content);
		holder.bt_pic = (ImageView) ListEva.findViewById(R.id.bt_pic);
		// End
		// type2
		holder.type2_wrap = (RelativeLayout) ListEva
				.findViewById(R.id.type2_wrap);
		holder.type2_pic = (ImageView) ListEva.findViewById(R.id.type2_pic);
		holder.type2_content = (TextView) ListEva
				.findViewById(R.id.type2_content);
		holder.type2_remark = (TextView) ListEva.findViewById(R.id.type2_remark);
		holder.more_wrap_type2 = (LinearLayout) ListEva
				.findViewById(R.id.more_wrap_type2);
		holder.bt_content_wrap_type2 = (TextView) ListEva
				.findViewById(R.id.bt_content_wrap_type2);
		holder.bt_pic_wrap_type2 = (ImageView) ListEva
				.findViewById(R.id.bt_pic_wrap_type2);

		// End
		
		dimension_adaper.refresh(array);
		// Only the current user's own evaluations get the map set up in the adapter.
		if(key == TitaApplication.getUserContext().currentUserId.intValue()){
			dimension_adaper.initMap(array);
		}
		// The grid's height is fixed from its children after refresh, so the outer layout shows
		// every dimension row.
		setListViewHeightBasedOnChildren(holder.gview);
		
		dimension_adaper.notifyDataSetChanged();
		
		
		// Every entry fills the same holder, so for each type the last entry in the list sets what
		// is shown.
		for (int i = 0; i < array.size(); i++) {
			final EvaluateInfoModel info = array.get(i);
			builtPart1(info, holder);
			if (info.getType() == 2) {
				// RATE TYPE2
				holder.type2_wrap.setVisibility(View.VISIBLE);
				holder.type2_content.setText(info.getName());
				String remark = "评语 :" + info.getRemark();
				holder.type2_remark.setText(remark);
				final int linr_h = holder.type2_remark.getLineHeight();
				
				// Starts collapsed at two lines plus 6px. Example: a 40px line height gives 86px.
				holder.type2_remark.setHeight(linr_h*2+6);
				
				// Posted so it runs after layout, when getLineCount reflects the wrapped remark
				// text.
				holder.type2_remark.post(new Runnable() {

					@Override
					public void run() {
						if (holder.type2_remark.getLineCount() > 2) {
							def_total = holder.type2_remark.getLineCount();
							if (holder.type2_remark.getLineCount() > 2) {
								holder.type2_remark.setLines(2);
							} else {
								final int linr_h = holder.type2_remark
										.getLineHeight();
								holder.type2_remark.setHeight(def_total * linr_h+6);
								holder.type2_remark.setLines(def_total);
							}
							holder.type2_remark.setVisibility(View.VISIBLE);							
							holder.more_wrap_type2.setVisibility(View.VISIBLE);
							holder.more_wrap_type2
									.setOnClickListener(new View.OnClickListener() {
										private boolean isExpand;

										@Override
										public void onClick(View v) {
											isExpand = !isExpand;
											
											holder.type2_remark.clearAnimation();
											holder.type2_remark.getHeight();
											
								            //处理伸展动画
											
											final RotateAnimation animation; 
											
								            if (isExpand) {
								            	holder.type2_remark.setLines(def_total);
												int i = holder.type2_remark
														.getLineHeight() * def_total;
												// Turns the arrow 180 degrees about its center, and
												// fillAfter keeps it turned after the animation
												// ends.
												animation = new RotateAnimation(0, 180,
														RotateAnimation.RELATIVE_TO_SELF, 0.5f,
														RotateAnimation.RELATIVE_TO_SELF, 0.5f);
												animation.setFillAfter(true);
												holder.bt_pic_wrap_type2.startAnimation(animation);
												holder.bt_content_wrap_type2.setText("收起");
												
												holder.type2_remark.setHeight(i+6);
											} else {
												int i = holder.type2_remark.getLineHeight() * 2;
												//处理缩回动画
								            	animation = new RotateAnimation(180, 0,
																RotateAnimation.RELATIVE_TO_SELF, 0.5f,
																RotateAnimation.RELATIVE_TO_SELF, 0.5f);
												animation.setFillAfter(true);
												holder.bt_pic_wrap_type2.startAnimation(animation);
												holder.bt_content_wrap_type2.setText("查看详情");																							
												holder.type2_remark.setHeight(i+6);
												holder.type2_remark.setLines(2);
											}
										}
									});
						} else {
							holder.type2_remark.setVisibility(View.VISIBLE);
							holder.more_wrap_type2.setVisibility(View.GONE);
						}
					}

				});

				// Throws NumberFormatException if the value is not numeric. Only 1, 2 and 3 set an
				// icon, and any other value leaves the image unchanged.
				int value = Integer.valueOf(info.getValue());

				switch (value) {
				case 1:
					holder.type2_pic.setImageResource(R.drawable.img_good);
					break;
				case 2:
					holder.type2_pic.setImageResource(R.drawable.img_hand);
					break;
				case 3:
					holder.type2_pic.setImageResource(R.drawable.img_heart);

					break;
				default:
					break;
				}

			} else if (info.getType() == 1) {
				final boolean has_dimension = dimension_adaper.getCount() > 0;
				holder.type1_wrap.setVisibility(View.VISIBLE);

				final String remark = "评语 :" + info.getRemark();
				holder.remark_ct2.setText(remark);
				holder.star.ShowComSscoreV2(info);
				final int linr_h = holder.remark_ct2.getLineHeight();
				holder.remark_ct2.setHeight(linr_h*2+6);
				
				holder.remark_ct2.post(new Runnable() {

					@Override
					public void run() {
						// For type 1 the toggle also shows when there is more than one evaluation,
						// even if the remark fits in two lines. In that case the remark is sized
						// to its real line count.
						if (holder.remark_ct2.getLineCount() > 2 || array.size()> 1) {
							// def_total is an activity field and is read again when a toggle is
							// clicked, so it holds the count stored by the last run.
							def_total = holder.remark_ct2.getLineCount();
							if (holder.remark_ct2.getLineCount() > 2) {
								holder.remark_ct2.setLines(2);
							} else {
								final int linr_h = holder.remark_ct2
										.getLineHeight();
								holder.remark_ct2.setHeight(def_total * linr_h+6);
								holder.remark_ct2.setLines(def_total);
							}
							holder.remark_ct2.setVisibility(View.VISIBLE);
							holder.type4_wrap_ct2.setVisibility(View.GONE);
							holder.more_wrap.setVisibility(View.VISIBLE);
							holder.more_wrap.setOnClickListener(new View.OnClickListener() {
										private boolean isExpand;

										@Override
										public void onClick(View v) {
											isExpand = !isExpand;

											RotateAnimation animation;
											holder.remark_ct2.clearAnimation();
											holder.remark_ct2.getHeight();

											if (isExpand) {
												holder.remark_ct2.setLines(def_total);
												int i = holder.remark_ct2.getLineHeight() * def_total;
												animation = new RotateAnimation(0, 180,
																RotateAnimation.RELATIVE_TO_SELF, 0.5f,
																RotateAnimation.RELATIVE_TO_SELF, 0.5f);
												animation.setFillAfter(true);
												// 处理伸展动画
												holder.bt_pic.startAnimation(animation);
												holder.bt_content.setText("收起");
												
												// The dimension grid shows only while the remark is
												// expanded and the adapter has items.
												if (has_dimension) {													
													holder.type4_wrap_ct2.setVisibility(View.VISIBLE);
												}
												
												holder.remark_ct2.setHeight(i+6);											
											} else {												
												int i = holder.remark_ct2.getLineHeight() * 2;
												// 处理缩回动画
												animation = new RotateAnimation(180, 0,
																RotateAnimation.RELATIVE_TO_SELF, 0.5f,
																RotateAnimation.RELATIVE_TO_SELF, 0.5f);
												animation.setFillAfter(true);
												holder.bt_pic.startAnimation(animation);
												holder.type4_wrap_ct2
														.setVisibility(View.GONE);
												
												holder.bt_content.setText("查看详情");
												holder.remark_ct2.setHeight(i+6);
												holder.remark_ct2.setLines(2);
												holder.remark_ct2.postInvalidate();
											}
										}
									});
						} else {
							// This local shadows the field, so this branch leaves the stored count
							// unchanged.
							int def_total = holder.remark_ct2.getLineCount();
							
							final int linr_h = holder.remark_ct2.getLineHeight();
							holder.remark_ct2.setHeight(def_total * linr_h+6);
							holder.remark_ct2.setVisibility(View.VISIBLE);
							if (has_dimension) {
								
								holder.type4_wrap_ct2.setVisibility(View.VISIBLE);
							} else {
								
								holder.type4_wrap_ct2.setVisibility(View.GONE);
							}
							holder.more_wrap.setVisibility(View.GONE);
						}
					}

				});

			}

		}

		return ListEva;
	}
	/**
	 * Measures text width in pixels with a default Paint at the given size. Returns 0 for null or
	 * empty text.
	 */
	public float getCharacterWidth(String text, float size){          
        if(text == null || "".equals(text)) return 0;          
        Paint paint = new Paint();          
        paint.setTextSize(size);          
        float text_width = paint.measureText(text);//得到总体长度          
        return text_width;
    }

	/**
	 * Rebuilds every work-time row from scratch so repeated calls don't duplicate rows. The header
	 * shows the list size.
	 */
	private void setWorktimes(final ArrayList<WorkTimeModelInfo> workTimes,
			boolean status) {
		
		worktime_views_title.setText("工时 ");
		worktime_title_total.setText(workTimes.size() + "");
		worktime_views_children_base.removeAllViews();
		for (int i = 0; i < workTimes.size(); i++) {
			final WorkTimeModelInfo worktime = workTimes.get(i);
			View worktime_view = inflater.inflate(R.layout.worktime_item, null);

			RelativeLayout base = (RelativeLayout) worktime_view
					.findViewById(R.id.base);
			TextView work_time_name = (TextView) worktime_view
					.findViewById(R.id.work_time_name);
			TextView work_time = (TextView) worktime_view
					.findViewById(R.id.work_time);
			TextView time = (TextView) worktime_view.findViewById(R.id.time);

			String time_string = worktime.getWorktime() + "h";
			work_time.setText(time_string);
			work_time_name.setText(worktime.getName());
			time.setText(worktime.getTime());

			base.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlanActivity_New_Info.this,
							WorkTimeActivity_Info.class);
					// workTime_arr is read at click time, not when the row is built.
					intent.putExtra("is_showdelete", workTime_arr);
					intent.putExtra("model", worktime);
					// Request code 2001 opens the work-time detail.
					startActivityForResult(intent, 2001);
				}
			});
			worktime_views_children_base.addView(worktime_view);
		}

		// status decides whether the list starts expanded, with the matching arrow icon.
		if (status) {
			
			worktime_views_children_base.setVisibility(View.VISIBLE);
			worktime_views_sorrow.setImageResource(R.drawable.plantable_selected_pic);
		} else {
			worktime_views_children_base.setVisibility(View.GONE);
			worktime_views_sorrow.setImageResource(R.drawable.plantable_default_pic);
		}
	}

	/**
	 * Picks how many columns fit across gvWidth and widens or shrinks each column to use up the
	 * leftover space, then takes the spacing out of the width. Example: gvWidth 480,
	 * perColumnWidth 111, spacing 15 gives margin 36, which is under half of 111, so 5 columns of
	 * 111 - 36/5 = 104, and width 104 - 6*15/5 = 86.
	 */
	private ColumnInfo calculateColumnWidthAndCountInRow(int gvWidth,
			int perColumnWidth, int horizontalSpacing) {
		ColumnInfo colInfo = new ColumnInfo();

		int countInRow = 0;
		int colWidth = 0;
		int margin = gvWidth % perColumnWidth;
		if (margin == 0) {
			countInRow = gvWidth / perColumnWidth;
			colWidth = perColumnWidth;
		} else if (margin >= perColumnWidth / 2) {
			countInRow = gvWidth / perColumnWidth;
			colWidth = perColumnWidth + (perColumnWidth - margin) / countInRow;
		} else {
			countInRow = gvWidth / perColumnWidth + 1;
			colWidth = perColumnWidth - margin / countInRow;
		}

		colInfo.countInRow = countInRow;
		// Multiplication runs before division, so the integer result is (countInRow + 1) * spacing
		// / countInRow, subtracted from colWidth.
		colInfo.width = colWidth - (countInRow + 1) * horizontalSpacing
				/ countInRow;

		return colInfo;
	}

	/**
	 * Clears attach_wrap and rebuilds it only when the experience total is above zero, otherwise
	 * hides it.
	 */
	private void setExprience() {
		attach_wrap.removeAllViews();
		if (taskinfoModel.getExperience_total() > 0) {

			View exprience_views = inflater.inflate(R.layout.plan_experience,
					null);

			TextView e_total = (TextView) exprience_views
					.findViewById(R.id.e_total);
			TextView e_name = (TextView) exprience_views
					.findViewById(R.id.e_name);
			final TextView e_content = (TextView) exprience_views
					.findViewById(R.id.e_content);
			final TextView e_time = (TextView) exprience_views
					.findViewById(R.id.e_time);

			int e_totalString = taskinfoModel.getExperience_total();
			e_total.setText(String.valueOf(e_totalString));
			String name = "填写人 ： " + taskinfoModel.getExperience().getUser().getName();
			e_name.setText(name);
			boolean has_html = TextUtil.CheckHtmlTag(taskinfoModel.getExperience().getContent().trim());
			if(has_html){
				// HTML content is shown as plain text, because toString drops the spans.
				Spanned desc_string1 = Html.fromHtml(taskinfoModel.getExperience().getContent().trim());	
				e_content.setText(desc_string1.toString());
			} else {
				e_content.setText(taskinfoModel.getExperience().getContent());
			}
			
			// Posted so the line count is known. Content that wraps past one line hides the date
			// row.
			e_content.post(new Runnable() {

				@Override
				public void run() {
					if (e_content.getLineCount() > 1) {
						e_time.setVisibility(View.GONE);

					} else {
						// Only the first space-separated token is used. Matching start and end
						// dates show one date, otherwise a start-end range.
						String[] timesStrings1 = taskinfoModel.getExperience()
								.getStartDate().split(" ");
						String[] timesStrings2 = taskinfoModel.getExperience()
								.getEndDate().split(" ");
						String[] timesStrings3 = taskinfoModel.getExperience()
								.getStartDate().split(" ");
						if (timesStrings1[0] != null && timesStrings2[0] != null) {
							if (timesStrings1[0].equals(timesStrings2[0])) {
								String time_string = "心得日期 : " + timesStrings1[0];
								e_time.setText(time_string);
								e_time.setVisibility(View.VISIBLE);
							} else {
								String time_string = "心得日期 : " + timesStrings1[0] + "-" + timesStrings2[0];
								e_time.setText(time_string);
								e_time.setVisibility(View.VISIBLE);
							}
						} else {
							String time_string = "心得日期 : " + timesStrings3[0];
							e_time.setText(time_string);
							e_time.setVisibility(View.VISIBLE);
						}

						
					}

				}
			});
			attach_wrap.addView(exprience_views);

			attach_wrap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlanActivity_New_Info.this,
							ExperienceListActivity.class);
					intent.putExtra("task_id", task_id);
					// Request code 1005 opens the experience list for this task.
					startActivityForResult(intent, 1005);
					overridePendingTransition(R.anim.push_bottom_in,
							R.anim.push_bottom_out);
				}
			});
			attach_wrap.setVisibility(View.VISIBLE);
		} else {
			attach_wrap.setVisibility(View.GONE);
		}
	}

	/**
	 * The label shows the action that the next tap will take.
	 */
	private void setEditText() {
		if (!current_editstatus) {
			att_edit.setText("编辑");
		
		} else {
			att_edit.setText("完成");
		
		}
	}

	/**
	 * Builds a new adapter on every call. The edit button shows only when there are attachments.
	 */
	private void setAttachment(final boolean status) {
		
		att_adapter = new Plan_AttAdapter(PlanActivity_New_Info.this,taskinfoModel.getFeed_id());
		int total_1 = taskinfoModel.getAttachment().length;
		if(total_1 > 0){
			att_edit.setVisibility(View.VISIBLE);
		} else {
			att_edit.setVisibility(View.INVISIBLE);
		}
		att_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				boolean isPrincipal = false, isPlaner = false, result = false;
				if (taskinfoModel.getPrincipal().getUser_id() == TitaApplication
						.getUserContext().currentUserId.intValue())
					isPrincipal = true;
				if (taskinfoModel.getPublisher().getUser_id() == TitaApplication
						.getUserContext().currentUserId.intValue())
					isPlaner = true;
				if (isPrincipal || isPlaner) {
					result = true;
				}
				
				// Passes the state being switched to, before the flag flips below. Editing is
				// allowed only when the current user is the principal or the publisher.
				att_adapter.changeData(!current_editstatus,result);
				
				current_editstatus = !current_editstatus ? true : false;
				setEditText();
			}
		});
		
		// 74dp columns with 10dp spacing, sized to the full display width.
		int screenWidth = display.getWidth();
		int witdth = dip2px(PlanActivity_New_Info.this, 74);
		int pading = dip2px(PlanActivity_New_Info.this,10);
		ColumnInfo colInfo = calculateColumnWidthAndCountInRow(screenWidth, witdth, pading);
		int i1;
		// Ceiling division for the number of rows. Example: 5 attachments in 4 columns gives 2
		// rows, and a height of width*2 + 1*2 for the 2px gaps.
		if(total_1 % colInfo.countInRow == 0){
			i1 = total_1/colInfo.countInRow;
		} else {
			i1 = total_1/colInfo.countInRow + 1;
		}
		
		att_base.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, colInfo.width*i1+(i1 -1)*2));
		att_base.setNumColumns(colInfo.countInRow);
		att_base.setGravity(Gravity.CENTER);
		att_base.setColumnWidth(colInfo.width);
		att_base.setHorizontalSpacing(2);
		att_base.setVerticalSpacing(14);
		att_base.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		att_base.setAdapter(att_adapter);
		att_adapter.refresh(attachments);
	}

}
