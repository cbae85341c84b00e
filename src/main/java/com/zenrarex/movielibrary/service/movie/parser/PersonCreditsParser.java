/*
 * Reads a person's "cast" array and turns each entry into a _PersonCredits tagged with the given
 * person id, keeping the array order. The result is wrapped as a single page: 12 cast entries give
 * page 1, total pages 1 and total results 12.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._PersonCredits;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCreditsParser {
    public static _SearchResult<_PersonCredits> parse(String jsonData, String personId) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonData);
        JSONArray jsonArray = jsonObject.getJSONArray("cast");

        _PersonCredits[] data = new _PersonCredits[jsonArray.length()];
        JSONObject personCredits;

        // Unlike the paged parsers, this loop has no null check, so a JSON null entry makes
        // getJSONObject throw and aborts the parse.
        for (int i = 0; i < jsonArray.length(); i++) {
            personCredits = jsonArray.getJSONObject(i);

            String movieId = Integer.toString(personCredits.getInt("id"));
            String original_title = personCredits.getString("original_title");
            String posterPath = personCredits.isNull("poster_path") ? null : personCredits.getString("poster_path");
            // A null release date stays null; otherwise only the leading four-digit year is kept,
            // or null if the string does not start with one.
            Integer releaseDate = personCredits.isNull("release_date") ? null : Parser.parseReleaseDate(personCredits.getString("release_date"));

            _PersonCredits info = new _PersonCredits(personId, movieId, original_title, releaseDate, posterPath);
            data[i] = info;
        }

        return new _SearchResult<>(data, 1, 1, data.length);
    }
}
