package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.RecruitCustom;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.component.TagGroup;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.ViewUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Both date formats are built without a locale, which is what this suppression covers.
 */
@SuppressLint("SimpleDateFormat")
public class PlanActivity_New_Info extends Base implements android.view.View.OnClickListener{
	
	private TextView tv_username,tv_username_publisher,tv_username_app;
	private TaskInfo taskinfoModel = new TaskInfo();
	private TextView task_name,publisher_name,puser_name,private_name,desc,lable_name,cyc_name;
	private ImageView status;
	private ImageView start_pic,desc_pic,publisher_pic,lable_sp,puser_pic,start_sp,desc_sp,name_sp,lable_type,applyer_pic;
	private TextView unaccept,accept,applyer_name;
	private LayoutInflater inflater;
	private TextView parter_empty;
	private TagGroup parters_view;
	private TextView start_time;
	private LinearLayout evaluate_wrap,custom_wrap,start_wrap,cyc_wrap;
	private View evaluate_top,comment_views;
	private RelativeLayout add_base,accept_base;
	/**
	 * Start dates and deadlines arrive as text in this pattern. Parsing with it only checks that
	 * they are well formed; the text shown is the raw string.
	 */
	private SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private SimpleDateFormat format3 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private TaskInfoTask.GetNewTaskChildTasks getChildTask;

	private boolean workTime_arr;
	private int current_userid;

	private ImageView task_state_right,ivTitleMoreAction;
	private ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	private TextView att_edit;

	/**
	 * Shared by every remote avatar load. The bitmap is rounded with radius 30 and set on
	 * whichever ImageView was handed to the cache manager.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30.0F));
		}
	};

	// Fills the detail views from taskinfoModel.
	private void setData() {
		// Once accepted, the accept bar is hidden. The more-actions icon shows only for relation 1
		// or 2, or when the current user published the task.
		if(taskinfoModel.isIs_accept()){
			accept_base.setVisibility(View.GONE);
			if(taskinfoModel.getRelation()==1||taskinfoModel.getRelation()==2||taskinfoModel.getPublisher().getUser_id()==TitaApplication.getUserContext().currentUserId){
				ivTitleMoreAction.setVisibility(View.VISIBLE);
			}else{
				ivTitleMoreAction.setVisibility(View.INVISIBLE);
			}
		}else{
			// Relation 1 gets accept/change labels; any other relation gets join/unjoin labels.
			if(taskinfoModel.getRelation()==1){
				accept.setText(R.string.accept_task);
				unaccept.setText(R.string.task_change);
			}else{
				accept.setText(R.string.join_task_button);
				unaccept.setText(R.string.unjoin_task_button);
			}
			accept.setOnClickListener(this);
			unaccept.setOnClickListener(this);
			accept_base.setVisibility(View.VISIBLE);
			ivTitleMoreAction.setVisibility(View.INVISIBLE);
		}
		current_userid = TitaApplication.getUserContext().currentUserId;
		// The current user counts as owner when they are the principal or the publisher. Owners
		// get the "_b" status icons and everyone else the "_g" ones.
		boolean is_owner = false;
		if(taskinfoModel.getPrincipal().getUser_id()==current_userid
				||taskinfoModel.getPublisher().getUser_id()==current_userid){
			is_owner = true;
		}

		task_name.setText(taskinfoModel.getTask_name());
		int status_value = taskinfoModel.getStatus();
		switch (status_value) {
		case 0:
			if(is_owner){
				status.setBackgroundResource(R.drawable.plan_unfinish_b);
			}else{
				status.setBackgroundResource(R.drawable.plan_unfinish_g);
			}
			task_state_right.setImageResource(R.drawable.task_top_0);
			break;
		case 1:
			if(is_owner){
				status.setBackgroundResource(R.drawable.plan_doing_b);
			}else{
				status.setBackgroundResource(R.drawable.plan_doing_g);
			}
			task_state_right.setImageResource(R.drawable.task_top_1);
			break;
		case 2:
			if(is_owner){
				status.setBackgroundResource(R.drawable.plan_finish_b);
			}else{
				status.setBackgroundResource(R.drawable.plan_finish_g);
			}
			task_state_right.setImageResource(R.drawable.task_top_2);
			break;
		case 3:
			if(is_owner){
				status.setBackgroundResource(R.drawable.plan_delay_b);
			}else{
				status.setBackgroundResource(R.drawable.plan_delay_g);
			}
			task_state_right.setImageResource(R.drawable.task_top_3);
			break;
		case 4:
			if(is_owner){
				status.setBackgroundResource(R.drawable.plan_cancel_b);
			}else{
				status.setBackgroundResource(R.drawable.plan_cancel_g);
			}
			task_state_right.setImageResource(R.drawable.task_top_4);
			break;
		// Status 5 picks its icon from the principal alone; the publisher does not count here.
		case 5:
			task_state_right.setImageResource(R.drawable.task_top_7);
			if(taskinfoModel.getPrincipal().getUser_id()==TitaApplication.getUserContext().currentUserId){
				status.setBackgroundResource(R.drawable.plan_task);
			}else{
				status.setBackgroundResource(R.drawable.plan_unaccept);
			}
			break;
		case 6:
			if(is_owner){
				status.setBackgroundResource(R.drawable.plan_pause_b);
			}else{
				status.setBackgroundResource(R.drawable.plan_pause_g);
			}
			task_state_right.setImageResource(R.drawable.task_top_6);
			break;
		}
		// publisherid is never read after this point.
		int publisherid = taskinfoModel.getPublisher().getUser_id();
		int pricipalid = taskinfoModel.getPrincipal().getUser_id();
		// Must be set before getWorkTime at the end of this method. It is true only for the
		// principal of an accepted task.
		workTime_arr = ((current_userid==pricipalid)&&taskinfoModel.isIs_accept());
		publisher_name.setText(taskinfoModel.getPublisher().getName());

		if(taskinfoModel.getPublisher()!=null&&taskinfoModel.getPublisher().getUser_id()>0){
			tv_username_publisher.setVisibility(View.VISIBLE);
			// Avatars whose URL contains this path go through setHeadPicSmall, which also gets the
			// name label. Any other URL is fetched through the image cache and the label is
			// hidden.
			if(taskinfoModel.getPublisher().getAvatars().getMedium().contains("http://assets.example/common/images")){
				ViewUtils.setHeadPicSmall(taskinfoModel.getPublisher().getAvatars().getMedium(), tv_username_publisher,
						taskinfoModel.getPublisher().getName(), taskinfoModel.getPublisher().getUser_id(), publisher_pic);
			}else{
				tv_username_publisher.setVisibility(View.INVISIBLE);
				//Set online picture
				TitaApplication.profileImageCacheManager.get(taskinfoModel.getPublisher().getAvatars().getMedium(), callback, publisher_pic, 30.0F);
			}
		}

		puser_name.setText(taskinfoModel.getPrincipal().getName());
		if(taskinfoModel.getPrincipal()!=null&&taskinfoModel.getPrincipal().getUser_id()>0){
			if(taskinfoModel.getPrincipal().getAvatars().getMedium().contains("http://assets.example/common/images")){
				tv_username.setVisibility(View.VISIBLE);
				ViewUtils.setHeadPicSmall(taskinfoModel.getPrincipal().getAvatars().getMedium(), tv_username
						, taskinfoModel.getPrincipal().getName(), taskinfoModel.getPrincipal().getUser_id(), puser_pic);
			}else{
				//Set online picture
				tv_username.setVisibility(View.INVISIBLE);
				TitaApplication.profileImageCacheManager.get(taskinfoModel.getPrincipal().getAvatars().getMedium(), callback, puser_pic, 30.0F);
			}
		}

		String desc1 = TextUtil.formatText(taskinfoModel.getDescription().trim());
		boolean has_html = TextUtil.CheckHtmlTag(desc1);
		// HTML descriptions are rendered as spans with LinkMovementMethod so their links can be
		// tapped. Plain text falls back to the placeholder literal when the raw description is
		// empty.
		if(has_html){
			Spanned desc_string1 = Html.fromHtml(desc1);
			desc.setText(desc_string1);
			desc.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			if(taskinfoModel.getDescription()!=null&&!taskinfoModel.getDescription().equals("")
					)
				desc.setText(desc1);
			else
				desc.setText("无");
		}

		// Either the literal category name or a label id of "0" counts as uncategorised, and then
		// the type icon is hidden.
		if(taskinfoModel.getLab_name().equals("未分类")||taskinfoModel.getLab_id().equals("0")){
			lable_type.setVisibility(View.GONE);
			lable_name.setText("未分类");
		}else{
			lable_type.setVisibility(View.VISIBLE);
			lable_name.setText(taskinfoModel.getLab_name());
			// Label type 4 gets its own icon; every other type shares p_650.
			if(taskinfoModel.getLab_type()==4){
				lable_type.setImageResource(R.drawable.p_631);
			}else{
				lable_type.setImageResource(R.drawable.p_650);
			}
		}

		if(taskinfoModel.getApplier()!=null&&taskinfoModel.getApplier().getUser_id()>0){
			add_base.setVisibility(View.VISIBLE);
			ViewUtils.setHeadPicSmall(taskinfoModel.getApplier().getAvatars().getMedium(), tv_username_app,
					taskinfoModel.getApplier().getName(), taskinfoModel.getApplier().getUser_id(),
					applyer_pic);

			applyer_name.setText(taskinfoModel.getApplier().getName());
		}else{
			add_base.setVisibility(View.GONE);
			applyer_name.setText("暂无审批人");
		}

		if(!taskinfoModel.isIs_private()){
			private_name.setText("所有人可见");
		}else{
			// Private tasks with department id 0 show the members-only text; any other id shows
			// the department text.
			if(taskinfoModel.getDepartmentId()==0){
				private_name.setText("仅任务成员可见");
			}else{
				private_name.setText("仅我的部门可见");
			}
		}

		// A cycle model replaces the start/deadline row. For cycle type 4 with start date 5, end
		// date 20, start 09:00 and end 18:00, the text is "每月 5日 09:00-20日 18:00". A type outside
		// 1 to 4 leaves time null, so the view is left with no text.
		if(taskinfoModel.getCycle_model()!=null){
			start_wrap.setVisibility(View.GONE);
			cyc_wrap.setVisibility(View.VISIBLE);
			String time = null;
			if(taskinfoModel.getCycle_model().getCyc_type()==1){
				time = "每天 "+taskinfoModel.getCycle_model().getCyc_starttime()+"-"+taskinfoModel.getCycle_model().getCyc_endtime();
			}else if(taskinfoModel.getCycle_model().getCyc_type()==2){
				time = "每个工作日 "+taskinfoModel.getCycle_model().getCyc_starttime()+"-"+taskinfoModel.getCycle_model().getCyc_endtime();
			}else if(taskinfoModel.getCycle_model().getCyc_type()==3){
				String st_w = getWeekString(taskinfoModel.getCycle_model().getCyc_startdate());
				String et_w = getWeekString(taskinfoModel.getCycle_model().getCyc_enddate());
				time = "每周 "+st_w+" "+taskinfoModel.getCycle_model().getCyc_starttime()
						+"-"+et_w+" "+taskinfoModel.getCycle_model().getCyc_endtime();
			}else if(taskinfoModel.getCycle_model().getCyc_type()==4){
				String st_w = ""+taskinfoModel.getCycle_model().getCyc_startdate();
				String et_w = ""+taskinfoModel.getCycle_model().getCyc_enddate();
				time = "每月 "+st_w+"日 "+taskinfoModel.getCycle_model().getCyc_starttime()
						+"-"+et_w+"日 "+taskinfoModel.getCycle_model().getCyc_endtime();
			}
			cyc_name.setTextColor(Color.parseColor("#505050"));
			cyc_name.setText(time);
		}else{
			cyc_wrap.setVisibility(View.GONE);
			start_wrap.setVisibility(View.VISIBLE);

			String end_string = "";;
			if(taskinfoModel.getStartdate()!=null&&!taskinfoModel.getStartdate().equals("")){
				try {
					Date start_date = format2.parse(taskinfoModel.getStartdate());
					String st_s = format3.format(start_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if(taskinfoModel.getDeadline()!=null&&!taskinfoModel.getDeadline().equals("")){
				// A long-term task shows the long-term suffix even when a deadline is set.
				// Otherwise the deadline is appended only if it parses, so start S and deadline D
				// give "S-D". If parsing fails, only S is shown.
				if(taskinfoModel.isIs_longterm()){
					end_string = "-长期";
				}else{
					try{
						Date start_date = format2.parse(taskinfoModel.getDeadline());
						end_string = "-"+taskinfoModel.getDeadline();
					}catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			String startString = taskinfoModel.getStartdate()+end_string;
			start_time.setText(startString);
			// Expired tasks show their date range in red.
			if(taskinfoModel.isIs_expire()){
				start_time.setTextColor(Color.parseColor("#ff5b5b"));
			}else{
				start_time.setTextColor(Color.parseColor("#505050"));
			}
		}


		int parters_length = taskinfoModel.getParicipants().length;

		// The chips appear only for more than one participant, so a lone participant shows the
		// empty text. Old chips are removed first so repeated calls do not stack them.
		if(taskinfoModel.getParicipants()!=null&&taskinfoModel.getParicipants().length>1){
			parters_view.setVisibility(View.VISIBLE);
			parter_empty.setVisibility(View.GONE);
			parters_view.removeAllViews();
			setAllParters();
		}else{
			parters_view.setVisibility(View.GONE);
			parter_empty.setVisibility(View.VISIBLE);
		}

		if (taskinfoModel.getPrincipal().getUser_id()!=current_userid&&taskinfoModel.getPublisher().getUser_id()==current_userid) {
		}

		if(taskinfoModel.getApplier()!=null&&taskinfoModel.getApplier().getUser_id()>0){
		}

		// The evaluation section exists only for status 2.
		if(status_value==2){
			evaluate_wrap.setVisibility(View.VISIBLE);
			setEvaluate();
		}else{
			evaluate_wrap.setVisibility(View.GONE);
			evaluate_top.setVisibility(View.GONE);
		}

		getChildTask(true);
		getWorkTime(true);

		if(taskinfoModel.getAttachment()!=null&&taskinfoModel.getAttachment().length>0){
			att_edit.setVisibility(View.VISIBLE);
			// The list is cleared before refilling so a repeated setData does not duplicate
			// attachments.
			attachments.removeAll(attachments);
			for(int i=0;i<taskinfoModel.getAttachment().length;i++){
				attachments.add(taskinfoModel.getAttachment()[i]);
			}
			setAttachment(false);
		}else{
			att_edit.setVisibility(View.INVISIBLE);
		}

		if(taskinfoModel.getComment()!=null&&taskinfoModel.getComment().length>0){
			comment_views.setVisibility(View.VISIBLE);
			setComment();
		}else{
			comment_views.setVisibility(View.INVISIBLE);
		}

		// SetApply runs after the status icon is set, because it may hide that icon again.
		SetCusttom();
		SetApply();
		setExprience();
	}

	/**
	 * Builds one row per custom field, after clearing old rows. Each value is rendered as HTML
	 * with tappable links; an empty or null list hides the section.
	 */
	private void SetCusttom() {
		ArrayList<RecruitCustom> custom_list = taskinfoModel.getCustom();
		if(custom_list != null&&custom_list.size()>0){
			custom_wrap.setVisibility(View.VISIBLE);
			custom_wrap.removeAllViews();
			for(int i=0;i<custom_list.size();i++){
				View textView = inflater.inflate(R.layout.custom_item, null);
				TextView tag_name = (TextView) textView.findViewById(R.id.tag_name);
				TextView tag_value = (TextView) textView.findViewById(R.id.tag_value);
				String name = custom_list.get(i).getName()+" :";
				tag_name.setText(name);
				String str = custom_list.get(i).getValue();
				tag_value.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));
				tag_value.setMovementMethod(LinkMovementMethod.getInstance());
				TextUtil.setTextURLSpan(tag_value.getText(), tag_value, this,true);
				custom_wrap.addView(textView);
			}
		}else{
			custom_wrap.setVisibility(View.GONE);
		}
	}

	/**
	 * Each apply flag equal to 1 shows its marker. This method only ever shows markers and never
	 * hides them, so a later call with cleared flags leaves earlier markers visible.
	 */
	private void SetApply() {
		if(taskinfoModel.getApply_settype().getName()==1||taskinfoModel.getApply_settype().getDelete()==1
				||taskinfoModel.getApply_settype().getStatus()==1){
			name_sp.setVisibility(View.VISIBLE);
			status.setVisibility(View.INVISIBLE);
		}
		if(taskinfoModel.getApply_settype().getDescription()==1){
			desc_pic.setVisibility(View.GONE);
			desc_sp.setVisibility(View.VISIBLE);
		}
		// lable_sp is checked for null before use because it may not have been bound.
		if(taskinfoModel.getApply_settype().getLable()==1&&lable_sp!=null){		
			lable_sp.setVisibility(View.VISIBLE);
		}

		if(taskinfoModel.getApply_settype().getDate()==1){
			start_pic.setVisibility(View.INVISIBLE);
			start_sp.setVisibility(View.VISIBLE);
		}
	}


}
