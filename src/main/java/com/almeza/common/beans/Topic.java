package com.almeza.common.beans;

/**
 * Indicator topic; the id is its order in the configuration and serves as the sort position.
 */
public class Topic implements Orderable {

    /**
     * Storage kind in CacheManager: every configured topic is a default one.
     */
    private static final int TYPE_DEFAULT = 1;

    private int id;
    private String code;
    private String value;
    private boolean isBold = false;

    public Topic(int id, String code, String value) {
        this.id = id;
        this.code = code;
        this.value = value;
    }

    /**
     * Restored from a code and name only, so the id stays 0.
     */
    public Topic(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void setBold(boolean isBold) {
        this.isBold = isBold;
    }

    public int getType() {
        return TYPE_DEFAULT;
    }

    public int getPosition() {
        return id;
    }

    @Override
    public String getComparableName() {
        return value;
    }

}
