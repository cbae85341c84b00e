/*
 * Parses a movie credits reply into _MovieCasts entries, one per element of "cast", each tagged
 * with the movieId argument.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._MovieCasts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser: movieCasts
 */
public class MovieCastsParser {

    public static _MovieCasts [] parse(final String jsonData, final String movieId)
            throws JSONException {

        JSONArray cast = new JSONObject(jsonData).getJSONArray("cast");

        _MovieCasts [] retVal = new _MovieCasts [cast.length()];

        for(int i = 0; i < cast.length(); i++) {
            // There is no null check here, unlike the paged parsers: a null cast entry makes
            // getJSONObject throw JSONException.
            JSONObject personObject = cast.getJSONObject(i);

            String id = Integer.toString(personObject.getInt("id"));
            Integer order = personObject.getInt("order");
            String name = personObject.getString("name");
            // profile_path is optional; id, order and name are required.
            String s = personObject.isNull("profile_path") ? null : personObject.getString("profile_path");
            _MovieCasts mp = new _MovieCasts(movieId, id, order, name, s);

            retVal[i] = mp;

        }

        return retVal;

    }



}
