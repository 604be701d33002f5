/*
 * Shows a task experience's attachments as an icon plus a shortened file name, reading the list
 * passed to the constructor. getView reuses rows through a ViewHolder kept in each row's tag.
 * Image-type attachments load their small image through the profile image cache with square
 * corners (radius 0), and other types get an icon chosen by file extension.
 */
package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

import java.util.List;

public class ExperienceAttachsAdapter extends BaseAdapter {

    private ViewHolder holder;
    private List<Attachment> attachments;
    private Context ctx;
    private Attachment attachment;
    private LayoutInflater mInflater;

    /**
     * The caller's list is held by reference, so items added or removed there appear after
     * notifyDataSetChanged.
     */
    public ExperienceAttachsAdapter(Context ctx, List<Attachment> attachments) {
        this.ctx = ctx;
        this.attachments = attachments;
        mInflater = LayoutInflater.from(ctx);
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

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        attachment = attachments.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_attachs_task_experience_item, null);
            holder.ivAttachsIcon = (ImageView) convertView.findViewById(R.id.iv_attachs_experience_icon);
            holder.tvAttachsFileName = (TextView) convertView.findViewById(R.id.tv_attachs_experience_filename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Names of up to four characters are shown whole. Longer names show their first three
        // characters, "..." and the extension, e.g. "schedule.xlsx" becomes "sch...xlsx". For
        // "mmap" files where isChineseByREG matches the whole name, only the first two characters
        // are kept.
        String file_name = "";
        String fileName = attachment.getFile_name();
        // The extension is the lower-cased text after the last dot; a name with no dot yields the
        // whole name.
        String extensionName = attachment.getFile_name().substring(attachment.getFile_name().lastIndexOf(".") + 1, attachment.getFile_name().length()).toLowerCase();
        if (fileName.length() > 4) {
            String file_name_Chinese = "";
            file_name = fileName.substring(0, 3);
            if (extensionName.equals("mmap")) {
                if (!TextUtil.isChineseByREG(fileName)) {
                    holder.tvAttachsFileName.setText(file_name + "..." + extensionName);
                } else {
                    file_name_Chinese = fileName.substring(0, 2);
                    holder.tvAttachsFileName.setText(file_name_Chinese + "..." + extensionName);
                }
            } else {
                holder.tvAttachsFileName.setText(file_name + "..." + extensionName);
            }
        } else {
            holder.tvAttachsFileName.setText(fileName);
        }

        int fileType = attachment.getFile_type();
        // File types 1, 11, 12 and 13 are treated as images and fetched from their small image
        // URL. The cache callback draws the bitmap with a corner radius of 0.
        if (fileType == 1 || fileType == 11
                || fileType == 12 || fileType == 13) {
            TitaApplication.profileImageCacheManager.get(attachment.getSmall_image_url(), new ProfileImageCacheCallback() {
                @Override
                public void refresh(String url, Bitmap bitmap, ImageView imageView) {
                    imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 0.0F));
                }
            }, holder.ivAttachsIcon, 0.0F);
        } else {
            // The extension is derived again the same way, so it matches extensionName above.
            String suffixName = attachment.getFile_name().substring(attachment.getFile_name().lastIndexOf(".") + 1, attachment.getFile_name().length()).toLowerCase();
            int suffixType = ImageUtils.getAttName(suffixName);
            // getAttName sorts the extension into category 1, 2 or 3, each set by its own
            // ImageUtils method, and any other result gets the generic file drawable.
            switch (suffixType) {
                case 1:
                    ImageUtils.setImage_1(suffixName, holder.ivAttachsIcon);
                    break;
                case 2:
                    ImageUtils.setImage_2(suffixName, holder.ivAttachsIcon);
                    break;
                case 3:
                    ImageUtils.setImage_3(suffixName, holder.ivAttachsIcon);
                    break;
                default:
                    holder.ivAttachsIcon.setImageResource(R.drawable.file);
                    break;
            }
        }
        return convertView;
    }

    final class ViewHolder {
        ImageView ivAttachsIcon;
        TextView tvAttachsFileName;
    }
}
