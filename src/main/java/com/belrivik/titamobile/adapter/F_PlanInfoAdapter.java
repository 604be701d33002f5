/*
 * Renders a plan detail screen as four fixed rows: the plan's own fields with status and reminder,
 * its tasks, its work-time entries and its comments. refresh swaps in a new PlanItem and redraws,
 * and every row reads that one shared planItem field; the first three rows compare its user id
 * with the signed-in user to decide which edit controls appear. Clicks either start other screens
 * through the PlanInfoActivity, call its ShowStatus, showComment and showWorkTime methods, or
 * launch background tasks whose callbacks change the shared model and then call
 * notifyDataSetChanged. Reminder edits go through addRemindByType, which creates a reminder when
 * the plan has none and otherwise updates it by id, writing the returned time straight into the
 * row's view.
 */
package com.belrivik.titamobile.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.RemindModel;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.WorkTimeModel;
import com.belrivik.titamobile.AsyncTask.MissionTask;
import com.belrivik.titamobile.AsyncTask.RemindTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.WorkTimeActivity_ADD;
import com.belrivik.titamobile.activity.PlanInfoActivity;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.ui.TaskAddNewActivity;
import com.belrivik.titamobile.ui.TaskDetail;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.codehaus.jettison.json.JSONObject;

/**
 * The row count does not depend on the plan's content; the position alone picks which layout
 * getView builds, and a section with nothing to show hides itself inside its row instead of being
 * dropped from the list.
 */
public class F_PlanInfoAdapter extends BaseAdapter {

    /**
     * Typed as PlanInfoActivity rather than a plain Context because row handlers call its
     * ShowStatus, showComment, showWorkTime and startActivityForResult methods.
     */
    private PlanInfoActivity context;
    private LayoutInflater inflater;
    /**
     * Holds an empty PlanItem until refresh supplies the loaded plan; every row and every click
     * handler reads through this field, so they always see the latest model passed to refresh.
     */
    private PlanItem planItem = new PlanItem();
    /**
     * Row type codes in display order; getView looks up the code for a position, so reordering
     * this list reorders the sections on screen.
     */
    private ArrayList<Integer> source;
    /**
     * Output pattern for times shown to the user; model strings are first parsed with sdf_date and
     * then reformatted with this one.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5  HH:mm");
    /**
     * Format of date strings on the model, in server replies and in reminder request parameters; a
     * string not matching it makes parse throw ParseException.
     */
    private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Request parameters reused across reminder calls; addRemindByType overwrites the same keys on
     * each call, and a remindid key put for an update stays in the map afterwards.
     */
    private HashMap<String, String> remindMap = new HashMap<String, String>();
    /**
     * Most recently launched create-reminder task.
     */
    private RemindTask.AddRemindByTypeTask addRemindByTypeTask;
    /**
     * Most recently launched update-reminder task.
     */
    private RemindTask.UpdataRemindTask updataRemindTask;
    /**
     * Time the reminder picker opens with; reset to the next full hour each time row 0 is built,
     * then overwritten by the picker's choice and by the server's returned activate time.
     */
    private Date date;
    private ArrayList<String> urllist;

    /**
     * Builds the fixed row list once; until refresh is called the rows are drawn from the empty
     * placeholder model.
     */
    public F_PlanInfoAdapter(PlanInfoActivity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        source = new ArrayList<Integer>();
        urllist = new ArrayList<String>();
        // rows: 0 plan info, 1 tasks, 2 work times, 3 comments
        source.add(0);
        source.add(1);
        source.add(2);
        source.add(3);
    }


    /**
     * Replaces the model reference rather than merging into it, then asks the list to rebuild;
     * since getView inflates fresh views, every row is redrawn from the new plan.
     */
    public void refresh(PlanItem planItem) {
        this.planItem = planItem;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Always the size of the fixed row list, four entries.
        return source.size();
    }

    @Override
    public Integer getItem(int position) {
        // Returns the position itself; an item carries no data beyond its index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each branch below inflates a new layout for its row code and assigns it to convertView,
        // so no view state from an earlier call carries into the new row.
        Integer wrap = source.get(position);
        // Final so the reminder callback created in row 0 can reach this row's remind_time view
        // after the server replies.
        final ViewHolder holder;
        if (wrap == 0) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.f_p_1, null);
            holder.status = (ImageView)convertView.findViewById(R.id.status);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.start_pic = (ImageView)convertView.findViewById(R.id.starttime);
            holder.start_1 = (TextView)convertView.findViewById(R.id.start1);
            holder.start_content = (TextView)convertView.findViewById(R.id.start_content);
            holder.end_pic = (ImageView)convertView.findViewById(R.id.endtime);
            holder.end_1 = (TextView)convertView.findViewById(R.id.end1);
            holder.end_content = (TextView)convertView.findViewById(R.id.end_content);
            holder.desc_pic = (ImageView)convertView.findViewById(R.id.desc);
            holder.desc_content = (TextView)convertView.findViewById(R.id.desc_content);
            holder.remind_base = (LinearLayout)convertView.findViewById(R.id.remindbase);
            holder.remind_time = (TextView)convertView.findViewById(R.id.remind_time);
            holder.sp = (ImageView)convertView.findViewById(R.id.sp);

            // Owner means the plan's user id matches the signed-in user; it picks the _b or _g
            // icon variant below and decides whether the sp marker gets a click listener.
            boolean owner = false;
            if (planItem.getUser_id() == TitaApplication.getUserContext().getCurrentUserId()) {
                owner = true;
            }
            // While isIs_apply() is true the status icon is made INVISIBLE, which keeps its space
            // in the layout, and the sp marker shows instead, so the status picker cannot be
            // opened from here.
            if (planItem.isIs_apply()) {
                holder.sp.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.INVISIBLE);
                if (owner) {
                    holder.sp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rechecks the flag at click time, reading the adapter's current
                            // planItem rather than the one seen when the row was built; when true
                            // it shows a fixed long toast.
                            if (planItem.isIs_apply()) {
                                Toast.makeText(context, "\u8ba1\u5212\u5ba1\u6279\u4e2d\uff0c\u6682\u65f6\u65e0\u6cd5\u7f16\u8f91", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

            } else {
                // GONE takes the marker out of the layout so the status icon can take its place.
                holder.sp.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);
                // The adapter never changes the status itself; tapping the icon defers to the
                // activity's status handling.
                holder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.ShowStatus();
                    }
                });
                // Each status code maps to a pair of icons, _b for the owner and _g for everyone
                // else; a code with no case, such as 5, leaves the layout's default background on
                // the icon.
                switch (planItem.getStatus()) {
                    case 0:
                        if (owner) {
                            holder.status.setBackgroundResource(R.drawable.plan_unfinish_b);
                        } else {
                            holder.status.setBackgroundResource(R.drawable.plan_unfinish_g);
                        }
                        break;
                    case 1:
                        if (owner) {
                            holder.status.setBackgroundResource(R.drawable.plan_doing_b);
                        } else {
                            holder.status.setBackgroundResource(R.drawable.plan_doing_g);
                        }
                        break;
                    case 2:
                        if (owner) {
                            holder.status.setBackgroundResource(R.drawable.plan_finish_b);
                        } else {
                            holder.status.setBackgroundResource(R.drawable.plan_finish_g);
                        }
                        break;
                    case 3:
                        if (owner) {
                            holder.status.setBackgroundResource(R.drawable.plan_delay_b);
                        } else {
                            holder.status.setBackgroundResource(R.drawable.plan_delay_g);
                        }
                        break;
                    case 4:
                        if (owner) {
                            holder.status.setBackgroundResource(R.drawable.plan_cancel_b);
                        } else {
                            holder.status.setBackgroundResource(R.drawable.plan_cancel_g);
                        }
                        break;
                    case 6:
                        if (owner) {
                            holder.status.setBackgroundResource(R.drawable.plan_pause_b);
                        } else {
                            holder.status.setBackgroundResource(R.drawable.plan_pause_g);
                        }
                        break;

                }
            }

            // Only the plan's owner sees the reminder control.
            if (planItem.getUser_id() != TitaApplication.getUserContext().currentUserId) {
                holder.remind_base.setVisibility(View.GONE);
            } else {
                holder.remind_base.setVisibility(View.VISIBLE);
            }

            // A non-empty description is shown in dark text with the filled icon; a null or empty
            // one shows a fixed placeholder label in grey with the empty icon.
            if (planItem.getDescription() != null && !planItem.getDescription().equals("")) {
                holder.desc_pic.setImageResource(R.drawable.f_planadd_desc_s);
                holder.desc_content.setText(planItem.getDescription());
                holder.desc_content.setTextColor(Color.parseColor("#505050"));
            } else {
                holder.desc_content.setTextColor(Color.parseColor("#c8c8c8"));
                holder.desc_content.setText("\u63cf\u8ff0\u4e0e\u5907\u6ce8");
                holder.desc_pic.setImageResource(R.drawable.f_planadd_desc_d);
            }

            // default reminder time: the next full hour
            date = new Date();
            // Worked case: at 14:37 this yields 15:00:00, and at 23:20 setHours(24) rolls over to
            // 00:00 of the next day because Date normalises out-of-range fields.
            date.setHours(date.getHours() + 1);
            date.setMinutes(0);
            date.setSeconds(0);
            // The picker opens at the shared date field, so after a choice or a server reply the
            // next opening starts from that newer time instead of the hour computed above.
            holder.remind_base.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogMag.buildChooseTimeDialog(context, date, new DialogMag.ChangeTimeListener() {
                        @Override
                        public void onChangeTime(Date date) {
                            // has_remind becomes false only when the plan's remind flag equals 1,
                            // and true for every other value.
                            boolean has_remind = true;
                            if (planItem.getRemind() == 1) {
                                has_remind = false;
                            } else {
                                has_remind = true;
                            }
                            F_PlanInfoAdapter.this.sdf_date.format(F_PlanInfoAdapter.this.date);
                            F_PlanInfoAdapter.this.sdf_date.format(date);
                            // Storing the choice makes the picker reopen at it even if the server
                            // call later fails.
                            F_PlanInfoAdapter.this.date = date;
                            // The reminder is addressed to the signed-in user alone, sent as a
                            // single id string.
                            String userIDs = TitaApplication.getUserContext().getCurrentUserId().toString();
                            // Passes type 7, a single-space content and cycle type 0 as fixed
                            // values; addRemindByType checks the time and chooses between create
                            // and update.
                            addRemindByType("7", planItem.getFeed_id(), " ",
                                    "0", date, userIDs, has_remind, holder);
                        }
                    }).show();
                }
            });

            holder.name.setText(planItem.getName());

            // The start date is parsed from the model format and redrawn in the display pattern; a
            // parse failure is only logged, leaving whatever text the layout had.
            if (planItem.getStart_date() != null && !planItem.getStart_date().equals("")) {
                Date date;
                try {
                    date = sdf_date.parse(planItem.getStart_date());
                    String time = sdf.format(date);
                    holder.start_content.setText(time);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            } else {
                // A null or empty start date shows a fixed placeholder label.
                holder.start_content.setText("\u672a\u8bbe\u7f6e");
            }

            // Deadline follows the same parse-and-reformat path as the start date, with the same
            // fallback on a missing value.
            if (planItem.getDeadline() != null && !planItem.getDeadline().equals("")) {
                Date date;
                try {
                    date = sdf_date.parse(planItem.getDeadline());
                    String time = sdf.format(date);
                    holder.end_content.setText(time);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            } else {
                holder.end_content.setText("\u672a\u8bbe\u7f6e");
            }

            // Repeats the description icon choice from above; the text colour set earlier is left
            // untouched here.
            if (planItem.getDescription() != null && !planItem.getDescription().equals("")) {
                holder.desc_pic.setImageResource(R.drawable.f_planadd_desc_s);
                holder.desc_content.setText(planItem.getDescription());
            } else {
                holder.desc_pic.setImageResource(R.drawable.f_planadd_desc_d);
            }

            // A reminder counts as set only when the model exists and has a positive id; if it is
            // set but its activate date is empty, remind_time keeps the layout's default text.
            if (planItem.getRemind_model() != null && planItem.getRemind_model().getId() > 0) {
                if (planItem.getRemind_model().getActivateDate() != null && !planItem.getRemind_model().getActivateDate().equals("")) {
                    Date date;
                    try {
                        date = sdf_date.parse(planItem.getRemind_model().getActivateDate());
                        String dateString = sdf.format(date);
                        // The shown text is the reformatted time followed directly by a fixed
                        // label, with no space between them.
                        String date_str = dateString + "\u63d0\u9192\u6211";
                        holder.remind_time.setText(date_str);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                }
            } else {
                // No reminder set: show only the fixed label.
                holder.remind_time.setText("\u63d0\u9192\u6211");
            }
        }
        else if (wrap == 1) {
            // Tasks row: an add button for the owner, then one child view per task with separators
            // between neighbours.
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.f_p_2, null);
            holder.base1 = (LinearLayout)convertView.findViewById(R.id.base);
            holder.task_base = (LinearLayout)convertView.findViewById(R.id.taskbase);
            holder.addtask = (TextView)convertView.findViewById(R.id.plan_addtask);
            holder.addtask1 = (LinearLayout)convertView.findViewById(R.id.plan_addtask1);


            if (planItem.getUser_id() != TitaApplication.getUserContext().currentUserId) {
                holder.addtask1.setVisibility(View.GONE);
            } else {
                holder.addtask1.setVisibility(View.VISIBLE);
            }
            // Request code 260 lets the activity tell this result apart from the work-time add
            // (250); the plan id tells the new task which plan it belongs to.
            holder.addtask1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TaskAddNewActivity.class);
                    intent.putExtra("planId", planItem.getId());
                    context.startActivityForResult(intent, 260);
                }
            });

            if (planItem.getTasks() != null && planItem.getTasks().size() > 0) {

                // Clears the container first so task views are not appended twice to the same
                // layout.
                holder.task_base.removeAllViews();

                for (int i = 0; i < planItem.getTasks().size(); i++) {

                    final Task task = planItem.getTasks().get(i);
                    final TaskHolder taskHolder = new TaskHolder();
                    // A separator is inflated for every task but added only after tasks that are
                    // not last, so three tasks get two separators.
                    View taskView = inflater.inflate(R.layout.work_task1, null);
                    View bottomView = inflater.inflate(R.layout.f_plan_info_feed_bottom, null);
                    taskHolder.base = (RelativeLayout)taskView.findViewById(R.id.base);
                    taskHolder.taskName = (TextView)taskView.findViewById(R.id.task_name);
                    taskHolder.img_state = (ImageView)taskView.findViewById(R.id.img_taskstate);
                    taskHolder.pic = (ImageView)taskView.findViewById(R.id.user_pic);
                    taskHolder.user_name = (TextView)taskView.findViewById(R.id.user_name);
                    taskHolder.ll_taststate = (LinearLayout)taskView.findViewById(R.id.ll_taskstate);

                    // Opens task detail keyed by the task's feed id, not its plain id.
                    taskHolder.base.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, TaskDetail.class);
                            intent.putExtra("taskId", task.getFeed_id());
                            context.startActivity(intent);
                        }
                    });

                    taskHolder.taskName.setText(TextUtil.formatText(task.getTask_name()));

                    // The avatar comes through the shared profile image cache; the shared callback
                    // rounds its corners when the bitmap arrives, and a task without a principal
                    // or avatars fails here with a NullPointerException.
                    TitaApplication.profileImageCacheManager.get(task.getPrincipal().getAvatars().getMedium(), callback,
                            taskHolder.pic, 30);

                    taskHolder.user_name.setText(task.getPrincipal().getName());

                    int status = task.getStatus();
                    task.getEditable();
                    // Editable tasks get a confirm-then-change flow on ll_taststate; read-only
                    // tasks take the _1 icon variants in the else branch and get no listener at
                    // all.
                    boolean editstatus = task.getEditStatus();
                    final String feedId = task.getFeed_id();
                    if (editstatus == true) {
                        // Status 2 shows the done icon; confirming reopens the task by running
                        // CloseMissionTask with argument 0, and on success the local status
                        // becomes 1.
                        if (status == 2) {
                            taskHolder.img_state.setImageResource(R.drawable.img_task_done);
                            taskHolder.img_state.setClickable(true);
                            taskHolder.ll_taststate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogMag.build2ButtonDialog(context, "\u63d0\u793a", "\u91cd\u542f\u8be5\u4efb\u52a1\uff1f", new DialogInterface.OnClickListener() {
                                        private MissionTask.CloseMissionTask closeMissionTask;

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            closeMissionTask = new MissionTask.CloseMissionTask(context, new MissionTask.OnCloseTaskListener() {

                                                @Override
                                                public void onCloseTask(
                                                        boolean updatestatus) {
                                                    // Both the icon and the model are updated, then
                                                    // notifyDataSetChanged rebuilds every row from the
                                                    // model, so the new status survives the redraw.
                                                    if (updatestatus) {
                                                        taskHolder.img_state.setImageResource(R.drawable.img_task_ing);
                                                        task.setStatus(1);
                                                        F_PlanInfoAdapter.this.notifyDataSetChanged();
                                                    } else {
                                                        // On failure the model and icon keep their old
                                                        // status and only a short toast is shown.
                                                        Toast.makeText(context, "\u66f4\u6539\u4efb\u52a1\u72b6\u6001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, feedId);
                                            closeMissionTask.execute(0);
                                        }
                                    }).show();
                                }
                            });

                        } else if (status == 0) {
                            // Status 0: confirming starts the task; like reopening it runs with
                            // argument 0 and sets status 1 on success, but this branch also
                            // dismisses the dialog before starting the call.
                            taskHolder.img_state.setImageResource(R.drawable.img_task_no);
                            taskHolder.img_state.setClickable(true);
                            taskHolder.ll_taststate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogMag.build2ButtonDialog(context, "\u63d0\u793a", "\u73b0\u5728\u5f00\u59cb\u505a\u4efb\u52a1\uff1f", new DialogInterface.OnClickListener() {

                                        private MissionTask.CloseMissionTask closeMissionTask;

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            closeMissionTask = new MissionTask.CloseMissionTask(context, new MissionTask.OnCloseTaskListener() {

                                                @Override
                                                public void onCloseTask(
                                                        boolean updatestatus) {
                                                    if (updatestatus) {
                                                        taskHolder.img_state.setImageResource(R.drawable.img_task_ing);
                                                        task.setStatus(1);
                                                        F_PlanInfoAdapter.this.notifyDataSetChanged();
                                                    } else {
                                                        Toast.makeText(context, "\u66f4\u6539\u4efb\u52a1\u72b6\u6001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, feedId);
                                            closeMissionTask.execute(0);
                                        }
                                    }).show();
                                }
                            });

                        } else if (status == 1) {
                            // Status 1: confirming completes the task; the call runs with argument
                            // 1 and success sets status 2 and the done icon.
                            taskHolder.img_state.setImageResource(R.drawable.img_task_ing);
                            taskHolder.img_state.setClickable(true);
                            taskHolder.ll_taststate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogMag.build2ButtonDialog(context, "\u63d0\u793a", "\u4efb\u52a1\u5df2\u5b8c\u6210\uff1f", new DialogInterface.OnClickListener() {

                                        private MissionTask.CloseMissionTask closeMissionTask;

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            closeMissionTask = new MissionTask.CloseMissionTask(context, new MissionTask.OnCloseTaskListener() {

                                                @Override
                                                public void onCloseTask(
                                                        boolean updatestatus) {
                                                    if (updatestatus) {
                                                        taskHolder.img_state.setImageResource(R.drawable.img_task_done);
                                                        task.setStatus(2);
                                                        F_PlanInfoAdapter.this.notifyDataSetChanged();
                                                    } else {
                                                        Toast.makeText(context, "\u66f4\u6539\u4efb\u52a1\u72b6\u6001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, feedId);
                                            closeMissionTask.execute(1);
                                        }
                                    }).show();

                                }
                            });

                        }
                    } else {
                        // Read-only tasks: the icon alone reflects the status, and a status other
                        // than 0, 1 or 2 keeps the layout's default image.
                        if (status == 2) {
                            taskHolder.img_state.setImageResource(R.drawable.img_task_done_1);
                            taskHolder.img_state.setClickable(false);

                        } else if (status == 1) {
                            taskHolder.img_state.setImageResource(R.drawable.img_task_ing_1);
                            taskHolder.img_state.setClickable(false);

                        } else if (status == 0) {
                            taskHolder.img_state.setImageResource(R.drawable.img_task_no_1);
                            taskHolder.img_state.setClickable(false);
                        }
                    }


                    holder.task_base.addView(taskView);
                    if (i != planItem.getTasks().size() - 1) {
                        holder.task_base.addView(bottomView);
                    }

                }

            } else {

                // No tasks: non-owners lose the whole section, while the owner keeps it so the add
                // button stays reachable.
                if (planItem.getUser_id() != TitaApplication.getUserContext().getCurrentUserId()) {
                    holder.base1.setVisibility(View.GONE);
                }
            }

        } else if (wrap == 3) {
            // Comments row: a count label, then each comment with its avatar, reply prefix,
            // attachments and relative date, followed by a separator.
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.f_p_3, null);
            holder.feedTotal = (TextView)convertView.findViewById(R.id.total);
            holder.feedBase = (LinearLayout)convertView.findViewById(R.id.feedbase);
            holder.base2 = (LinearLayout)convertView.findViewById(R.id.base2);

            if (planItem.getComments() != null && planItem.getComments().size() > 0) {

                holder.feedBase.removeAllViews();

                holder.feedTotal.setVisibility(View.VISIBLE);
                // The count is the size of the plan's comment list, so three comments show 3.
                holder.feedTotal.setText(String.valueOf(planItem.getComments().size()));

                for (int i = 0; i < planItem.getComments().size(); i++) {
                    final Comment comment = planItem.getComments().get(i);
                    // Unlike tasks and work times, a separator follows every comment, the last one
                    // included.
                    CommentHolder commentHolder = new CommentHolder();
                    View commentView = inflater.inflate(R.layout.feedlist_iterm_new1, null);
                    View bottomView = inflater.inflate(R.layout.f_plan_info_feed_bottom, null);

                    commentHolder.base = (RelativeLayout)commentView.findViewById(R.id.base);
                    commentHolder.userpic = (ImageView)commentView.findViewById(R.id.feedcomment_pic);
                    commentHolder.username = (TextView)commentView.findViewById(R.id.feedcomment_username);
                    commentHolder.content = (TextView)commentView.findViewById(R.id.feedcomment_content);
                    commentHolder.att1 = (LinearLayout)commentView.findViewById(R.id.feedcomment_att1);
                    commentHolder.datetext = (TextView)commentView.findViewById(R.id.feedcomment_date);
                    commentHolder.parentContent = (TextView)commentView.findViewById(R.id.parent_content);


                    // Tapping a comment hands that comment object to the activity.
                    commentHolder.base.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.showComment(comment);
                        }
                    });


                    // An avatar is requested only when the user's medium avatar URL is non-null
                    // and non-empty; the request itself uses the small URL.
                    if (comment.getUser().getAvatars().getMedium() != null && !comment.getUser().getAvatars().getMedium().equals(""))
                        TitaApplication.profileImageCacheManager.get(comment.getUser().getAvatars().getSmall(), callback,
                                commentHolder.userpic, 15);

                    commentHolder.username.setText(comment.getUser().getName());

                    // Comment types 1 and 3 are treated as plain comments; any other type is
                    // handled as a reply and must have an owner user and parent content, or the
                    // getters below throw.
                    if (comment.getComment_type() == 1 || comment.getComment_type() == 3) {
                        commentHolder.parentContent.setVisibility(View.GONE);
                    } else {
                        commentHolder.parentContent.setVisibility(View.GONE);
                        String pareString = "";
                        // Parent text longer than five characters becomes its first four plus an
                        // ellipsis, so abcdefg gives abcd...; text of five characters or fewer is
                        // used whole.
                        if (comment.getParent_content().length() > 5) {
                            pareString = "\u56de\u590d" + comment.getOwer_user().getName() + "\u7684\u8bdd || " + comment.getParent_content().substring(0, 4) + "...";
                        } else {
                            pareString = "\u56de\u590d" + comment.getOwer_user().getName() + "\u7684\u8bdd || " + comment.getParent_content();
                        }

                        commentHolder.parentContent.setText(Html.fromHtml(pareString));
                    }

                    if (comment.getComment_type() == 1 || comment.getComment_type() == 3) {

                        // Plain comments go through TextUtil.highLight; replies get a coloured
                        // prefix instead of that treatment.
                        commentHolder.content.setText(TextUtil.highLight(comment.getContent()));
                    } else {
                        String comString="";
                        comString = "\u56de\u590d@"+comment.getOwer_user().getName();
                        // only the reply prefix is colored
                        int replyLength = comString.length();
                        // Worked case: the prefix is three fixed characters plus the owner name,
                        // so a five-letter name gives replyLength 8 and the span covers indices 0
                        // to 7; the two spaces and the content stay uncoloured.
                        comString =comString+"  "+ comment.getContent();
                        SpannableString spannableString1 = new SpannableString(comString);
                        // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start would
                        // take the colour while text inserted at its end would not.
                        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#0594cc")), 0, replyLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        comString = spannableString1 + "  "+comment.getContent();
                        commentHolder.content.setText(spannableString1);
                    }

                    // Attachment views are rebuilt for each comment; a comment with a null or
                    // empty attachment array hides the container instead.
                    commentHolder.att1.removeAllViews();
                    if (comment.getAttachments() != null && comment.getAttachments().length > 0) {
                        final ArrayList<String> commentUrls = new ArrayList<String>();
                        for (int j = 0; j < comment.getAttachments().length; j++) {
                            View view1 = inflater.inflate(R.layout.work_doc_item1, null);
                            final ImageView docPic = (ImageView)view1.findViewById(R.id.doc_pic);
                            TextView docName = (TextView)view1.findViewById(R.id.doc_name);
                            TextView docSize = (TextView)view1.findViewById(R.id.doc_size);

                            int fileType = comment.getAttachments()[j].getFile_type();
                            // File types 1, 11, 12 and 13 are shown as image thumbnails; every
                            // other type is classified by its file extension.
                            if (fileType == 1 || fileType == 11 || fileType == 12 || fileType == 13) {
                                String imgUrl = comment.getAttachments()[j].getClient_url();
                                // Prefer the client URL and fall back to the big image URL when it
                                // is null or empty.
                                if (TextUtils.isEmpty(imgUrl)) {
                                    imgUrl = comment.getAttachments()[j].getBig_image_url();
                                }

                                final String url = imgUrl;
                                // Each comment collects its own image URLs. The pager receives
                                // this same list object, not a copy.
                                commentUrls.add(url);
                                // The download completes later; a null bitmap shows the shared
                                // default bitmap instead, both passed through the rounded-corner
                                // helper.
                                TitaApplication.loader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
                                    public void onImageLoaded(Bitmap result, String imageUrl) {
                                        if (result != null) {
                                            docPic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(result, 7));
                                        } else {
                                            docPic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
                                                    TitaApplication.defaultBitmap, 7));
                                        }
                                    }

                                });

                                // theJ is this image's index within commentUrls, not the
                                // attachment index j, because non-image attachments never join the
                                // list; attachments doc, image, image give indices 0 and 1.
                                final int theJ = commentUrls.size() - 1;
                                docPic.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.IMAGE, commentUrls, theJ));

                            } else {
                                // The extension is everything after the last dot, lowercased, so
                                // Report.PDF gives pdf; a name with no dot yields -1 + 1 = 0 and
                                // the whole lowercased name is used.
                                String nameString = comment.getAttachments()[j].getFile_name().substring(
                                        comment.getAttachments()[j].getFile_name().lastIndexOf(".") + 1,
                                        comment.getAttachments()[j].getFile_name().length()).toLowerCase();
                                // getAttName buckets the extension; bucket 1 also gets a listener
                                // carrying the preview URL, buckets 2 and 3 only set an icon, and
                                // any other value hides the icon.
                                switch (ImageUtils.getAttName(nameString)) {
                                    case 1:
                                        ImageUtils.setImage_1(nameString, docPic);
                                        docPic.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE,
                                                comment.getAttachments()[j].getPreview_url()));
                                        break;
                                    case 2:
                                        ImageUtils.setImage_2(nameString, docPic);
                                        break;
                                    case 3:
                                        docPic.setImageResource(R.drawable.att_music);
                                        break;
                                    default:
                                        docPic.setVisibility(View.GONE);
                                        break;
                                }
                            }

                            String fileName = comment.getAttachments()[j].getFile_name();
                            // The size is printed as the model gives it, followed by a KB label;
                            // no unit conversion happens here.
                            String size = String.valueOf(comment.getAttachments()[j].getSize());
                            docName.setText(fileName);
                            docSize.setText("(" + size + " KB) ");

                            commentHolder.att1.addView(view1);
                        }
                    } else {
                        commentHolder.att1.setVisibility(View.GONE);
                    }

                    // The creation date is shown in the relative form produced by
                    // TimeUtil.getTimelineStr.
                    commentHolder.datetext.setText(TimeUtil.getTimelineStr(comment.getCreate_date()));

                    holder.feedBase.addView(commentView);
                    holder.feedBase.addView(bottomView);
                }
            } else {
                // No comments: hide the list container and the count label.
                holder.base2.setVisibility(View.GONE);
                holder.feedTotal.setVisibility(View.GONE);
            }

        } else if (wrap == 2) {
            // Work-time row reuses the tasks layout f_p_2, swapping in its own fixed title and
            // button text and making the bottom view visible.
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.f_p_2, null);
            holder.base1 = (LinearLayout)convertView.findViewById(R.id.base);
            holder.task_base = (LinearLayout)convertView.findViewById(R.id.taskbase);
            holder.addtask1 = (LinearLayout)convertView.findViewById(R.id.plan_addtask1);
            holder.addtask = (TextView)convertView.findViewById(R.id.plan_addtask);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.bottomView = convertView.findViewById(R.id.bottom);

            holder.bottomView.setVisibility(View.VISIBLE);
            holder.title.setText("\u5de5\u65f6");
            holder.addtask.setText("\u6dfb\u52a0\u5de5\u65f6");
            if (planItem.getUser_id() != TitaApplication.getUserContext().currentUserId) {
                holder.addtask1.setVisibility(View.GONE);
            } else {
                holder.addtask1.setVisibility(View.VISIBLE);
            }
            holder.addtask1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WorkTimeActivity_ADD.class);
                    // The plan id is sent as a string under object_id; request code 250 separates
                    // this result from the task add's 260.
                    intent.putExtra("object_id", String.valueOf(planItem.getId()));
                    context.startActivityForResult(intent, 250);
                }
            });

            if (planItem.getWorkTimes() != null && planItem.getWorkTimes().size() > 0) {

                holder.task_base.removeAllViews();
                // Each entry shows its hours value followed by h, plus its name and time;
                // separators go only between entries, as in the tasks row.
                for (int i = 0; i < planItem.getWorkTimes().size(); i++) {

                    final WorkTimeModel workTime = planItem.getWorkTimes().get(i);
                    WorkTimeHolder workTimeHolder = new WorkTimeHolder();
                    View worktimeView = inflater.inflate(R.layout.worktime_item, null);
                    View bottomView = inflater.inflate(R.layout.f_plan_info_feed_bottom, null);
                    workTimeHolder.base = (RelativeLayout)worktimeView.findViewById(R.id.base);
                    workTimeHolder.work_time_name = (TextView)worktimeView.findViewById(R.id.work_time_name);
                    workTimeHolder.work_time = (TextView)worktimeView.findViewById(R.id.work_time);
                    workTimeHolder.time = (TextView)worktimeView.findViewById(R.id.time);

                    workTimeHolder.work_time.setText(workTime.getWorktime() + "h");
                    workTimeHolder.work_time_name.setText(workTime.getName());
                    workTimeHolder.time.setText(workTime.getTime());
                    holder.task_base.addView(worktimeView);
                    if (i != planItem.getWorkTimes().size() - 1) {
                        holder.task_base.addView(bottomView);
                    }

                    // Tapping an entry hands that work-time object to the activity.
                    workTimeHolder.base.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.showWorkTime(workTime);
                        }
                    });
                }

            } else {

                // No work times: as with tasks, the section stays visible only for the owner so
                // the add button remains reachable.
                if (planItem.getUser_id() != TitaApplication.getUserContext().getCurrentUserId()) {
                    holder.base1.setVisibility(View.GONE);
                }
            }

        }


        return convertView;
    }


    /**
     * Refuses a time earlier than now; otherwise fills remindMap and creates a reminder when the
     * plan has no model or a zero id, or updates the existing one by id. On a non-null reply the
     * returned activate time becomes the shared date and is written into the captured holder's
     * remind_time, without notifyDataSetChanged.
     */
    private void addRemindByType(String type, String objId, String content, String cycType,
                                 Date dateString, String userIDs, boolean has_remind, final ViewHolder holder) {
        Date today = new Date();
        // Worked case: choosing 09:00 when it is 09:30 shows the long toast and sends nothing,
        // leaving the row unchanged.
        if (dateString.before(today)) {
            Toast.makeText(context, "\u63d0\u9192\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u5f53\u524d\u65f6\u95f4", Toast.LENGTH_LONG).show();
        } else {
            // The request time uses the same pattern that the model's date strings use.
            String time = sdf_date.format(dateString);
            remindMap.put("time", time);
            remindMap.put("obj_id", objId);
            remindMap.put("obj_type", type);
            remindMap.put("content", content);
            remindMap.put("cyc_type", cycType);
            remindMap.put("userids", userIDs);
            // A missing model or id 0 means nothing exists on the server yet, so create; the else
            // branch rechecks for a positive id, so a negative id leads to no request.
            if (planItem.getRemind_model() == null || planItem.getRemind_model().getId() == 0) {
                addRemindByTypeTask = new RemindTask.AddRemindByTypeTask(context, remindMap,
                        new RemindTask.OnAddRemindsByTypeListener() {

                            @Override
                            public void onAddReminds(JSONObject result) {
                                if (result != null) {
                                    Toast.makeText(context, "\u8bbe\u7f6e\u63d0\u9192\u6210\u529f", Toast.LENGTH_LONG).show();
                                    try {
                                        result.optString("Id");
                                        result.optString("ActivateDate");
                                        RemindModel remindModel = new RemindModel();
                                        // fillOne reads the reply into a fresh model, which
                                        // replaces the plan's reminder only when its id is
                                        // positive, so the next edit takes the update path.
                                        remindModel.fillOne(result);
                                        if (remindModel != null && remindModel.getId() > 0) {
                                            planItem.setRemind_model(remindModel);
                                        }
                                        // A missing or unparsable ActivateDate throws
                                        // ParseException here, after the success toast was already
                                        // shown, and the label is then left as it was.
                                        F_PlanInfoAdapter.this.date = sdf_date.parse(result.optString("ActivateDate"));
                                        sdf.format(F_PlanInfoAdapter.this.date);
                                        String date_str = sdf.format(F_PlanInfoAdapter.this.date) + " \u63d0\u9192\u6211";
                                        holder.remind_time.setText(date_str);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                addRemindByTypeTask.execute(null, null);


            } else {
                if (planItem.getRemind_model() != null && planItem.getRemind_model().getId() > 0) {
                    // remindid tells the server which existing reminder to change.
                    remindMap.put("remindid", String.valueOf(planItem.getRemind_model().getId()));
                    updataRemindTask = new RemindTask.UpdataRemindTask(context, remindMap, new RemindTask.OnUpdataRemindsListener() {

                        @Override
                        public void onUpdataReminds(JSONObject result) {
                            if (result != null) {
                                Toast.makeText(context, "\u66f4\u65b0\u63d0\u9192\u6210\u529f", Toast.LENGTH_LONG).show();
                                result.optString("ActivateDate");

                                try {
                                    // If parsing fails the previous shared date is kept and is
                                    // what gets displayed below.
                                    F_PlanInfoAdapter.this.date = sdf_date.parse(result.optString("ActivateDate"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                sdf.format(F_PlanInfoAdapter.this.date);
                                // The label goes straight into the captured row's view; on this
                                // update path the plan's remind model itself is not changed.
                                String date_str = sdf.format(F_PlanInfoAdapter.this.date) + " \u63d0\u9192\u6211";
                                holder.remind_time.setText(date_str);
                            }
                        }
                    });
                    updataRemindTask.execute(null, null);
                }
            }
        }
    }


    /**
     * One instance serves every task and comment avatar, because the cache hands back the target
     * ImageView along with the bitmap.
     */
    private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

        @Override
        public void refresh(String url, Bitmap bitmap, ImageView imageView) {
            imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 7));
        }
    };


    /**
     * Draws a rounded rectangle on a transparent ARGB_8888 canvas the size of the source, then
     * draws the source with SRC_IN so only pixels inside that shape remain; pixels is used as the
     * corner radius on both axes.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
                .getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        // Zero alpha makes the whole canvas transparent, so the area outside the rounded shape
        // stays transparent in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // With SRC_IN the destination's alpha is kept and the source colour replaces the grey, so
        // the paint colour above matters only for its opacity.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Shared by every row kind; each branch of getView fills only the fields its layout has, so
     * the rest stay null for that row.
     */
    static class ViewHolder {
        ImageView status;
        TextView name;
        ImageView start_pic;
        TextView start_1;
        TextView start_content;
        TextView end_content;
        ImageView end_pic;
        TextView end_1;
        TextView desc_content;
        ImageView desc_pic;
        LinearLayout remind_base;
        TextView remind_time;
        ImageView sp;
        LinearLayout base1;
        LinearLayout task_base;
        TextView addtask;
        TextView title;
        LinearLayout addtask1;
        LinearLayout base2;
        LinearLayout feedBase;
        TextView feedTotal;
        View bottomView;
    }

    /**
     * Views of one task child view, filled afresh for each task.
     */
    static class TaskHolder {
        RelativeLayout base;
        TextView taskName;
        ImageView pic;
        ImageView img_time;
        ImageView img_state;
        TextView task_time;
        TextView user_name;
        LinearLayout ll_taststate;
    }

    /**
     * Views of one work-time entry: its name, hours value and time.
     */
    static class WorkTimeHolder {
        RelativeLayout base;
        TextView work_time_name;
        TextView work_time;
        TextView time;
    }

    /**
     * For the IMAGE type a click opens the image pager, passing url, urlList and position inside a
     * bundle stored under the data extra.
     */
    class MyClickListener implements View.OnClickListener {

        private String url;
        private int position;
        /**
         * Starts empty, so the single-URL constructor leaves a non-null list behind.
         */
        private ArrayList<String> urlLists = new ArrayList<String>();
        private FeedDetail_New.ImageType type;

        MyClickListener(FeedDetail_New.ImageType type, String url) {
            this.type = type;
            this.url = url;
        }

        /**
         * position is the index into list at which the pager opens; this constructor leaves url
         * null.
         */
        MyClickListener(FeedDetail_New.ImageType type, ArrayList<String> list, int position) {
            this.type = type;
            this.urlLists = list;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (type == FeedDetail_New.ImageType.IMAGE) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imgUrl", url);
                bundle.putStringArrayList("urlList", urlLists);
                bundle.putInt("position", position);
                intent.putExtra("data", bundle);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Views of one comment entry, filled afresh for each comment.
     */
    static class CommentHolder {
        RelativeLayout base;
        ImageView userpic;
        TextView username;
        TextView content;
        LinearLayout att1;

        TextView datetext;
        TextView parentContent;
    }

}
