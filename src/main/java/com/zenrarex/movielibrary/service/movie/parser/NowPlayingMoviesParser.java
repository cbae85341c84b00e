/*
 * Builds one page of movies from a paged JSON response. The page number and both totals are copied
 * from the top level of the response, and each non-null entry of "results" becomes a _Movie with
 * its id, original title, release year, vote average and poster path. Release dates are cut down
 * to a year through Parser.parseReleaseDate.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._Movie;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NowPlayingMoviesParser {

    public static _SearchResult<_Movie> parse(String jsonData, int pageReq) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonData);
        int page = jsonObject.getInt("page");
        int total_pages = jsonObject.getInt("total_pages");
        int total_results = jsonObject.getInt("total_results");

        JSONArray jsonArray = jsonObject.getJSONArray("results");

        // There is one slot per entry, null entries included, so the returned array always has the
        // same length as results.
        _Movie[] data = new _Movie[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            // A JSON null entry is skipped and its slot stays null, so callers may find null
            // elements in the data array.
            if (jsonArray.isNull(i)) {
                continue;
            }
            JSONObject jsonMovie = jsonArray.getJSONObject(i);
            // The numeric id is stored as its decimal string, e.g. 550 becomes "550".
            String id = Integer.toString(jsonMovie.getInt("id"));
            String original_title = jsonMovie.getString("original_title");
            Integer releaseDate = null;
            // A null release_date leaves the year null. A string such as "2019-05-03" gives 2019,
            // and a string that does not start with four digits also gives null.
            if (!jsonMovie.isNull("release_date")) {
                releaseDate = Parser.parseReleaseDate(jsonMovie.getString("release_date"));
            }
            String posterPath;
            // A JSON null poster path is mapped to Java null.
            if (jsonMovie.isNull("poster_path")) {
                posterPath = null;
            } else {
                posterPath = jsonMovie.getString("poster_path");
            }
            double voteAverage = jsonMovie.getDouble("vote_average");
            final _Movie movie = new _Movie(id, original_title, releaseDate, 0, voteAverage, posterPath);

            data[i] = movie;
        }

        return new _SearchResult<>(data, page, total_pages, total_results);
    }
}
