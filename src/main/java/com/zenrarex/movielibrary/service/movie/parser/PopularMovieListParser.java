/*
 * Parses one page of a movie list response. The page, total_pages and total_results values come
 * straight from the JSON top level, and every non-null entry of "results" is turned into a _Movie.
 * Null entries leave gaps in the array.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._Movie;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularMovieListParser {
    public static _SearchResult<_Movie> parse(String jsonData, int pageReq) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonData);
        int page = jsonObject.getInt("page");
        int total_pages = jsonObject.getInt("total_pages");
        int total_results = jsonObject.getInt("total_results");

        JSONArray jsonArray = jsonObject.getJSONArray("results");

        // The array is sized to the full results length, including any null entries that the loop
        // skips.
        _Movie[] data = new _Movie[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            // A skipped entry leaves null at index i, so the data array can contain nulls.
            if (jsonArray.isNull(i)) {
                continue;
            }
            JSONObject jsonMovie = jsonArray.getJSONObject(i);
            String id = Integer.toString(jsonMovie.getInt("id"));
            String original_title = jsonMovie.getString("original_title");
            Integer releaseDate = null;
            // Only the leading four-digit year is kept: "2021-11-05" gives 2021, a missing date or
            // one without a leading year gives null.
            if (!jsonMovie.isNull("release_date")) {
                releaseDate = Parser.parseReleaseDate(jsonMovie.getString("release_date"));
            }
            String posterPath;
            // A null poster path becomes Java null rather than a string.
            if (jsonMovie.isNull("poster_path")) {
                posterPath = null;
            } else {
                posterPath = jsonMovie.getString("poster_path");
            }
            // Throws JSONException if vote_average is missing or not numeric.
            double voteAverage = jsonMovie.getDouble("vote_average");
            final _Movie movie = new _Movie(id, original_title, releaseDate, 0, voteAverage, posterPath);

            data[i] = movie;
        }

        return new _SearchResult<>(data, page, total_pages, total_results);
    }

}
