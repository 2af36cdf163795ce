/*
 * Aliases two view ids from the generated R under camel-case names.
 */
package com.netease.cloudmusic.common;

public final class ViewRes {
    public static final int dataframeLayout = R.id.dataframe_layout;
    public static final int scrollviewId = R.id.scrollview_id;
}
