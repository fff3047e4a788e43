/*
 * Integer codes for the three page kinds the left menu can open, compared by value.
 */
package com.priratec.healthtoday;

public final class PageType {
    public static final int topicList = 1;
    public static final int latestHighlights = 2;
    public final static int specialReport = 3;
    @SuppressWarnings("unused")
    private static final int[] allTypes = new int[]{topicList, latestHighlights, specialReport};
}
