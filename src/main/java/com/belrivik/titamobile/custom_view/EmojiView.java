/*
 * Fragment hosting the emoji keyboard: a ViewPager of emoji pages, a circle page indicator, and
 * two tabs that switch between emoji sets. The target EditText comes through newInstance or
 * setEtEmojiContent and must be set before onCreateView, which passes it to the first
 * EmojiFragmentAdapter. Choosing a tab sorts the chosen set by the number in each mark name and
 * swaps in a fresh adapter. That adapter reaches the same EditText through the adapter class's
 * static field. The root view consumes all touches, so they don't pass through to views
 * underneath.
 */
package com.belrivik.titamobile.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.custom_view.viewpagerindicator.CirclePageIndicator;
import com.belrivik.titamobile.utils.EmojiParser;

import java.util.Collections;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class EmojiView extends Fragment implements View.OnTouchListener {
	
	protected Context context;
	protected static final String CLASSIC_EMOJI = "classic.emoji";
	protected static final String BIG_EMOJI = "big.emoji";
	private EditText etEmojiContent;
	private ViewPager vpEmojiContent;
	private  EmojiFragmentAdapter emojiFragmentAdapter;
	private  EmojiParser emojiParser;
	private  View rootView;
	private  CirclePageIndicator cpiEmojiIndicator ;
	private  RadioGroup rgEmojiTypeSelection;
	private  RadioButton rbEmojiClassicTab,rbEmojiBigTab;
	
	/**
	 * The EditText is stored on the new EmojiView instance.
	 */
	public static EmojiView newInstance(EditText et){

		EmojiView ev = new EmojiView();
		ev.etEmojiContent = et;
		return ev;
	}
	
	public EditText getEtEmojiContent() {
		return etEmojiContent;
	}

	public void setEtEmojiContent(EditText etEmojiContent) {
		this.etEmojiContent = etEmojiContent;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.custem_emoji_view,container,false);
		context = getActivity();
		vpEmojiContent = (ViewPager) rootView.findViewById(R.id.vp_emoji_content_page);
		cpiEmojiIndicator = (CirclePageIndicator) rootView.findViewById(R.id.cpi_emoji_indicator);
		rgEmojiTypeSelection = (RadioGroup) rootView.findViewById(R.id.rg_emoji_type_seletion);
		rbEmojiClassicTab = (RadioButton) rootView.findViewById(R.id.rb_classic_emoji_tab);
		rbEmojiBigTab = (RadioButton) rootView.findViewById(R.id.rb_big_emoji_tab);
		// Checked before the tab listener is attached below, so this first selection does not
		// rebuild the adapter.
		rbEmojiClassicTab.setChecked(true);
		emojiParser = EmojiParser.getInstance(context);
		emojis4Adapter = emojiParser.getTitaEmoji();
        System.out.println("emojis4Adapter size = "+emojis4Adapter.size());
        Collections.sort(emojis4Adapter,new SortEmojiByMarkName());
		emojiFragmentAdapter = new EmojiFragmentAdapter(getActivity(),getChildFragmentManager(),emojiParser.getTitaEmoji());
		// The adapter's click listener reads this EditText when a click happens, so it must
		// be set before any page is tapped.
		emojiFragmentAdapter.setEtEmojiContent(etEmojiContent);
		//设置Adapter  
		vpEmojiContent.setAdapter(emojiFragmentAdapter);
		emojiFragmentAdapter.notifyDataSetChanged();
		// The indicator reads its page count from the pager's adapter, so it is bound after
		// setAdapter.
		cpiEmojiIndicator.setViewPager(vpEmojiContent);

		rgEmojiTypeSelection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup view, int cbId) {
				// The classic tab loads getTitaEmoji and any other checked id loads getMeepEmoji.
				// Either way a new adapter replaces the old one and the indicator is rebound to
				// it.
				if(cbId == R.id.rb_classic_emoji_tab)
				{
					emojis4Adapter = emojiParser.getTitaEmoji();
					Collections.sort(emojis4Adapter,new SortEmojiByMarkName());
					// No setEtEmojiContent here: the new adapter uses the EditText already held in
					// the adapter's static field.
					emojiFragmentAdapter = new EmojiFragmentAdapter(getActivity(),getChildFragmentManager(),emojis4Adapter);
				}
				else
				{
					emojis4Adapter = emojiParser.getMeepEmoji();
					Collections.sort(emojis4Adapter,new SortEmojiByMarkName());
					emojiFragmentAdapter = new EmojiFragmentAdapter(getActivity(),getChildFragmentManager(),emojis4Adapter);
				}
				vpEmojiContent.setAdapter(emojiFragmentAdapter);
				vpEmojiContent.setOffscreenPageLimit(0);
				cpiEmojiIndicator.setViewPager(vpEmojiContent);
			}
		});
		return rootView;
	}
	
	List<Emoji> emojis4Adapter;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning true consumes every touch on the root view, so touches on empty areas of the
		// keyboard don't reach views behind it.
		return true;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.setOnTouchListener(this);
	}
}
