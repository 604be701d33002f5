/*
 * Runs a search over work items. The text in the search field is passed through
 * TextUtil.StringFilter into the shared field name. When the button is pressed, an empty or null
 * result closes the activity; otherwise a WorkFragmentTask.SeachWork task runs with name,
 * page_index and page_size. Its listener fills the WorkAdapter behind the pull-to-refresh list and
 * shows or hides the work_null view. Tapping a row opens WorkInfoBase for that work's id.
 */
package com.belrivik.titamobile.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.WorkAdapter;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class SearchWorkActivity extends Activity {
	private TextView searchButton;
	private EditText searchText;
	/**
	 * Decides how a result is applied: at 1 the adapter's contents are replaced, at any other
	 * value the results are appended. It starts at 1, and the delete button resets it to 1.
	 */
	private int page_index = 1;
	private Integer page_size = 10;
	private WorkAdapter adapter;
	private ListView listview;
	private PullToRefreshListView baseListView;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_work_pop);

		searchText = (EditText) findViewById(R.id.search_staff_text);
		baseListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		listview = baseListView.getRefreshableView();
		adapter = new WorkAdapter(this);
		listview.setAdapter(adapter);

		searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The label is picked only when the field gains focus, from the filtered text
				// rather than the raw text. For example, input that StringFilter reduces to ""
				// gets the hint string, and anything else gets the cancel string.
				if (hasFocus) {
					String key = searchText.getText().toString();
					name = TextUtil.StringFilter(key);
					if (name == null || name.equals("")) {
						searchButton.setText(getResources().getString(
								R.string.str_searchDialog_hint));
					} else {
						searchButton.setText(getResources().getString(
								R.string.str_searchDialog_cancel));
					}
				}

			}
		});
		searchButton = (Button) findViewById(R.id.search_staff_but);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = searchText.getText().toString();
				name = TextUtil.StringFilter(key);
				// With nothing left after filtering, the button closes the screen instead of
				// searching.
				if (name == null || name.equals("")) {
					SearchWorkActivity.this.finish();
				} else {
					searchWorkByName(name);
				}
			}
		});
		this.findViewById(R.id.search_del).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchText.setText("");
						page_index = 1;
						name = "";
					}
				});
		initListView();
	}

	private void searchWorkByName(String name) {
		WorkFragmentTask.SeachWork task = new WorkFragmentTask.SeachWork(this,
				new WorkFragmentTask.SearchWorkListener() {
					@Override
					public void OnSearchWork(ArrayList<Work> works) {
						if (works.size() > 0) {
							findViewById(R.id.work_null)
									.setVisibility(View.GONE);
							// On page 1 refresh swaps in the new results; on later pages they are
							// appended and the adapter is told to redraw.
							if (page_index == 1) {
								adapter.refresh(works);
							} else {
								adapter.addAll(works);
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty first page clears the old results and shows the work_null
							// view. An empty later page leaves the list as it is.
							if (page_index == 1) {
								adapter.refresh(works);
								findViewById(R.id.work_null).setVisibility(
										View.VISIBLE);
							}
						}
						// Reached on every result, empty or not, so the pull-to-refresh indicator
						// is always stopped.
						baseListView.onRefreshComplete();
					}
				}, name, page_index, page_size);
		task.execute(null, null);
	}

	private void initListView() {
		// Set a listener to be invoked when the list should be refreshed.
		baseListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Guards against item clicks while the adapter holds no rows.
				if (adapter.getCount() != 0) {
					Work work = (Work) parent.getItemAtPosition(position);
					work.getStatus();
					Intent intent = new Intent(SearchWorkActivity.this,
							WorkInfoBase.class);
					// WorkInfoBase receives only the work id, under the extra key "workId".
					intent.putExtra("workId", work.getWork_id());
					startActivity(intent);
				}
			}
		});
	}
}
