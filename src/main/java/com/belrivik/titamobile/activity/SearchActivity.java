/*
 * Searches locally stored records as the user types and opens a matching screen when a result is
 * tapped. On each text change the input is passed through TextUtil.StringFilter and queried
 * through getDataFromDB, and the adapter's list is then replaced or cleared. A tap is routed first
 * by the record's block and then by its type: blocks 1 and 4 go through goDetail, block 2 checks
 * types 9 and 10, and block 3 opens the message screen. The cancel label finishes the activity.
 */
package com.belrivik.titamobile.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.TitaFragmentAdapter;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.clearedittext.ClearEditText;
import com.belrivik.titamobile.widget.slideView.ListViewCompat;

import java.util.ArrayList;

public class SearchActivity extends Base{
	private ClearEditText search;
	private ListViewCompat listview;
	private TextView right;
	private TitaFragmentAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_search);
		right =(TextView)findViewById(R.id.cancel);
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		search = (ClearEditText)findViewById(R.id.filter_edit);
		listview=(ListViewCompat)findViewById(R.id.lv_tita);
		adapter=new TitaFragmentAdapter(this);
		listview.setAdapter(adapter);
		// Needs both search and the adapter to be set, because the watcher and the item listener
		// use them.
		initListView();
	}

	/**
	 *@Description get data from sqlite
	 */
	public ArrayList<RecordModel> getDataFromDB(String key){
		// Builds one RecordModel per cursor row. Type, Block and UserId are read as text and
		// parsed with Integer.valueOf, so a non-numeric value throws NumberFormatException. A
		// query with no rows returns an empty list rather than null.
		ArrayList<RecordModel> models = new ArrayList<RecordModel>();
		RecordModel model = null;
		
		Cursor c = TitaApplication.dbInstance.searchRecord(key);
		if(c.getCount()>0){
			if(c.moveToFirst())
			{
				do{
					model = new RecordModel();
					model.setType(Integer.valueOf(c.getString(c.getColumnIndex("Type"))));
					model.setBlock(Integer.valueOf(c.getString(c.getColumnIndex("Block"))));
					model.setTitle(c.getString(c.getColumnIndex("Title")));
					model.setDesc(c.getString(c.getColumnIndex("Desc")));
					model.setCreateTime(c.getString(c.getColumnIndex("CreateTime")));
					model.setObjectId(c.getString(c.getColumnIndex("ObjectId")));
					model.setUserId(Integer.valueOf(c.getString(c.getColumnIndex("UserId"))));
					models.add(model);
				}while(c.moveToNext());
			}
		}
		// The cursor is closed after every row has been copied into plain models, so the returned
		// list does not depend on it.
		c.close();
		return models;
	}	

	private void initListView() {
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence key, int start, int before, int count) {

				// The query uses the filtered text, not the raw input. If filtering leaves
				// nothing, the list is cleared and the database is not queried.
				String searchString = TextUtil.StringFilter(key.toString());
				if (TextUtils.isEmpty(searchString) || searchString.equals("") || searchString == null) 
				{
					adapter.clear();
				} else 
				{
					ArrayList<RecordModel> list = getDataFromDB(searchString);
					// A non-empty result replaces the list, and a query with no rows clears it.
					if(list!=null&&list.size()>0)
						adapter.refresh(list);
					else
						adapter.clear();
				}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row is read back from the adapter at that position and cast to
				// RecordModel.
				RecordModel model =(RecordModel)parent.getItemAtPosition(position);
				Integer block = model.getBlock();
				// block is unboxed for the switch. Blocks outside 1 to 4 fall to default, and the
				// tap does nothing.
				switch (block) {
				case 1://contact
					goDetail(model);
					break;
				case 2://message  tita
					if (model.getType() == 9) {
						Intent it = new Intent(SearchActivity.this, FeedActivity.class);
						startActivity(it);
					} else if (model.getType() == 10) {
						Intent intent=new Intent(SearchActivity.this,TodayPlanActivity.class);
						startActivity(intent);
					} else if (model.getType() == 11) {

					} else if (model.getType() == 12) {//pad message center

					}
					break;
				// Block 3 opens MessageActivity whatever the record's type is.
				case 3://offline
					Intent it = new Intent(SearchActivity.this, MessageActivity.class);
					startActivity(it);
					break;
				case 4://online
					goDetail(model);
					break;
				default:
					break;
				}

			}
		});
	}
	
	/**
	 * Maps the record type to a screen and passes objectId under the key that screen reads. Type 2
	 * uses workId, types 4 and 5 use planItem_id, type 6 uses a Bundle under data, and type 9 uses
	 * feed_id. Type 8 opens the plan list with no id, and other types do nothing.
	 */
	private void goDetail(RecordModel model){
		switch ( model.getType()) {
		case 2://agenda
			Intent i= new Intent(this,F_WorkInfoActivity.class);
			i.putExtra("workId", model.getObjectId());
			startActivity(i);
			
			break;
		case 4://planitem
			Intent in=new Intent(this, PlanActivity_New_Info.class);
			in.putExtra("planItem_id", model.getObjectId());
			startActivity(in);
			break;
		case 5://my reviewaudit
			// Opens the same screen as type 4, but with FLAG_ACTIVITY_CLEAR_TOP. If that screen is
			// already in the task, the activities above it are finished.
			Intent intent = new Intent(this, PlanActivity_New_Info.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("planItem_id", model.getObjectId());
			startActivity(intent);
			break;
		case 6://view contact
			Bundle b = new Bundle();
			// The id string is stored as a Serializable under userId inside a Bundle, and that
			// whole Bundle is put under the data extra.
			b.putSerializable("userId", model.getObjectId());
			Intent itt = new Intent(this, UserInfoActivity.class);
			itt.putExtra("data", b);
			startActivity(itt);

			break;
		case 8://planitem
			Intent intent1 = new Intent(this, PlanActivity_New.class);
			startActivity(intent1);
			break;
		case 9://tita 
			Intent feedIt=new Intent(this,FeedDetail_New.class);
			feedIt.putExtra("feed_id", model.getObjectId());
			if (model.getType() == 4) {
				feedIt.putExtra("feed_type", 20);
				feedIt.putExtra("showHead", false);
			}
			startActivity(feedIt);
			break;

		default:
			break;
		}
	}
}
