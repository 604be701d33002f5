/*
 * Screen for creating or editing a reminder on a feed object. The boolean extra "fromfeeddetail"
 * selects create mode, which pre-fills the next whole hour and the current user. Otherwise a
 * detail task is started, and its listener fills the text, time, recurrence check marks and
 * recipients. Recurrence rows and dialogs keep ctyType and the five check-mark images in step. The
 * send button reads those views, selectUsers/usersId and ctyType into the object map, then runs
 * the add or update task and returns a RemindModel through setResult.
 */
package com.belrivik.titamobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.RemindDetail;
import com.belrivik.sdk.tita.model.RemindModel;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.RemindTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.component.TagGroup;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;
import com.belrivik.titamobile.widget.time.ArrayWheelAdapter;
import com.belrivik.titamobile.widget.time.OnWheelChangedListener;
import com.belrivik.titamobile.widget.time.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.codehaus.jettison.json.JSONObject;

/**
 * 描述：Feed提醒编辑
 */
public class RemindEditActivity extends Base {

	private TextView txtTitle;
	private EditText et_remindcontent;
	private TextView tv_remindtime;
	
	/**
	 * One row per recurrence option. img_select_1..5 are their check marks, in this order: one-off
	 * date (cyc_type "0"), every day ("1"), the rl_remindweekday row ("2"), weekly ("3_N") and
	 * monthly ("4_N").
	 */
	private RelativeLayout rl_remindtime;
	private RelativeLayout rl_reminddate;
	private RelativeLayout rl_remindeveryday;
	private RelativeLayout rl_remindeveryweek;
	private RelativeLayout rl_remindweekday;
	private RelativeLayout rl_remindeverymonth;
	private TextView tv_reminddate;
	private TextView tv_selectweekday;
	private TextView tv_selectmonthday;

	private ImageView img_select_1;
	private ImageView img_select_2;
	private ImageView img_select_3;
	private ImageView img_select_4;
	private ImageView img_select_5;

	/**
	 * Written by the time dialog as "yyyy/MM/dd HH:mm:ss"; the send path reads selectDate2 and
	 * hourSelect instead.
	 */
	private String selectDate;
	/**
	 * "HH:mm" of the chosen time; used as the sent "time" when the date row is checked but no date
	 * text is shown.
	 */
	private String hourSelect;
	private String dateSelect;

	private TextView btn_cancel_end;

	private TextView btnSend;
	private String m_objectID;
	private RemindTask.UpdataRemindTask updataRemindTask;
	/**
	 * Recurrence code sent as "cyc_type". It starts at "0" and changes only when a recurrence row
	 * or one of its dialogs is used.
	 */
	private String ctyType = "0";
	private Intent mIntent;

	private TagGroup addobjects;
	private ImageButton imgbtn_add;
	
	private RemindTask.AddRemindTask addRemindTask;
	private String objectType;
	private String tenantId;
	
	private String userid;
	/**
	 * content, hour and str_date are assigned only by the detail listener, from the fetched
	 * reminder.
	 */
	private String content;
	private String hour;
	private String str_date;
	private String activateDate;
	private String id;
	
	private RemindTask.GetRemindDetailTask getRemindDetailTask;
	private String ObjectId;

	private TextView worktime;
	private TextView worktime_date;
	private RelativeLayout timebase_wrap;
	private WheelView hour_;
	private WheelView mintus;

	/**
	 * format parses the server activation date after '-' is replaced by '/'; format_1 parses the
	 * "date time" string built on send; format_2 and hourformat split a Date into its date and
	 * "HH:mm" parts.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private SimpleDateFormat format_1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private SimpleDateFormat format_2 = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat hourformat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat hourformat_1 = new SimpleDateFormat("HH");

	private Date date; 
	/**
	 * Request parameters for add/update, reused across taps of send. Keys are time, content,
	 * cyc_type, obj_id, obj_type and userids.
	 */
	private HashMap<String, String> object = new HashMap<String, String>();
	private boolean isSetRemind=false;
	/**
	 * Recipients shown as tags. usersId mirrors their ids, is rebuilt by setAllParters, and is
	 * what the send button checks and joins.
	 */
	private ArrayList<User> selectUsers=new ArrayList<User>();
	private ArrayList<Integer> usersId;
	/**
	 * Current user, added as the first recipient only in create mode.
	 */
	private User plan_user=null;
	
	/**
	 * Request code for the staff picker, matched in onActivityResult.
	 */
	public static final int REMINDCHOOSEMOREPERSON=16;
	
	/**
	 * "yyyy/MM/dd HH:mm" string for one-off reminders, or hourSelect when no date text is shown.
	 */
	private String selectDate2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getDateFromIntent runs before initView so isSetRemind is known when the title and
		// defaults are chosen. The detail listener later writes to views that initView assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_edit_layout);
		date=new Date();
		getDateFromIntent();
		initView();
		getPlanUser();
		initClick();
		
	}

	/**
	 * Finds the views, sets up the two wheels and fills the form for create or edit mode. It does
	 * not fetch anything itself.
	 */
	private void initView() {
		timebase_wrap = (RelativeLayout) findViewById(R.id.time_wrap);
		worktime = (TextView) findViewById(R.id.work_time1);
		worktime_date = (TextView) findViewById(R.id.worktime_date);

		hour_ = (WheelView) findViewById(R.id.hour);
		mintus = (WheelView) findViewById(R.id.mintus);
		hour_.setVisibleItems(5);
		mintus.setVisibleItems(5);
		hour_.setCyclic(true);
		mintus.setCyclic(true);
		
		hour_.setLabel("小时");
		mintus.setLabel("分钟");
		
		// hs and ms are field initializers, so they are already set when onCreate reaches this
		// point.
		hour_.setAdapter(new ArrayWheelAdapter<String>(hs));
		mintus.setAdapter(new ArrayWheelAdapter<String>(ms));

		hour_.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		});

		mintus.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				}
			});
		et_remindcontent = (EditText) findViewById(R.id.et_remindcontent);
		rl_remindtime = (RelativeLayout) findViewById(R.id.rl_remindtime);
		rl_reminddate = (RelativeLayout) findViewById(R.id.rl_reminddate);
		rl_remindeveryday = (RelativeLayout) findViewById(R.id.rl_remindeveryday);
		rl_remindweekday = (RelativeLayout) findViewById(R.id.rl_remindweekday);
		rl_remindeveryweek = (RelativeLayout) findViewById(R.id.rl_remindeveryweek);
		rl_remindeverymonth = (RelativeLayout) findViewById(R.id.rl_remindeverymonth);
		tv_remindtime = (TextView) findViewById(R.id.tv_remindtime);
		tv_reminddate = (TextView) findViewById(R.id.tv_reminddate);
		tv_selectweekday = (TextView) findViewById(R.id.tv_selectweekday);
		tv_selectmonthday = (TextView) findViewById(R.id.tv_selectmonthday);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		img_select_1 = (ImageView) findViewById(R.id.img_select_1);
		img_select_2 = (ImageView) findViewById(R.id.img_select_2);
		img_select_3 = (ImageView) findViewById(R.id.img_select_3);
		img_select_4 = (ImageView) findViewById(R.id.img_select_4);
		img_select_5 = (ImageView) findViewById(R.id.img_select_5);
		btn_cancel_end = (TextView) findViewById(R.id.btn_cancel_end);
		btnSend = (TextView) findViewById(R.id.btnSend);
		imgbtn_add = (ImageButton) findViewById(R.id.imgbtn_add);
		addobjects = (TagGroup) findViewById(R.id.addobjects);

		// Create mode: the title, a default time one hour ahead and today's or tomorrow's date,
		// with the one-off date row checked.
		if(isSetRemind){
			txtTitle.setText("设置提醒");
			Date date = new Date();
			// New reminders default to the next whole hour, with minutes and seconds set to zero;
			// after 23 it rolls over to midnight of the next day.
			date.setHours(date.getHours()+1);
			date.setMinutes(0);
			date.setSeconds(0);
			
			// Example: opened at 14:37, the time shows "15:00". Opened at 23:20, it shows "00:00"
			// and the date is the next day.
			final String syshour = hourformat.format(date);
			final String sysYMD = format_2.format(date);
			tv_remindtime.setText(syshour);
			tv_reminddate.setText(sysYMD);
			// A visible img_select_1 is what the send button takes as "one-off reminder at a
			// specific date".
			img_select_1.setVisibility(View.VISIBLE);
			et_remindcontent.setText("");
			
		}else{
			txtTitle.setText("编辑提醒");
			// In edit mode these fields are filled only by the detail listener. Until it has run
			// they are null and the views are cleared, and the listener then fills the views
			// itself.
			if(!TextUtils.isEmpty(content)){
				et_remindcontent.setText(content);
				et_remindcontent.setSelection(content.length());
			}else{
				et_remindcontent.setText("");
			}
			if(hour!=null){
				hourSelect=hour;
				tv_remindtime.setText(hour);
			}else{
				tv_remindtime.setText("");
			}
			if(str_date!=null){
				img_select_1.setVisibility(View.VISIBLE);
				tv_reminddate.setText(str_date);
			}else{
				tv_reminddate.setText("");
			}
		}
		
	}
	/**
	 * Reads the mode flag, the object id and the object type from the starting Intent. Only edit
	 * mode starts a fetch of the existing reminder.
	 */
	private void getDateFromIntent() {
		isSetRemind=getIntent().getBooleanExtra("fromfeeddetail", false);
		ObjectId = getIntent().getStringExtra("objectid");
		objectType=getIntent().getStringExtra("ObjectType");
		System.out.println("isSetRemind    value ======>" + isSetRemind);
		if(!isSetRemind){
			getDate();
		}
	}
	
	private void getDate() {
				// Passes tenant id, current user id as a string, ObjectId and objectType; the
				// result arrives in listener.
				getRemindDetailTask = new RemindTask.GetRemindDetailTask(TitaApplication
						.getUserContext().getCurrentTenantId(), TitaApplication
						.getUserContext().getCurrentUserId().toString(),
						ObjectId, objectType, listener);
				getRemindDetailTask.execute();
	}

	/**
	 * In create mode, seeds the recipient list with the current user so that usersId is non-empty
	 * before the first send. In edit mode, recipients come from the detail result.
	 */
	private void getPlanUser() {
		plan_user=TitaApplication.getCurrentUser();
		if(isSetRemind){
			selectUsers.add(plan_user);
			setAllParters(selectUsers);
		}
		
	}

	private void initClick() {
		// Opens ChooseStaffActivity in multi-select mode. Chosen users come back through
		// onActivityResult with REMINDCHOOSEMOREPERSON.
		imgbtn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RemindEditActivity.this, ChooseStaffActivity.class);
				intent.putExtra("ISMORESELECT", true);
				startActivityForResult(intent, REMINDCHOOSEMOREPERSON);
			}
		});
		btn_cancel_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_remindcontent != null) {
					DeviceUtils.closeSoftKeyBoard(RemindEditActivity.this,
							et_remindcontent);
				}
				finish();
			}
		});
		// Send checks in this order: time present, at least one recipient, and for one-off
		// reminders a time not in the past. It then fills object and runs the add task in create
		// mode or the update task in edit mode.
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_remindcontent != null) {
					DeviceUtils.closeSoftKeyBoard(RemindEditActivity.this,
							et_remindcontent);
				}
				if (TextUtils.isEmpty(tv_remindtime.getText().toString().trim())) {
					toast("提醒时间不能为空，请重新设置！");
					return;
				}
				if (usersId == null || usersId.size() <= 0) {
					toast("提醒对象不能为空，请选择提醒对象");
					return;
				}
				if(img_select_1.getVisibility()==View.VISIBLE){
						if(!TextUtils.isEmpty(tv_reminddate.getText())){
							// Example: date text "yyyy/MM/dd" and time "HH:mm" joined by a space
							// give the "yyyy/MM/dd HH:mm" form that format_1 expects.
							selectDate2=tv_reminddate.getText()+" "+tv_remindtime.getText();
									Date date2;
									try {
										// A time earlier than now stops the send with a toast. A
										// parse failure is only printed, and the send goes on with
										// the unparsed string.
										date2 = format_1.parse(selectDate2);
										Date systermTime=new Date(System.currentTimeMillis());
										if(date2.before(systermTime)){
											toast("提醒时间不能早于当前时间，请重新设置提醒！");
											return;
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
							}else{
								selectDate2=hourSelect;
							}
							object.put("time", selectDate2);
				}else{
					object.put("time",tv_remindtime.getText().toString());
				}
				object.put("content", et_remindcontent.getText().toString().trim());
				object.put("cyc_type", ctyType);
				object.put("obj_id", ObjectId);
				// A missing object type is sent as an empty string rather than null.
				if(objectType==null){
					objectType="";
				}
				object.put("obj_type",objectType);
				// Joins recipient ids with commas and no trailing comma. Example: usersId [12, 7,
				// 30] gives "12,7,30".
				StringBuffer buffer=new StringBuffer();
				for (int i = 0; i < usersId.size(); i++) {
					buffer.append(usersId.get(i).toString());
					if (i != usersId.size() - 1) {
						buffer.append(",");
					}
					
				}
				if(buffer.toString()!=null){
					object.put("userids", buffer.toString());
				}else{
					object.put("userids","");
				}
				
				if(isSetRemind){
					addRemindTask = new RemindTask.AddRemindTask(RemindEditActivity.this,object,new RemindTask.OnAddRemindsListener() {
						
						@Override
						public void onAddReminds(JSONObject result) {
                              if(result!=null){
                            	 RemindModel remindModel=new RemindModel();
                            	 remindModel.fillOne(result);
                            	 // Status 2 is treated as success. Either way the parsed model is
                            	 // returned with RESULT_OK, and the screen closes even when result
                            	 // is null.
                            	 if(result.optInt("Status")==2){
                            		 toast("添加提醒成功！");
                            	 }else{
                            		 toast("添加提醒失败！");
                            	 }
                    			 Intent intent=new Intent();
                    			 intent.putExtra("model", remindModel);
                    			 setResult(RESULT_OK, intent);
                              }
                              finish();
							
						}
					});
					addRemindTask.execute();
				}else{
					updataRemindTask = new RemindTask.UpdataRemindTask(RemindEditActivity.this, object,
							new RemindTask.OnUpdataRemindsListener() {

								@Override
								public void onUpdataReminds(JSONObject result) {
									if (result != null) {
										// Only a true "operation_result" returns a model, which is
										// built from the sent map rather than the response, and
										// closes the screen. Otherwise the screen stays open
										// without a message.
										if (result.optBoolean("operation_result")) {
											toast("编辑提醒成功！");
											RemindModel remindModel=new RemindModel();
											remindModel.setCycType(object.get("cyc_type"));
											remindModel.setContent(object.get("content"));
											remindModel.setActivateDate(object.get("time"));
											Intent intent=new Intent();
											intent.putExtra("model", remindModel);
											setResult(RESULT_OK, intent);
											finish();
										}
									}
								}
							});
			
					updataRemindTask.execute();
				}
			}
		});
		rl_remindtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gives two dates. The label shows showDate, while hourSelect and
				// selectDate take inputDate.
				DialogMag.buildHourChooseDialog1(RemindEditActivity.this,
						new DialogMag.ChangeHourListener() {
							@Override
							public void onChangeHour(Date showDate,Date inputDate) {
								tv_remindtime.setText(hourformat.format(showDate));
								hourSelect = hourformat.format(inputDate);
								selectDate = format.format(inputDate);	
							}
						}).show();
			}
		});

		// Hides the other recurrence marks before the date dialog opens. img_select_1 and ctyType
		// "0" are set only in the callback, once a date is picked.
		rl_reminddate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_reminddate.setVisibility(View.VISIBLE);
				img_select_2.setVisibility(View.INVISIBLE);
				img_select_3.setVisibility(View.INVISIBLE);
				img_select_4.setVisibility(View.INVISIBLE);
				img_select_5.setVisibility(View.INVISIBLE);
				tv_selectmonthday.setVisibility(View.INVISIBLE);
				tv_selectweekday.setVisibility(View.INVISIBLE);

				DialogMag.buildDateSelectDialog(RemindEditActivity.this, new Date(),
						new DialogMag.OnDateChangeListener() {

							@Override
							public void onDateChange(Date date) {
								img_select_1.setVisibility(View.VISIBLE);
								dateSelect = format_2.format(date);
								tv_reminddate.setText(dateSelect);
								ctyType = "0";
								mIntent = new Intent("RemindDate");
								mIntent.putExtra("remindctytype", ctyType);
								mIntent.putExtra("editRemindTime", dateSelect);
								mIntent.putExtra("objectid", m_objectID);
							}
						}).show();
			}
		});
		// Every-day row: the check mark moves to img_select_2 and ctyType becomes "1", with no
		// dialog.
		rl_remindeveryday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_select_2.setVisibility(View.VISIBLE);
				img_select_1.setVisibility(View.INVISIBLE);
				tv_reminddate.setVisibility(View.INVISIBLE);
				img_select_3.setVisibility(View.INVISIBLE);
				img_select_4.setVisibility(View.INVISIBLE);
				img_select_5.setVisibility(View.INVISIBLE);
				tv_selectmonthday.setVisibility(View.INVISIBLE);
				tv_selectweekday.setVisibility(View.INVISIBLE);
				ctyType = "1";
				mIntent = new Intent("RemindDate");
				mIntent.putExtra("remindctytype", ctyType);
				mIntent.putExtra("objectid", m_objectID);
			}
		});
		// The rl_remindweekday row: the check mark moves to img_select_3 and ctyType becomes "2",
		// with no dialog.
		rl_remindweekday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_select_3.setVisibility(View.VISIBLE);
				img_select_2.setVisibility(View.INVISIBLE);
				img_select_1.setVisibility(View.INVISIBLE);
				tv_reminddate.setVisibility(View.INVISIBLE);
				img_select_4.setVisibility(View.INVISIBLE);
				img_select_5.setVisibility(View.INVISIBLE);
				tv_selectmonthday.setVisibility(View.INVISIBLE);
				tv_selectweekday.setVisibility(View.INVISIBLE);
				ctyType = "2";
				mIntent = new Intent("RemindDate");
				mIntent.putExtra("remindctytype", ctyType);
				mIntent.putExtra("objectid", m_objectID);
			}
		});
		// Weekly row: a 7-item dialog returns rule 1..7 for Monday..Sunday. The code sent is "3_"
		// plus rule+1 for Monday to Saturday, and "3_1" for Sunday. Example: rule 3 (Wednesday)
		// gives "3_4". The detail listener maps the same codes back to labels.
		rl_remindeveryweek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_select_3.setVisibility(View.INVISIBLE);
				img_select_2.setVisibility(View.INVISIBLE);
				img_select_1.setVisibility(View.INVISIBLE);
				tv_reminddate.setVisibility(View.INVISIBLE);
				img_select_5.setVisibility(View.INVISIBLE);
				tv_selectmonthday.setVisibility(View.INVISIBLE);
				tv_selectweekday.setVisibility(View.VISIBLE);
				DialogMag.buildWeekORMonthDialog(RemindEditActivity.this, 7,
						null, new DialogMag.OnWeekORMonthListener() {

							@Override
							public void onWeekORMonthChange(int rule) {
								img_select_4.setVisibility(View.VISIBLE);
								switch (rule) {
								case 1:
									tv_selectweekday.setText("周一");
									ctyType = "3" + "_" + "2";
									break;
								case 2:
									tv_selectweekday.setText("周二");
									ctyType = "3" + "_" + "3";
									break;
								case 3:
									tv_selectweekday.setText("周三");
									ctyType = "3" + "_" + "4";
									break;
								case 4:
									tv_selectweekday.setText("周四");
									ctyType = "3" + "_" + "5";
									break;
								case 5:
									tv_selectweekday.setText("周五");
									ctyType = "3" + "_" + "6";
									break;
								case 6:
									tv_selectweekday.setText("周六");
									ctyType = "3" + "_" + "7";
									break;
								case 7:
									tv_selectweekday.setText("周日");
									ctyType = "3" + "_" + "1";
									break;
								}
								mIntent = new Intent("RemindDate");
								mIntent.putExtra("remindctytype", ctyType);
								mIntent.putExtra("objectid", m_objectID);
							}
						}).show();
			}
		});

		rl_remindeverymonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_select_3.setVisibility(View.INVISIBLE);
				img_select_2.setVisibility(View.INVISIBLE);
				img_select_1.setVisibility(View.INVISIBLE);
				img_select_4.setVisibility(View.INVISIBLE);
				tv_reminddate.setVisibility(View.INVISIBLE);
				tv_selectweekday.setVisibility(View.INVISIBLE);
				tv_selectmonthday.setVisibility(View.VISIBLE);
				// Monthly row: a 31-item dialog, with labels formatted "%02d". The picked day goes
				// straight into the code. Example: rule 5 gives "4_5" and the label "5号".
				DialogMag.buildWeekORMonthDialog(RemindEditActivity.this, 31,
						"%02d", new DialogMag.OnWeekORMonthListener() {

							@Override
							public void onWeekORMonthChange(int rule) {
								img_select_5.setVisibility(View.VISIBLE);
								tv_selectmonthday.setText(rule + "号");
								ctyType = "4" + "_" + rule;
								mIntent = new Intent("RemindDate");
								mIntent.putExtra("remindctytype", ctyType);
								mIntent.putExtra("objectid", m_objectID);
							}
						}).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REMINDCHOOSEMOREPERSON:
				boolean isfromsearchList=data.getBooleanExtra(ChooseStaffActivity.SEARCHCHOOSELIST, false);
				if(!isfromsearchList){
					ArrayList<User> moreusers=new ArrayList<User>();
					moreusers=(ArrayList<User>) data.getSerializableExtra("user");
					if(moreusers!=null&&moreusers.size()>0){
					for(int i=0;i<moreusers.size();i++){
						// The id list is rebuilt from selectUsers on every pass, so users added
						// earlier in this same loop also count as duplicates.
						int id=moreusers.get(i).getUser_id();
						if(selectUsers!=null&&selectUsers.size()>0){
							int a=selectUsers.size();
							ArrayList<Integer> idlist=new ArrayList<Integer>();
							for(int j=0;j<a;j++){
								idlist.add(selectUsers.get(j).getUser_id());
							}
							if(!idlist.contains(id)){
								selectUsers.add(moreusers.get(i));
							}else{
								toast(moreusers.get(i).getName()+"已存在");
								continue;
							}
						}else{
							selectUsers.add(moreusers.get(i));
						}
					}
					// An empty or null list from the picker only re-shows the add button and
					// leaves the current recipients unchanged.
					setAllParters(selectUsers);
					}else{
						((View) imgbtn_add.getParent()).setVisibility(View.VISIBLE);
					}
				}else{
					User currentSelectUser=(User) data.getSerializableExtra("user");
					int currentuserid=currentSelectUser.getUser_id();
					if(selectUsers!=null&&selectUsers.size()>0){
						int a=selectUsers.size();
						ArrayList<Integer> idlist=new ArrayList<Integer>();
						for(int j=0;j<a;j++){
							idlist.add(selectUsers.get(j).getUser_id());
						}
						if(!idlist.contains(currentuserid)){
							selectUsers.add(currentSelectUser);
							setAllParters(selectUsers);
						}else{
							toast(currentSelectUser.getName()+"已存在");
						}
					}else{
						selectUsers.add(currentSelectUser);
						setAllParters(selectUsers);
					}
				}
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Rebuilds the recipient tags and usersId from users. Each user gets an avatar/name tile that
	 * asks to remove it when tapped, and a trailing tile forwards taps to imgbtn_add. An empty
	 * list clears usersId, warns, and shows the standalone add button instead.
	 */
	private void setAllParters(ArrayList<User> users) {
		usersId = new ArrayList<Integer>();
		if (addobjects != null) {
			addobjects.removeAllViews();
		}
		if (users != null && users.size() > 0) {
			((View) imgbtn_add.getParent()).setVisibility(View.GONE);
			// one extra pass after the users adds the "add person" item
			for (int i = 0; i <= users.size(); i++) {
				holder = new Holder();
				View convertView = LayoutInflater.from(this).inflate(
						R.layout.task_new_addperson, null);
				holder.img_pic = (ImageView) convertView
						.findViewById(R.id.img_pic);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_name1 = (TextView) convertView
						.findViewById(R.id.tv_name1);
				holder.user_head_select = (ImageView) convertView
						.findViewById(R.id.user_head_select);
				holder.user_head_select.setVisibility(View.VISIBLE);

				if (i != users.size()) {
					final User user = users.get(i);
					// usersId is rebuilt here in list order, so it always matches the tiles shown.
					usersId.add(user.getUser_id());
					ViewUtils.setHeadPicSmall(user.getAvatars().getSmall(),
							holder.tv_name1, user.getName(), user.getUser_id(),
							holder.img_pic);
					if (!TextUtils.isEmpty(user.getName())) {
						holder.tv_name.setText(user.getName());
					} else {
						// Users without a name show the placeholder "无".
						holder.tv_name.setText("无");
					}
					convertView
							.setOnClickListener(new Mylistener(users, user));
				} else {
					if (i != 0) {
						holder.img_pic.setImageResource(R.drawable.task_new_add);
						holder.user_head_select.setVisibility(View.INVISIBLE);
						holder.tv_name.setText(R.string.plans_add);
						holder.img_pic.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								imgbtn_add.performClick();
							}
						});
					}
				}
				addobjects.addView(convertView);
			}
		} else {
			toast("提醒对象不能为空，请选择提醒对象");
			((View) imgbtn_add.getParent()).setVisibility(View.VISIBLE);
			usersId.clear();
		}
	}

	/**
	 * Click handler for one recipient tile. It removes that user, matched by id, from the shared
	 * list after confirmation.
	 */
	class Mylistener implements View.OnClickListener {
		boolean show = false;
		ArrayList<User> users = new ArrayList<User>();
		User user;
		int position;
		View view;

		public Mylistener(ArrayList<User> users, User user) {
			// Keeps a reference to the list passed in, not a copy, so removal changes the same
			// list setAllParters was given.
			this.users = users;
			this.user = user;
		}
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(RemindEditActivity.this).setTitle("提示")
					.setMessage("确认要删除此提醒对象吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (User u : Mylistener.this.users) {
								if (u.getUser_id() == user.getUser_id()) {
									// Leaves the for-each loop right after removing, so iteration
									// never continues over the changed list. setAllParters then
									// redraws the tags and recomputes usersId.
									Mylistener.this.users.remove(u);
									RemindEditActivity.this.usersId.remove(Integer.valueOf(u.getUser_id()));
									setAllParters(Mylistener.this.users);
									break;
								}
							}
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
		}

	}

	/**
	 * Reused for each tile inside setAllParters; it only holds the views of the tile being built.
	 */
	private Holder holder;

	final class Holder {
		private TextView tv_name, tv_name1;
		private ImageView img_pic;
		private ImageView user_head_select;
	}
	/**
	 * Cancels the update task only if it is still running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (updataRemindTask != null) {
			if (updataRemindTask.getStatus() == AsyncTask.Status.RUNNING) {
				updataRemindTask.cancel(true);
				updataRemindTask = null;
			}
		}
	}

	/**
	 * Labels for the hour wheel (25 entries) and the minute wheel (12 entries in 5-minute steps).
	 * Both wheels are cyclic.
	 */
	String[] hs = { "00", "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23", "24" };
	String[] ms = { "00", "05", "10", "15", "20", "25", "30", "35", "40", "45",
			"50", "55" };

	/**
	 * Fills the form from a fetched reminder. It sets the time and date, the check mark and label
	 * for its cycle type, the text with the cursor at the end, and the deduplicated recipients.
	 * Nothing is changed when result is null.
	 */
	RemindTask.OnGetRemindDetailListener listener=new RemindTask.OnGetRemindDetailListener() {
		
		@Override
		public void onGetRemindDetail(RemindDetail result) {
			if(result!=null){
				content=result.getContent();
				activateDate=result.getActivateDate();
				// Turns "yyyy-MM-dd HH:mm:ss" into "yyyy/MM/dd HH:mm:ss" so that format can parse
				// it.
				activateDate = activateDate
						.replace("-", "/");
				m_objectID = result.getObjID();
				final String cycType=result.getCyctype();
				String cycTypeDate=result.getCyctypeDate().trim();
				if (!TextUtils.isEmpty(activateDate)) {
					Date date;
					try {
						date = format.parse(activateDate);
						str_date = format_2.format(date);
						hour=hourformat.format(date);
						tv_remindtime.setText(hour);
						// Cycle type "3" must match exactly. Monthly is matched by its leading
						// "4", and its day comes from cycTypeDate.
						if (cycType.equals("0")) {
							img_select_1.setVisibility(View.VISIBLE);
							tv_reminddate.setText(str_date);
						} else if (cycType.equals("1")) {
							img_select_2.setVisibility(View.VISIBLE);
						} else if (cycType.equals("2")) {
							img_select_3.setVisibility(View.VISIBLE);
						} else if (cycType.equals("3")) {
							img_select_4.setVisibility(View.VISIBLE);
							tv_selectweekday.setVisibility(View.VISIBLE);
							String str_1="周";
							String str_2="";
							// Weekday codes: 2..7 are Monday..Saturday and 1 is Sunday, the same
							// mapping the weekly dialog produces. An unknown code leaves only "周".
							if(cycTypeDate.trim().equals("2")){
								str_2="一";
							}else if(cycTypeDate.equals("3")){
								str_2="二";
							}else if(cycTypeDate.equals("4")){
								str_2="三";
							}else if(cycTypeDate.equals("5")){
								str_2="四";
							}else if(cycTypeDate.equals("6")){
								str_2="五";
							}else if(cycTypeDate.equals("7")){
								str_2="六";
							}else if(cycTypeDate.equals("1")){
								str_2="日";
							}
							tv_selectweekday.setText(str_1+str_2);
							
						} else if (cycType.startsWith("4")) {
							img_select_5.setVisibility(View.VISIBLE);
							tv_selectmonthday.setVisibility(View.VISIBLE);
							tv_selectmonthday.setText(cycTypeDate + "号");
						}
						// Filled so that a later send with the date row checked and no date text
						// still has an "HH:mm" value.
						hourSelect=hour;
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				et_remindcontent.setText(content);
				if(!TextUtils.isEmpty(content)&&content.length()>0){
					et_remindcontent.setSelection(content.length());
				}
				String objname=result.getObjName();
				String objtype=result.getObjType();
				final User[] remindUsers=result.getRemindUsers();
				// Adds each recipient id once, keeping the first occurrence. Example: ids [5, 9,
				// 5] add users 5 and 9.
				ArrayList<Integer> userIDlist = new ArrayList<Integer>();
				for (int i = 0; i < remindUsers.length; i++) {
					if(userIDlist!=null&&userIDlist.size()>0){
						boolean flag=userIDlist.contains(remindUsers[i].getUser_id());
						if (!flag) {
							userIDlist.add(remindUsers[i].getUser_id());
							selectUsers.add(remindUsers[i]);
						} 
					}else{
						userIDlist.add(remindUsers[i].getUser_id());
						selectUsers.add(remindUsers[i]);
					}
			}
			
				// The tags are redrawn only when there is at least one recipient.
				if(selectUsers!=null&&selectUsers.size()>0){
					setAllParters(selectUsers);
				}
			}
		}
	};
	
	/**
	 * Shows a loaded avatar bitmap with corners rounded at radius 30.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bmp, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils
					.getRoundedCornerBitmap(bmp, 30.0F));
		}

	};
	
}
