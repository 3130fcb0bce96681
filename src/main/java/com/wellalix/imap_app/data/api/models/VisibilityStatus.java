package com.wellalix.imap_app.data.api.models;

/**
 * The user's visibility flag (VisFl) as the server sends it.
 */
public enum VisibilityStatus {
    NONE("0"), VISIBLE("1");

    private final String key;

    VisibilityStatus(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
