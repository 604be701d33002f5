/*
 * Lists the attachments on a daily-report edit screen, one row each with a thumbnail or file-type
 * icon, the name, the size and a cancel control. The attachments list is the state shared by
 * getView, every row's cancel handler and getDfsUrls. Cancelling a row removes it from that list,
 * and getDfsUrls joins the remaining attachments' storage URLs into one comma-separated string.
 * Image-type attachments load their thumbnails asynchronously, using the view tag to ignore
 * results for rows that have since been rebound. Other files get an icon chosen by extension.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.titamobile.AsyncTask.MyDailyTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.ImageUtils;

import java.util.ArrayList;

public class DailyEditAttachAdapter extends BaseAdapter {
    final class ViewHolder {
        private ImageView daily_att_pic;
        private TextView daily_att_name;
        private TextView daily_att_size;
        private TextView daily_att_delete;
        private LinearLayout doc_wrap;

        private TextView tv_att_delet;

        private LinearLayout ll_cancel;
        private View dailyedit_divider;
    }

    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<Attachment> attachments;
    private int daily_id;

    /**
     * The cancel handler removes the first entry equal to the cancelled attachment's dfs url from
     * this list.
     */
    private ArrayList<String> fileDfsUrls;

    private MyDailyTask.DeleteDailyAttachTask deleteDailyAttachTask;

    public DailyEditAttachAdapter(Context context) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        attachments = new ArrayList<Attachment>();

        fileDfsUrls = new ArrayList<String>();

    }

    public ArrayList<Attachment> getAttachment() {
        return attachments;
    }

    /**
     * Skips dfs urls that are null, empty or the literal "null", and puts commas only between kept
     * values. For example, urls "a", "", "b" give "a,b", and a null or empty list gives "".
     */
    public String getDfsUrls() {
        StringBuffer buffer = new StringBuffer();
        String result;
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                if (attachments.get(i).getDfs_url() != null && !attachments.get(i).getDfs_url().equals("") && !attachments.get(i).getDfs_url().equals("null")) {
                    if (buffer.length() > 0) {
                        buffer.append(",");
                    }
                    buffer.append(attachments.get(i).getDfs_url());
                }
            }
            result = buffer.toString();
        } else {
            result = "";
        }

        return result;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refresh(ArrayList<Attachment> attachments, int dailyID, ArrayList<String> fileurls) {
        this.attachments = attachments;
        this.notifyDataSetChanged();
    }

    /**
     * Both refresh overloads make the adapter read the caller's list object, so a cancel removes
     * the attachment from that same list.
     */
    public void refresh(ArrayList<Attachment> attachmentlist) {
        this.attachments = attachmentlist;
        this.notifyDataSetChanged();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the image callback can write to this row's views after getView
        // returns.
        final ViewHolder holder;
        final Attachment attachment = attachments.get(position);
        final String imgUrl = attachment.getSmall_image_url();
        final int fileType = attachment.getFile_type();

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.daily_attach_item, null);

            holder.daily_att_pic = (ImageView) convertView
                    .findViewById(R.id.doc_pic);
            holder.daily_att_name = (TextView) convertView
                    .findViewById(R.id.doc_name);
            holder.daily_att_size = (TextView) convertView
                    .findViewById(R.id.doc_size);
            holder.daily_att_delete = (TextView) convertView
                    .findViewById(R.id.tv_att_delet);

            holder.doc_wrap = (LinearLayout) convertView.findViewById(R.id.doc_wrap);

            holder.tv_att_delet = (TextView) convertView.findViewById(R.id.tv_att_delet);

            holder.ll_cancel = (LinearLayout) convertView.findViewById(R.id.ll_cancel);

            holder.dailyedit_divider = convertView.findViewById(R.id.dailyedit_divider);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ll_cancel.setVisibility(View.VISIBLE);

        // A new listener is attached on every bind so that it captures this row's attachment and
        // position. This replaces whatever listener a recycled row carried.
        holder.ll_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TitaApplication.getUserContext().getCurrentUserId();
                TitaApplication.getUserContext().getCurrentTenantId();

                // The break stops the loop after the first matching url, so the index shift caused
                // by remove cannot skip an element.
                for (int i = 0; i < fileDfsUrls.size(); i++) {
                    String dfs_url = attachment.getDfs_url();
                    String dfs_urlstring = fileDfsUrls.get(i);
                    if (dfs_url.equals(dfs_urlstring)) {
                        fileDfsUrls.remove(i);
                        break;
                    }
                }

                // Removes the item by its bound position. notifyDataSetChanged then rebinds every
                // row, giving later rows listeners with their shifted positions.
                attachments.remove(position);
                DailyEditAttachAdapter.this.notifyDataSetChanged();
            }
        });

        // Clearing the tag first makes a late callback for a URL previously bound to this recycled
        // view fail the tag check below.
        holder.daily_att_pic.setTag(null);
        // File types 1, 11, 12 and 13 are drawn as image thumbnails, and every other type gets a
        // file icon.
        if (fileType == 1 || fileType == 11 || fileType == 12 || fileType == 13) {
            if (imgUrl != null && !imgUrl.equals("")) {
                holder.daily_att_pic.setTag(imgUrl);
                TitaApplication.loader.downloadImage(imgUrl, true,
                        new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                // Drops the bitmap if the view has since been bound to a different
                                // URL. A null bitmap falls back to the application's default
                                // bitmap, still with rounded corners.
                                if (!imgUrl.equals(holder.daily_att_pic.getTag())) {
                                    return;
                                }
                                if (bitmap != null) {
                                    holder.daily_att_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 7.0F));
                                } else {
                                    holder.daily_att_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(TitaApplication.defaultBitmap, 7.0F));
                                }

                            }
                        });
            } else {
                // With no small image URL, a locally held photo is shown if there is one.
                if (attachment.getPhoto() != null) {
                    holder.daily_att_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(attachment.getPhoto(), 7.0F));
                }
            }
        } else {
            String fileName = attachment.getFile_name();
            // The extension is the text after the last dot, lower-cased: "Report.PDF" gives "pdf".
            // A name without a dot makes lastIndexOf return -1, so the whole name is used.
            String nameString = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
            int attName = ImageUtils.getAttName(nameString);

            // The type icon is used when there is a thumbnail URL or no local photo. getAttName
            // sorts the extension into category 1, 2 or 3, each with its own setter, and any other
            // value gets the generic file drawable.
            if ((imgUrl != null && !imgUrl.equals("")) || attachment.getPhoto() == null) {
                switch (attName) {
                    case 1:
                        ImageUtils.setImage_1(nameString, holder.daily_att_pic);
                        break;
                    case 2:
                        ImageUtils.setImage_2(nameString, holder.daily_att_pic);
                        break;
                    case 3:
                        ImageUtils.setImage_3(nameString, holder.daily_att_pic);
                        break;
                    default:
                        holder.daily_att_pic.setImageResource(R.drawable.file);
                        break;
                }

            } else {
                if (attachment.getPhoto() != null) {
                    holder.daily_att_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(attachment.getPhoto(), 7.0F));
                }
            }
        }
        String fileName = attachment.getFile_name();
        String size = String.valueOf(attachment.getSize());
        holder.daily_att_name.setText(fileName);
        // Shows the raw getSize value followed by a fixed KB label, e.g. 120 becomes "(120 KB) ".
        holder.daily_att_size.setText("(" + size + " KB)" + " ");

        return convertView;
    }
}
