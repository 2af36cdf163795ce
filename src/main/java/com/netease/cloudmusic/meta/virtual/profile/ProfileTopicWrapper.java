package com.netease.cloudmusic.meta.virtual.profile;

import java.io.Serializable;

/**
 * One topic on a profile's subject list (ProfileRelatedStatistic.getSubjectList).
 */
public class ProfileTopicWrapper implements Serializable {

    private static final long serialVersionUID = 1L;
}
