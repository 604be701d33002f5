/*
 * Shows the operation history of one work item. onCreate reads work_id, sets up the list and empty
 * view, and getData runs a WorkHistoryTask for the current user and that item. The callback groups
 * the returned comments in the adapter's map by a date key and records each new key in key1 in
 * first-seen order. onDestroy cancels the task if one is held.
 */
package com.belrivik.titamobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.WorkHistoryAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class F_WorkHistory extends Base implements View.OnClickListener {
    private ImageView left;
    private TextView title;
    private PullToRefreshListView baseListView;
    private ListView listView;
    private WorkHistoryAdapter adapter;
    private View emptyView;
    private TextView empty_content;

    /**
     * Parses each comment's create_date text; sdf reformats it into the grouping key built in
     * getData.
     */
    SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

    private int work_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workhistory);
        // Work item to look up; 0 when the intent has no "work_id" extra.
        work_id = getIntent().getIntExtra("work_id", 0);
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        View rightSwitcherContainer = findViewById(R.id.right);
        rightSwitcherContainer.setVisibility(View.INVISIBLE);

        title = (TextView) findViewById(R.id.title);
        title.setText("操作记录");

        emptyView = findViewById(R.id.emptyview);
        empty_content = (TextView) findViewById(R.id.empty_content);
        empty_content.setText("暂无操作记录");

        baseListView = (PullToRefreshListView) findViewById(R.id.listview);
        listView = baseListView.getRefreshableView();

        adapter = new WorkHistoryAdapter(this);
        listView.setAdapter(adapter);

        getData();
    }

    /**
     * Adds to the adapter's map without clearing it; onCreate calls this once, so each comment is
     * added once.
     */
    private void getData() {
        task = new WorkFragmentTask.WorkHistoryTask(this, new WorkFragmentTask.WorkHistoryListener() {
            @Override
            public void onGetHistory(ArrayList<Comment> model) {
                if (null!=model && model.size()>0){
                    emptyView.setVisibility(View.GONE);
                    for (Comment comment : model) {
                        try {
                            // sdf gives 11 characters (4-digit year, 年, 2-digit month, 月, 2-digit
                            // day, 日). substring(0, 8) keeps everything up to 月, so comments are
                            // grouped by year and month, not by day.
                            String time = sdf.format(sdf_date.parse(comment.getCreate_date())).substring(0, 8);
                            // A new key gets a fresh list holding its first comment and an entry
                            // in key1, so groups keep the order in which their first comment
                            // arrived.
                            if (!adapter.getHashMap().containsKey(time)) {
                                adapter.getHashMap().put(time,new ArrayList<>());
                                adapter.getHashMap().get(time).add(comment);
                                adapter.key1.add(time);
                            }
                            else {
                                adapter.getHashMap().get(time).add(comment);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // A null or empty result shows the empty view with its no-records text.
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }, TitaApplication.getUserContext().currentUserId, work_id);
        task.execute((Void) null, (Void) null);
    }

    private WorkFragmentTask.WorkHistoryTask task;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a task that is still running so its callback does not update views of a
        // destroyed screen.
        if (task != null) {
            task.cancel(true);
        }
        super.onDestroy();
    }


}
