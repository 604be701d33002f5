/*
 * Builds and renders a fixed side menu of nine rows: the current user's avatar and name first,
 * then eight entries whose icon, pressed icon and label come from maps made once in the
 * constructor. Each getView call inflates or reuses an indexmenu_listview1 row and looks up its
 * children directly. highLight names the row drawn with the highlighted background and its pressed
 * icon; 0 turns highlighting off. If TitaApplication.currentUser was null at construction, binding
 * any row sends the hosting Activity back to Main and finishes it.
 */
package com.belrivik.titamobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Main;
import com.belrivik.titamobile.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListItemLiftMenuAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Built by getData in the constructor; public, so changes made outside show after
     * notifyDataSetChanged.
     */
    public ArrayList<Map<String, Object>> data;
    Context context;
    /**
     * Screen density, used to turn dp sizes into pixels.
     */
    private float scale = 1f;
    /**
     * Replaced in the constructor by TitaApplication.currentUser; later reassignments of that
     * field are not seen here.
     */
    private User user = new User();
    /**
     * Position to highlight; the default 1 is the second entry, the feed item.
     */
    private int highLight = 1;

    public int getHighLight() {
        return highLight;
    }

    public void setHighLight(int highLight) {
        this.highLight = highLight;
    }

    /**
     * Holds the indicator of the row bound most recently; each getView call reassigns it.
     */
    private ImageView IndicatorImageView;

    private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
        public void refresh(String url, Bitmap bitmap, ImageView imageView) {
            Bitmap newbp = ImageUtils.getRoundedCornerBitmap(bitmap, 7);
            imageView.setImageBitmap(newbp);
        }
    };

    public ListItemLiftMenuAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;

        user = TitaApplication.currentUser;
        scale = context.getResources().getDisplayMetrics().density;
        data = getData();
    }

    /**
     * Returns a new list on every call. Only entry 0 lacks indexlistview_pic_down, and that entry
     * is never read because getView never highlights position 0. The last label is a literal
     * rather than a string resource.
     */
    public ArrayList<Map<String, Object>> getData() {

        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("indexlistview_pic", R.drawable.tab_selected);
        map.put("indexlistview_content", context.getString(R.string.menu_userinfo));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("indexlistview_pic", R.drawable.tab_timeline_selector);
        map.put("indexlistview_pic_down", R.drawable.tab_focusme_selected);
        map.put("indexlistview_content", context.getString(R.string.menu_feed));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("indexlistview_pic", R.drawable.schedule_menu);
        map.put("indexlistview_pic_down", R.drawable.schedule_menu_down);
        map.put("indexlistview_content", context.getString(R.string.menu_schedule));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("indexlistview_pic", R.drawable.tab_explore_selector);
        map.put("indexlistview_pic_down", R.drawable.tab_menuplan_select);
        map.put("indexlistview_content", context.getString(R.string.menu_plan));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("indexlistview_pic", R.drawable.menu_work);
        map.put("indexlistview_pic_down", R.drawable.menu_work_down);
        map.put("indexlistview_content", context.getString(R.string.str_work));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("indexlistview_pic", R.drawable.task_menu);
        map.put("indexlistview_pic_down", R.drawable.task_menu_down);
        map.put("indexlistview_content", context.getString(R.string.menu_task));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("indexlistview_pic", R.drawable.tab_focus_selector);
        map.put("indexlistview_pic_down", R.drawable.tab_colleagues_select);
        map.put("indexlistview_content", context.getString(R.string.str_user));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("indexlistview_pic", R.drawable.msg_v2_2x);
        map.put("indexlistview_pic_down", R.drawable.msg_v2_2x_down);
        map.put("indexlistview_content", context.getString(R.string.menu_message));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("indexlistview_pic", R.drawable.remind_left_menu);
        map.put("indexlistview_pic_down", R.drawable.remind_left_menu_down);
        map.put("indexlistview_content", "提醒");
        data.add(map);

        return data;

    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns null and id 0 for every row; callers read data by position instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> result;
        if (convertView == null)
            convertView = mInflater.inflate(
                    R.layout.indexmenu_listview1, null);

        ImageView pic = (ImageView) convertView
                .findViewById(R.id.indexlistview_pic);
        TextView content = (TextView) convertView
                .findViewById(R.id.indexlistview_content);
        RelativeLayout wraper = (RelativeLayout) convertView
                .findViewById(R.id.indexlistview_wrap);

        IndicatorImageView = (ImageView) convertView.findViewById(R.id.indexlistview_indicator);

        result = data.get(position);
        // Without a user, binding any row starts Main with CLEAR_TOP and finishes the host;
        // isFinishing stops later rows from repeating it. The context must be an Activity or the
        // cast throws, and the returned row is left unbound.
        if (user == null) {
            if (!((Activity) context).isFinishing()) {
                Intent intent = new Intent(context, Main.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        } else {
            if (position == 0) {
                wraper.setBackgroundResource(R.drawable.ops_bottom);

                // The medium avatar is rounded with radius 7; when the result is null the app's
                // default bitmap is shown instead.
                Bitmap bp = ImageUtils.getRoundedCornerBitmap(TitaApplication.profileImageCacheManager.get(user
                        .getAvatars().getMedium(), callback, pic), 7);

                ViewGroup.LayoutParams para;
                para = pic.getLayoutParams();

                // Rounds 30 dp to whole pixels: at density 1.5, 30 × 1.5 + 0.5 = 45.5, cast to 45.
                para.width = (int) (30 * scale + 0.5f);
                para.height = (int) (30 * scale + 0.5f);

                pic.setLayoutParams(para);

                if (bp != null)
                    pic.setImageBitmap(bp);
                else
                    pic.setImageBitmap(TitaApplication.defaultBitmap);
                content.setText(user.getName());

                IndicatorImageView.setVisibility(View.GONE);

            } else {

                // Non-zero rows set background, size, icon, label and indicator every time, which
                // undoes row 0's settings on a recycled view.
                wraper.setBackgroundResource(R.drawable.left_menu_bg);
                ViewGroup.LayoutParams para;
                para = pic.getLayoutParams();

                // 25 dp at density 2 gives 25 × 2 + 0.5 = 50.5, cast to 50.
                para.width = (int) (25 * scale + 0.5f);
                para.height = (int) (25 * scale + 0.5f);

                pic.setLayoutParams(para);

                pic.setImageResource((Integer) result
                        .get("indexlistview_pic"));
                content.setText((CharSequence) result.get("indexlistview_content"));
                IndicatorImageView.setVisibility(View.VISIBLE);

            }

            // Runs after the normal binding so it overrides the background and icon; the highLight
            // != 0 test keeps position 0, whose map has no pressed icon, from being unboxed from
            // null.
            if (highLight != 0 && highLight == position) {
                wraper.setBackgroundResource(R.drawable.vein_bg3_repeat);
                pic.setImageResource((Integer) result.get("indexlistview_pic_down"));
            }
        }
        return convertView;
    }

}
