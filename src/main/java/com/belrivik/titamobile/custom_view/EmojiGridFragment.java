/*
 * Shows one page of up to twenty emojis plus a delete cell in a GridView and reports taps to a
 * CustomEmojiClickListener. The page list and the listener arrive only through the arguments
 * Bundle, so arguments must be set before the view is created, as EmojiFragmentAdapter.getItem
 * does. A tapped emoji is turned into its text index by EmojiParser and passed on; the delete cell
 * passes null.
 */
package com.belrivik.titamobile.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.utils.EmojiParser;

import java.util.List;

public class EmojiGridFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	public static String EMOJI_ARGUMENTS_KEY = "com.belrivik.titamobile.custom_view.EmojiGridFragment.EMOJI_ARGUMENTS_KEY";
	public static String EMOJI_CLICK_LISTENER_KEY = "com.belrivik.titamobile.custom_view.EmojiGridFragment.EMOJI_CLICK_LISTENER_KEY";
	
	private GridView mEmojiGridView;
	private LayoutInflater mInflater;
	private Context context;
	private EmojiParser emojiParser;
	/**
	 * Static, so every page fragment shares one listener; each onCreateView overwrites it with the
	 * one from its own arguments.
	 */
	private static CustomEmojiClickListener customEmojiClickListener;
	
	public CustomEmojiClickListener getCustomEmojiClickListener() {
		return customEmojiClickListener;
	}

	public void setCustomEmojiClickListener(CustomEmojiClickListener customEmojiClickListener) {
		EmojiGridFragment.customEmojiClickListener = customEmojiClickListener;
	}

	List<Emoji> emojis;
	
	public static  EmojiGridFragment newInstance(){
		
		EmojiGridFragment fragment = new EmojiGridFragment();
		return fragment;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public void setEmojis(List<Emoji> emojis) {
		this.emojis = emojis;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Bundle bundle = getArguments();
		// getArguments returns null if no arguments were set, so this line needs them in place.
		emojis = (List<Emoji>) bundle.get(EMOJI_ARGUMENTS_KEY);
		customEmojiClickListener = (CustomEmojiClickListener) bundle.get(EMOJI_CLICK_LISTENER_KEY);
		View rootView = inflater.inflate(R.layout.custom_emoji_fragment,null);
		mInflater = LayoutInflater.from(getActivity());
		emojiParser = EmojiParser.getInstance(getActivity());
		mEmojiGridView = (GridView) rootView.findViewById(R.id.gv_emoji_continer);
		ColorDrawable cd = new ColorDrawable(this.getResources().getColor(android.R.color.transparent));
		mEmojiGridView.setSelector(cd);
		mEmojiGridView.setOnItemClickListener(this);
		EmojiGridAdapter emojiGridAdapter = new EmojiGridAdapter(emojis);
		mEmojiGridView.setAdapter(emojiGridAdapter);
		emojiGridAdapter.notifyDataSetChanged();
		context = getActivity();
		
		return rootView;
	}
	
	/**
	 * Lays out a fixed 21-cell grid whatever the page size: cells 0..19 hold emojis and cell 20 is
	 * delete.
	 */
	class EmojiGridAdapter extends BaseAdapter{
		
		List<Emoji> data;
		private ImageView imageview;

		public EmojiGridAdapter(List<Emoji> emojis) {
			
			data = emojis;
			System.out.println("EmojiGridAdapter  data size = "+ data.size());
		}

		@Override
		public int getCount() {
			// 20 emoji slots plus the delete button; a page shorter than 20 leaves its trailing
			// slots hidden.
			return 21;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			
			// Reuses the recycled cell when one is given; imageview is reassigned on every call,
			// so it refers only to the most recently bound cell.
			if(convertView == null) {
				imageview = (ImageView) mInflater.inflate(R.layout.custom_emoji_grid_item, null);
		    } else {
		    	imageview = (ImageView) convertView;
		    }
			
			// With a 5-emoji page, cells 5..19 take this branch and are set GONE after a
			// placeholder image is assigned.
			if ( index >= data.size() && index < 20 )
			{
				imageview.setImageResource(R.drawable.emoji_tita1);
				imageview.setVisibility(View.GONE);
			}
			else if(index == 20)
			{
				imageview.setImageResource(R.drawable.btn_emoji_del);
				imageview.setVisibility(View.VISIBLE);
			}
			else
			{
				imageview.setImageResource(data.get(index).getMarkId());
				imageview.setVisibility(View.VISIBLE);
			}

			return imageview;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any position at or past the page's emoji count, including the delete cell at 20, is
		// reported as null, which the adapter's listener treats as delete. With 5 emojis,
		// positions 5..20 all land here.
		if ( position >= emojis.size())
		{
			customEmojiClickListener.emojiClicked(null);
		}
		else
		{
			Emoji emoji = emojis.get(position);
			String emojiIndex = emojiParser.getEmojiIndex(emoji);
			System.out.println(emojiIndex);
			if(customEmojiClickListener != null){
				customEmojiClickListener.emojiClicked(emojiIndex);
			}
		}
		
	}
}
