/*
 * Parses the server's configuration reply into _Configuration: the image base URL plus the
 * backdrop, poster and profile size lists found under "images".
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._Configuration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser: configuration
 */
public class ConfigurationParser {

    public static _Configuration parse(final String jsonData) throws JSONException {
        JSONObject images = new JSONObject(jsonData).getJSONObject("images");

        // Each size list is copied element by element in JSON order; all three arrays and base_url
        // are required.
        JSONArray backdrop_sizesArr = images.getJSONArray("backdrop_sizes");
        String [] backdrop_sizes = new String[backdrop_sizesArr.length()];
        for(int i = 0; i < backdrop_sizesArr.length(); i++) {
            backdrop_sizes[i] = backdrop_sizesArr.getString(i);
        }

        JSONArray poster_sizesArr = images.getJSONArray("poster_sizes");
        String [] poster_sizes = new String[poster_sizesArr.length()];
        for(int i = 0; i < poster_sizesArr.length(); i++) {
            poster_sizes[i] = poster_sizesArr.getString(i);
        }

        JSONArray profile_sizesArr = images.getJSONArray("profile_sizes");
        String [] profile_sizes = new String[profile_sizesArr.length()];
        for(int i = 0; i < profile_sizesArr.length(); i++) {
            profile_sizes[i] = profile_sizesArr.getString(i);
        }

        String base_url = images.getString("base_url");

        // The constructor takes poster, profile and backdrop sizes in that order, which differs
        // from the order they are read above. EverMovieServiceImpl.configuration passes its fixed
        // lists in the same order.
        return new _Configuration(base_url, poster_sizes, profile_sizes, backdrop_sizes);
    }




}
