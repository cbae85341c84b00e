/*
 * Converts one page of a collection search response into _Collection items. Page, total pages and
 * total results are copied from the top level of the JSON, and each non-null entry of "results"
 * supplies an id, a name and a poster path.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._Collection;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCollectionParser {

    public static _SearchResult<_Collection> parse(String jsonData, String query, int pageReq) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(jsonData);
        int page = jsonObject.getInt("page");
        int total_pages = jsonObject.getInt("total_pages");
        int total_results = jsonObject.getInt("total_results");

        JSONArray jsonArray = jsonObject.getJSONArray("results");

        // Entries that are JSON null are skipped below and leave their slots in this array null.
        _Collection[] data = new _Collection[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.isNull(i)) {
                continue;
            }
            JSONObject jsonCollection = jsonArray.getJSONObject(i);
            // The numeric id is stored as its decimal string.
            String id = Integer.toString(jsonCollection.getInt("id"));
            String name = jsonCollection.getString("name");
            // Unlike the movie parsers, a null poster path becomes an empty string here rather
            // than null.
            String posterPath = jsonCollection.isNull("poster_path") ? "" : jsonCollection.getString("poster_path");
            final _Collection movie = new _Collection(id, name, posterPath);
            data[i] = movie;
        }
        return new _SearchResult<>(data, page, total_pages, total_results);
    }

}
