/*
 * Parses one page of a company's movie list into a _SearchResult, taking the page and totals from
 * the reply and building one _Movie per result.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._Movie;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser: companyMovies
 */
public class CompanyMoviesParser {

    public static _SearchResult<_Movie> parse(final String jsonData, final String movieId, int pageReq)
            throws JSONException {

        JSONObject json = new JSONObject(jsonData);

        // The page number comes from the reply, not from pageReq.
        int page = json.getInt("page");
        int total_pages = json.getInt("total_pages");
        int total_results = json.getInt("total_results");
        JSONArray results = json.getJSONArray("results");

        _Movie [] data = new _Movie [results.length()];
        for(int i = 0; i < results.length(); i++) {
            // A JSON null result leaves data[i] null, so the array length always equals
            // results.length().
            if(results.isNull(i))continue;

            JSONObject result = results.getJSONObject(i);

            String id = Integer.toString(result.getInt("id"));
            // The movie title comes from original_title.
            String original_title = result.getString("original_title");
            String s = result.isNull("poster_path") ? null : result.getString("poster_path");
            Integer releaseDate = null;
            // The release date is optional; Parser.parseReleaseDate runs only when the key holds a
            // value.
            if(!result.isNull("release_date")){
                releaseDate = Parser.parseReleaseDate(result.getString("release_date"));
            }
            // vote_average is required, and its absence throws JSONException.
            double voteAverage = result.getDouble("vote_average");

            _Movie cm = new _Movie(id
                    , original_title
                    , releaseDate
                    , 0
                    , voteAverage
                    ,s);

            data[i] = cm;
        }

        return new _SearchResult<>(data, page, total_pages, total_results);
    }




}
