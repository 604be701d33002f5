/*
 * Builds one checkbox per entry of TitaApplication.settingType, labelled by position from a string
 * array and checked from settingMap. Each toggle writes the new value under the Integer type key
 * and saves the settings at once, so the screen holds no state of its own.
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
 * Personal settings: which home shortcuts (TitaApplication.settingType) are shown. Each switch
 * changes TitaApplication.settingMap and is saved at once, so it stays after a restart.
 */
public class PersonalSetttingActivity extends Base {

	private LinearLayout settingList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setting);
		((TextView) findViewById(R.id.title)).setText(R.string.personal_setting_title);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		settingList = (LinearLayout) findViewById(R.id.setting_list);
		// names are in the order of settingType
		String[] names = getResources().getStringArray(R.array.personal_setting_names);
		// The names array must be at least as long as settingType, or names[i] throws.
		for (int i = 0; i < TitaApplication.settingType.length; i++) {
			// Kept final and boxed so each listener writes under its own type key in settingMap.
			final Integer type = TitaApplication.settingType[i];
			CheckBox box = new CheckBox(this);
			box.setText(names[i]);
			Boolean value = TitaApplication.settingMap.get(type);
			// A type missing from settingMap shows unchecked; the null check prevents unboxing a
			// null Boolean.
			box.setChecked(value != null && value);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					TitaApplication.settingMap.put(type, isChecked);
					// Saving follows every single toggle, not only when the screen closes.
					TitaApplication.savePersonalSetting();
				}
			});
			settingList.addView(box);
		}
	}
}
