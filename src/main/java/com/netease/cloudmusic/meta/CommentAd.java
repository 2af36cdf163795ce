package com.netease.cloudmusic.meta;

import java.io.Serializable;
import java.util.List;

/**
 * The comment ad an ad carries (Ad.commentAdInfo): its copy and its images, each with the url it
 * leads to.
 */
public class CommentAd implements Serializable {

    private static final long serialVersionUID = 1L;

    public String copyWriter;
    public List<String> multiImageUrls;
    public List<String> multiImageRedirectUrls;
}
