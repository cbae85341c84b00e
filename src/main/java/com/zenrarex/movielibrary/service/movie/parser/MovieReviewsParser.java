/*
 * Parses one page of movie reviews into a _SearchResult of _MovieReview, keeping the page and
 * totals from the reply.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._MovieReview;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser: movieReviews
 */
public class MovieReviewsParser {

    public static _SearchResult<_MovieReview> parse(final String jsonData, final String movieId, int pageReq)
            throws JSONException {

        JSONObject json = new JSONObject(jsonData);

        int page = json.getInt("page");
        int total_pages = json.getInt("total_pages");
        int total_results = json.getInt("total_results");
        JSONArray results = json.getJSONArray("results");

        _MovieReview [] data = new _MovieReview [results.length()];
        for(int i = 0; i < results.length(); i++) {
            // A null result leaves its slot null, so indexes match the JSON array.
            if(results.isNull(i))continue;

            JSONObject result = results.getJSONObject(i);

            // The review id is read with getInt, so a non-numeric id throws JSONException.
            String id = Integer.toString(result.getInt("id"));
            // author and content are required in each review.
            String author = result.getString("author");
            String content = result.getString("content");
            _MovieReview mr = new _MovieReview(id, author, content);

            data[i] = mr;
        }

        return new _SearchResult<>(data, page, total_pages, total_results);
    }




}
