/*
 * Builds the fixed menu for the plan-reporting page as six MenuInfo entries, each pairing one of
 * the MENU_* ids with a label, a drawable and an enabled flag taken from the caller's array.
 */
package com.belrivik.titamobile.widget.menu;

import com.belrivik.titamobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划上报页面菜单工具类
 * 
 */
public class MenuUtils {

		// 常量
		public static final int MENU_NOTICE = 1;

		public static final int MENU_EVALUTE = 2;

		public static final int MENU_DAILY = 3;

		public static final int MENU_HISORY = 4;

		public static final int MENU_SHARE = 5;

		public static final int MENU_SUBORDINATE = 6;

		// 提醒上级可用性
		// 评价沟通可用性
		public static List<MenuInfo> getMenuList(boolean[] isEnables) {

				// isEnables must hold at least six values, because index 0 through 5 are read in
				// order; a shorter array throws ArrayIndexOutOfBoundsException. The list order
				// always matches the MENU_* values 1 to 6.
				List<MenuInfo> list = new ArrayList<MenuInfo>();

				list.add(new MenuInfo(MENU_NOTICE, "提醒上级", R.drawable.f__plantable_notice, isEnables[0]));
				list.add(new MenuInfo(MENU_EVALUTE, "评价沟通", R.drawable.f__plantable_evalut, isEnables[1]));
				list.add(new MenuInfo(MENU_DAILY, "工作日报", R.drawable.f__plantable_daily, isEnables[2]));
				list.add(new MenuInfo(MENU_HISORY, "操作历史", R.drawable.f__plantable_history, isEnables[3]));
				list.add(new MenuInfo(MENU_SHARE, "计划共享", R.drawable.f__plantable_share, isEnables[4]));
				list.add(new MenuInfo(MENU_SUBORDINATE, "通知下属", R.drawable.f__plantable_subordinate, isEnables[5]));
				
				return list;
		}
}
