package com.zenrarex.movielibrary.service.movie.request;

import com.zenrarex.movielibrary.service.movie.data._Movie;

/**
 * Parameters of one poster load: the movie it belongs to, the image path and the poster-size index.
 */
public class MovieServiceImageRequest {

    private final _Movie movie;
    private final String path;
    private final int size;

    public MovieServiceImageRequest(_Movie movie, String path, int size) {
        this.movie = movie;
        this.path = path;
        // The size is an index, not pixels, and is not checked against the configured sizes.
        this.size = size;
    }

    public _Movie getMovie() {
        return movie;
    }

    public String getPath() {
        return path;
    }

    /**
     * Index into the configured poster sizes (0 is the smallest).
     */
    public int getSize() {
        return size;
    }
}
