/*
 * Lets the user edit one experience entry passed in through the launching Intent. onCreate reads
 * the entry, binds the views, fills the date labels and text box, and then wires the buttons.
 * Stored dates may be full timestamps or plain dates and are always shown as yyyy/MM/dd; the two
 * pickers read and write those labels. Saving strips emoji, refuses empty text and runs an
 * EditExperienceTask. On a true operation_result it sends a local EDITEXPERIENCE broadcast with
 * the edited values and closes. When the stored content holds HTML tags, the save first asks in a
 * dialog whether to go ahead.
 */
package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.titamobile.AsyncTask.ExperienceTask;
import com.belrivik.titamobile.AsyncTask.ExperienceTask.EditExperienceListener;
import com.belrivik.titamobile.AsyncTask.ExperienceTask.EditExperienceTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.model.Experience;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.Dialog_new;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.MyDialog;
import com.belrivik.titamobile.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jettison.json.JSONObject;

/**
 * Suppresses the lint warning about SimpleDateFormat instances built without an explicit Locale,
 * which the two format fields below are.
 */
@SuppressLint("SimpleDateFormat")
public class EditExperienceActivity extends Base {
	private TextView btnSave;
	private TextView cancelButton;
	private EditText tvMsgEditText;
	private TextView tv_date;
	private View view_right;
	private View view_left;
	private TextView tv_date_left;
	/**
	 * Parses stored dates that carry a time of day; setViewDate tries it first.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * Shown in both date labels and sent to the server as is; the pickers parse the labels back
	 * through it, so the labels must stay in this form.
	 */
	private SimpleDateFormat format_2 = new SimpleDateFormat("yyyy/MM/dd");
	private ExperienceTask.EditExperienceTask editExperienceTask;
	private LinearLayout ll_attach;
	private TextView tv_attach_num;
	/**
	 * Set only by dialog buttons, which are shown only when has_html is true; the non-HTML save
	 * path reads it to decide whether the broadcast carries the new text.
	 */
	private boolean clear_style = true;// 用于判断保持还是删除原来的格式
	private String comment_ID;
	/**
	 * True when TextUtil.CheckHtmlTag finds tags in the stored content; decides both how the text
	 * is loaded and whether saving asks first.
	 */
	private boolean has_html;
	/**
	 * Trimmed box text right after loading; the non-HTML save compares the new text with it, so an
	 * unchanged text is broadcast as an empty string.
	 */
	private String start_content = "";
	/**
	 * Emoji-filtered text from the latest save click, read by the task callbacks when the result
	 * arrives.
	 */
	private String content = "";
	/**
	 * Action of the local broadcast sent after a successful save; ExperienceListActivity registers
	 * for the same literal.
	 */
	public static final String EDITEXPERIENCE = "editexperience";
	/**
	 * The entry being edited; setViewDate and the save handler dereference it, so the launching
	 * Intent must carry an Experience under "experience".
	 */
	private Experience comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_experience_layout);
		// Order matters: the entry must be read before setViewDate uses it, and views must be
		// bound before they are filled or given listeners.
		getDateFromIntent();
		initView();
		setViewDate();
		viewSoftInput();
		initListener();
	}

	/**
	 * 键盘弹出时调整布局大小
	 */
	private void viewSoftInput() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void initView() {
		btnSave = (TextView) findViewById(R.id.btnSave);
		cancelButton = (TextView) findViewById(R.id.btn_cancel_end);
		tvMsgEditText = (EditText) findViewById(R.id.msgEditText);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date_left = (TextView) findViewById(R.id.tv_date_left);
		view_right = findViewById(R.id.view_right);
		view_left = findViewById(R.id.view_left);
		ll_attach = (LinearLayout) findViewById(R.id.ll_attach);
		tv_attach_num = (TextView) findViewById(R.id.tv_attach_num);
	}

	private void getDateFromIntent() {
		comment = (Experience) getIntent().getSerializableExtra("experience");
	}

	/**
	 * Stores the comment id, flags HTML content, shows both dates, loads the text and shows the
	 * attachment count.
	 */
	private void setViewDate() {
		comment_ID = comment.getCommentid();
		has_html = TextUtil.CheckHtmlTag(comment.getContent_attribute().trim());
		try {
			// A ParseException on either date drops to the date-only attempt below.
			Date endDate = format.parse(comment.getEnd_date());
			Date startDate = format.parse(comment.getStart_date());
			String str_end = format_2.format(endDate);
			String str_start = format_2.format(startDate);
			tv_date.setText(str_end);
			tv_date_left.setText(str_start);
		} catch (ParseException e) {
			// Date-only values are re-formatted through format_2 so the label text matches what
			// the pickers parse; if this also fails, the labels keep their layout text.
			try {
				Date endDate = format_2.parse(comment.getEnd_date());
				Date startDate = format_2.parse(comment.getStart_date());
				String str_end = format_2.format(endDate);
				String str_start = format_2.format(startDate);
				tv_date.setText(str_end);
				tv_date_left.setText(str_start);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		// HTML content is rendered to styled text, plain content goes through TextUtil.formatText;
		// either way the cursor is put at the end.
		if (has_html) {
			Spanned desc_string;
			desc_string = Html.fromHtml(comment.getContent_attribute().trim());
			tvMsgEditText.setText(desc_string);
			tvMsgEditText.setSelection(desc_string.length());
			// Taken back from the box after setText, so it is in the same form a later save reads,
			// apart from emoji filtering.
			start_content = tvMsgEditText.getText().toString().trim();
		} else {
			String desc_string;
			desc_string = TextUtil.formatText(comment.getContent_attribute().trim());
			tvMsgEditText.setText(desc_string);
			tvMsgEditText.setSelection(desc_string.length());
			start_content = tvMsgEditText.getText().toString().trim();
		}

		// set附件
		if (comment.getAttachments() != null && comment.getAttachments().size() > 0) {
			ll_attach.setVisibility(View.VISIBLE);
			tv_attach_num.setText("附件：" + comment.getAttachments().size() + " 个");
		} else {
			ll_attach.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String tenantId = TitaApplication.getUserContext().getCurrentTenantId();
				final String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
				// Emoji are stripped before the empty check, so a text made only of emoji is
				// refused like an empty one.
				content = EmojiFilter.filterEmoji(tvMsgEditText.getText().toString().trim());
				if (TextUtils.isEmpty(content)) {
					toast("心得内容不能为空！");
					return;
				}
				// Dates go to the server exactly as the labels show them.
				final String date_start = tv_date_left.getText().toString();
				final String date_end = tv_date.getText().toString();

				// With HTML content the save waits on the dialog: 是 runs the task, 否 closes the
				// screen without running it or broadcasting.
				if (has_html) {
					Dialog_new.Builder builder = new Dialog_new.Builder(EditExperienceActivity.this);
					builder.setTitle(R.string.editexperience_title);
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clear_style = true;
							dialog.dismiss();
							editExperienceTask = new EditExperienceTask(tenantId, userid, comment_ID, content, date_start,
									date_end, new EditExperienceListener() {

										@Override
										public void editExperienceListener(JSONObject result) {
											if (result != null) {
												// optBoolean gives false when the key is missing, so
												// such a reply counts as failure; a null result
												// shows nothing and keeps the screen open.
												boolean flag = result.optBoolean("operation_result");
												if (flag) {
													toast("编辑心得成功！");
													Intent intent = new Intent(EDITEXPERIENCE);
													Bundle bundle = new Bundle();
													bundle.putString("comment_id", comment_ID);
													// This path always sends the new text, so the list
													// replaces the entry's content.
													bundle.putString("content", content);
													bundle.putString("start_date", date_start);
													bundle.putString("end_date", date_end);
													intent.putExtra("data", bundle);
													LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
													// The broadcast goes out before finish, so the list
													// screen is updated as this one closes.
													finish();
													overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);

												} else {
													toast("编辑心得失败！");
												}
											}
										}
									});
							editExperienceTask.execute();

						}
					});
					builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clear_style = false;
							// Drops focus and focusability from the box, then closes without
							// saving.
							tvMsgEditText.clearFocus();
							tvMsgEditText.setFocusable(false);
							dialog.dismiss();
							finish();
							overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);
						}
					});

					builder.create().show();
				} else {
					editExperienceTask = new EditExperienceTask(tenantId, userid, comment_ID, content, date_start,
							date_end, new EditExperienceListener() {

								@Override
								public void editExperienceListener(JSONObject result) {
									if (result != null) {
										boolean flag = result.optBoolean("operation_result");
										if (flag) {
											toast("编辑心得成功！");
											Intent intent = new Intent(EDITEXPERIENCE);
											Bundle bundle = new Bundle();
											bundle.putString("comment_id", comment_ID);
											// An empty content string tells the list receiver to
											// keep the entry's current text; it is sent when
											// clear_style is false or the text equals
											// start_content, e.g. opening and saving without
											// typing.
											if (!clear_style) {
												bundle.putString("content", "");
											} else {
												if (start_content.equals(content)) {
													bundle.putString("content", "");
												} else {
													bundle.putString("content", content);
												}
											}
											bundle.putString("start_date", date_start);
											bundle.putString("end_date", date_end);
											intent.putExtra("data", bundle);
											LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
											finish();
											overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);

										} else {
											toast("编辑心得失败！");
										}
									}
								}
							});
					// The result arrives through the callback above; onDestroy cancels the task if
					// it is still running.
					editExperienceTask.execute();
				}
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DeviceUtils.closeSoftKeyBoard(EditExperienceActivity.this, tvMsgEditText);
				finish();
				overridePendingTransition(R.anim.push_down_out1, R.anim.push_down_in1);
			}
		});
		view_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Falls back to the current date when the label is empty or unparsable, so the
				// picker opens on a real date.
				Date date = new Date();
				if (!TextUtils.isEmpty(tv_date_left.getText().toString())) {
					try {
						date = format_2.parse(tv_date_left.getText().toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				DialogMag.buildDateSelectDialog_1(EditExperienceActivity.this, false, date,
						new DialogMag.OnDateChangeListener() {
							@Override
							public void onDateChange(Date date) {
								tv_date_left.setText(format_2.format(date));
								String endDate = tv_date.getText().toString();
								try {
									Date end_date = format_2.parse(endDate);
									// Keeps start no later than end: if the newly picked start is
									// after the shown end, the end label is set to the start too,
									// so both show the same day.
									if (end_date.before(date))
										tv_date.setText(format_2.format(date));
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}).show();
			}
		});
		tv_date_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the label acts like tapping its area.
				view_left.performClick();
			}
		});

		view_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the end label, so the picker opens on the current end date; if parsing
				// fails it is given null.
				String start_date = tv_date.getText().toString();
				Date date_start = null;
				try {
					date_start = format_2.parse(start_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				DialogMag.buildDateSelectDialog_1(EditExperienceActivity.this, true, date_start,
						new DialogMag.OnDateChangeListener() {

							@Override
							public void onDateChange(Date date) {
								// Only the end label changes; the start label is not compared with
								// it here.
								String dateText = format_2.format(date);
								System.out.println("===" + dateText);
								tv_date.setText(format_2.format(date));
							}
						}).show();
			}
		});

		tv_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view_right.performClick();
			}
		});
	}

	/**
	 * For HTML content, asks whether to drop the formatting: 是 sets clear_style, 否 clears it,
	 * reloads the rendered HTML into the box and makes the box unfocusable.
	 */
	private void showBuilder() {

		if (has_html) {
			MyDialog.Builder builder = new MyDialog.Builder(EditExperienceActivity.this);
			builder.setTitle(R.string.editexperience_title);
			builder.setReason(false);
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clear_style = true;
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clear_style = false;
					Spanned desc_string;
					if (has_html) {
						desc_string = Html.fromHtml(comment.getContent_attribute().trim());
						tvMsgEditText.setText(desc_string);
					}

					tvMsgEditText.clearFocus();
					tvMsgEditText.setFocusable(false);
					dialog.dismiss();
				}
			});

			builder.create().show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a task still running is cancelled, with interruption; a finished task reference is
		// kept as is.
		if (editExperienceTask != null) {
			if (editExperienceTask.getStatus() == AsyncTask.Status.RUNNING) {
				editExperienceTask.cancel(true);
				editExperienceTask = null;
			}
		}
	}

}
