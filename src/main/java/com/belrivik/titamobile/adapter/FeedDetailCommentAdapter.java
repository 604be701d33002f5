/*
 * Feeds a ListView with feed comments, choosing one of two row layouts per comment. Comment type 3
 * becomes a single line of date, author and text; every other type becomes a row with avatar,
 * name, relative time, link-enabled HTML content and an attachment strip. getItemViewType and
 * getViewTypeCount make the list recycle rows only within the same layout, and getView keeps each
 * row's views in a holder stored as the view's tag. setAttach fills the strip with one entry per
 * attachment and gives each a MyClickListener, which either opens the image pager over the row's
 * image URLs or asks to download the file. setData and refresh replace the comment list,
 * addComment extends it and deleteComment shrinks it, and each asks the list to redraw.
 */
package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.ui.ImgZoom;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class FeedDetailCommentAdapter extends BaseAdapter {
    /**
     * View-type ids returned by getItemViewType; they must stay within 0 to TYPE_COUNT - 1,
     * because the list uses them as indexes into its recycling pools.
     */
    public static final int FIRST_TYPE = 0;
    public static final int SECOND_TYPE = 1;

    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<Comment> comments;

    /**
     * Image URLs for the comment whose attachments were most recently laid out; setAttach swaps in
     * a new list on each call.
     */
    private ArrayList<String> urlList = new ArrayList<>();

    /**
     * Must equal the number of distinct values getItemViewType can return, here FIRST_TYPE and
     * SECOND_TYPE.
     */
    private final int TYPE_COUNT = 2;

    /**
     * When true, getView gives both row kinds a light grey background and shows their bottom
     * divider; it is fixed for the adapter's lifetime.
     */
    private boolean isfromfeeddetail = false;

    public FeedDetailCommentAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        comments = new ArrayList<>();
    }

    /**
     * Same as the one-argument constructor, but also sets the detail-screen styling flag from the
     * second argument.
     */
    public FeedDetailCommentAdapter(Context context, boolean isThiefeeddetail) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        comments = new ArrayList<>();
        this.isfromfeeddetail = isThiefeeddetail;
    }

    @Override
    public int getCount() {
        int count = comments.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    /**
     * Copies the given comments into a fresh list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void setData(ArrayList<Comment> datas) {
        comments = new ArrayList<>();
        comments.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Adopts the caller's list object itself, so later changes the caller makes to it, or that
     * addComment makes, are shared by both sides.
     */
    public void refresh(ArrayList<Comment> datas) {
        comments = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list the adapter currently holds; after refresh that is the caller's own
     * list.
     */
    public void addComment(ArrayList<Comment> datas) {
        comments.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first comment whose id matches and redraws only if one was found; a null
     * commentid throws NullPointerException on the equals call.
     */
    public void deleteComment(String commentid) {
        for (Iterator<Comment> iterator = comments.iterator(); iterator.hasNext(); ) {
            Comment c = iterator.next();
            if (commentid.equals(c.getCommentid())) {
                iterator.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 3 comments map to the compact first layout; every other type, including a
     * null-safe-unboxed Integer, maps to the full second layout.
     */
    @Override
    public int getItemViewType(int position) {
        Comment comment = comments.get(position);
        if (comment.getComment_type() == 3) {
            return FIRST_TYPE;
        } else {
            return SECOND_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Builds or reuses a row for the given position, then binds it according to the row's view
     * type.
     */
    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("\u4f1a\u8d70\u8fd9\u91cc\u541711111111111111==================" + position);
        FirstItemViewHolder holder = null;
        SecondViewHolder holder2 = null;
        Comment commentBean = comments.get(position);
        int type = getItemViewType(position);
        // A fresh row is inflated for its type and its child views are looked up once and kept in
        // a holder tagged onto the row.
        if (convertView == null) {
            switch (type) {
                case FIRST_TYPE:
                    holder = new FirstItemViewHolder();
                    convertView = mInflater.inflate(R.layout.feedlist_item_system, null);

                    holder.task_date = (TextView) convertView.findViewById(R.id.task_date);
                    holder.rl_item_system = (RelativeLayout) convertView.findViewById(R.id.rl_item_system);
                    holder.ll_itemsystem = (LinearLayout) convertView.findViewById(R.id.ll_itemsystem);
                    holder.bottom_divider = convertView.findViewById(R.id.bottom_divider);
                    convertView.setTag(holder);
                    break;
                case SECOND_TYPE:
                    holder2 = new SecondViewHolder();
                    convertView = mInflater.inflate(R.layout.feed_detail_comment_item, null);

                    holder2.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
                    holder2.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                    holder2.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder2.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);
                    holder2.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder2.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    holder2.ll_attach = (LinearLayout) convertView.findViewById(R.id.ll_attach);

                    holder2.rl_item_new = (RelativeLayout) convertView.findViewById(R.id.rl_item_new);
                    holder2.bottom_divider = convertView.findViewById(R.id.bottom_divider);
                    convertView.setTag(holder2);
                    break;
                default:
                    break;
            }

        } else {
            // Recycled rows come only from the same type's pool, so the tag can be cast straight
            // to that type's holder.
            switch (type) {
                case FIRST_TYPE:
                    holder = (FirstItemViewHolder) convertView.getTag();
                    break;
                case SECOND_TYPE:
                    holder2 = (SecondViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (type) {
            case FIRST_TYPE:
                // Applied only when the flag is on and never reset, which works because one
                // adapter instance always uses the same flag value.
                if (isfromfeeddetail) {
                    holder.ll_itemsystem.setBackgroundColor(Color.parseColor("#fff7f7f7"));
                    holder.bottom_divider.setVisibility(View.VISIBLE);
                }
                // Builds "date name content", leaving out the date and its space when create_date
                // is empty, e.g. "Alice finished the task".
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(commentBean.getCreate_date())) {
                    sb.append(TimeUtil.getDate(commentBean.getCreate_date()));
                    sb.append(" ");
                }
                sb.append(commentBean.getUser().getName());
                sb.append(" ");
                sb.append(commentBean.getContent());
                holder.task_date.setText(sb.toString());

                break;
            case SECOND_TYPE:
                if (isfromfeeddetail) {
                    holder2.rl_item_new.setBackgroundColor(Color.parseColor("#fff7f7f7"));
                    holder2.bottom_divider.setVisibility(View.VISIBLE);
                }
                // With a small-avatar URL, ViewUtils.setHeadPicSmall is given the URL, name label,
                // name and user id to fill the avatar; otherwise the default bitmap is shown and
                // the name label is cleared.
                if (!TextUtils.isEmpty(commentBean.getUser().getAvatars().getSmall())) {
                    ViewUtils.setHeadPicSmall(commentBean.getUser().getAvatars().getSmall(), holder2.tv_name, commentBean.getUser().getName(), commentBean.getUser().getUser_id(), holder2.img_head);
                } else {
                    holder2.img_head.setImageBitmap(TitaApplication.defaultBitmap);
                    holder2.tv_name.setText("");
                }
                holder2.tv_right_name.setText(commentBean.getUser().getName());
                holder2.tv_time.setText(TimeUtil.getTimelineStr(commentBean.getCreate_date()));

                // Type 3 rows take the first layout, so here only type 1 shows its content as-is;
                // every other type is shown as a reply.
                if (commentBean.getComment_type().intValue() == 1 || commentBean.getComment_type().intValue() == 3) {
                    String content = TextUtil.formatText(commentBean.getContentAttribute());
                    holder2.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(content)));
                    // LinkMovementMethod is what makes the anchors produced by Html.fromHtml
                    // respond to taps.
                    holder2.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                    CharSequence text = holder2.tv_content.getText();
                    TextUtil.setTextURLSpan(text, holder2.tv_content, context);
                } else {
                    // The reply prefix holds a link whose href is the addressed user's id and
                    // whose text is that user's name, placed before the formatted content.
                    String name = "<a href='" + commentBean.getOwer_user().getUser_id() + "'>" + commentBean.getOwer_user().getName() + "</a>";
                    String rephrase = "回复 " + name + " 的话";
                    String contetnString = commentBean.getContentAttribute();
                    String new_content = rephrase + " " + TextUtil.formatText(contetnString);
                    holder2.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(new_content)));
                    holder2.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                    CharSequence text = holder2.tv_content.getText();
                    TextUtil.setTextURLSpan(text, holder2.tv_content, context);
                }

                // Recycled rows still hold the previous comment's attachment views, so they are
                // cleared before the strip is rebuilt or hidden.
                holder2.ll_attach.removeAllViews();
                if (commentBean.getAttachments() != null && commentBean.getAttachments().length > 0) {
                    holder2.ll_attach.setVisibility(View.VISIBLE);
                    setAttach(commentBean.getAttachments(), holder2.ll_attach);
                } else {
                    holder2.ll_attach.setVisibility(View.GONE);
                }


                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 显示附件的布局
     */
    @SuppressLint({"DefaultLocale", "InflateParams"})
    private void setAttach(Attachment[] attachs, LinearLayout ll_attach) {
        // Gives this call's listeners a new list; each image listener keeps a reference to it, so
        // all images of one comment share the same complete list.
        urlList = new ArrayList<String>();
        for (int i = 0; i < attachs.length; i++) {
            View view = mInflater.inflate(R.layout.work_doc_item1, null);

            RelativeLayout rl_doc = (RelativeLayout) view.findViewById(R.id.rl_doc);
            ImageView docPic = (ImageView) view.findViewById(R.id.doc_pic);
            TextView docName = (TextView) view.findViewById(R.id.doc_name);
            TextView docSize = (TextView) view.findViewById(R.id.doc_size);

            String fileMuu = null;
            int file_type = attachs[i].getFile_type();
            // File types 1, 11, 12 and 13 are handled as images; anything else is shown as a
            // downloadable document.
            if (file_type == 1 || file_type == 11 || file_type == 12 || file_type == 13) {
                //图片类型
                fileMuu = attachs[i].getFile_name().substring(attachs[i].getFile_name().lastIndexOf(".") + 1,
                        attachs[i].getFile_name().length()).toLowerCase();
                // The small URL is only used for the thumbnail, while the pager list prefers the
                // client URL and falls back to the big-image URL when it is empty.
                String imgUrl_small = attachs[i].getSmall_image_url();
                String imgUrl = attachs[i].getClient_url();
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = attachs[i].getBig_image_url();
                }
                // Each image's index is the list size right after adding it, so three images get
                // indexes 0, 1 and 2 into one shared three-entry list.
                urlList.add(imgUrl);
                TitaApplication.loader.downloadImage(imgUrl_small,
                        true, new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                if (bitmap != null) {
                                    docPic.setImageBitmap(ImageUtils
                                            .getRoundedCornerBitmap(bitmap, 7));
                                } else {
                                    docPic.setImageBitmap(ImageUtils
                                            .getRoundedCornerBitmap(TitaApplication.defaultBitmap, 7));
                                }

                            }
                        });
                // Tapping opens the pager with this image's big URL, the row's URL list and this
                // image's index in that list.
                rl_doc.setOnClickListener(new MyClickListener(
                        FeedDetail_New.ImageType.IMAGE, attachs[i]
                        .getBig_image_url(), urlList, urlList.size() - 1));

            } else {
                //点击下载文件
                fileMuu = attachs[i].getFile_name().substring(attachs[i].getFile_name().lastIndexOf(".") + 1,
                        attachs[i].getFile_name().length()).toLowerCase();
                // ImageUtils.getAttName sorts the extension into category 1, 2 or 3, or another
                // value; each category picks its own icon setter, and other values get the generic
                // file icon.
                int _type = ImageUtils.getAttName(fileMuu);
                switch (_type) {
                    case 1:
                        ImageUtils.setImage_1(fileMuu, docPic);
                        // Records whether the document is a ppt or pptx file for the listener.
                        boolean isPPT = false;
                        if (fileMuu.equalsIgnoreCase("pptx") || fileMuu.equalsIgnoreCase("ppt")) {
                            isPPT = true;
                        }
                        // In category 1 a click handler is attached only when a preview URL
                        // exists; without one the entry shows its icon but has none.
                        if (!TextUtils.isEmpty(attachs[i].getPreview_url())) {
                            String url = attachs[i].getPreview_url();
                            String[] strings = url.split("//");
                            String[] strs = strings[1].split("/");
                            // If the URL already carries the current user's id it is used
                            // unchanged, and the break leaves the switch before the rewritten URL
                            // is built.
                            if (strs[2].equals(TitaApplication.getUserContext()
                                    .getCurrentUserId().toString())) {
                                rl_doc.setOnClickListener(new MyClickListener(
                                        FeedDetail_New.ImageType.OFFICE, attachs[i]
                                        .getPreview_url(), isPPT, attachs[i]));
                                break;
                            }
                            // 将预览地址中的用户 id 替换为当前用户
                            String urlString = strings[0] + "//" + strs[0] + "/" + strs[1]
                                    + "/" + TitaApplication.getUserContext().getCurrentUserId()
                                    + "/" + strs[3] + "/" + strs[4] + "/" + strs[5] + "/" + strs[6] + "/" + strs[7];
                            // The rebuilt URL keeps the scheme, host, first path segment and
                            // segments 3 to 7, with only segment 2 replaced.
                            rl_doc.setOnClickListener(new MyClickListener(
                                    FeedDetail_New.ImageType.OFFICE, urlString, isPPT, attachs[i]));
                        }

                        break;
                    case 2:
                        ImageUtils.setImage_2(fileMuu, docPic);
                        rl_doc.setOnClickListener(new MyClickListener(
                                FeedDetail_New.ImageType.OFFICE, attachs[i]
                                .getPreview_url(), false, attachs[i]));
                        break;
                    case 3:
                        ImageUtils.setImage_3(fileMuu, docPic);
                        rl_doc.setOnClickListener(new MyClickListener(
                                FeedDetail_New.ImageType.OFFICE, attachs[i]
                                .getPreview_url(), false, attachs[i]));
                        break;
                    default:
                        docPic.setImageResource(R.drawable.file);
                        rl_doc.setOnClickListener(new MyClickListener(
                                FeedDetail_New.ImageType.OFFICE, attachs[i]
                                .getPreview_url(), false, attachs[i]));
                        break;
                }
            }

            // Long names are cut to their first 10 characters plus "..." and the extension, e.g.
            // "quarterly_report.xlsx" shows as "quarterly_...xlsx"; with no dot in the name the
            // whole lower-cased name is treated as the extension.
            String nameStr = attachs[i].getFile_name(); //名称
            if (nameStr.length() > 10) {
                nameStr = nameStr.substring(0, 10);
                docName.setText(nameStr + "..." + fileMuu);
            } else {
                docName.setText(attachs[i].getFile_name());
            }
            // The raw size value is printed with a KB label, with no unit conversion.
            String size = String.valueOf(attachs[i].getSize());
            docSize.setText("(" + size + " KB) ");

            ll_attach.addView(view);
        }
    }

    /**
     * Appends the time, a space, and then a source label that itself begins with a space, so the
     * two parts are separated by two spaces.
     */
    protected String getTimelineStr(String create_data, int post_source) {
        StringBuilder sb = new StringBuilder();
        sb.append(create_data);
        sb.append(" ");
        // Source codes 1 to 4 pick a named client label; 0 and any unknown code fall through to
        // the PC label.
        switch (post_source) {
            case 1:
                sb.append(" 来自 Android");
                break;
            case 2:
                sb.append(" 来自 iOS");
                break;
            case 3:
                sb.append(" 来自 Windows Phone");
                break;
            case 4:
                sb.append(" 来自 m.tita.com");
                break;
            case 0:
            default:
                sb.append(" 来自 tita PC端");
                break;
        }
        return sb.toString();
    }

    /**
     * Views of a full comment row, filled in once when the row is inflated.
     */
    private class SecondViewHolder {
        private RelativeLayout rl_item_new;
        private View bottom_divider;
        private RelativeLayout fl_head;
        private ImageView img_head;// 用户头像
        private TextView tv_name;// 用户名称
        private TextView tv_right_name;
        private TextView tv_time;// 时间和来源
        private TextView tv_content;// 内容
        private LinearLayout ll_attach; // 文件附件
    }

    /**
     * Views of a compact comment row; getView never sets divider or rl_item_system beyond the
     * lookup.
     */
    private class FirstItemViewHolder {
        private RelativeLayout rl_item_system;
        private View divider;
        private View bottom_divider;
        private TextView task_date;
        private LinearLayout ll_itemsystem;
    }


    /**
     * Tap handler for one attachment entry; which constructor built it decides which fields are
     * set.
     */
    class MyClickListener implements View.OnClickListener {
        private FeedDetail_New.ImageType type;
        private String url;
        private ArrayList<String> urlLists = new ArrayList<String>();
        private int position;
        private boolean isPPT = false;
        private Attachment attachment;

        /**
         * Sets only the type and URL, leaving attachment null.
         */
        MyClickListener(FeedDetail_New.ImageType type, String url) {
            this.type = type;
            this.url = url;
        }

        /**
         * Used for images: the URL list and index let the pager open on the tapped image.
         */
        MyClickListener(FeedDetail_New.ImageType type, String url,
                        ArrayList<String> urlList, int position) {
            this.type = type;
            this.url = url;
            this.urlLists = urlList;
            this.position = position;
        }

        /**
         * Used for documents: keeps the attachment so a tap can start its download.
         */
        MyClickListener(FeedDetail_New.ImageType type, String url, boolean isPPT, Attachment attachment) {
            this.type = type;
            this.url = url;
            this.isPPT = isPPT;
            this.attachment = attachment;
        }

        /**
         * Images open ImagePagerActivity with a bundle under the "data" extra holding "imgUrl",
         * "urlList" and "position"; any other type starts from the attachment's download URL.
         */
        @Override
        public void onClick(View v) {
            if (type == FeedDetail_New.ImageType.IMAGE) {
                Intent intent = new Intent(context,
                        ImagePagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imgUrl", url);
                bundle.putStringArrayList("urlList", urlLists);
                bundle.putInt("position", position);
                intent.putExtra("data", bundle);
                context.startActivity(intent);
            } else {
                // A non-empty download URL creates an AttachDownloadManager for the file's name,
                // URL and size and shows its confirm dialog; an empty one only shows a toast.
                if (!TextUtils.isEmpty(attachment.getDownload_url())) {
                    AttachDownloadManager attachDownloadManager = new AttachDownloadManager(context, attachment.getFile_name(),
                            attachment.getDownload_url(), attachment.getSize());
                    attachDownloadManager.isDownloadConfirm(context.getString(R.string.text_download_attach_title),
                            context.getString(R.string.text_download_attach_msg));

                } else {
                    Toast.makeText(context, "下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
                }

            }
        }

    }


    /**
     * Opens ImgZoom for the image URL stored as the clicked view's tag, so that view must carry a
     * String tag.
     */
    class AttListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            String imgUrl = (String) v.getTag();
            bundle.putString("imgUrl", imgUrl);
            Intent intent = new Intent(context, ImgZoom.class);
            intent.putExtra("data", bundle);
            context.startActivity(intent);
        }

    }

    /**
     * Avatar cache callback: shows the delivered bitmap with corners rounded by radius 7 in the
     * given view, then redraws the list.
     */
    private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

        @Override
        public void refresh(String picHref, Bitmap bitmap, ImageView img) {
            img.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 7));
            notifyDataSetChanged();
        }

    };

}
