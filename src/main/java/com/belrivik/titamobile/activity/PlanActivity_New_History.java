/*
 * Shows the operation history of one task, grouped by month. onCreate reads the "task_id" extra,
 * and init wires the header and a pull-to-refresh list backed by WorkHistoryAdapter before calling
 * getData. getData starts TaskHistoryTask, whose callback files each Comment into the adapter's
 * map under its month key, records each new key in key1 and refreshes the list. The back arrow
 * closes the screen with a slide-out animation.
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
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PlanActivity_New_History extends Base implements View.OnClickListener{
	private String task_id;
	private ListView listView;
	private PullToRefreshListView baseListView;
	private WorkHistoryAdapter adapter;
	private WorkFragmentTask.TaskHistoryTask task;
	
	private TextView title;
	private ImageView left;
	
	/**
	 * sdf_date parses the create_date strings, and sdf re-formats the parsed date with Chinese
	 * year, month and day characters so that a month prefix can be cut from it.
	 */
	SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workhistory);
		// Passed to TaskHistoryTask unchanged, including null when the extra is absent.
		task_id = getIntent().getStringExtra("task_id");
		init();
	}
	
	private void init(){
		left = (ImageView) findViewById(R.id.left);
	    findViewById(R.id.right).setVisibility(View.INVISIBLE);	
	    left.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("操作记录");
		baseListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = baseListView.getRefreshableView();
		adapter = new WorkHistoryAdapter(this);
		listView.setAdapter(adapter);
		getData();
	}
	
	private void getData(){
		task = new WorkFragmentTask.TaskHistoryTask(this, new WorkFragmentTask.WorkHistoryListener() {
			@Override
			public void onGetHistory(ArrayList<Comment> history) {
				if(history != null && history.size() > 0){
					for(Comment comment : history){
						// A create_date that does not match sdf_date throws ParseException, which
						// is only logged; that comment is skipped and the loop goes on.
						try {
							// group entries by the "yyyy年MM月" prefix of the formatted date
							String d = sdf.format(sdf_date.parse(comment.getCreate_date())).substring(0, 8);
							// Example: "2015/03/07 10:20:00" becomes "2015年03月07日", and the first
							// 8 characters give "2015年03月". Every March 2015 comment shares that
							// list, and key1 gets the key only once, so months keep the order in
							// which they first appear.
							if(!adapter.getHashMap().containsKey(d)){
								adapter.getHashMap().put(d, new ArrayList<Comment>());
								adapter.getHashMap().get(d).add(comment);
								adapter.key1.add(d);
							}else{
								adapter.getHashMap().get(d).add(comment);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				// Runs even when history is null or empty.
				adapter.notifyDataSetChanged();
			}
		},task_id);
		task.execute(new Void[]{null,null});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

}
