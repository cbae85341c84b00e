/*
 * Turns a collection-images JSON reply into one _CollectionImage per entry of its "backdrops"
 * array, in the same order.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._CollectionImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser: collectionImages
 */
public class CollectionImagesParser {

    public static _CollectionImage [] parse(final String jsonData, final String personId)
            throws JSONException {

        // Only backdrops are read. A missing array, or any missing size, path or aspect_ratio key,
        // throws JSONException, and an empty array yields an empty result.
        JSONArray images = new JSONObject(jsonData).getJSONArray("backdrops");

        _CollectionImage [] retVal = new _CollectionImage [images.length()];

        for(int i = 0; i < images.length(); i++) {
            JSONObject imageObject = images.getJSONObject(i);

            double aspectRatio = imageObject.getDouble("aspect_ratio");
            String filePath = imageObject.getString("file_path");
            int width = imageObject.getInt("width");
            int height = imageObject.getInt("height");

            _CollectionImage cis = new _CollectionImage(filePath, width, height, aspectRatio);

            retVal[i] = cis;

        }

        return retVal;

    }



}
