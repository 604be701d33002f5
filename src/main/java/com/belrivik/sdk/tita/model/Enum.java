/*
 * Groups three nested enums that each pair a constant with a fixed int code, read back through
 * getValue. ImageType codes start at 0, while FeedType and AlertState codes start at 1, one above
 * each constant's ordinal.
 */
package com.belrivik.sdk.tita.model;

public class Enum {

	public enum ImageType {
		NONE(0), IMAGE(1), OFFICE(2);

		private int type;

		private ImageType(int type) {
			this.type = type;
		}

		public int getValue() {
			return type;
		}
	}

	public enum FeedType {
		ShareFeed(1), 
		TaskFeed(2),
		WorkFeed(3),
		PlanTableFeed(4),
		PlanItemFeed(5),
		PlanFeedBack(6),
		Daily(7),
		CommentFeed(8),
        RemindMeetting(9);//会议提醒;

		private int value;

		private FeedType(int t) {
			this.value = t;
		}
		
		public int getValue(){
			return value;
		}
	}

	public enum AlertState {
		My_feed(1), My_otherFeed(2), My_comment(3), Other_feed(4), Other_otherFeed(
				5), Other_comment(6);

		private int value;

		private AlertState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
