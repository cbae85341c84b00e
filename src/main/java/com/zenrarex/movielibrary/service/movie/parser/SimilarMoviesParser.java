/*
 * Parses one page of movies related to a given movie. Page and totals are copied from the JSON top
 * level, and each non-null entry of "results" becomes a _SimilarMovie. Each _SimilarMovie carries
 * the movieId argument as well as the entry's own id, title, release year, vote average and poster
 * path.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._SearchResult;
import com.zenrarex.movielibrary.service.movie.data._SimilarMovie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimilarMoviesParser {

    public static _SearchResult<_SimilarMovie> parse(String jsonData, String movieId, int pageReq) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonData);
        int page = jsonObject.getInt("page");
        int total_pages = jsonObject.getInt("total_pages");
        int total_results = jsonObject.getInt("total_results");

        JSONArray jsonArray = jsonObject.getJSONArray("results");

        // The array has the same length as results, even when null entries are skipped.
        _SimilarMovie[] data = new _SimilarMovie[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            // A skipped null entry leaves null at that index of data.
            if (jsonArray.isNull(i)) {
                continue;
            }
            JSONObject jsonMovie = jsonArray.getJSONObject(i);
            String id = Integer.toString(jsonMovie.getInt("id"));
            String original_title = jsonMovie.getString("original_title");
            String posterPath;
            // A JSON null poster path is stored as Java null.
            if (jsonMovie.isNull("poster_path")) {
                posterPath = null;
            } else {
                posterPath = jsonMovie.getString("poster_path");
            }
            Integer releaseDate = null;
            // The year is null when the date is null or does not start with four digits; otherwise
            // "2010-07-16" gives 2010.
            if (!jsonMovie.isNull("release_date")) {
                releaseDate = Parser.parseReleaseDate(jsonMovie.getString("release_date"));
            }
            double voteAverage = jsonMovie.getDouble("vote_average");
            // The first constructor argument is the movieId passed in, not an id read from the
            // entry.
            final _SimilarMovie movie = new _SimilarMovie(movieId, id, original_title, releaseDate, voteAverage, posterPath);

            data[i] = movie;
        }

        return new _SearchResult<>(data, page, total_pages, total_results);
    }
}
