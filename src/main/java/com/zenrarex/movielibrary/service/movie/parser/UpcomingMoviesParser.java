/*
 * Parses one page of a movie list response. The paging values come from the top-level page,
 * total_pages and total_results fields. Every non-null entry in "results" becomes a _Movie.
 * Release dates are reduced to a year through Parser.parseReleaseDate.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._Movie;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingMoviesParser {

    public static _SearchResult<_Movie> parse(String jsonData, int pageReq) throws JSONException {

        JSONObject jsonObject = new JSONObject(jsonData);
        int page = jsonObject.getInt("page");
        int total_pages = jsonObject.getInt("total_pages");
        int total_results = jsonObject.getInt("total_results");

        JSONArray jsonArray = jsonObject.getJSONArray("results");

        // The length equals the results length, and indexes match the JSON positions.
        _Movie[] data = new _Movie[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            // A null entry is skipped and leaves a null element in data at the same index.
            if (jsonArray.isNull(i)) {
                continue;
            }
            JSONObject jsonMovie = jsonArray.getJSONObject(i);
            // The numeric id is stored as its decimal string.
            String id = Integer.toString(jsonMovie.getInt("id"));
            String original_title = jsonMovie.getString("original_title");
            Integer releaseDate = null;
            // Only a leading four-digit year survives: "2025-02-14" gives 2025. A null date or one
            // without such a prefix gives null.
            if (!jsonMovie.isNull("release_date")) {
                releaseDate = Parser.parseReleaseDate(jsonMovie.getString("release_date"));
            }
            String posterPath;
            // A JSON null poster path is stored as Java null.
            if (jsonMovie.isNull("poster_path")) {
                posterPath = null;
            } else {
                posterPath = jsonMovie.getString("poster_path");
            }
            // getDouble throws JSONException when vote_average is absent, failing the whole page.
            double voteAverage = jsonMovie.getDouble("vote_average");
            final _Movie movie = new _Movie(id, original_title, releaseDate, 0, voteAverage, posterPath);

            data[i] = movie;
        }

        return new _SearchResult<>(data, page, total_pages, total_results);
    }
}
