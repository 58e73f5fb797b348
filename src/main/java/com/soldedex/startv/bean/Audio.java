/*
 * Stored audio track row: its own row id, the owning channel's row id, the track's id and its
 * language.
 */
package com.soldedex.startv.bean;

/**
 * An audio track of a channel (entity of AudioDao), linked to the channel by its row id.
 */
public class Audio {

    private Long id;
    private Long channelId;
    /**
     * The track's own id, separate from the row id used as the primary key.
     */
    private Integer audioId;
    private String language;

    public Audio() {
    }

    /**
     * All-field constructor, used when greenDAO loads a row.
     */
    public Audio(Long id, Long channelId, Integer audioId, String language) {
        this.id = id;
        this.channelId = channelId;
        this.audioId = audioId;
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

    public Integer getAudioId() {
        return audioId;
    }

    public void setAudioId(Integer audioId) {
        this.audioId = audioId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
