package com.zenrarex.movielibrary.data;

/**
 * An image to fetch for a stored object. The type is "movie", "person" or "movie_collection",
 * the id is the object's id, and the path is the service image path, which may be null or empty.
 */
public class Image {

    private String type;
    private String id;
    private String path;

    /**
     * The type is not checked, so it must be one of the three names; a null or empty path is kept.
     */
    public Image(String type, String id, String path) {
        this.type = type;
        this.id = id;
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
