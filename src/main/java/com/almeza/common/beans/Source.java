package com.almeza.common.beans;

/**
 * Data source; its code is the source parameter of value requests.
 */
public class Source {

    private String code;
    private String name;

    public Source(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

}
