/*
 * Shows a work item's members inside a single ListView row. source holds one entry, so getView
 * builds one row with the applicant header, a member count, an edit toggle and a TagGroup holding
 * one child view per member. refresh takes the member list, the work and the applicant from the
 * caller, may append an id 0 placeholder that opens staff selection, and clears every selection
 * flag. The edit toggle marks removable members as selected, and tapping a selected member asks
 * for confirmation, deletes it on the server from a background thread, then drops it from the list
 * on the UI thread. is_edit is shared by refresh, getView and the click handlers.
 */
package com.belrivik.titamobile.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.component.TagGroup;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class F_WorkUserAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds only the value 0 added in the constructor, so getCount returns 1 and getItem(0)
     * returns 0.
     */
    private ArrayList<Integer> source;
    /**
     * Typed as the activity because the handlers need startActivityForResult, runOnUiThread and
     * overridePendingTransition from it.
     */
    private F_WorkInfoActivity context;
    /**
     * The caller's own list from refresh, possibly ending with the id 0 placeholder; since it is
     * not copied, the appended placeholder and any later removals are visible to the caller as
     * well.
     */
    private ArrayList<User> jusers = new ArrayList<User>();
    private ArrayList<User> fusers = new ArrayList<User>();
    private Work my_work = new Work();

    /**
     * True in normal mode and false while edit mode is on; refresh appends the placeholder only
     * while it is true.
     */
    private boolean is_edit = true;
    private boolean is_edit2 = false;
    private User applyUser;
    HashMap<Integer, ArrayList<User>> map = new HashMap<>();

    public F_WorkUserAdapter(F_WorkInfoActivity context) {
        source = new ArrayList<Integer>();
        source.add(0);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live member list, including the placeholder when one was appended.
     */
    public ArrayList<User> getHashUser() {
        return jusers;
    }

    // Ids of all members, skipping the add-member placeholder (id 0)
    public ArrayList<Integer> getUserIds() {
        ArrayList<Integer> al = new ArrayList<Integer>();
        for (int i = 0; i < jusers.size(); i++) {
            if (jusers.get(i).getUser_id() != 0)
                al.add(jusers.get(i).getUser_id());
        }
        return al;
    }

    public void refresh(ArrayList<User> umode, Work work, User applyUser1) {
        jusers = umode;
        my_work = work;
        applyUser = applyUser1;
        // For example, relation 2, status 1 and apply_state 0 give true, while apply_state 1 or 3
        // gives false whatever the relation.
        boolean managerMayAdd = ((my_work.getRelation() == 1 || my_work.getRelation() == 2) && my_work.getStatus() == 1 && ((my_work.getApply_state() != 1) && (my_work.getApply_state() != 3)));
        // True when the current user is the applicant, apply_state is 2 and status is 1.
        boolean mine = (my_work.getApply_userid() == TitaApplication.getUserContext().currentUserId.intValue() && my_work.getApply_state() == 2 && my_work.getStatus() == 1);
        // Append a placeholder entry (user id 0) that acts as the add-member button
        if ((managerMayAdd || mine) && is_edit)
        {
            User auser = new User();
            auser.setUser_id(0);
            auser.setSelect(false);
            jusers.add(auser);
        }
        // Runs after the placeholder is appended, so every entry, the placeholder included, starts
        // unselected and no delete markers show.
        for (int i = 0; i < jusers.size(); i++) {
            jusers.get(i).setSelect(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public Integer getItem(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.f_work_juser, null);
            holder = new ViewHolder();
            holder.base = (LinearLayout) convertView.findViewById(R.id.base);

            holder.total1 = (TextView) convertView.findViewById(R.id.total1);
            holder.edit1 = (TextView) convertView.findViewById(R.id.edit1);

            holder.applywrap = (LinearLayout) convertView.findViewById(R.id.applywrap);
            holder.user_head = (ImageView) convertView.findViewById(R.id.user_head);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // applyUser must be non-null whenever the work has an applicant id above 0, since its
        // avatar and name are read here.
        if (my_work.getApply_userid() > 0) {
            holder.applywrap.setVisibility(View.VISIBLE);
            final User apply_user = applyUser;
            if (apply_user.getAvatars().getMedium().contains("http://st.tita.com/titacn/tita/common/images")) {
                holder.tv_username.setVisibility(View.VISIBLE);
                ViewUtils.setHeadPicSmall(apply_user.getAvatars().getMedium(), holder.tv_username, apply_user.getName(), apply_user.getUser_id(), holder.user_head);
            } else {
                holder.tv_username.setVisibility(View.INVISIBLE);
                TitaApplication.profileImageCacheManager.get(apply_user.getAvatars().getMedium(), callback, holder.user_head, 30f);
            }
            holder.user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putSerializable("userId", apply_user.getUser_id());
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("data", b);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            holder.user_name.setText(apply_user.getName());
        } else {
            holder.applywrap.setVisibility(View.GONE);
        }

        // This visibility is replaced by the check a few lines below, which also requires more
        // than one entry.
        if (my_work.getRelation() == 3 || my_work.getRelation() == 4 || my_work.getStatus() == 2) {
            holder.edit1.setVisibility(View.GONE);
        } else {
            holder.edit1.setVisibility(View.VISIBLE);
        }

        if (is_edit)
            holder.edit1.setText("编辑");
        else
            holder.edit1.setText("完成");
        // For example, one member plus the placeholder gives size 2, so the button shows for
        // relation 1 and status 1, while a list with a single entry hides it.
        if (jusers != null && jusers.size() > 1 && !(my_work.getRelation() == 3 || my_work.getRelation() == 4 || my_work.getStatus() == 2)) {
            holder.edit1.setVisibility(View.VISIBLE);
        } else {
            holder.edit1.setVisibility(View.GONE);
        }
        final ViewHolder holder1 = holder;
        // Looked up on every call rather than kept in the holder, and refilled only when the list
        // is non-empty.
        holder.users1 = (TagGroup) convertView.findViewById(R.id.users1);
        if (jusers != null && jusers.size() > 0) {
            // Relations 3 and 4 count every entry; others count only real members, skipping the
            // placeholder.
            if (my_work.getRelation() == 3 || my_work.getRelation() == 4)
                holder.total1.setText((jusers.size()) + "");
            else
                holder.total1.setText(getUserIds().size() + "");
            holder.edit1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When apply_state is 3 or 1, a toast shows and the handler returns before any
                    // flag changes or redraw.
                    if (my_work.getApply_state() == 3) {
                        Toast.makeText(context, "该项目已经被驳回，无法添加成员", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (my_work.getApply_state() == 1) {
                        Toast.makeText(context, "该项目审核中，无法添加成员", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Each member's flag is set to is_edit as it was before the toggle, so
                        // entering edit mode selects them and leaving it deselects them. The
                        // placeholder and the current user are skipped, so neither can ever be
                        // marked for deletion.
                        for (int i = 0; i < jusers.size(); i++) {
                            if (jusers.get(i).getUser_id() != 0 && jusers.get(i).getUser_id() != TitaApplication.getUserContext().getCurrentUserId())
                                jusers.get(i).setSelect(is_edit);
                        }
                        is_edit = !is_edit;
                        if (is_edit)
                            holder1.edit1.setText("编辑");
                        else
                            holder1.edit1.setText("完成");
                    }
                    // The redraw rebuilds the TagGroup through setData, so the markers and the
                    // label follow the new flags.
                    notifyDataSetChanged();
                }
            });
            setData(jusers, holder.users1);
        }

        return convertView;
    }

    static class ViewHolder {
        LinearLayout base, applywrap;
        TextView total1, edit1, total2, edit2;
        TagGroup users1, users2;
        ImageView user_head;
        TextView user_name, tv_username;
    }

    /**
     * Throws away and re-inflates one child view per user on each call.
     */
    private void setData(ArrayList<User> user_list, ViewGroup lay) {
        // Clears old children first so repeated getView calls do not stack duplicate member views.
        lay.removeAllViews();
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < user_list.size(); i++) {
            final User user = user_list.get(i);
            View item = inflater.inflate(R.layout.f_work_jusers_adapter, null);
            final ImageView pic = (ImageView) item.findViewById(R.id.user_head);
            final ImageView selected = (ImageView) item.findViewById(R.id.user_head_select);
            final TextView name = (TextView) item.findViewById(R.id.user_name);
            final TextView tv_username = (TextView) item.findViewById(R.id.tv_username);

            // Selected members show the delete marker while editing
            if (user.isSelect()) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.GONE);
            }

            // Ids above 0 are real members with an avatar, while the id 0 placeholder gets the add
            // icon instead.
            if (user.getUser_id() > 0) {
                if (user.getAvatars().getMedium().contains("http://st.tita.com/titacn/tita/common/images")) {
                    tv_username.setVisibility(View.VISIBLE);
                    ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(), tv_username, user.getName(), user.getUser_id(), pic);
                } else {
                    tv_username.setVisibility(View.INVISIBLE);
                    // When the download yields null, the app's default bitmap is shown instead;
                    // either bitmap is rounded with 30f.
                    TitaApplication.loader.downloadImage(user.getAvatars().getMedium(), true, new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
                            if (imageDrawable != null) {
                                pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(imageDrawable, 30f));
                            } else {
                                pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(TitaApplication.defaultBitmap, 30f));
                            }
                        }
                    });
                }
            } else {
                pic.setImageResource(R.drawable.f_addsharer);
            }

            name.setText(user.getName());
            lay.addView(item, lp);
            // Each child gets its own listener holding the list and that user, which picks the tap
            // action only at tap time, from the user's id and selection flag.
            item.setOnClickListener(new Mylistener(user_list, user));
        }
    }

    /**
     * Rounds bitmaps from the profile cache with 30f, the same value passed when the applicant
     * avatar is requested.
     */
    private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
        @Override
        public void refresh(String url, Bitmap bitmap, ImageView view) {
            view.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30f));
        }
    };

    /**
     * Decides a member tap in three cases: the placeholder opens staff selection, an unselected
     * member opens its profile, and a selected member asks for confirmation before deletion.
     */
    class Mylistener implements View.OnClickListener {

        View v;
        User user;
        boolean show = false;
        ArrayList<User> users = new ArrayList<User>();

        public Mylistener(ArrayList<User> user_list, User user) {
            this.users = user_list;
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            // Opens ChooseStaffActivity allowing more than one choice, with request code 2000, so
            // the result returns to the hosting activity.
            if (user.getUser_id() == 0) {
                Intent iChoose = new Intent(context, ChooseStaffActivity.class);
                iChoose.putExtra(F_WorkInfoActivity.CHOOSE_ONE, false);
                context.startActivityForResult(iChoose, 2000);
            } else if (user.getUser_id() != 0 && !user.isSelect()) {
                Bundle b = new Bundle();
                b.putSerializable("userId", user.getUser_id());
                Intent intent = new Intent(context,
                        UserInfoActivity.class);
                intent.putExtra("data", b);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else if (user.getUser_id() != 0 && user.isSelect()) {
                new AlertDialog.Builder(context).setTitle("提示")
                        .setMessage("确认要删除此成员吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The server delete runs on its own thread; the local removal
                                // happens on the UI thread only after it succeeds, and a failure
                                // is only printed.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            TitaApplication.titaApi.deleteWorkUser(TitaApplication.userContext.currentTenantId, TitaApplication.userContext.currentUserId, Integer.toString(user.getUser_id()), 2, my_work.getWork_id());
                                        } catch (BelrivikException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Removes the first entry with the same id and stops
                                                // at once; going on with the for-each loop after
                                                // remove would throw a
                                                // ConcurrentModificationException.
                                                for (User item : users) {
                                                    if (item.getUser_id() == user.getUser_id()) {
                                                        users.remove(item);
                                                        break;
                                                    }
                                                }
                                                // On redraw the count and the edit button visibility
                                                // are worked out again from the shortened list.
                                                notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }.start();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                            }
                        }).create().show();
            }
        }

    }

    private void addJUsers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Integer> al = new ArrayList<Integer>();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < jusers.size(); i++) {
                    if (i != jusers.size() - 2)
                        sb.append(jusers.get(i).getUser_id() + ",");
                    else
                        sb.append(jusers.get(i).getUser_id());
                }
                String ids = sb.toString();
                try {
                    TitaApplication.titaApi.addWorkUser(TitaApplication.userContext.currentTenantId, TitaApplication.userContext.currentUserId, ids, 2, my_work.getWork_id());
                } catch (BelrivikException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
