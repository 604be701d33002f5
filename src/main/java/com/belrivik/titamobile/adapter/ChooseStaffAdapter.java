/*
 * Backs a staff picker list, holding all users in one flat list ordered by letter group. The first
 * user of each group carries that group's letter in its sort letters, which makes getView draw a
 * section header above that row. addDataV2 rebuilds the list from a map keyed by group index,
 * addData appends a single group, and the refresh overloads replace the list outright. getView
 * draws each row's check mark, avatar or name initials, name and one profile field.
 * getPositionForSection finds the row where a letter's section starts, so the list can jump to a
 * letter.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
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
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseStaffAdapter extends BaseAdapter {

    /**
     * Group index i in addData, addDataV2 and refresh(int) maps to groups[i]: 0 is "A", 25 is "Z"
     * and 26 is "#". Any index outside 0..26 throws ArrayIndexOutOfBoundsException.
     */
    public static String[] groups = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private ArrayList<User> users;
    private Context context;
    private LayoutInflater mInflater;
    private String letter;
    private HashMap<String, ArrayList<User>> userLists = new HashMap<String, ArrayList<User>>();
    private Boolean followOperation = false;
    private int mLastPosition = -1;
    private int selectItem = -1;
    /**
     * Set only by the constructor; getView shows each row's check mark image when this is true and
     * hides it when false.
     */
    private boolean isMoreSelect = true;

    public ChooseStaffAdapter(Context context, boolean moreselect) {
        super();
        this.context = context;
        isMoreSelect = moreselect;
        users = new ArrayList<User>();
        mInflater = LayoutInflater.from(context);
    }

    public HashMap<String, ArrayList<User>> getUserLists() {
        return userLists;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public User getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in the caller's list reference instead of copying it, so later changes to that list
     * show up on the next redraw.
     */
    public void refresh(ArrayList<User> users, int nowLetter) {
        this.users = users;
        letter = groups[nowLetter];
        this.notifyDataSetChanged();
    }

    /**
     * The letter is upper-cased before it is stored, and a null letter throws a
     * NullPointerException.
     */
    public void refresh(ArrayList<User> users, String letter) {
        this.users = users;
        this.letter = letter.toUpperCase();
        this.notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addDataV2(HashMap<Integer, ArrayList<User>> userMap) {
        // Starting from a new list means any earlier rows are dropped rather than appended to.
        users = new ArrayList<User>();
        for (int i = 0; i < groups.length; i++) {
            ArrayList<User> new_users = userMap.get(i);
            if (new_users != null && new_users.size() > 0) {
                User user = new_users.get(0);
                user.setSortLetters(groups[i]);
            } else {
                User newUser = new User();
                newUser.setUser_id(0);
                newUser.setSortLetters(groups[i]);
            }

            TitaApplication.saveStaffContext(i, new_users);
            if (new_users != null) {
                users.addAll(new_users);
            }
        }
        this.notifyDataSetChanged();
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    /**
     * 添加数据
     */
    public void addData(ArrayList<User> users, int nowLetter) {
        String letterString = groups[nowLetter];
        if (users != null && users.size() > 0) {
            User user = users.get(0);
            user.setSortLetters(letterString);

        } else {
            User newUser = new User();
            newUser.setUser_id(0);
            newUser.setSortLetters(letterString);
        }
        if (users != null) {
            this.users.addAll(users);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final User user = users.get(position);
        // Inflates and looks up the child views only when there is no recycled row; otherwise the
        // cached holder is read back from the row's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.choose_staff_item, null);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.catalog);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.txName = (TextView) convertView.findViewById(R.id.txName);
            holder.txNick = (TextView) convertView.findViewById(R.id.txNick);
            holder.img_choose = (ImageView) convertView.findViewById(R.id.img_choose);
            holder.rl_choosestaff = (RelativeLayout) convertView.findViewById(R.id.rl_choosestaff);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isMoreSelect == true) {
            holder.img_choose.setVisibility(View.VISIBLE);
        } else {
            holder.img_choose.setVisibility(View.GONE);
        }
        // The check image follows the User's own select flag, so selection survives row recycling.
        if (user.isSelect() == false) {
            holder.img_choose.setImageResource(R.drawable.img_staff_choose_1);
        } else {
            holder.img_choose.setImageResource(R.drawable.img_staff_choose);
        }
        // A medium avatar URL under the fixed common-images path is treated as having no personal
        // photo. In that case the row overlays a shortened name on a head image chosen from
        // BaseUtils.getPersonIDLast of the user id. Any other URL is fetched through the profile
        // image cache and drawn with corner radius 7.
        if (user.getAvatars().getMedium().contains("http://st.tita.com/titacn/tita/common/images")) {
            holder.tv_name.setVisibility(View.VISIBLE);
            String name = user.getName();
            // When isChineseByREG is false the name keeps up to 4 characters, otherwise up to 2.
            // For example, "Jonathan" shows "Jona" and a three-character Chinese name shows its
            // first two characters.
            if (!TextUtil.isChineseByREG(name)) {
                if (name.length() > 4) {
                    holder.tv_name.setText(name.substring(0, 4));
                } else {
                    holder.tv_name.setText(name);
                }
            } else {
                if (name.length() > 2) {
                    holder.tv_name.setText(name.substring(0, 2));
                } else {
                    holder.tv_name.setText(name);
                }

            }
            int lastNum = BaseUtils.getPersonIDLast(user.getUser_id());
            ImageUtils.setPersonHeadV2(lastNum, holder.ivHead);

        } else {
            // INVISIBLE rather than GONE keeps the overlay's space in the layout while a real
            // photo is shown.
            holder.tv_name.setVisibility(View.INVISIBLE);
            TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(), new ProfileImageCacheCallback() {
                @Override
                public void refresh(String url, Bitmap bitmap, ImageView imageView) {
                    imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 7.0F));
                }
            }, holder.ivHead, 7.0F);
        }
        holder.txNick.setText(user.getName());
        holder.txNick.getPaint().setFakeBoldText(false);
        // A field value that is empty or equals "null" in any case shows the fixed placeholder
        // text. Otherwise the row shows "name : value", e.g. "Dept : Sales".
        holder.txName
                .setText((user.getDataSingle().getField_value().equalsIgnoreCase("") || user.getDataSingle().getField_value().equalsIgnoreCase("null")) ? "未填写信息" : user.getDataSingle().getField_name() + " : " + user.getDataSingle().getField_value());
        // A user id of 0 always shows its letter. Other rows show the header only when sort
        // letters are set, which addData and addDataV2 do for each group's first user. The GONE
        // branch is needed because a recycled row may still show a header from an earlier binding.
        if (user.getUser_id() == 0) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(user.getSortLetters());
        } else {
            if (user.getSortLetters() != null && !user.getSortLetters().equals("")) {
                holder.letter.setVisibility(View.VISIBLE);
                holder.letter.setText(user.getSortLetters());
            } else {
                holder.letter.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Get the position of a section this letter is starting
     */
    public int getPositionForSection(String sectionLetter) {
        int i = 0;
        for (i = 0; i < getCount(); i++) {
            String sort = users.get(i).getSortLetters();
            if (sort != null && sort.equals(sectionLetter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Caches one row's child views in the row's tag, so rebinding avoids repeated findViewById
     * lookups.
     */
    static final class ViewHolder {
        private TextView letter;
        private ImageView ivHead;
        private TextView txName;
        private TextView txNick;
        private ImageView img_choose;
        private RelativeLayout rl_choosestaff;
        private TextView tv_name;
    }
}
