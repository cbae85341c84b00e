/*
 * Parses a collection JSON reply into _CollectionInfo, with its id, name, optional poster and the
 * movies listed under "parts".
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._CollectionInfo;
import com.zenrarex.movielibrary.service.movie.data._Movie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser: collection
 */
public class CollectionParser {

    public static _CollectionInfo parse(final String jsonData, final String collectionId)
            throws JSONException {

        JSONObject json = new JSONObject(jsonData);

        // Numeric ids are stored as decimal strings, for example 10 becomes "10".
        String id = Integer.toString(json.getInt("id"));
        String name = json.getString("name");
        // isNull is true for an absent key as well as for JSON null, so a missing poster_path
        // becomes null instead of throwing.
        String poster_path = json.isNull("poster_path") ? null : json.getString("poster_path");

        JSONArray parts = json.getJSONArray("parts");

        // Sized to the JSON array so entries keep their positions; a null part is skipped and its
        // slot stays null.
        _Movie [] partsOfCollection = new _Movie [parts.length()];
        for(int i = 0; i < parts.length(); i++) {
            if(parts.isNull(i))continue;

            JSONObject part = parts.getJSONObject(i);

            String partId = Integer.toString(part.getInt("id"));
            String partTitle = part.getString("title");
            Integer partReleaseDate = part.isNull("release_date") ? null : Parser.parseReleaseDate(part.getString("release_date"));

            String s = part.isNull("poster_path") ? null : part.getString("poster_path");

            // -1 goes in the argument position where CompanyMoviesParser passes vote_average.
            partsOfCollection[i] = new _Movie(partId
                    , partTitle
                    , partReleaseDate
                    , 0
                    , -1
                    ,s);
        }


        return new _CollectionInfo(id, name, poster_path, partsOfCollection);
    }




}
