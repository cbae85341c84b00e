/*
 * Immutable record of one service method, holding its name, endpoint, store path and store cache
 * value. All four are set once in the constructor and read through getters, with no setters.
 */
package com.zenrarex.movielibrary.service.movie.impl;

public class ServiceMethod {

    private String name;
    private String endPoint;
    private String storePath;
    /**
     * Boxed, so it may hold null.
     */
    private Long storeCache;

    public ServiceMethod(String name,
                         String endPoint,
                         String storePath,
                         Long storeCache) {
        this.name = name;
        this.endPoint = endPoint;
        this.storePath = storePath;
        this.storeCache = storeCache;
    }

    public String getName() {
        return name;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getStorePath() {
        return storePath;
    }

    public Long getStoreCache() {
        return storeCache;
    }


}
