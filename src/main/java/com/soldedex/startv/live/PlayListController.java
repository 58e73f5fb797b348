/*
 * Tracks a selected item in a play list by its index, so callers can step to the next or previous
 * item. position mirrors the index of selectedVideoItem, found by equals. A position of -1 means
 * the item was not found, and it makes both step methods return null. MAX_LENGTH caches the list
 * size for the bounds checks.
 */
package com.soldedex.startv.live;

import com.soldedex.startv.bean.VideoItem;

import java.util.List;

public class PlayListController {
    static final int INVALID_POSITION = -1;

    /**
     * The single-argument constructor leaves this at -1, so stepping returns null until
     * setSelectedVideoItem finds an item.
     */
    int position = -1;
    int MAX_LENGTH = 0;
    List<VideoItem> videoItems;
    VideoItem selectedVideoItem;

    public PlayListController(List<VideoItem> playList) {
        videoItems = playList;
        MAX_LENGTH = playList.size();
    }

    public PlayListController(List<VideoItem> playList, VideoItem videoItem) {
        videoItems = playList;
        selectedVideoItem = videoItem;
        // A null item gives position 0 with no selection, so nextVideo starts from the second
        // entry; an item not in the list gives -1.
        position = videoItem != null ? getVideoItemPosition(videoItem) : 0;
        MAX_LENGTH = playList.size();
    }

    public List<VideoItem> getVideoItems() {
        return videoItems;
    }

    public void setVideoItems(List<VideoItem> videoItems) {
        this.videoItems = videoItems;
        // The position is recomputed against the new list, as the constructor does.
        position = selectedVideoItem != null ? getVideoItemPosition(selectedVideoItem) : 0;
        MAX_LENGTH = videoItems.size();
    }

    public VideoItem getSelectedVideoItem() {
        return selectedVideoItem;
    }

    public void setSelectedVideoItem(VideoItem videoItem) {
        this.selectedVideoItem = videoItem;
        this.position = getVideoItemPosition(videoItem);
    }

    public VideoItem getCurPlayChannel() {
        return selectedVideoItem;
    }

    public VideoItem nextVideo() {
        VideoItem nextVideoItem = null;
        if (position != INVALID_POSITION) {
            // Stops at the end without wrapping: with 3 items and position 1, the call returns
            // item 2, and a further call returns null and leaves position and selection unchanged.
            if (position < MAX_LENGTH - 1) {
                position++;
                nextVideoItem = videoItems.get(position);
                selectedVideoItem = nextVideoItem;
            }
        }
        return nextVideoItem;
    }

    public VideoItem lastVideo() {
        VideoItem lastVideoItem = null;
        if (position != INVALID_POSITION) {
            if (position > 0) {
                position--;
                lastVideoItem = videoItems.get(position);
                selectedVideoItem = lastVideoItem;
            }
        }
        return lastVideoItem;
    }

    public boolean isFirstVideo(VideoItem videoItem) {
        if (videoItems != null && !videoItems.isEmpty()) {
            return videoItem.equals(videoItems.get(0));
        }
        return false;
    }


    public boolean isLastVideo(VideoItem videoItem) {
        if (videoItems != null && !videoItems.isEmpty()) {
            return videoItem.equals(videoItems.get(MAX_LENGTH - 1));
        }
        return false;
    }

    /**
     * Linear search that returns the first index whose item equals the argument, so duplicates
     * resolve to their earliest entry.
     */
    private int getVideoItemPosition(VideoItem videoItem) {
        int pos = INVALID_POSITION;
        for (int i = 0; i < videoItems.size(); i++) {
            VideoItem item = videoItems.get(i);
            if (videoItem.equals(item)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

}
