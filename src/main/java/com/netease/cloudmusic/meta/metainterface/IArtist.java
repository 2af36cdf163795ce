/*
 * Beyond id and name, it exposes a translated name and a list of them, aliases, a cover, a
 * category letter and the subscription state. Id, name, aliases and subscription state are the
 * only values it lets callers set.
 */
package com.netease.cloudmusic.meta.metainterface;

import java.util.List;

/**
 * An artist as songs, albums and MVs list it.
 */
public interface IArtist {

    long getId();

    void setId(long id);

    String getName();

    void setName(String name);

    String getTransName();

    List<String> getTransNames();

    List<String> getAlias();

    void setAlias(List<String> alias);

    String getCoverUrl();

    char getCategoryChar();

    boolean isSubscribed();

    void setSubscribed(boolean subscribed);

    CharSequence getNameWithTransName(String artistTrans, boolean randomChoose);
}
