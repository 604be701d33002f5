/*
 * Builds one checkbox per comma-separated code in TitaApplication.indicatorTye_v2, labelled by
 * position from a string array and checked from the shared messageMap. Toggling a box stores the
 * new value under its code and saves the whole map straight away, so the screen itself keeps no
 * state beyond the list view.
 */
package com.belrivik.titamobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;

/**
 * Message settings: which reminder types (TitaApplication.indicatorTye_v2) are counted and
 * pushed. Each switch changes TitaApplication.messageMap and is saved at once.
 */
public class MessageSettingActivity extends Base {

	private LinearLayout settingList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_setting);
		((TextView) findViewById(R.id.title)).setText(R.string.message_setting_title);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		settingList = (LinearLayout) findViewById(R.id.setting_list);
		// names are in the order of indicatorTye_v2
		String[] names = getResources().getStringArray(R.array.message_setting_names);
		// The names array must hold at least as many entries as there are codes here, or names[i]
		// throws.
		String[] types = TitaApplication.indicatorTye_v2.split(",");
		for (int i = 0; i < types.length; i++) {
			// Copied to a final local so that each listener writes under the code of its own box.
			final String type = types[i];
			CheckBox box = new CheckBox(this);
			box.setText(names[i]);
			Boolean value = TitaApplication.messageMap.get(type);
			// A code absent from messageMap shows unchecked, and the null check avoids unboxing a
			// null Boolean.
			box.setChecked(value != null && value);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					TitaApplication.messageMap.put(type, isChecked);
					// The full map is saved on every change, not only the entry that changed.
					TitaApplication.saveMessageSetting(TitaApplication.messageMap);
				}
			});
			settingList.addView(box);
		}
	}
}
