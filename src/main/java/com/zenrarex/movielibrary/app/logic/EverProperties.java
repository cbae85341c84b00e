package com.zenrarex.movielibrary.app.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values attached to an object. Setting a name again replaces its value.
 */
public class EverProperties {

    /**
     * HashMap accepts null names and values, so getProperty cannot tell an unset name from one set
     * to null.
     */
    private Map<String, Object> properties = new HashMap<String, Object>();

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * True once the name has been set, even if it was set to null.
     */
    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    /**
     * Returns null when the name has not been set.
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }
}
