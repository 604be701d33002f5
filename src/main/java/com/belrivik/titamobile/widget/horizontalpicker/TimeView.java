package com.belrivik.titamobile.widget.horizontalpicker;

/**
 * A Simple Interface for all the custom Views that are used in the {@link HorizontalPickerView}
 * <p> The Interface introduces easy methods to check of the view is out of bounds. And methods to set dates and Strings </p>
 */
public interface TimeView {

    /**
     * Set the date of the DayView
     * @param timeObject  TimeObject with non-null values
     */
    public void setVals(TimeObject timeObject);

    /**
     * The Method that should be used to copy values from one DayView to another
     * @param timeView  TimeView with non-null values
     */
    public void setVals(TimeView timeView);

    /** @return If true the DayView is out of bounds */
    public boolean isOutOfBounds();

    /** @param isOutOfBounds If true the DayView is out of bounds  */
    public void setOutOfBounds(boolean isOutOfBounds);

    /** @return The Day Text */
    public String getTimeText();

    /** @return The start time of a day in milliseconds since Epoch */
    public long getStartTime();

    /** @return The end time of a day in milliseconds since Epoch */
    public long getEndTime();
}
