/*
 * Groups references to one row's title, content, images, layout, name and two plain views in a
 * package-private class.
 */
package com.belrivik.titamobile.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	TextView title;
	View bottom;
	View top;
	RelativeLayout base;
	ImageView red;
	ImageView userpic;
	TextView content;
	TextView tv_name;

}
