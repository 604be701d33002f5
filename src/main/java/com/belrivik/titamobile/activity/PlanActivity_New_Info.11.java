package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.model.FeedDetailNew;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.ui.component.CustomProgressDialog;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.widget.star.Star1;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class PlanActivity_New_Info extends Base implements View.OnClickListener {
    private TaskInfo taskinfoModel = new TaskInfo();
    /**
     * Labels run from highest to lowest. The score for a grid position is 10 - position, so
     * position 0 is 10.
     */
    private String[] scores = {"10分", "9分", "8分", "7分", "6分", "5分", "4分", "3分", "2分", "1分"};
   private static RelativeLayout deleteatt_wrap;


    private boolean isMedalClick = false;

    private static String doc_id = "";

    private ImageButton btnShowEmojiImagePop;
    private static EditText edit_bottom;

    private RelativeLayout feedReply;
    private String task_id;
    private int type;
    protected boolean isNeedCallKeybroad = false;
    private PopupWindow emojiImagePopupwindow,popup1;
    String fileName;



    class GridViewAdapter extends BaseAdapter {

        private Context context;

        public GridViewAdapter(Context context) {
            super();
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

        /**
         * -1 means no item is selected.
         */
        private int clickTemp = -1;

        // 标识选择的Item
        public void setSelection(int position) {
            clickTemp = position;
        }

        public int getSelection() {
            return clickTemp;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dailygrid_item, null);
                viewHolder.tv_score = (TextView) convertView.findViewById(R.id.btn_score);
                viewHolder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_score.setText(scores[position]);
            // Highlighted only when this is the chosen position and isMedalClick is false. A
            // clickTemp of -1 highlights nothing.
            if (position == clickTemp && !isMedalClick) {
                viewHolder.img_select.setVisibility(View.VISIBLE);
                viewHolder.tv_score.setBackgroundResource(R.drawable.person_info_bg_press);
                viewHolder.tv_score.setTextColor(getResources().getColor(R.color.default_color));
            } else {
                viewHolder.img_select.setVisibility(View.INVISIBLE);
                viewHolder.tv_score.setBackgroundResource(R.drawable.person_info_bg_normal);
                viewHolder.tv_score.setTextColor(Color.parseColor("#ffb4b4b4"));
            }
            return convertView;
        }
    }

    class ViewHolder {
        private TextView tv_score;
        private ImageView img_select;
    }


    /**
     * 更新任务状态
     *
     * @param i
     */


    private void updateTaskStatus(final int i) {
        TaskInfoTask.UpdateNewTaskStatus UpdateStatusTask = new TaskInfoTask.UpdateNewTaskStatus(new TaskInfoTask.UpdateNewTaskStatusListener() {
            @Override
            public void UpdateNewTaskStatus(com.belrivik.sdk.tita.model.Result result) {
                // The server's object id is trimmed and compared as a string. "-2" only shows a
                // toast and does not reload. "-3" and "1" broadcast a refresh. Any result other
                // than "-2" reloads the task through getData().
                if (result.getObject_id().trim().equals("-2")) {
                    String content;
                    // If any apply_settype field equals 1, an approval is already in progress for
                    // this task. Otherwise "-2" means a new approval was just started.
                    if ((taskinfoModel.getApply_settype().getLable() == 1) || (taskinfoModel.getApply_settype().getStatus() == 1) || (taskinfoModel.getApply_settype().getName() == 1) || (taskinfoModel.getApply_settype().getDescription() == 1) || (taskinfoModel.getApply_settype().getDate() == 1)|| (taskinfoModel.getApply_settype().getDelete() == 1)) {
                        content = "审批中，暂不可操作";
                        showToast(content);
                    } else {
                        content = "已发起审批";
                        showToast(content);
                    }
                } else {
                    if (result.getObject_id().trim().equals("-3")) {
                        String contentString = "已生成审批 !";
                        showToast(contentString);

                        // Receivers of "refreshtasklist" read a Bundle under "data" holding
                        // "status" (the requested status i) and "task_id". Keep these keys in step
                        // with both branches and with the receivers.
                        Intent mIntent = new Intent("refreshtasklist");
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("status", i);
                        mBundle.putString("task_id", task_id);
                        mIntent.putExtra("data", mBundle);
                        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(mIntent);

                    } else if (result.getObject_id().trim().equals("1")) {

                        Intent mIntent = new Intent("refreshtasklist");
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("status", i);
                        mBundle.putString("task_id", task_id);
                        mIntent.putExtra("data", mBundle);
                        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(mIntent);
                    }

                    getData();
                }
            }
        }, task_id, i);

        // Runs asynchronously, and the listener fires later with the server result.
        UpdateStatusTask.execute(new Void[]{null, null});
    }


    /**
     * 设置更新任务状态的内容
     *
     * @param i
     */
    private void setStatus(int i) {
        updateTaskStatus(i);
    }


    public void ShowStatus() {
        // The popup is built and shown only while popup1 is null. Once it exists, later calls show
        // nothing.
        if (popup1 == null) {
            View view2 = View.inflate(this, R.layout.f_planinf_status_pop, null);
            RelativeLayout f = (RelativeLayout) view2.findViewById(R.id.f);
            RelativeLayout u = (RelativeLayout) view2.findViewById(R.id.u);
            RelativeLayout d = (RelativeLayout) view2.findViewById(R.id.d);
            RelativeLayout c = (RelativeLayout) view2.findViewById(R.id.c);
            RelativeLayout delay = (RelativeLayout) view2.findViewById(R.id.delay);
            RelativeLayout pasue = (RelativeLayout) view2.findViewById(R.id.pasue);
            TextView cancel2 = (TextView) view2.findViewById(R.id.cancel2);
            View status_top = view2.findViewById(R.id.status_top);
            status_top.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closePopupWindow2();
                }
            });
            view2.findViewById(R.id.top1);

            // Every status option is routed to this activity's onClick. It tells them apart by
            // view id.
            f.setOnClickListener(this);
            u.setOnClickListener(this);
            d.setOnClickListener(this);
            c.setOnClickListener(this);
            delay.setOnClickListener(this);
            cancel2.setOnClickListener(this);
            pasue.setOnClickListener(this);

            popup1 = new PopupWindow(view2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popup1.setFocusable(true);

            popup1.setAnimationStyle(R.style.menushow);

            popup1.update();
            popup1.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * 显示评论表情选择底部栏
     */
    private void showReplyPopSelector() {
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.custom_reply_emoji_image_pop, null);
        TextView tvReplyPopCamare = (TextView) root.findViewById(R.id.tv_reply_pop_camare);
        TextView tvReplyPopEmoji = (TextView) root.findViewById(R.id.tv_reply_pop_emoji);
        TextView tvReplyPopImage = (TextView) root.findViewById(R.id.tv_reply_pop_image);

        tvReplyPopCamare.setOnClickListener(replyPopClickListener());
        tvReplyPopEmoji.setOnClickListener(replyPopClickListener());
        tvReplyPopImage.setOnClickListener(replyPopClickListener());
        // An open selector is dismissed before a new one replaces it, so two never stack.
        if (emojiImagePopupwindow != null && emojiImagePopupwindow.isShowing()) {
            emojiImagePopupwindow.dismiss();
            emojiImagePopupwindow = null;
        }
        emojiImagePopupwindow = new PopupWindow(root, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Not focusable, so input focus stays with the activity's views while the selector is
        // open.
        emojiImagePopupwindow.setFocusable(false);
        emojiImagePopupwindow
                .setClippingEnabled(true);
        emojiImagePopupwindow.setOutsideTouchable(true);

        emojiImagePopupwindow.setAnimationStyle(R.style.AnimBottom);
        emojiImagePopupwindow.showAsDropDown(feedReply, 0, 0);
        emojiImagePopupwindow.update();
    }


    /**
     * 显示评论表情布局
     */
    private void showEmojiSelectPop() {
        btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_keybroad);
        isNeedCallKeybroad = true;
        DeviceUtils.getSoftKeyBoard(edit_bottom);
        // The Handler is bound to the calling thread's looper. The selector is therefore shown 100
        // ms later on that thread, after this method returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showReplyPopSelector();
            }
        }, 100);

    }


    /**
     * setListViewHeight:(重新设置listView的高度).
     *
     * @param lv
     */
    public void setListViewHeight(ListView lv) {
        ListAdapter la = lv.getAdapter();// 获得ListView的适配器
        if (la != null) {// 判断此适配器是否为空
            int h = 0;
            int c = la.getCount();// 获得数据的行数
            // Every row is inflated and measured with an unspecified size, and the heights are
            // summed. For example, 3 rows of 40px give 120px. Divider heights are not included, so
            // the list can come out a little short.
            for (int i = 0; i < c; i++) {
                View lilv = la.getView(i, null, lv);// 获得列表项
                lilv.measure(0, 0);// 测量宽度和高度,然后用于设置到ListView的高度中去
                h += lilv.getMeasuredHeight();// 判断此适配器的数据有多高
            }
            ViewGroup.LayoutParams lp = lv.getLayoutParams();// 获得ListView的布局属性
            lp.height = h;// 设置ListView的布局高度
            // The cast needs MarginLayoutParams from the ListView's parent. All four margins are
            // overwritten with 1px.
            ViewGroup.MarginLayoutParams mm = (ViewGroup.MarginLayoutParams) lp;
            mm.setMargins(1, 1, 1, 1);// 第一个参数是像素值
            lv.setLayoutParams(lp);// 设置到ListView的布局属性中去
        }
    }


    /**
     * 解决 gridview 显示不全的问题
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int col = 2;
        int totalHeight = 0;
        // 每行只取第一个item的高度累加
        for (int i = 0; i < listAdapter.getCount(); i += col) {
            // 获取listview的每一个item
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            // 获取item的高度和
            totalHeight += listItem.getMeasuredHeight();
        }

        // 获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 设置高度
        params.height = totalHeight;

        // 设置margin
        ((ViewGroup.MarginLayoutParams) params).setMargins(1, 1, 1, 1);
        // 设置参数
        listView.setLayoutParams(params);
    }


    public static void deleteAtt(String id) {
        // Static, so it can be called without the activity instance. deleteatt_wrap must already
        // be assigned, and the id is kept in the static doc_id.
        deleteatt_wrap.setVisibility(View.VISIBLE);
        doc_id = id;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values. For
        // example, 11dp at density 1.5 gives 16.5 + 0.5 = 17. Negative values are truncated toward
        // zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dip2px. For example, 25px at density 1.5 gives 16.67 + 0.5, which is
        // 17.
        return (int) (pxValue / scale + 0.5f);
    }


    public class GoEvaHolder {

        TextView name;
    }

    public class EvaHolder {
        Star1 star;
        TextView tv_username, go_eva;
        ImageView user_pic, bt_pic, bt_pic_wrap_type2;
        LinearLayout ct1, ct2;
        TextView remark_ct1, remark_ct2, name;
        GridView gview;
        TextView bt_content, bt_content_wrap_type2, type2_content, type2_remark;
        LinearLayout more_wrap, more_wrap_type2, type1_wrap;
        LinearLayout type4_wrap_ct1, type4_wrap_ct2;
        RelativeLayout type2_wrap, base;
        View bottom;
        ImageView type2_pic;
    }

    public class EvluateHolder {
        View divider2;
        LinearLayout ll_score, ll_evaluate, ll_content;
        TextView tv_username, tv_gotoevaluate, tv_noValue, tv_evalue_name, tv_changeEvalue, tv_scoreContent, tv_scroreContent_1;
        ImageView img_score, img_evaluatepic;
        RelativeLayout rl_evaluate;

    }

    class StarHolder {
        ImageView img_star;
    }

    class ViewHolderAttach {

        public ImageView image;
        public Button bt;
    }


    class ColumnInfo {
        public int width = 0;
        public int countInRow = 0;
    }

    /**
     * 拍照，上传之
     */
    class UploadPicTask extends AsyncTask<Void, Void, UploadFileResult> {

        com.belrivik.titamobile.AsyncTask.UploadPicTask.OnUploadPicListener listener;
        Bitmap bitmap;
        String fileName;
        Context iContext;
        CustomProgressDialog dialog1;



        public UploadPicTask(com.belrivik.titamobile.AsyncTask.UploadPicTask.OnUploadPicListener listener, Bitmap bm,
                             String fileName, Context iContext) {
            this.listener = listener;
            this.bitmap = bm;
            this.fileName = fileName;
            this.iContext = iContext;
        }

        @Override
        protected void onPreExecute() {

            dialog1 = new CustomProgressDialog(iContext, "图片上传中...");
            dialog1.show();

        }

        @Override
        protected UploadFileResult doInBackground(Void... params) {
            UploadFileResult result = null;
            // Returns null when there is no bitmap or the upload throws. The listener must handle
            // a null result.
            if (bitmap != null) {
                String image_str = ImageUtils.getBitmapStrBase64(bitmap);
                try {
                    result = TitaApplication.titaApi.uploadFile(TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserId(), image_str, fileName);
                } catch (BelrivikException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(UploadFileResult result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before the listener runs, including when the result
            // is null.
            if (dialog1 != null) {
                dialog1.dismiss();
                dialog1 = null;
            }
            listener.onUploadPicListener(result);

        }

    }

    class MyClickListener implements View.OnClickListener {
        private FeedDetailNew.ImageType type;
        private String url;
        private ArrayList<String> urlLists = new ArrayList<String>();
        private boolean isPPT = false;
        private Attachment attachment;
        private int position;

        MyClickListener(FeedDetailNew.ImageType type, String url) {
            this.type = type;
            this.url = url;
        }

        MyClickListener(FeedDetailNew.ImageType type, String url, ArrayList<String> urlLists, int position) {
            this.type = type;
            this.url = url;
            this.urlLists = urlLists;
            this.position = position;
        }

        MyClickListener(FeedDetailNew.ImageType type, String url, boolean isPPT, Attachment attachment) {
            this.type = type;
            this.url = url;
            this.isPPT = isPPT;
            this.attachment = attachment;
        }

        @Override
        public void onClick(View v) {
            // IMAGE opens the pager with urlLists and position. With the two-argument constructor,
            // these are an empty list and 0.
            if (type == FeedDetailNew.ImageType.IMAGE) {
                Intent intent = new Intent(PlanActivity_New_Info.this, ImagePagerActivity.class);

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("urlList", urlLists);
                bundle.putInt("position", position);
                intent.putExtra("data", bundle);
                startActivity(intent);
            } else {
                // For non-image types, attachment must be non-null. Only the four-argument
                // constructor sets it.
                if (!TextUtils.isEmpty(attachment.getDownload_url())) {
                    AttachDownloadManager mDownloadManager = new AttachDownloadManager(PlanActivity_New_Info.this, attachment.getFile_name(),
                            attachment.getDownload_url(), attachment.getSize());
                    mDownloadManager.isDownloadConfirm(getString(R.string.text_download_attach_title),getString(R.string.text_download_attach_msg));
                } else {
                    Toast.makeText(PlanActivity_New_Info.this, "下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
