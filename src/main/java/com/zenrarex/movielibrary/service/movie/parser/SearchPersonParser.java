/*
 * Parses one page of a person search response into _Person values, with page and totals copied
 * from the top level of the JSON. For each non-null entry, null birthday, place of birth and
 * profile path become empty strings. The birthday string is then handed to
 * DateUtils.stringToDateNullable before the _Person is built.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._Person;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;
import com.zenrarex.movielibrary.utils.DateUtils;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPersonParser {

    public static _SearchResult<_Person> parse(String jsonData, String query, int pageReq) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(jsonData);
        int page = jsonObject.getInt("page");
        int total_pages = jsonObject.getInt("total_pages");
        int total_results = jsonObject.getInt("total_results");

        JSONArray jsonArray = jsonObject.getJSONArray("results");

        // One slot is made per result, and slots for skipped null entries stay null.
        _Person[] data = new _Person[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.isNull(i)) {
                continue;
            }
            JSONObject jsonMovie = jsonArray.getJSONObject(i);
            // The id is read as a JSON number and kept as its decimal string, e.g. 31 becomes
            // "31".
            String id = Integer.toString(jsonMovie.getInt("id"));
            String name = jsonMovie.getString("name");
            // An empty string replaces a JSON null here, so stringToDateNullable receives a
            // string, never Java null, for the birthday.
            String birthDay = jsonMovie.isNull("birthday") ? "" : jsonMovie.getString("birthday");
            String placeOfBirth = jsonMovie.isNull("place_of_birth") ? "" : jsonMovie.getString("place_of_birth");
            String profilePath = jsonMovie.isNull("profile_path") ? "" : jsonMovie.getString("profile_path");
            final _Person movie = new _Person(id, name, DateUtils.stringToDateNullable(birthDay), placeOfBirth, profilePath);
            data[i] = movie;
        }
        return new _SearchResult<>(data, page, total_pages, total_results);
    }
}
