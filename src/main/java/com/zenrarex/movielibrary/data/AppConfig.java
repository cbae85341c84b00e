package com.zenrarex.movielibrary.data;

/**
 * One app_config row: a setting name and its stored text value.
 */
public class AppConfig {

    private String name;
    private String value;

    /**
     * Both values are stored as given; null is not checked.
     */
    public AppConfig(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
