/*
 * Shows approval requests as a list whose state is fixed at construction: 1 is pending, with agree
 * and refuse buttons; 2 is agreed; 3 is refused, with an optional reason. type 1 means plan
 * requests and type 2 means project requests, which add a block of project details and open a
 * different detail screen. Agree or refuse opens a MyDialog confirmation. On confirm, the decision
 * is sent to titaApi on a background thread and the row is removed locally at once. Data enters
 * only through refresh, which swaps in a new list and redraws.
 */
package com.belrivik.titamobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.ApplyModel;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.MyDialog;
import com.belrivik.titamobile.utils.TextUtil;

import java.util.ArrayList;

public class ApplyListAdaper extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until refresh is called.
     */
    private ArrayList<ApplyModel> applyModels = new ArrayList<ApplyModel>();
    Context context;
    private LayoutInflater inflater;
    /**
     * Chooses the row layout. One adapter never changes its state, so a recycled convertView
     * always carries the holder built for the same layout.
     */
    int state;
    private int type;
    /**
     * Replaced in the constructor by TitaApplication.getCurrentUser(). Its name is the one printed
     * on agreed and refused rows, whoever made the decision.
     */
    private User puser = new User();

    public ApplyListAdaper(Context context, int state, int type) {
        this.context = context;
        this.state = state;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
        puser = TitaApplication.getCurrentUser();
    }

    /**
     * Keeps the caller's list itself, not a copy, so rows removed in setStatus also disappear from
     * that list.
     */
    public void refresh(ArrayList<ApplyModel> applysTemp) {
        this.applyModels = applysTemp;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return applyModels.size();
    }

    @Override
    public ApplyModel getItem(int position) {
        return applyModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each case builds or reuses a holder, fills the optional project block, wires the info link
     * and sets the content line. For a state outside 1 to 3, the incoming convertView is returned
     * untouched.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // model and position are final, so the listeners below act on the request drawn in this
        // row.
        final ApplyModel model = applyModels.get(position);
        switch (state) {
            case 1:
                ViewHolder holder1;
                if (convertView == null) {
                    holder1 = new ViewHolder();
                    convertView = inflater.inflate(R.layout.apply_waiting_item, null);
                    holder1.content = (TextView) convertView.findViewById(R.id.content);
                    holder1.agree = (TextView) convertView.findViewById(R.id.agree);
                    holder1.refuse = (TextView) convertView.findViewById(R.id.refuse);
                    holder1.info = (TextView) convertView.findViewById(R.id.info);
                    holder1.t1 = (LinearLayout) convertView.findViewById(R.id.t1);
                    holder1.w1 = (TextView) convertView.findViewById(R.id.w1);
                    holder1.w2 = (TextView) convertView.findViewById(R.id.w2);
                    holder1.w3 = (TextView) convertView.findViewById(R.id.w3);
                    holder1.w4 = (TextView) convertView.findViewById(R.id.w4);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder) convertView.getTag();
                }
                // Only project requests (type 2) show the four detail lines: name, start-end
                // dates, principal and members. For other types the block is GONE, so a recycled
                // row doesn't keep old text.
                if (type == 2) {
                    holder1.t1.setVisibility(View.VISIBLE);
                    String c1 = "项目名称 :" + model.getWork_name();
                    holder1.w1.setText(c1);
                    String c2 = "起止时间 :" + model.getAddwork_startdate() + "-" + model.getAddwork_enddate();
                    holder1.w2.setText(c2);
                    String c3 = "负责人 :" + model.getAddwork_principlename();
                    holder1.w3.setText(c3);
                    String c4 = "项目成员 :" + model.getAddwork_paticipatesname();
                    holder1.w4.setText(c4);
                } else {
                    holder1.t1.setVisibility(View.GONE);
                }
                // Info opens the plan detail screen with the plan id when type is 1. For any other
                // type it opens the project detail screen with the work id as an Integer.
                holder1.info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 1) {
                            Intent intent = new Intent(context, PlanActivity_New_Info.class);
                            intent.putExtra("planItem_id", model.getPlan_id());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, F_WorkInfoActivity.class);
                            intent.putExtra("workId", Integer.valueOf(model.getWork_id()));
                            context.startActivity(intent);
                        }
                    }
                });
                // The content line is the creation date, a space and the request text, passed
                // through Html2Text and then formatText.
                String newcontent = TextUtil.formatText(TextUtil.Html2Text(model.getCreate_date() + " " + model.getContent()));
                holder1.content.setText(newcontent);

                // Agree passes 2 and refuse passes 3. These are the same codes as the agreed and
                // refused list states, and setStatus sends that code to the server.
                holder1.agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setStatus(model, 2, position);
                    }
                });

                holder1.refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setStatus(model, 3, position);
                    }
                });
                break;
            // Agreed rows have no buttons; instead they add a line with the apply date, the
            // current user's name and an agreed label.
            case 2:
                ViewHolder holder2;
                if (convertView == null) {
                    holder2 = new ViewHolder();
                    convertView = inflater.inflate(R.layout.apply_agree_item, null);
                    holder2.content = (TextView) convertView.findViewById(R.id.content);
                    holder2.apply_content = (TextView) convertView.findViewById(R.id.apply_content);
                    holder2.info = (TextView) convertView.findViewById(R.id.info);
                    // The agree and refuse layouts name the project block t11, not t1 as in the
                    // pending layout.
                    holder2.t1 = (LinearLayout) convertView.findViewById(R.id.t11);
                    holder2.w1 = (TextView) convertView.findViewById(R.id.w1);
                    holder2.w2 = (TextView) convertView.findViewById(R.id.w2);
                    holder2.w3 = (TextView) convertView.findViewById(R.id.w3);
                    holder2.w4 = (TextView) convertView.findViewById(R.id.w4);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder) convertView.getTag();
                }
                if (type == 2) {
                    holder2.t1.setVisibility(View.VISIBLE);
                    String c1 = "项目名称 :" + model.getWork_name();
                    holder2.w1.setText(c1);
                    String c2 = "起止时间 :" + model.getAddwork_startdate() + "-" + model.getAddwork_enddate();
                    holder2.w2.setText(c2);
                    String c3 = "负责人 :" + model.getAddwork_principlename();
                    holder2.w3.setText(c3);
                    String c4 = "项目成员 :" + model.getAddwork_paticipatesname();
                    holder2.w4.setText(c4);
                } else {
                    holder2.t1.setVisibility(View.GONE);
                }
                holder2.info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 1) {
                            Intent intent = new Intent(context, PlanActivity_New_Info.class);
                            intent.putExtra("planItem_id", model.getPlan_id());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, F_WorkInfoActivity.class);
                            intent.putExtra("workId", Integer.valueOf(model.getWork_id()));
                            context.startActivity(intent);
                        }
                    }
                });
                String newcontent1 = TextUtil.formatText(TextUtil.Html2Text(model.getCreate_date() + " " + model.getContent()));
                holder2.content.setText(newcontent1);
                String app_content = model.getApply_date() + " " + puser.getName() + " : 已同意";
                holder2.apply_content.setText(app_content);
                break;
            // Refused rows match agreed rows, plus a reason line.
            case 3:
                ViewHolder holder3;
                if (convertView == null) {
                    holder3 = new ViewHolder();
                    convertView = inflater.inflate(R.layout.apply_refuse_item, null);
                    holder3.content = (TextView) convertView.findViewById(R.id.content);
                    holder3.apply_content = (TextView) convertView.findViewById(R.id.apply_content);
                    holder3.refuse_content = (TextView) convertView.findViewById(R.id.reason_wrap);
                    holder3.info = (TextView) convertView.findViewById(R.id.info);
                    holder3.t1 = (LinearLayout) convertView.findViewById(R.id.t11);
                    holder3.w1 = (TextView) convertView.findViewById(R.id.w1);
                    holder3.w2 = (TextView) convertView.findViewById(R.id.w2);
                    holder3.w3 = (TextView) convertView.findViewById(R.id.w3);
                    holder3.w4 = (TextView) convertView.findViewById(R.id.w4);
                    convertView.setTag(holder3);
                } else {
                    holder3 = (ViewHolder) convertView.getTag();
                }
                if (type == 2) {
                    holder3.t1.setVisibility(View.VISIBLE);
                    String c11 = "项目名称 :" + model.getWork_name();
                    holder3.w1.setText(c11);
                    String c2 = "起止时间 :" + model.getAddwork_startdate() + "-" + model.getAddwork_enddate();
                    holder3.w2.setText(c2);
                    String c3 = "负责人 :" + model.getAddwork_principlename();
                    holder3.w3.setText(c3);
                    String c4 = "项目成员 :" + model.getAddwork_paticipatesname();
                    holder3.w4.setText(c4);
                } else {
                    holder3.t1.setVisibility(View.GONE);
                }
                holder3.info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 1) {
                            Intent intent = new Intent(context, PlanActivity_New_Info.class);
                            intent.putExtra("planItem_id", model.getPlan_id());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, F_WorkInfoActivity.class);
                            intent.putExtra("workId", Integer.valueOf(model.getWork_id()));
                            context.startActivity(intent);
                        }
                    }
                });
                String newcontent2 = TextUtil.formatText(TextUtil.Html2Text(model.getCreate_date() + " " + model.getContent()));
                holder3.content.setText(newcontent2);
                String app_content1 = model.getApply_date() + " " + puser.getName() + " : 已驳回";
                holder3.apply_content.setText(app_content1);
                // The reason shows only when it is non-null and non-empty. Otherwise it is GONE,
                // which also hides a reason left over in a recycled row.
                if (model.getReason() != null && !model.getReason().equals("")) {
                    String refuseContent = "驳回理由 :" + model.getReason();
                    holder3.refuse_content.setText(refuseContent);
                    holder3.refuse_content.setVisibility(View.VISIBLE);
                } else {
                    holder3.refuse_content.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

    private String content;
    private EditText content1;
    /**
     * Builds a confirmation dialog whose title and input depend on state: 2 asks to agree with no
     * input, and 3 asks to refuse and adds a reason field. On confirm, the decision is sent, the
     * row is dropped and the list is redrawn.
     */
    private void setStatus(final ApplyModel model, final int state, final int position) {
        String content;
        if (state == 2) {
            content = "确定同意审批吗？";
        } else {
            content = "确定驳回审批吗？";
        }
        final MyDialog.Builder builder = new MyDialog.Builder(context);
        builder.setTitle(content);

        if (state != 2) {
            builder.setReason(true);
        }
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String String_id;
                        String refuse = "";
                        // The reason is read only when refusing. A null result becomes an empty
                        // string, so the server call always gets a string.
                        if (state != 2) {
                            refuse = builder.getReason();
                            if (refuse == null) {
                                refuse = "";
                            }
                        }
                        // The endpoint follows the request's class_type, not the adapter's type: 1
                        // goes to the plan call and every other value to the work call, both with
                        // apply_id as a string.
                        if (model.getClass_type() == 1) {
                            String_id = String.valueOf(model.getApply_id());
                            apply_plan(String_id, state, refuse);
                        } else {
                            String_id = String.valueOf(model.getApply_id());
                            apply_work(String_id, state, refuse);
                        }
                        // The row goes away right after the background thread starts, before any
                        // server answer and whatever that answer is. position is the one captured
                        // when the row was bound.
                        applyModels.remove(position);
                        notifyDataSetChanged();
                        // Casts context to Activity, so the adapter must be built with an Activity
                        // context. The soft keyboard is hidden only when some view still has
                        // focus.
                        if (((Activity) context).getCurrentFocus() != null) {
                            ((InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(
                                            ((Activity) context)
                                                    .getCurrentFocus()
                                                    .getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        dialog.dismiss();
                    }

                });
        // Cancel only dismisses the dialog: the row stays and nothing is sent.
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();

    }

    /**
     * Runs the work decision on a new plain thread. The call's result is discarded, and nothing on
     * screen changes after it returns.
     */
    private void apply_work(final String app_Id,
                            final int state, final String refuse) {
        new Thread() {
            public void run() {
                TitaApplication.titaApi.WorkOperation(TitaApplication.getUserContext().currentTenantId,
                        TitaApplication.getUserContext().currentUserId, app_Id, state, refuse);
            }
        }.start();

    }

    /**
     * Same as apply_work, but calls OperationApply for plan requests.
     */
    private void apply_plan(final String app_Id,
                           final int state, final String refuse) {
        new Thread() {
            public void run() {
                TitaApplication.titaApi.OperationApply(TitaApplication.getUserContext().currentTenantId,
                        TitaApplication.getUserContext().currentUserId, app_Id, state, refuse);
            }
        }.start();

    }

    /**
     * One holder class serves all three layouts, and fields a layout lacks stay null; for example,
     * agree and refuse are set only for state 1 and refuse_content only for state 3.
     */
    class ViewHolder {
        TextView content, agree, refuse, info;

        LinearLayout t1;
        TextView w1;
        TextView w2;
        TextView w3;
        TextView w4;

        TextView apply_content;
        TextView refuse_content;
    }
}
