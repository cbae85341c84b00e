/*
 * Package-private name and value pair whose private constructor leaves the static factory __ as
 * the only way to create one.
 */
package com.zenrarex.movielibrary.service.movie.impl;

class ServiceParameter {

    private String name;
    private Object value;

    private ServiceParameter(String name,
                             Object value) {
        this.name = name;
        this.value = value;
    }

    public static ServiceParameter __(String name,
                                      Object value) {
        return new ServiceParameter(name, value);
    }

}
