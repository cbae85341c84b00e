/*
 * Implements each data lookup of the movie service with the same read-through cache pattern. Every
 * method fills placeholders in a URL template taken from the configurator, then asks the cache for
 * JSON under that request's own keys. Only on a miss does it fetch the URL with get, check that
 * the body parses as a JSON object, store it in the cache and pass it to a matching static parser.
 * The configurator, cache, HTTP fetch and image download are left abstract for a subclass, so an
 * instance shares whatever cache its subclass returns.
 */
package com.zenrarex.movielibrary.service.movie.impl;

import com.zenrarex.movielibrary.service.movie.MovieService;
import com.zenrarex.movielibrary.service.movie.cache.ServiceCache;
import com.zenrarex.movielibrary.service.movie.config.ServiceConfigurator;
import com.zenrarex.movielibrary.service.movie.data._Collection;
import com.zenrarex.movielibrary.service.movie.data._CollectionImage;
import com.zenrarex.movielibrary.service.movie.data._CollectionInfo;
import com.zenrarex.movielibrary.service.movie.data._CompanyInfo;
import com.zenrarex.movielibrary.service.movie.data._Configuration;
import com.zenrarex.movielibrary.service.movie.data._Movie;
import com.zenrarex.movielibrary.service.movie.data._MovieCasts;
import com.zenrarex.movielibrary.service.movie.data._MovieImages;
import com.zenrarex.movielibrary.service.movie.data._MovieInfo;
import com.zenrarex.movielibrary.service.movie.data._MovieReview;
import com.zenrarex.movielibrary.service.movie.data._MovieVideo;
import com.zenrarex.movielibrary.service.movie.data._Person;
import com.zenrarex.movielibrary.service.movie.data._PersonCredits;
import com.zenrarex.movielibrary.service.movie.data._PersonImage;
import com.zenrarex.movielibrary.service.movie.data._PersonInfo;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;
import com.zenrarex.movielibrary.service.movie.data._SimilarMovie;
import com.zenrarex.movielibrary.service.movie.parser.CollectionImagesParser;
import com.zenrarex.movielibrary.service.movie.parser.CollectionParser;
import com.zenrarex.movielibrary.service.movie.parser.CompanyMoviesParser;
import com.zenrarex.movielibrary.service.movie.parser.CompanyParser;
import com.zenrarex.movielibrary.service.movie.parser.ConfigurationParser;
import com.zenrarex.movielibrary.service.movie.parser.MovieCastsParser;
import com.zenrarex.movielibrary.service.movie.parser.MovieImagesParser;
import com.zenrarex.movielibrary.service.movie.parser.MovieParser;
import com.zenrarex.movielibrary.service.movie.parser.MovieReviewsParser;
import com.zenrarex.movielibrary.service.movie.parser.MovieVideosParser;
import com.zenrarex.movielibrary.service.movie.parser.NowPlayingMoviesParser;
import com.zenrarex.movielibrary.service.movie.parser.PersonCreditsParser;
import com.zenrarex.movielibrary.service.movie.parser.PersonImagesParser;
import com.zenrarex.movielibrary.service.movie.parser.PersonParser;
import com.zenrarex.movielibrary.service.movie.parser.PopularMovieListParser;
import com.zenrarex.movielibrary.service.movie.parser.SearchCollectionParser;
import com.zenrarex.movielibrary.service.movie.parser.SearchMovieParser;
import com.zenrarex.movielibrary.service.movie.parser.SearchPersonParser;
import com.zenrarex.movielibrary.service.movie.parser.SimilarMoviesParser;
import com.zenrarex.movielibrary.service.movie.parser.TopRatedMoviesParser;
import com.zenrarex.movielibrary.service.movie.parser.UpcomingMoviesParser;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must return a non-null configurator and cache, since every method dereferences both
 * on each call without checking.
 */
public abstract class MovieServiceImpl implements MovieService {

    /**
     * The page size reported to callers; the methods here pass page numbers through as given and
     * do not use it themselves.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    @Override
    public int getDefaultPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    /**
     * Parses the body only to prove it is a JSON object, discards the parsed result and returns
     * the same string. A JSON array or plain text makes the JSONObject constructor throw, which is
     * rethrown as an unchecked RuntimeException, so nothing reaches the cache.
     */
    private String validate(String jsonData) {
        try {
            new JSONObject(jsonData);
            return jsonData;
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The query is URL-encoded with spaces as %20 ("star wars" becomes "star%20wars"), so other
     * reserved characters are escaped as well. A null query throws a NullPointerException before
     * the cache is read.
     */
    @Override
    public _SearchResult<_Movie> searchMovie(String query, int page) throws Exception {
        String url = getServiceConfigurator().searchMovie();
        // URLEncoder turns a literal '+' into %2B before turning spaces into '+', so the second
        // replace only touches spaces: "c++ x" becomes "c%2B%2B+x" and then "c%2B%2B%20x".
        url = url.replace("{$QUERY}", URLEncoder.encode(query, "UTF-8").replace("+", "%20"));
        url = url.replace("{$PAGE}", Integer.toString(page));
        // The cache is keyed by the raw, unencoded query and the page, so "star wars" page 2 and
        // page 3 are separate entries.
        String jsonData = getServiceCache().searchMovie(query, page);
        if (jsonData == null) {
            // On a miss the network is used; if get throws, the exception propagates and nothing
            // is cached.
            jsonData = get(url);
            // throws if the response is not valid JSON, before it gets cached
            new JSONObject(jsonData);
            // Stored only after the parse check succeeds, so a malformed response is fetched again
            // on the next call instead of being served from the cache.
            getServiceCache().searchMovie(jsonData, query, page);
        }
        // Cached hits skip the JSON check and go straight to the parser.
        return SearchMovieParser.parse(jsonData, query, page);
    }

    @Override
    public _SearchResult<_Person> searchPerson(String query, int page) throws Exception {
        // Built the same way as searchMovie; characters such as "&" or "#" are escaped in the URL.
        String url = getServiceConfigurator().searchPerson();
        url = url.replace("{$QUERY}", URLEncoder.encode(query, "UTF-8").replace("+", "%20"));
        url = url.replace("{$PAGE}", Integer.toString(page));
        String jsonData = getServiceCache().searchPerson(query, page);
        if (jsonData == null) {
            // validate returns its input unchanged, so the same string is both cached and parsed.
            jsonData = validate(get(url));
            getServiceCache().searchPerson(jsonData, query, page);
        }
        return SearchPersonParser.parse(jsonData, query, page);
    }

    @Override
    public _SearchResult<_Collection> searchCollection(String query, int page) throws Exception {
        String url = getServiceConfigurator().searchCollection();
        url = url.replace("{$QUERY}", URLEncoder.encode(query, "UTF-8").replace("+", "%20"));
        url = url.replace("{$PAGE}", Integer.toString(page));
        String jsonData = getServiceCache().searchCollection(query, page);
        if (jsonData == null) {
            // A malformed body is wrapped in a RuntimeException here, whereas searchMovie throws
            // the JSONException itself.
            jsonData = validate(get(url));
            getServiceCache().searchCollection(jsonData, query, page);
        }
        return SearchCollectionParser.parse(jsonData, query, page);
    }

    @Override
    public _MovieInfo movie(String movieId) throws Exception {
        // String.replace throws NullPointerException for a null replacement, so a null movieId
        // fails here before the cache is read. The id is inserted verbatim, without URL encoding.
        String url = getServiceConfigurator().movie().replace("{$MOVIEID}", movieId);
        // Keyed by the id alone, so each movie has a single cache entry.
        String jsonData = getServiceCache().movie(movieId);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().movie(jsonData, movieId);
        }
        return MovieParser.parse(jsonData, movieId);
    }

    @Override
    public _MovieCasts[] movieCasts(String movieId) throws Exception {
        String url = getServiceConfigurator().movieCasts().replace("{$MOVIEID}", movieId);
        String jsonData = getServiceCache().movieCasts(movieId);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().movieCasts(jsonData, movieId);
        }
        return MovieCastsParser.parse(jsonData, movieId);
    }

    @Override
    public _SearchResult<_SimilarMovie> movieSimilarMovies(String movieId, int page) throws Exception {
        String url = getServiceConfigurator().movieSimilarMovies().replace("{$MOVIEID}", movieId);
        // The id is substituted before the page. Each placeholder is replaced everywhere it
        // occurs, and a template that lacks one is left unchanged.
        url = url.replace("{$PAGE}", Integer.toString(page));
        // Keyed by id and page, so each page of results is cached separately. Page numbers are not
        // range-checked, so 0 or -1 is sent as given.
        String jsonData = getServiceCache().movieSimilarMovies(movieId, page);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().movieSimilarMovies(jsonData, movieId, page);
        }
        return SimilarMoviesParser.parse(jsonData, movieId, page);
    }

    @Override
    public _MovieImages movieImages(String movieId) throws Exception {
        String url = getServiceConfigurator().movieImages().replace("{$MOVIEID}", movieId);
        String jsonData = getServiceCache().movieImages(movieId);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().movieImages(jsonData, movieId);
        }
        return MovieImagesParser.parse(jsonData, movieId);
    }

    @Override
    public _MovieVideo[] movieVideos(String movieId) throws Exception {
        String url = getServiceConfigurator().movieVideos().replace("{$MOVIEID}", movieId);
        String jsonData = getServiceCache().movieVideos(movieId);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().movieVideos(jsonData, movieId);
        }
        return MovieVideosParser.parse(jsonData, movieId);
    }

    @Override
    public _SearchResult<_MovieReview> movieReviews(String movieId, int page) throws Exception {
        String url = getServiceConfigurator().movieReviews().replace("{$MOVIEID}", movieId);
        url = url.replace("{$PAGE}", Integer.toString(page));
        String jsonData = getServiceCache().movieReviews(movieId, page);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().movieReviews(jsonData, movieId, page);
        }
        return MovieReviewsParser.parse(jsonData, movieId, page);
    }

    @Override
    public _CompanyInfo company(String companyId) throws Exception {
        // Uses its own {$COMPANYID} placeholder; a template written with any other placeholder
        // would be sent with it unreplaced.
        String url = getServiceConfigurator().company().replace("{$COMPANYID}", companyId);
        String jsonData = getServiceCache().company(companyId);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().company(jsonData, companyId);
        }
        return CompanyParser.parse(jsonData, companyId);
    }

    @Override
    public _SearchResult<_Movie> companyMovies(String companyId, int page) throws Exception {
        String url = getServiceConfigurator().companyMovies().replace("{$COMPANYID}", companyId);
        url = url.replace("{$PAGE}", Integer.toString(page));
        String jsonData = getServiceCache().companyMovies(companyId, page);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().companyMovies(jsonData, companyId, page);
        }
        return CompanyMoviesParser.parse(jsonData, companyId, page);
    }

    @Override
    public _PersonInfo person(String personId) throws Exception {
        String url = getServiceConfigurator().person().replace("{$PERSONID}", personId);
        String jsonData = getServiceCache().person(personId);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().person(jsonData, personId);
        }
        return PersonParser.parse(jsonData, personId);
    }

    @Override
    public _SearchResult<_PersonCredits> personCredits(String personId) throws Exception {
        // Returns a _SearchResult but takes no page, so the cache holds one entry per person and
        // the parser receives no page number.
        String url = getServiceConfigurator().personCredits().replace("{$PERSONID}", personId);
        String jsonData = getServiceCache().personCredits(personId);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().personCredits(jsonData, personId);
        }
        return PersonCreditsParser.parse(jsonData, personId);
    }

    @Override
    public _PersonImage[] personImages(String personId) throws Exception {
        String url = getServiceConfigurator().personImages().replace("{$PERSONID}", personId);
        String jsonData = getServiceCache().personImages(personId);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().personImages(jsonData, personId);
        }
        return PersonImagesParser.parse(jsonData, personId);
    }

    @Override
    public _CollectionInfo collection(String collectionId) throws Exception {
        String url = getServiceConfigurator().collection().replace("{$COLLECTIONID}", collectionId);
        String jsonData = getServiceCache().collection(collectionId);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().collection(jsonData, collectionId);
        }
        return CollectionParser.parse(jsonData, collectionId);
    }

    @Override
    public _CollectionImage[] collectionImages(String collectionId) throws Exception {
        String url = getServiceConfigurator().collectionImages().replace("{$COLLECTIONID}", collectionId);
        String jsonData = getServiceCache().collectionImages(collectionId);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().collectionImages(jsonData, collectionId);
        }
        return CollectionImagesParser.parse(jsonData, collectionId);
    }

    @Override
    public _SearchResult<_Movie> nowPlayingMovies(int page) throws Exception {
        String url = getServiceConfigurator().nowPlayingMovies();
        url = url.replace("{$PAGE}", Integer.toString(page));
        // List endpoints take no id, so the page is both the only placeholder and the only cache
        // key.
        String jsonData = getServiceCache().nowPlayingMovies(page);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().nowPlayingMovies(jsonData, page);
        }
        return NowPlayingMoviesParser.parse(jsonData, page);
    }

    @Override
    public _SearchResult<_Movie> popularMovieList(int page) throws Exception {
        String url = getServiceConfigurator().popularMovieList();
        url = url.replace("{$PAGE}", Integer.toString(page));
        String jsonData = getServiceCache().popularMovieList(page);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().popularMovieList(jsonData, page);
        }
        return PopularMovieListParser.parse(jsonData, page);
    }

    @Override
    public _SearchResult<_Movie> topRatedMovies(int page) throws Exception {
        // Same page-only flow as nowPlayingMovies; only the template, cache slot and parser
        // differ.
        String url = getServiceConfigurator().topRatedMovies();
        url = url.replace("{$PAGE}", Integer.toString(page));
        String jsonData = getServiceCache().topRatedMovies(page);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().topRatedMovies(jsonData, page);
        }
        return TopRatedMoviesParser.parse(jsonData, page);
    }

    @Override
    public _SearchResult<_Movie> upcomingMovies(int page) throws Exception {
        String url = getServiceConfigurator().upcomingMovies();
        url = url.replace("{$PAGE}", Integer.toString(page));
        String jsonData = getServiceCache().upcomingMovies(page);
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().upcomingMovies(jsonData, page);
        }
        return UpcomingMoviesParser.parse(jsonData, page);
    }

    @Override
    public _Configuration configuration() throws Exception {
        String url = getServiceConfigurator().configuration();
        // Takes no arguments, so there is one configuration cache slot, and this method never
        // fetches again once the cache returns it.
        String jsonData = getServiceCache().configuration();
        if (jsonData == null) {
            jsonData = validate(get(url));
            getServiceCache().configuration(jsonData);
        }
        return ConfigurationParser.parse(jsonData);
    }

    /**
     * Returns raw bytes and bypasses the cache-and-validate flow used by the other methods; the
     * subclass alone decides how the image is obtained.
     */
    @Override
    public abstract byte[] image(String path) throws Exception;

    /**
     * Supplies the URL templates. It is called afresh on every request, so a subclass may return
     * different templates between calls.
     */
    public abstract ServiceConfigurator getServiceConfigurator();

    /**
     * Lookups must return null on a miss, because any non-null string is treated as a hit and
     * parsed without a network call.
     */
    public abstract ServiceCache getServiceCache();

    /**
     * Fetches the body for a fully built URL. Any exception it throws passes straight out of the
     * calling method and leaves the cache untouched.
     */
    public abstract String get(String url) throws Exception;

}
