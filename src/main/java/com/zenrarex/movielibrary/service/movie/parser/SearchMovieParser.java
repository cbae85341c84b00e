/*
 * Turns one page of a movie search response into a _SearchResult of _Movie values. The paging
 * numbers are read from the response itself. Each non-null result contributes its id as a string,
 * its original title, its poster path, its release year and its vote average.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._Movie;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMovieParser {

    public static _SearchResult<_Movie> parse(String jsonData, String query, int pageReq) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonData);
        int page = jsonObject.getInt("page");
        int total_pages = jsonObject.getInt("total_pages");
        int total_results = jsonObject.getInt("total_results");

        JSONArray jsonArray = jsonObject.getJSONArray("results");

        // The length matches the results array, so the positions line up with the JSON order.
        _Movie[] data = new _Movie[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            // A null entry is skipped, which leaves a null element at the same index in data.
            if (jsonArray.isNull(i)) {
                continue;
            }
            JSONObject jsonMovie = jsonArray.getJSONObject(i);
            String id = Integer.toString(jsonMovie.getInt("id"));
            String original_title = jsonMovie.getString("original_title");
            // A JSON null poster path is mapped to Java null.
            String posterPath = jsonMovie.isNull("poster_path") ? null : jsonMovie.getString("poster_path");
            Integer releaseDate = null;
            // A missing date keeps the year null; "1999-03-31" yields 1999.
            if (!jsonMovie.isNull("release_date")) {
                releaseDate = Parser.parseReleaseDate(jsonMovie.getString("release_date"));
            }
            // A missing vote_average throws JSONException and fails the whole page.
            double voteAverage = jsonMovie.getDouble("vote_average");
            final _Movie movie = new _Movie(id, original_title, releaseDate,
                    0, voteAverage, posterPath);
            data[i] = movie;
        }
        return new _SearchResult<>(data, page, total_pages, total_results);
    }
}
