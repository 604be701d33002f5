/*
 * Full-screen popup that offers up to five text options and a cancel entry. Each option's label
 * comes from a constructor argument, and a null or empty label hides both that text view and its
 * row container. All five options share the caller's itemsOnClick listener, which tells them apart
 * by the clicked view. Cancel, or a release above the ll_popup panel, dismisses the window. The
 * camera and pick getters return built-in default labels when none were set.
 */
package com.belrivik.titamobile.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;

public class SelectPicPopupWindow extends PopupWindow {


    private LayoutInflater inflater;

    private View popView;
    private TextView tv_camera;
    private TextView tv_pick;
    private TextView tv_cancel;

    private String str_camera;
    private String str_pick;
    private TextView tasktoplan;
    private TextView taskdeliver;
    private TextView taskedit;
    private View divider_1,divider_2,divider_3,divider_4;
    private RelativeLayout rl_1;
    private RelativeLayout rl_2;
    private RelativeLayout rl_3;
    private RelativeLayout rl_4;
    private RelativeLayout rl_5;

    /**
     * The parameters tasktoplan, taskdeliver and taskedit shadow the fields of the same name, so
     * the fields are reached through this.
     */
    @SuppressWarnings("deprecation")
    public SelectPicPopupWindow(Context context, String camera, String pick, String tasktoplan, String taskdeliver, String taskedit, View.OnClickListener itemsOnClick) {
        super(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.select_pic_popupwindow, null);
        tv_camera = (TextView) popView.findViewById(R.id.camera);
        tv_pick = (TextView) popView.findViewById(R.id.pick);
        tv_cancel = (TextView) popView.findViewById(R.id.cancel);
        this.tasktoplan= (TextView) popView.findViewById(R.id.tasktoplan);
        this.taskdeliver = (TextView) popView.findViewById(R.id.taskdeliver);
        this.taskedit = (TextView) popView.findViewById(R.id.taskedit);
        divider_1 = popView.findViewById(R.id.more_divier_1);
        divider_2 = popView.findViewById(R.id.more_divier_2);
        divider_3 = popView.findViewById(R.id.more_divier_3);
        divider_4 = popView.findViewById(R.id.more_divier_4);
        rl_1 = (RelativeLayout) popView.findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) popView.findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) popView.findViewById(R.id.rl_3);
        rl_4 = (RelativeLayout) popView.findViewById(R.id.rl_4);
        rl_5 = (RelativeLayout) popView.findViewById(R.id.rl_5);

        //取消按钮
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        // TextUtils.isEmpty is true for both null and "", so either value hides the option.
        if (!TextUtils.isEmpty(camera)) {
            tv_camera.setText(camera);
        } else {
            tv_camera.setVisibility(View.GONE);
            rl_1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pick)) {
            tv_pick.setText(pick);
        } else {
            tv_pick.setVisibility(View.GONE);
            // The pick option lives in rl_5 and not rl_2: camera uses rl_1, tasktoplan rl_2,
            // taskdeliver rl_3, taskedit rl_4, pick rl_5.
            rl_5.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(tasktoplan)) {
            this.tasktoplan.setText(tasktoplan);
        } else {
            this.tasktoplan.setVisibility(View.GONE);
            rl_2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(taskdeliver)) {
            this.taskdeliver.setText(taskdeliver);
        } else {
            this.taskdeliver.setVisibility(View.GONE);
            rl_3.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(taskedit)) {
            this.taskedit.setText(taskedit);
        } else {
            this.taskedit.setVisibility(View.GONE);
            rl_4.setVisibility(View.GONE);
        }
        //设置按钮监听
        tv_camera.setOnClickListener(itemsOnClick);
        // Hidden options get the listener too, but a GONE view takes no taps.
        tv_pick.setOnClickListener(itemsOnClick);
        this.tasktoplan.setOnClickListener(itemsOnClick);
        this.taskedit.setOnClickListener(itemsOnClick);
        this.taskdeliver.setOnClickListener(itemsOnClick);

        //设置SelectPicPopupWindow的View
        this.setContentView(popView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //popView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        popView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // getTop gives the panel's top edge and event.getY gives the touch, both relative
                // to popView. For example, with the panel top at 1200, a release at y 300
                // dismisses and a release at y 1300 does not.
                int height = popView.findViewById(R.id.ll_popup).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on popView, including DOWN and MOVE, so taps
                // outside the panel reach nothing behind the window.
                return true;
            }
        });

    }

    public void setCameraString(String str) {
        this.str_camera = str;
    }

    public String getCameraString() {
        // Once the getter has run, the default label is stored in the field, so later calls return
        // the same string until setCameraString replaces it.
        if (str_camera == null) {
            str_camera = "拍照";
        }
        return str_camera;
    }

    public void setPickString(String str) {
        this.str_pick = str;
    }

    public String getPickString() {
        // Same lazy default as the camera label: a null field is filled once and kept.
        if (str_pick == null) {
            str_pick = "从相册选择";
        }
        return str_pick;
    }

}
