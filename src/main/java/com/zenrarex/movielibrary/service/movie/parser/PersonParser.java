/*
 * Reads one person's details from a single JSON object into a _PersonInfo. The id is read as a
 * number and kept as its decimal string, e.g. 287 becomes "287".
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._PersonInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonParser {

    public static _PersonInfo parse(String jsonData, String personId) throws JSONException {
        JSONObject json = new JSONObject(jsonData);

        String id = Integer.toString(json.getInt("id"));
        String name = json.getString("name");
        // A null birthday, profile path or biography becomes an empty string, but a null place of
        // birth stays null, so readers of _PersonInfo must handle both forms.
        String birthday = json.isNull("birthday") ? "" : json.getString("birthday");
        String placeOfBirth = json.isNull("place_of_birth") ? null : json.getString("place_of_birth");
        String profilePath = json.isNull("profile_path") ? "" : json.getString("profile_path");
        String biography = json.isNull("biography") ? "" : json.getString("biography");

        _PersonInfo persoinInfo = new _PersonInfo(id, name, birthday, placeOfBirth, profilePath, biography);

        return persoinInfo;
    }

}
