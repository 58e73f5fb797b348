/*
 * Data holder for one subtitle row: the boxed row key, the owning channel's row id, the subtitleId
 * and the language text. All are null after the no-argument constructor and are set in that order
 * by the full one.
 */
package com.soldedex.startv.bean;

/**
 * A subtitle track of a channel (entity of SubtitleDao), linked to the channel by its row id.
 */
public class Subtitle {

    private Long id;
    /**
     * A Long, matching the Long row-id key column of ChannelDao; the Integer CHANNEL_ID column
     * there is a separate column.
     */
    private Long channelId;
    /**
     * An Integer, the same type as the CUR_SUBTITLE_ID column of ChannelDao; id keys the row,
     * while this holds the track value itself.
     */
    private Integer subtitleId;
    private String language;

    public Subtitle() {
    }

    public Subtitle(Long id, Long channelId, Integer subtitleId, String language) {
        this.id = id;
        this.channelId = channelId;
        this.subtitleId = subtitleId;
        this.language = language;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public Integer getSubtitleId() {
        return subtitleId;
    }

    public void setSubtitleId(Integer subtitleId) {
        this.subtitleId = subtitleId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
