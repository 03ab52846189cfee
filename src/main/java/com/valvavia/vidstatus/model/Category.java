package com.valvavia.vidstatus.model;

/**
 * One category from the "cat" task: its id and the tag name shown on its tab.
 */
public class Category {
    String id;
    String tagName;

    /**
     * Takes values in field order and stores them unchanged.
     */
    public Category(String id, String tagName) {
        this.id = id;
        this.tagName = tagName;
    }

    public String getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }
}
