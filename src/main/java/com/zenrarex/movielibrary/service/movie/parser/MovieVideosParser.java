/*
 * Turns a JSON response whose "results" array holds video objects into a _MovieVideo array, one
 * element per entry and in the same order. A missing key or a non-object entry makes the org.json
 * calls throw JSONException, so the whole parse fails instead of returning a partial array.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._MovieVideo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieVideosParser {

    public static _MovieVideo[] parse(String jsonData, String movieId) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonData);
        JSONArray jsonArray = jsonObject.getJSONArray("results");

        // Sized from the array length, so an empty results array yields a zero-length array.
        _MovieVideo[] retVal = new _MovieVideo[jsonArray.length()];
        JSONObject video;

        for (int i = 0; i < jsonArray.length(); i++) {
            video = jsonArray.getJSONObject(i);

            String id = video.getString("id");
            String iso_639_1 = video.getString("iso_639_1");
            String key = video.getString("key");
            String name = video.getString("name");
            String site = video.getString("site");
            String size = video.getString("size");
            String type = video.getString("type");

            _MovieVideo result = new _MovieVideo(id, iso_639_1, key, name, site, size, type);

            retVal[i] = result;
        }

        return retVal;
    }
}
