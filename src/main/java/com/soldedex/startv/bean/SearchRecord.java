/*
 * Data holder for one search-history row: id is the boxed key and name is the searched text. Both
 * are null after the no-argument constructor, and the two-argument constructor sets both.
 */
package com.soldedex.startv.bean;

/**
 * A search-history entry (entity of SearchRecordDao): the text searched.
 */
public class SearchRecord {

    private Long id;
    private String name;

    public SearchRecord() {
    }

    public SearchRecord(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
