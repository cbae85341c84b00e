/*
 * Parses a movie detail reply into _MovieInfo: scalar fields, an optional collection, and ordered
 * sets of genres, production countries and production companies. Some _MovieInfo arguments are
 * fixed values that are not read from the JSON.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.data.Item;
import com.zenrarex.movielibrary.data.items.Company;
import com.zenrarex.movielibrary.data.items.Country;
import com.zenrarex.movielibrary.data.items.Format;
import com.zenrarex.movielibrary.data.items.Genre;
import com.zenrarex.movielibrary.service.movie.data._Collection;
import com.zenrarex.movielibrary.service.movie.data._MovieInfo;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser: movie
 */
public class MovieParser {

    public static _MovieInfo parse(final String jsonData, final String movieId)
            throws JSONException {

        JSONObject json = new JSONObject(jsonData);

        String id = Integer.toString(json.getInt("id"));
        String title = json.getString("title");
        // runtime, release_date, poster_path and overview are optional; id, title and vote_average
        // throw JSONException when absent.
        Integer runtime = json.isNull("runtime") ? null : json.getInt("runtime");
        Integer releaseDate = json.isNull("release_date") ? null : Parser.parseReleaseDate(json.getString("release_date"));
        double voteAverage = json.getDouble("vote_average");
        String posterPath = json.isNull("poster_path") ? null : json.getString("poster_path");
        String overview = json.isNull("overview") ? null : json.getString("overview");

        _Collection coll = null;
        // belongs_to_collection is read only when it is not null, and then its id and name are
        // required.
        if(!json.isNull("belongs_to_collection")){
            JSONObject collObj = json.getJSONObject("belongs_to_collection");
            String collId = Integer.toString(collObj.getInt("id"));
            String collName = collObj.getString("name");
            String s = collObj.isNull("poster_path") ? null : collObj.getString("poster_path");
            coll = new _Collection(collId, collName, s);
        }

        // LinkedHashSet keeps the JSON order and drops entries that Item equality treats as
        // duplicates.
        Set<Item> genresSet = new LinkedHashSet<Item>();
        JSONArray genres = json.getJSONArray("genres");
        for(int i = 0; i< genres.length(); i++){
            JSONObject o = genres.getJSONObject(i);
            String oId =  Integer.toString(o.getInt("id"));
            String oName =  o.getString("name");
            genresSet.add(new Genre(oId, oName));
        }

        Set<Item> countrySet = new LinkedHashSet<Item>();
        JSONArray countries = json.getJSONArray("production_countries");
        for(int i = 0; i< countries.length(); i++){
            JSONObject o = countries.getJSONObject(i);
            // Countries are keyed by their ISO 3166-1 code string, not by a numeric id.
            String oId =  o.getString("iso_3166_1");
            String oName =  o.getString("name");
            countrySet.add(new Country(oId, oName));
        }

        Set<Item> companySet = new LinkedHashSet<Item>();
        JSONArray companies = json.getJSONArray("production_companies");
        for(int i = 0; i< companies.length(); i++){
            JSONObject o = companies.getJSONObject(i);
            String oId =  Integer.toString(o.getInt("id"));
            String oName =  o.getString("name");
            companySet.add(new Company(oId, oName));
        }


        // The empty string, 0 and Format("0", "DVD") are passed for every movie, whatever the
        // reply holds.
        return new _MovieInfo(id, title, releaseDate, runtime, voteAverage, "", 0, posterPath, genresSet, countrySet, companySet, new Format("0","DVD"), overview, coll);
    }




}
