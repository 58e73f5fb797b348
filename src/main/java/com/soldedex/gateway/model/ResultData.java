/*
 * Parsed reply of the channel-list CGI; callers check getCode before reading any of the lists.
 */
package com.soldedex.gateway.model;

import java.util.List;

/**
 * The reply of the gateway's channel-list CGI; a code above 0 means success. Which lists it holds
 * depends on the request's flag.
 */
public class ResultData {
    /**
     * A primitive int, so a reply without a code leaves 0, which counts as failure.
     */
    private int code;
    private List<Service> service;
    private List<Category> category;
    private List<EpgContent> epgContents;
    private List<RecordFile> recordFiles;

    public int getCode() {
        return code;
    }

    public List<Service> getService() {
        return service;
    }

    public List<Category> getCategory() {
        return category;
    }

    public List<EpgContent> getEpgContents() {
        return epgContents;
    }

    public List<RecordFile> getRecordFiles() {
        return recordFiles;
    }
}
