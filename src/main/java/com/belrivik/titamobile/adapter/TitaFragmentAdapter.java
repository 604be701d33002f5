/*
 * Backs a list of RecordModel rows. It keeps three pieces of state: a replaceable record list, a
 * parallel list of selected positions, and a static unread total that it passes to MenuActivity.
 * refresh is the main entry point: it swaps in the list, marks every position selected and
 * recomputes the total, and deleteOne routes back through it. getView reuses row views through a
 * tag-held ViewHolder and picks the badge, title colour and avatar from each record's block and
 * type codes.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.custom_view.waterdrop.DropCover;
import com.belrivik.titamobile.custom_view.waterdrop.WaterDrop;
import com.belrivik.titamobile.fragment.TitaFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.component.SlideView1;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

import java.util.ArrayList;

public class TitaFragmentAdapter extends BaseAdapter {
	private LayoutInflater m_inflater;
	/**
	 * Static, so one value is shared by every instance and read through GetMenuTotal without one;
	 * only refresh writes it.
	 */
	private static int menu_total;
	private Context m_context;
	private SlideView1.OnSlideListener listener;

	private ArrayList<RecordModel> titas = new ArrayList<RecordModel>();
	/**
	 * refresh fills this with 0 to n-1, so right after a refresh every row counts as selected.
	 */
	private ArrayList<Integer> mSelectedPositions;

	public TitaFragmentAdapter(Context m_context) {
		super();
		this.m_context = m_context;
		m_inflater = LayoutInflater.from(m_context);
		mSelectedPositions = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return titas.size();
	}

	public void clear() {
		// removeAll with the list itself as its argument empties it; the selection list and the
		// menu total keep their previous contents.
		titas.removeAll(titas);
		notifyDataSetChanged();
	}

	public ArrayList<Integer> getSelectedList() {

		return mSelectedPositions;
	}

	public void remove(int position) {
		titas.remove(position);
		// The int argument selects the index overload, so the entry at that slot is dropped, the
		// same way as in the row list above.
		mSelectedPositions.remove(position);
		notifyDataSetChanged();
	}

	public RecordModel getItem(int position) {
		return titas.get(position);
	}

	public static int GetMenuTotal() {
		return menu_total;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows in blocks 0, 3 and 4 are left out of the total. Example: blocks 1, 3 and 2 with totals
	 * 5, 2 and 4 give 5 + 4 = 9, which is then passed to MenuActivity.SetTotal.
	 */
	public void refresh(ArrayList<RecordModel> reminds) {
		menu_total = 0;
		mSelectedPositions.clear();
		// The caller's list is kept by reference, so the removals made by remove and deleteOne
		// change that same list object.
		titas = reminds;
		notifyDataSetChanged();
		for (int i = 0; i < reminds.size(); i++) {

			if (reminds.get(i).getBlock() != 4
					&& reminds.get(i).getBlock() != 3
					&& reminds.get(i).getBlock() != 0) {
				menu_total += reminds.get(i).getTotal();
			}
			mSelectedPositions.add(i);
		}
		MenuActivity.SetTotal(menu_total);
	}

	/**
	 * Redraws without recounting the total or resetting the selection.
	 */
	public void refrsh() {
		notifyDataSetChanged();
	}

	/**
	 * Returns the ascending indices of rows in block 1 or 2, or an empty list when none match.
	 */
	public ArrayList<Integer> getDeleteItem() {
		StringBuffer sb = new StringBuffer();
		ArrayList<Integer> plist = new ArrayList<Integer>();
		for (int i = 0; i < titas.size(); i++) {
			if (titas.get(i).getBlock() == 2 || titas.get(i).getBlock() == 1) {
				plist.add(i);
				sb.append("," + i);
			}
		}
		sb.toString();
		return plist;
	}

	/**
	 * Only the first row with a matching object id is removed. refresh then recounts what remains;
	 * once the list is empty it is not called, so no redraw happens either.
	 */
	public void deleteOne(String ojb_id) {

		for (int i = 0; i < titas.size(); i++) {
			if (titas.get(i).getObjectId().equals(ojb_id)) {
				titas.remove(i);
				break;
			}

		}
		if(titas!=null&&titas.size()>0){
			refresh(titas);
		}
	}

	/**
	 * Row views are handed back for reuse, so each visibility and background below must be set
	 * again on every bind, or a reused row would keep the previous record's state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecordModel model = titas.get(position);
		ViewHolder holder = null;
		if (convertView == null)// 第一次创建，需要处理
		{

			holder = new ViewHolder();
			convertView = m_inflater.inflate(R.layout.f_item, null);
			holder.base = (RelativeLayout) convertView.findViewById(R.id.base);
			holder.img = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.msg = (TextView) convertView.findViewById(R.id.msg);
			holder.red = (ImageView) convertView.findViewById(R.id.red);
			holder.total = (WaterDrop) convertView.findViewById(R.id.total);
			holder.total_warp = (RelativeLayout)convertView.findViewById(R.id.total_wrap);
			holder.rl_title_msg=(RelativeLayout)convertView.findViewById(R.id.rl_title_msg);
			holder.default_wrap=(FrameLayout)convertView.findViewById(R.id.default_pic);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);


			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		if (model.getBlock() == 0) {

			holder.base.setBackgroundResource(R.drawable.listitem_selector_block0);
		} else {
			holder.base.setBackgroundResource(R.drawable.listitem_selector);
		}

		// Blocks 0 and 4, and block 3 records of type 100, hide the count badge; the block 3 case
		// shows the red dot instead. Otherwise the total is shown as text and capped: 120 shows
		// "99+", 7 shows "7".
		if (model.getBlock() == 4 || model.getBlock() == 0
				|| (model.getBlock() == 3 && model.getType() == 100)) {

			if (model.getBlock() == 3 && model.getType() == 100) {
				holder.red.setVisibility(View.VISIBLE);
			}
			holder.total.setVisibility(View.GONE);

		} else {
			if (model.getTotal() > 99) {
				String v = String.valueOf("99+");
				holder.total.setText(v);
			} else {
				String v = "" + model.getTotal();
				holder.total.setText(v);
			}
			holder.total.setVisibility(View.VISIBLE);
		}

		// Dragging the badge away passes this row's record and position to
		// TitaFragment.deleleOneModel; the listener is set again on each bind, so it refers to the
		// record currently shown.
		holder.total.setOnDragCompeteListener(new DropCover.OnDragCompeteListener() {

			@Override
			public void onDrag() {
				TitaFragment.deleleOneModel(model, position);
			}
		});

		holder.title.setText(model.getTitle());
		holder.msg.setText(model.getDesc());

		if ((model.getBlock() == 4 || model.getBlock() == 0)
				&& model.getType() == 3) {
			// For block 0 or 4 records of type 3, the title from index 5 to its end is coloured
			// green, so such titles need at least five characters; the red dot then marks a
			// positive total.
			SpannableStringBuilder style = new SpannableStringBuilder(
					holder.title.getText());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(
					Color.parseColor("#4ed151"));
			style.setSpan(redSpan, 5, style.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			if (model.getTotal() > 0) {
				holder.red.setVisibility(View.VISIBLE);
			} else {
				holder.red.setVisibility(View.GONE);
			}
			holder.title.setText(style);
		} else {
			if (model.getBlock() == 3 && model.getType() == 100) {
				holder.red.setVisibility(View.VISIBLE);
			} else {
				holder.red.setVisibility(View.GONE);
			}

		}
		// Blocks other than 0 and 4 choose the icon by type: 100, 101 and 102 use fixed drawables,
		// and any other type shows the record's avatar.
		if (model.getBlock() != 4 && model.getBlock() != 0) {

			holder.default_wrap.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.tv_name.setVisibility(View.INVISIBLE);
			if (model.getType() == 100) {
				holder.img.setImageResource(R.drawable.f_remind);
			} else if (model.getType() == 101) {
				holder.img.setImageResource(R.drawable.m_9);
			} else if (model.getType() == 102) {
				holder.img.setImageResource(R.drawable.m_8);
			} else {
				// default avatar: show the leading characters of the name over a generated head image
				if (model.getAvatar().contains("http://st.images.example/app/common/images")){
					holder.tv_name.setVisibility(View.VISIBLE);
					String name=model.getParentId();
					// Names in Chinese keep two characters and other names keep four; for example,
					// a seven-letter Latin name shows its first four letters.
					boolean isChinese=TextUtil.isChineseByREG(name);
					if(!isChinese){
						if (name.length()>4){
							holder.tv_name.setText(name.substring(0,4));
						}else{
							holder.tv_name.setText(name);
							
						}
						
					}else{
						if (name.length()>2){
							holder.tv_name.setText(name.substring(0,2));
						}else{
							holder.tv_name.setText(name);
							
						}
						
					}
					// The head picture is chosen from the user id via BaseUtils.getPersonIDLast
					// and drawn by ImageUtils.setPersonHeadV2.
					int imagePosition=BaseUtils.getPersonIDLast(model.getUserId());
					ImageUtils.setPersonHeadV2(imagePosition,holder.img);
				}else{

					holder.tv_name.setVisibility(View.INVISIBLE);
					holder.default_wrap.setBackgroundColor(Color.parseColor("#ffffff"));
					// Other avatars go through the shared profile image cache together with the
					// callback below, which rounds the bitmap with the same 7.0 radius.
					TitaApplication.profileImageCacheManager.get(
							model.getAvatar(), callback, holder.img, 7.0f);
				}

			}
		} else {
			// Constants.images is indexed by type minus one, so the type here must lie between 1
			// and the array's length.
			holder.img.setImageResource(Constants.images[model.getType() - 1]);
			holder.default_wrap.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.tv_name.setVisibility(View.INVISIBLE);
		}
		
			
			

		return convertView;
	}

	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		public void refresh(String url,
				Bitmap bitmap, ImageView container) {
			container.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					7.0f));
		}
	};

	/**
	 * Filled once when a row is inflated and stored as the row's tag, so reused rows skip the
	 * findViewById lookups.
	 */
	final class ViewHolder {
		private TextView time;
		private ImageView dotop;
		private TextView top;
		private TextView delete;
		private ImageView img_head;
		private ImageView type_pic;
		private ImageView img;
		private WaterDrop total;
		private RelativeLayout base;
		private ImageView red;
		private TextView title;
		private TextView msg;
		private RelativeLayout total_warp;
		private RelativeLayout rl_title_msg;
		private ImageView redPoint;

		private FrameLayout default_wrap;
		
		private TextView tv_name;

	}

}
