package com.belrivik.titamobile.widget.horizontalpicker;

/**
 * Simple CalendarObject representing the date values and date-strings
 */
public class TimeObject {
    /** The text that should be displayed for the day in the HorizontalPicker given with startTime and endTime */
    public final CharSequence text;
    /** The beginning of a day in milliseconds since epoch */
    public final long startTime;
    /** The end of the day in milliseconds since epoch */
    public final long endTime;

    /**
     * Simple Constructor for Object
     * @param text The text that should be displayed for the day in the HorizontalPicker given with startTime and endTime
     * @param startTime The beginning of a day in milliseconds since epoch
     * @param endTime The end of the day in milliseconds since epoch.
     */
    public TimeObject(final CharSequence text, final long startTime, final long endTime){
        // Values are stored as given, with no check that text is non-null or that startTime comes
        // before endTime.
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
