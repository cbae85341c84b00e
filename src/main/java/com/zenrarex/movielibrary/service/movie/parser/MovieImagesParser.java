/*
 * Parses a movie images reply into _MovieImages, holding backdrop and poster arrays that are both
 * built by one shared helper.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._MovieImage;
import com.zenrarex.movielibrary.service.movie.data._MovieImages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser: movieImages
 */
public class MovieImagesParser {

    public static _MovieImages parse(final String jsonData, final String movieId)
            throws JSONException {

        JSONObject json = new JSONObject(jsonData);

        // Both keys are required, and a reply lacking either throws JSONException; empty arrays
        // give empty results.
        _MovieImage [] backdrops = getImagesArray(json, "backdrops");
        _MovieImage [] posters = getImagesArray(json, "posters");

        return new _MovieImages(backdrops, posters);
    }


    /**
     * Maps each object of the named array to a _MovieImage in order; all four fields are required
     * in every entry.
     */
    private static _MovieImage [] getImagesArray(JSONObject json, String name)
            throws JSONException {

        JSONArray images = json.getJSONArray(name);

        _MovieImage [] retVal = new _MovieImage [images.length()];

        for(int i = 0; i < images.length(); i++) {
            JSONObject imageObject = images.getJSONObject(i);

            double aspectRatio = imageObject.getDouble("aspect_ratio");
            String filePath = imageObject.getString("file_path");
            int width = imageObject.getInt("width");
            int height = imageObject.getInt("height");

            _MovieImage mis = new _MovieImage(filePath, width, height, aspectRatio);

            retVal[i] = mis;

        }

        return retVal;
    }
}
