/*
 * Binds a list of Experience records to list rows and reuses each row's child views through a
 * ViewHolder stored in the view tag. Each row shows a date or date range, the author's name,
 * HTML-rendered content, an attachment grid, and delete/edit actions that appear only when the
 * record is editable. Delete asks for confirmation and then runs ExperienceListActionTask with
 * task_id and the record's comment id. It parses the JSON reply into DelResp, and on success
 * removes the record and redraws. When that empties the list, message 1 goes to the optional
 * handler. Tapping an attachment opens ImagePagerActivity for image types and offers a download
 * for any other type.
 */
package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.titamobile.AsyncTask.ExperienceListActionTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.EditExperienceActivity;
import com.belrivik.titamobile.activity.ExperienceListActivity;
import com.belrivik.titamobile.custom_view.NoScrollGridView;
import com.belrivik.titamobile.model.Experience;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.SortExperienceByStartTime;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExperienceListAdapter extends BaseAdapter {
    private Context ctx;
    private String task_id;
    LayoutInflater mInflater;
    /**
     * This is the same list object the constructor received and it is never reassigned. setEntites
     * and delete change it in place, so any caller holding that list sees the same contents.
     */
    protected List<Experience> entites;
    /**
     * Optional; when null, deleting the last record notifies no one.
     */
    private Handler handler;

    public List<Experience> getEntites() {
        return entites;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 重新排序
     */
    public void setEntites(List<Experience> entites) {
        // The sort reorders the caller's argument list itself before its contents are copied in.
        // No redraw happens here, so callers must follow with refresh().
        Collections.sort(entites, new SortExperienceByStartTime());
        this.entites.clear();
        this.entites.addAll(entites);
    }

    public ExperienceListAdapter(Context ctx, List<Experience> entites, String task_id) {
        this.ctx = ctx;
        this.entites = entites;
        this.task_id = task_id;
        mInflater = LayoutInflater.from(ctx);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public int getCount() {
        return entites.size();
    }

    public Object getItem(int position) {
        return entites.get(position);
    }

    /**
     * The id is just the position, so ids shift for every later row after a delete.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Experience experience = entites.get(position);
        System.out.println("getView ------entitesTemp.add(experience);-------" + experience.getStart_date());

        // Inflation and the findViewById lookups happen only for new rows; recycled rows reuse the
        // holder kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_task_experience_list, null);
            holder.nsgvAttach = (NoScrollGridView) convertView.findViewById(R.id.gv_task_experience_item_attach);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_task_experience_item_date);
            holder.tvFillInName = (TextView) convertView.findViewById(R.id.tv_task_experience_item_fillinname);
            holder.tvTextContent = (TextView) convertView.findViewById(R.id.tv_task_experience_item_text_content);
            holder.tvDel = (TextView) convertView.findViewById(R.id.tv_task_experience_item_del);
            holder.tvEdit = (TextView) convertView.findViewById(R.id.tv_task_experience_item_edit);
            holder.rlActionContiner = (RelativeLayout) convertView.findViewById(R.id.rl_task_experience_item_action_continer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new grid adapter and click callback are set on every bind, because a recycled row
        // still carries the previous record's attachments.
        if (experience.getAttachments() != null
                && experience.getAttachments().size() > 0) {
            holder.nsgvAttach.setVisibility(View.VISIBLE);
            holder.nsgvAttach.setOnItemClickListener(new AttachClickCallback(experience.getAttachments()));
            holder.nsgvAttach.setAdapter(new ExperienceAttachsAdapter(this.ctx, experience.getAttachments()));
        } else {
            holder.nsgvAttach.setVisibility(View.GONE);
        }

        // Only the text before the first space of each timestamp is compared. For start "X 09:00"
        // and end "X 18:00" the row shows "X"; for start "X 09:00" and end "Y 18:00" it shows "X -
        // Y".
        if (experience.getStart_date().split(" ")[0].equals(experience.getEnd_date().split(" ")[0])) {
            holder.tvDate.setText(experience.getStart_date().split(" ")[0]);
        } else {
            String data = experience.getStart_date().split(" ")[0] + " - " + experience.getEnd_date().split(" ")[0];
            holder.tvDate.setText(data);
        }

        // getUser() must be non-null here, or binding throws.
        holder.tvFillInName.setText(experience.getUser().getName());

        // Content is trimmed before HTML parsing, so leading and trailing whitespace never shows.
        holder.tvTextContent.setText(Html.fromHtml(experience.getContent().trim()));

        // Both buttons get the same listener class, which decides between delete and edit by the
        // clicked view's id. Hiding the container is what stops the actions on non-editable rows;
        // old listeners are not cleared.
        if (experience.isEditable()) {
            holder.rlActionContiner.setVisibility(View.VISIBLE);
            holder.tvDel.setOnClickListener(new ExperienceActionEvent(experience));
            holder.tvEdit.setOnClickListener(new ExperienceActionEvent(experience));
        } else {
            holder.rlActionContiner.setVisibility(View.GONE);
        }
        holder.tvTextContent.invalidate();
        holder.tvDate.invalidate();
        return convertView;
    }

    final class ViewHolder {
        NoScrollGridView nsgvAttach;
        TextView tvDate;
        TextView tvFillInName;
        TextView tvTextContent;
        TextView tvDel;
        TextView tvEdit;
        RelativeLayout rlActionContiner;
    }

    /**
     * One listener per record per bind; it holds the Experience that delete removes and edit
     * forwards.
     */
    public class ExperienceActionEvent implements View.OnClickListener {
        private Experience experience;

        public ExperienceActionEvent(Experience experience) {
            this.experience = experience;
        }

        /**
         * Sent as the message "what" to the handler when a delete leaves the list empty.
         */
        public static final int REQUEST_EXPERIENCELIST = 1;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_task_experience_item_del:
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setMessage("心得删除后不可恢复，是否删除?");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            // The progress dialog is shown before the task starts. The callback
                            // dismisses it first, so it closes on success, failure and parse
                            // errors alike.
                            final ProgressDialog progressDialog = ProgressDialog.show(ctx, "", "正在为您删除,请稍后...");
                            // The task is built with the context, this callback and task_id.
                            // bulidDel then binds the record's comment id, and execute() starts
                            // the request.
                            ExperienceListActionTask.DelAsyn bulid = new ExperienceListActionTask(ctx, new ExperienceListActionTask.OnActionExperienceListCallback() {
                                @Override
                                public void status(String msg) {
                                    progressDialog.dismiss();
                                    try {
                                        Gson gson = new Gson();
                                        // Any exception while parsing or reading the reply, such
                                        // as malformed JSON, lands in the catch and shows the same
                                        // failure toast as a false result.
                                        DelResp fromJson = gson.fromJson(msg, DelResp.class);
                                        if (fromJson.isOperation_result()) {
                                            // Removal relies on Experience equality against the
                                            // captured record. refresh() redraws the shortened
                                            // list.
                                            entites.remove(experience);
                                            refresh();
                                            // The handler is told only when the list becomes
                                            // empty, not after every delete.
                                            if (handler != null && entites.isEmpty()) {
                                                handler.sendEmptyMessage(REQUEST_EXPERIENCELIST);
                                            }
                                        } else {
                                            Toast.makeText(ctx, "删除失败,请检查您的网络...", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(ctx, "删除失败,请检查您的网络...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, task_id).bulidDel(experience.getCommentid());
                            bulid.execute();
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                    break;
                case R.id.tv_task_experience_item_edit:
                    Intent intent = new Intent();
                    // The whole record travels as an intent extra under "experience" for
                    // EditExperienceActivity to read.
                    intent.putExtra("experience", experience);
                    intent.setClass(ctx, EditExperienceActivity.class);
                    ctx.startActivity(intent);
                    ((ExperienceListActivity) ctx).overridePendingTransition(R.anim.anim_edit_experience_in, R.anim.anim_edit_experience_out);
                    break;
            }
        }

        /**
         * 心得删除反馈
         */
        class DelResp {
            String messages;
            String object_id;
            boolean operation_result;
            String operation_object;

            public String getMessages() {
                return messages;
            }

            public void setMessages(String messages) {
                this.messages = messages;
            }

            public String getObject_id() {
                return object_id;
            }

            public void setObject_id(String object_id) {
                this.object_id = object_id;
            }

            public boolean isOperation_result() {
                return operation_result;
            }

            public void setOperation_result(boolean operation_result) {
                this.operation_result = operation_result;
            }

            public String getOperation_object() {
                return operation_object;
            }

            public void setOperation_object(String operation_object) {
                this.operation_object = operation_object;
            }

            /**
             * Value equality over all four fields; hashCode mixes the same fields with the 31
             * multiplier so equal objects hash alike.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                DelResp delResp = (DelResp) o;
                if (operation_result != delResp.operation_result) {
                    return false;
                }
                if (messages != null ? !messages.equals(delResp.messages) : delResp.messages != null) {
                    return false;
                }
                if (object_id != null ? !object_id.equals(delResp.object_id) : delResp.object_id != null) {
                    return false;
                }
                if (operation_object != null ? !operation_object.equals(delResp.operation_object) : delResp.operation_object != null) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                int result = messages != null ? messages.hashCode() : 0;
                result = 31 * result + (object_id != null ? object_id.hashCode() : 0);
                result = 31 * result + (operation_result ? 1 : 0);
                result = 31 * result + (operation_object != null ? operation_object.hashCode() : 0);
                return result;
            }

            @Override
            public String toString() {
                return "DelResp{" +
                        "messages='" + messages + '\'' +
                        ", object_id='" + object_id + '\'' +
                        ", operation_result=" + operation_result +
                        ", operation_object='" + operation_object + '\'' +
                        '}';
            }
        }
    }

    /**
     * Built once per row bind. The constructor collects the URLs of image-type attachments in
     * attachment order, and that list becomes the pager's urlList.
     */
    class AttachClickCallback implements AdapterView.OnItemClickListener {
        List<String> imageUrls = new ArrayList<String>();
        private List<Attachment> attachments;

        public AttachClickCallback(List<Attachment> attachments) {
            this.attachments = attachments;
            for (Attachment attachment : attachments) {
                int type = attachment.getFile_type();
                if (type == 1 || type == 11 || type == 12
                        || type == 13) {//1,11,12,13 image
                    String imgUrl = "";
                    // For the pager list the client URL wins, and the big image URL is used only
                    // when the client URL is empty.
                    if (!TextUtils.isEmpty(attachment.getClient_url())) {
                        imgUrl = attachment.getClient_url();
                    } else {
                        imgUrl = attachment.getBig_image_url();
                    }
                    imageUrls.add(imgUrl);
                }
            }
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Attachment attachment = attachments.get(position);
            int type = attachment.getFile_type();
            if ((type == 1 || type == 11 || type == 12 || type == 13)) {//1,11,12,13 image
                Intent i = new Intent(ctx, ImagePagerActivity.class);

                Bundle bundle = new Bundle();
                // For the tapped image, the big image URL wins, and the client URL is used only
                // when that is empty. This is the reverse of the order used when building urlList.
                String imgUrl = TextUtils.isEmpty(attachment.getBig_image_url()) ? attachment.getClient_url() : attachment
                        .getBig_image_url();
                bundle.putString("imgUrl", imgUrl);
                // The cast holds because imageUrls is created as an ArrayList.
                bundle.putStringArrayList("urlList", (ArrayList<String>) imageUrls);
                // position indexes all attachments, while urlList holds images only, so it is
                // converted to the tapped image's index within urlList.
                int imageIndex = 0;
                // Example: for attachments [image, document, image], tapping position 2 counts one
                // image before it, so the pager opens at index 1.
                for (int k = 0; k < position; k++) {
                    int t = attachments.get(k).getFile_type();
                    if (t == 1 || t == 11 || t == 12 || t == 13) {
                        imageIndex++;
                    }
                }
                bundle.putInt("position", imageIndex);
                i.putExtra("data", bundle);

                ctx.startActivity(i);
            } else {
                String fileName = attachment.getFile_name();
                // The suffix is the text after the last dot, lowercased; a name without a dot
                // yields the whole name, since lastIndexOf returns -1.
                String suffixName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
                ImageUtils.getAttName(suffixName);

                // A download is offered only with a non-empty URL. AttachDownloadManager gets the
                // name, URL and size, then asks the user to confirm using the title and message
                // strings.
                if (!TextUtils.isEmpty(attachment.getDownload_url())) {
                    AttachDownloadManager attachDownloadManager =
                            new AttachDownloadManager(ctx, attachment.getFile_name(), attachment.getDownload_url(),
                                    attachment.getSize());
                    attachDownloadManager.isDownloadConfirm(ctx.getString(R.string.text_download_attach_title),
                            ctx.getString(R.string.text_download_attach_msg));
                } else {
                    Toast.makeText(ctx, "下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
