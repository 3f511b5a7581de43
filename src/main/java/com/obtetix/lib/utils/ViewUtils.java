package com.obtetix.lib.utils;

/**
 * View helpers of the library.
 */
public class ViewUtils {

    /**
     * The card corner that shows the "AD" tag. Stored in fragment arguments by name.
     */
    public enum AdTagPosition {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }
}
