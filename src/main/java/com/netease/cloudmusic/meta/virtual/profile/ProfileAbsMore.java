/*
 * Represents the "more" entry of a profile section. The constructor maps a detail type constant to
 * a localized label from the application's string resources. It also stores the type so that
 * getTurn2DetailType can report which detail view the entry belongs to.
 */
package com.netease.cloudmusic.meta.virtual.profile;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;

public class ProfileAbsMore implements IProfileItem {
    public static final int DEFAULT =0;
    public static final int PROFILE_INFO_DETAIL_TYPE = 1;
    public static final int PROFILE_MLOG_DETAIL_TYPE = 2;
    public static final int PROFILE_RADIO_DETAIL_TYPE = 3;
    public static final int PROFILE_TOP_LIST_DETAIL_TYPE = 4;
    public static final int PROFILE_CREATE_LIT_DEATIL_TYPE = 5;
    public static final int PROFILE_BOOK_LIST_DETAIL_TYPE = 6;
    public static final int PROFILE_COMMENT_DETAIL_TYPE = 7;

    private String profileMoreText;
    /**
     * This initializer is always overwritten by the constructor, which stores whatever type it is
     * given.
     */
    private int turn2DetailType =DEFAULT;

    public ProfileAbsMore(int turn2DetailType) {
        switch (turn2DetailType) {
            case PROFILE_INFO_DETAIL_TYPE:
                // Label lookup goes through the application instance, so it must already exist
                // when any known type is constructed.
                this.profileMoreText = NeteaseMusicApplication.getInstance().getString(ResourceIds.profileMoreInfo);
                break;
            case PROFILE_MLOG_DETAIL_TYPE:
                this.profileMoreText = NeteaseMusicApplication.getInstance().getString(ResourceIds.profileMoreMlog);
                break;
            case PROFILE_RADIO_DETAIL_TYPE:
                this.profileMoreText = NeteaseMusicApplication.getInstance().getString(ResourceIds.profileMoreRadio);
                break;
            case PROFILE_TOP_LIST_DETAIL_TYPE:
                this.profileMoreText = NeteaseMusicApplication.getInstance().getString(ResourceIds.profileMoreTopList);
                break;
            // The create-list and book-list types fall through to share the same playlist label.
            case PROFILE_BOOK_LIST_DETAIL_TYPE:
            case PROFILE_CREATE_LIT_DEATIL_TYPE:
                this.profileMoreText = NeteaseMusicApplication.getInstance().getString(ResourceIds.profileMorePlaylist);
                break;
            case PROFILE_COMMENT_DETAIL_TYPE:
                this.profileMoreText = NeteaseMusicApplication.getInstance().getString(ResourceIds.profileMoreComment);
                break;
            // DEFAULT and any unknown value leave profileMoreText null but still keep the type.
            // For example, new ProfileAbsMore(9) gives null text and type 9.
            default:
        }
        this.turn2DetailType = turn2DetailType;
    }

    public String getProfileMoreText() {
        return profileMoreText;
    }

    public int getTurn2DetailType() {
        return turn2DetailType;
    }
}
