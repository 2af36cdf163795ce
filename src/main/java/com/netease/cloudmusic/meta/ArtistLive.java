/*
 * Artist with a team number and a vote count. It is built by copying a subset of another Artist's
 * fields into a fresh instance.
 */
package com.netease.cloudmusic.meta;

public class ArtistLive extends Artist{

    private static final long serialVersionUID = 2651256047651794279L;

    private int team;
    private int votedCount;

    /**
     * Fields not copied here, such as accountId and the counts, stay at their defaults. Alias and
     * translated-name lists are shared by reference, and votedCount starts at zero.
     */
    public ArtistLive(Artist artist, int team) {
        super();

        setName(artist.getName());
        setSubscribed(artist.isSubscribed());
        setId(artist.getId());
        setAlias(artist.getAlias());
        setCover(artist.getImage());
        setTransNames(artist.getTransNames());
        setBriefDesc(artist.getBriefDesc());

        this.team = team;
    }

    public int getTeam() {
        return team;
    }

    public int getVotedCount() {
        return votedCount;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    public void setVotedCount(int votedCount) {
        this.votedCount = votedCount;
    }
}
