/*
 * Value holder for a country lending category: its id, code and name are set at construction, and
 * only the code and name are read back.
 */
package com.almeza.common.beans;

/**
 * Lending category of countries.
 */
public class Lending {

    private Integer id;
    private String code;
    private String name;

    public Lending(Integer id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
