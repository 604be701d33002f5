package com.belrivik.titamobile.custom_view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One emoji: the code typed in text, its drawable id and that drawable's resource name. Parcelable
 * so a page of them can go in a fragment's arguments.
 */
public class Emoji implements Parcelable {
	private String code;
	private int markId;
	private String markName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getMarkId() {
		return markId;
	}

	public void setMarkId(Integer markId) {
		this.markId = markId;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeInt(markId);
		dest.writeString(markName);
	}

	public static final Parcelable.Creator<Emoji> CREATOR = new Parcelable.Creator<Emoji>() {
		@Override
		public Emoji createFromParcel(Parcel in) {
			Emoji emoji = new Emoji();
			emoji.code = in.readString();
			emoji.markId = in.readInt();
			emoji.markName = in.readString();
			return emoji;
		}

		@Override
		public Emoji[] newArray(int size) {
			return new Emoji[size];
		}
	};
}
