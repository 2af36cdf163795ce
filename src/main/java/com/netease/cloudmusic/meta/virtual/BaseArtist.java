/*
 * A mutable, serializable IArtist with id, name, one translated name, cover URL, brief description
 * and a subscribed flag. The alias and translated-name lists are both built from the single
 * transName. getNameWithTransName formats the display name with a translation in full-width
 * parentheses.
 */
package com.netease.cloudmusic.meta.virtual;

import android.text.TextUtils;

import com.netease.cloudmusic.meta.metainterface.IArtist;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class BaseArtist implements IArtist, Serializable {
	private long id;
	private String name;
	private String transName;
	private String coverUrl;
	private String briefDesc;
	private boolean subscribed;
	private static final long serialVersionUID = 8307151889778214992L;

    @Override
    public char getCategoryChar() {
        return 0;
    }

    @Override
    public List<String> getAlias() {
        // Wraps transName in an immutable one-element list, so a null transName gives a list
        // holding null rather than an empty list.
        return Collections.singletonList(transName);
    }

    @Override
    public void setAlias(List<String> alias) {

    }

	public String getBriefDesc() {
		return briefDesc;
	}

	@Override
	public String getCoverUrl() {
		return coverUrl;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public CharSequence getNameWithTransName(String artistTrans, boolean randomChoose) {
		if (TextUtils.isEmpty(artistTrans)) {
			if (!TextUtils.isEmpty(transName)) {
				artistTrans = transName;
			} else {
				artistTrans = "";
			}
		}
		return TextUtils.isEmpty(artistTrans) ? name : name + "（" + artistTrans + "）";
	}

	@Override
	public String getTransName() {
		return transName;
	}

    @Override
    public List<String> getTransNames() {
        // Same one-element list as getAlias, built from transName.
        return Collections.singletonList(transName);
    }

    @Override
	public boolean isSubscribed() {
		return subscribed;
	}

	public void setBriefDesc(String briefDesc) {
		this.briefDesc = briefDesc;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	@Override
	public void setId(long id) {
		this.id = id;

	}

	@Override
	public void setName(String name) {
		this.name = name;

	}

	@Override
	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public void setTransName(String transName) {
		this.transName = transName;
	}

}
