/*
 * Shows sign records spread over several days, grouping consecutive records of the same calendar
 * day under a header with the date, the weekday and the hours the group spans. refresh and
 * addSignModel walk the list pairwise and store two flags on each SignModel: head marks a row that
 * starts a day, isLast one that ends a day. getView reads only those flags, the sign_time strings
 * and total. Because rows can arrive in pages, the list's final row is marked as ending its day
 * only when the total passed by the caller equals the number of rows held.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.SignModels.SignModel;
import com.belrivik.titamobile.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AsignHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<SignModel> arrayList;
    /**
     * format parses sign_time; format_1 yields the day key compared between rows; format_2 and
     * format_3 give the header's month/day and the row's clock time.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat format_1 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat format_2 = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat format_3 = new SimpleDateFormat("HH:mm");
    private Date date;
    /**
     * Full record count passed with the latest list; decides whether the final loaded row is the
     * real end of the data.
     */
    private int total;
    /**
     * Day strings of the pair currently compared in refresh and addSignModel.
     */
    private String str_nextDate;
    private String str_nowDate;
    private int the_last = -1;

    public AsignHistoryAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        arrayList = new ArrayList<>();

    }

    public int getCount() {
        return arrayList.size();
    }

    @Override
    public SignModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list with a copy and sets the flags for each adjacent pair i and i+1. On the
     * same day, i+1 is not a head and i is not last; on a day change, i ends its day and i+1 heads
     * a new one. i+1 is then marked last only if it is the final row and totalSignCount equals the
     * list size. Example: days A, A, B with total 5. At i=0 row 1 loses head and row 0 loses last.
     * At i=1 row 1 becomes last and row 2 becomes head but not last, since two more records exist.
     */
    public void refresh(List<SignModel> list, int totalSignCount) {
        if (list != null && list.size() > 0) {
            total = totalSignCount;
            arrayList = new ArrayList<SignModel>();
            arrayList.addAll(list);
            for (int i = 0; i < arrayList.size(); i++) {
                String str_Date = arrayList.get(i).getSign_time();
                if (i < arrayList.size() - 1) {
                    String str_Date1 = arrayList.get(i + 1).getSign_time();
                    try {
                        Date date = format.parse(str_Date1);
                        Date date1 = format.parse(str_Date);
                        str_nextDate = format_1.format(date);
                        str_nowDate = format_1.format(date1);
                        if (str_nextDate.equals(str_nowDate)) {
                            arrayList.get(i + 1).setHead(false);
                            arrayList.get(i).setIsLast(false);
                            if (i + 1 == arrayList.size() - 1 && totalSignCount == arrayList.size()) {
                                arrayList.get(i + 1).setIsLast(true);
                            } else {
                                arrayList.get(i + 1).setIsLast(false);
                            }
                        } else {
                            arrayList.get(i).setIsLast(true);
                            arrayList.get(i + 1).setHead(true);
                            if (i + 1 == arrayList.size() - 1 && totalSignCount == arrayList.size()) {
                                arrayList.get(i + 1).setIsLast(true);
                            } else {
                                arrayList.get(i + 1).setIsLast(false);
                            }

                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (i == 0 && arrayList.size() == 1) {
                    arrayList.get(i).setIsLast(true);
                    arrayList.get(i).setHead(true);
                }
            }

        } else {
            arrayList = new ArrayList<SignModel>();
        }

        notifyDataSetChanged();
    }

    /**
     * Appends a page, then recomputes the flags over the whole list. This lets the previous final
     * row reopen when the new page continues its day. A null or empty page leaves the list as it
     * is.
     */
    public void addSignModel(List<SignModel> list, int totalSignCount) {
        if (list != null && list.size() > 0) {
            total = totalSignCount;
            arrayList.addAll(list);

            for (int i = 0; i < arrayList.size(); i++) {
                String str_Date = arrayList.get(i).getSign_time();
                if (i < arrayList.size() - 1) {
                    String str_Date1 = arrayList.get(i + 1).getSign_time();
                    try {

                        Date date = format.parse(str_Date1);
                        Date date1 = format.parse(str_Date);
                        str_nextDate = format_1.format(date);
                        str_nowDate = format_1.format(date1);
                        if (str_nextDate.equals(str_nowDate)) {

                            arrayList.get(i + 1).setHead(false);
                            arrayList.get(i).setIsLast(false);
                            if (i + 1 == arrayList.size() - 1 && totalSignCount == arrayList.size()) {
                                arrayList.get(i + 1).setIsLast(true);
                            } else {
                                arrayList.get(i + 1).setIsLast(false);
                            }
                        } else {
                            arrayList.get(i + 1).setHead(true);
                            arrayList.get(i).setIsLast(true);
                            if (i + 1 == arrayList.size() - 1 && totalSignCount == arrayList.size()) {
                                arrayList.get(i + 1).setIsLast(true);
                            } else {
                                arrayList.get(i + 1).setIsLast(false);
                            }


                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (i == 0 && arrayList.size() == 1) {
                    arrayList.get(i).setIsLast(true);
                    arrayList.get(i).setHead(true);
                }

            }
        }
        notifyDataSetChanged();

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SignModel signModel = arrayList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.signhistory_item, null);
            holder.tv_history_time_left = (TextView) convertView.findViewById(R.id.tv_history_time_left);
            holder.tv_time_right = (TextView) convertView.findViewById(R.id.tv_time_right);
            holder.img_clock = (ImageView) convertView.findViewById(R.id.img_clock);
            holder.rl_history_head = (RelativeLayout) convertView.findViewById(R.id.rl_history_head);
            holder.tv_time_item = (TextView) convertView.findViewById(R.id.tv_time_item);
            holder.tv_sign_name = (TextView) convertView.findViewById(R.id.tv_sign_name);
            holder.sign_start = (ImageView) convertView.findViewById(R.id.sign_start);
            holder.view_line = convertView.findViewById(R.id.view_line);
            holder.view_1 = convertView.findViewById(R.id.view_1);
            holder.view_0 = convertView.findViewById(R.id.view_0);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Head rows show the day header and compute the group's span in hours; other rows hide the
        // header in the else branch.
        if (signModel.getHead()) {
            holder.rl_history_head.setVisibility(View.VISIBLE);
            holder.tv_time_right.setVisibility(View.VISIBLE);
            holder.img_clock.setVisibility(View.VISIBLE);

            try {

                Date date = format.parse(signModel.getSign_time());
                String today = format_1.format(date);
                // Scans forward from the row after the head to find where this day ends. At a
                // later head, the row just before it closes the group; at a row marked last, that
                // row closes it. With the "#.0" pattern, 2.5 hours prints "2.5". Half an hour
                // prints ".5", whose two characters get a leading "0" and read "0.5".
                for (int i = position + 1; i < arrayList.size(); i++) {
                    if (i != arrayList.size() - 1) {
                        if (arrayList.get(i).getHead()) {
                            Date data1 = format.parse(arrayList.get(i - 1).getSign_time());

                            long diff = date.getTime() - data1.getTime();
                            // diff is in milliseconds and 3,600,000 ms make an hour, so a diff of
                            // 9,000,000 gives 2.5.
                            double hours = diff / (1000 * 60 * 60.0);

                            DecimalFormat decimalFormat = new DecimalFormat("#.0");
                            String p = decimalFormat.format(hours);
                            if (p.length() > 2) {
                                holder.tv_time_right.setText(p + "小时");
                            } else {
                                holder.tv_time_right.setText("0" + p + "小时");
                            }
                            break;
                        } else if (arrayList.get(i).getIsLast()) {
                            Date data1 = format.parse(arrayList.get(i).getSign_time());

                            long diff = date.getTime() - data1.getTime();
                            double hours = diff / (1000 * 60 * 60.0);

                            DecimalFormat decimalFormat = new DecimalFormat("#.0");
                            String p = decimalFormat.format(hours);
                            if (p.length() > 2) {
                                holder.tv_time_right.setText(p + "小时");
                            } else {
                                holder.tv_time_right.setText("0" + p + "小时");
                            }
                            break;
                        }
                    } else if (arrayList.get(i).getHead() && arrayList.get(i).getIsLast()) {
                        holder.tv_time_right.setText("0.0小时");
                    } else if (i + 1 == total) {
                        Date data1 = format.parse(arrayList.get(i).getSign_time());

                        long diff = date.getTime() - data1.getTime();
                        double hours = diff / (1000 * 60 * 60.0);

                        DecimalFormat decimalFormat = new DecimalFormat("#.0");
                        String p = decimalFormat.format(hours);
                        if (p.length() > 2) {
                            holder.tv_time_right.setText(p + "小时");
                        } else {
                            holder.tv_time_right.setText("0" + p + "小时");
                        }
                    } else {
                        holder.tv_time_right.setVisibility(View.INVISIBLE);
                        holder.img_clock.setVisibility(View.INVISIBLE);
                    }
                }

                // Covers a head row that is itself the final record of all total records, where
                // the scan finds no later row and sets no text.
                if (signModel.getHead() && signModel.getIsLast() && position + 1 == total) {
                    holder.tv_time_right.setText("0.0小时");
                }
                // Rows that end a day show the two separator views below them.
                if (signModel.getIsLast()) {
                    holder.view_line.setVisibility(View.VISIBLE);
                    holder.view_1.setVisibility(View.VISIBLE);
                } else {
                    holder.view_line.setVisibility(View.GONE);
                    holder.view_1.setVisibility(View.GONE);
                }


                String monthday = format_2.format(date);
                // The header reads as MM/dd, a space, then the weekday label from getWeek.
                holder.tv_history_time_left.setText(monthday + " " + getWeek(date));
                holder.tv_time_item.setText(format_3.format(date));

                holder.tv_sign_name.setText(signModel.getSite_desc());
                // Head rows use the start icon when they also end their day, and the end icon
                // otherwise.
                if (signModel.getIsLast()) {
                    holder.sign_start.setImageResource(R.drawable.sign_start);
                } else {
                    holder.sign_start.setImageResource(R.drawable.sign_end);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Non-head rows hide the header. The last row of a day gets the start icon and
            // separators; any other gets the middle icon and no separators.
            try {

                Date date = format.parse(signModel.getSign_time());

                holder.rl_history_head.setVisibility(View.GONE);
                holder.tv_time_item.setText(format_3.format(date));
                holder.tv_sign_name.setText(signModel.getSite_desc());
                if (signModel.getIsLast()) {

                    holder.sign_start.setImageResource(R.drawable.sign_start);
                    holder.view_line.setVisibility(View.VISIBLE);
                    holder.view_1.setVisibility(View.VISIBLE);
                } else {
                    holder.sign_start.setImageResource(R.drawable.sign_mid);
                    holder.view_line.setVisibility(View.GONE);
                    holder.view_1.setVisibility(View.GONE);

                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Builds a GMT+8 Calendar from the date's year, month and day, read through Date's deprecated
     * getters. It then maps DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to a
     * parenthesised Chinese weekday label.
     */
    private String getWeek(Date date1) {
        String week = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        calendar.set(Calendar.YEAR, date1.getYear() + 1900);
        calendar.set(Calendar.MONTH, date1.getMonth());

        calendar.set(Calendar.DAY_OF_MONTH, date1.getDate());
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day_of_week) {
            case 1:
                week = "(周日)";
                break;
            case 2:
                week = "(周一)";
                break;
            case 3:
                week = "(周二)";
                break;
            case 4:
                week = "(周三)";
                break;
            case 5:
                week = "(周四)";
                break;
            case 6:
                week = "(周五)";
                break;
            case 7:
                week = "(周六)";
                break;
        }
        return week;
    }

    /**
     * Row views cached on the tag of each inflated row, so recycled rows skip findViewById.
     */
    final class ViewHolder {
        private TextView tv_history_time_left;
        private TextView tv_time_right;
        private ImageView img_clock;
        private RelativeLayout rl_history_head;
        private TextView tv_time_item;
        private TextView tv_sign_name;
        private ImageView sign_start;
        private View view_line;
        private View view_1;
        private View view_0;
    }
}
