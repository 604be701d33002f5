/*
 * Splits a flat emoji list into pages of twenty and gives each page to a new EmojiGridFragment
 * inside a ViewPager. Every fragment gets the same static click listener, which writes into
 * whatever EditText the static etEmojiContent field holds. All adapter instances therefore share
 * one target field and one Context. Callers build the adapter and then call setEtEmojiContent
 * before pages are tapped. Clicks that carry text append it and re-render emoji spans through
 * EmojiHelpper, while empty clicks send a delete key.
 */
package com.belrivik.titamobile.custom_view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmojiFragmentAdapter extends FragmentStatePagerAdapter{

	/**
	 * Static, so an adapter created later without setEtEmojiContent still writes into the EditText
	 * set on an earlier one.
	 */
	private static EditText etEmojiContent;
	private static Context context;

	public void setEtEmojiContent(EditText etEmojiContent) {
		EmojiFragmentAdapter.etEmojiContent = etEmojiContent;
		if (etEmojiContent != null) {
			// Keeps the static reference in step with the view's window: it is cleared when this
			// EditText detaches, and restored from the view on reattach only if the slot is still
			// empty.
			etEmojiContent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					if (EmojiFragmentAdapter.etEmojiContent == null) {
						EmojiFragmentAdapter.etEmojiContent = (EditText) v;
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					if (EmojiFragmentAdapter.etEmojiContent == v) {
						EmojiFragmentAdapter.etEmojiContent = null;
					}
				}
			});
		}
	}
	private List<Emoji> emojis;
	private Map<Integer, List<Emoji>> emojiPageGroup ;
	/**
	 * Created once per class load; it holds no state of its own and reads only the static fields,
	 * so a copy rebuilt from a fragment's Bundle behaves the same.
	 */
	static CustomEmojiClickListener customEmojiClickListener = createEmojiClickListener();
	
	public EmojiFragmentAdapter(Context context,FragmentManager fm,List<Emoji> emojis){
		
		super(fm);
		// The application context is stored, so the static field holds no Activity.
		EmojiFragmentAdapter.context = context.getApplicationContext();
		this.setEmoji(emojis);
		if(emojiPageGroup != null){
			emojiPageGroup = null;
		}
		// The 20 in the for loop stands for 20 emojis in a page.
		emojiPageGroup = new LinkedHashMap<Integer, List<Emoji>>();
		// Makes size/20 + 1 pages. With 45 emojis, pages 0 and 1 hold 20 each and page 2 holds
		// indices 40..44. With 40 emojis, page 2 is an empty sublist, and an empty list still
		// yields one empty page.
		for(int i = 0;i <= emojis.size() / 20 ; ++i)
		{
			if( i != ( emojis.size() / 20))
			{
				// subList is a view over emojis, so the source list must not change structurally
				// while these pages are in use.
				emojiPageGroup.put(i, emojis.subList((i * 20), (i * 20) + 20));
			}
			else
			{
				emojiPageGroup.put(i, emojis.subList(( i * 20) , emojis.size()));
			}
		}
		
		System.out.println( "EmojiFragmentAdapter emojiPageGroup = " + emojiPageGroup.size());
	}
	
	public List<Emoji> getEmojis() {
		return emojis;
	}

	public void setEmoji(List<Emoji> emojis) {
		this.emojis = emojis;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		System.out.println("instantiateItem====================");
		return super.instantiateItem(container, position);
	}
	@Override  
    public int getItemPosition(Object object) {  
        System.out.println("getItemPosition:::::::::::"+object);  
        // POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged
        // instead of reusing existing fragments.
        return POSITION_NONE; 
    }
	@Override
	public Fragment getItem(int position) {
		
		System.out.println("getItem:::::::::::"+position);  
		EmojiGridFragment newInstance = EmojiGridFragment.newInstance();
		Bundle emojisBundle = new Bundle();
		// The sublist view is copied because putParcelableArrayList takes an ArrayList.
		emojisBundle.putParcelableArrayList(EmojiGridFragment.EMOJI_ARGUMENTS_KEY,
				new ArrayList<Emoji>(emojiPageGroup.get(position)));
		emojisBundle.putSerializable(EmojiGridFragment.EMOJI_CLICK_LISTENER_KEY, customEmojiClickListener);
		newInstance.setArguments(emojisBundle);
		return newInstance;
	}
	private static CustomEmojiClickListener createEmojiClickListener(){
		
		return new CustomEmojiClickListener(){
			
			private static final long serialVersionUID = 1L;
			/**
			 * If the emoji parameter is NULL or EMPTY, the click
			 * came from the delete button.
			 */
			@Override
			public void emojiClicked(String emoji) {
				
				// An empty string is handled like null: a single DEL key-down is sent to the
				// EditText, as if the delete key were pressed.
				if(TextUtils.isEmpty(emoji)){
					if(EmojiFragmentAdapter.etEmojiContent != null)
					{
						KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
						etEmojiContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
					}
				}else{
					if(EmojiFragmentAdapter.etEmojiContent != null)
					{
						etEmojiContent.append(emoji);
						// append adds plain text; this call rescans the whole text and attaches
						// image spans for every emoji token.
						EmojiHelpper.showEmoji2EditText(context, etEmojiContent);
					}
				}
			}
		};
	}
	
	@Override
	public int getCount() {
		return emojiPageGroup.size();
	}

}
