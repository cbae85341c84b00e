/*
 * Defines what a movie-data backend must provide: free-text searches, lookups of movies, people,
 * collections and companies, curated movie lists, raw image bytes, and a service-level
 * configuration object. Lookups take an identifier string. List-style calls take a page number and
 * return a _SearchResult wrapper, and the other detail calls return arrays or single info objects.
 * Every data method declares throws Exception, so callers must handle any failure themselves
 * rather than expect a typed error.
 */
package com.zenrarex.movielibrary.service.movie;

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

public interface MovieService {


    _Configuration configuration() throws Exception;

    /**
     * Gives the implementation's page size as a plain int, separate from the page argument that
     * the paged methods below accept.
     */
    int getDefaultPageSize();

    /**
     * Takes a key string and returns nothing; the interface sets no required call order between
     * this and the data methods.
     */
    void configure(String key);

    // SEARCH
    _SearchResult<_Movie> searchMovie(String word, int page) throws Exception;

    _SearchResult<_Person> searchPerson(String word, int page) throws Exception;

    _SearchResult<_Collection> searchCollection(String word, int page) throws Exception;

    // MOVIE
    _MovieInfo movie(String movieId) throws Exception;

    _MovieCasts[] movieCasts(String movieId) throws Exception;

    _MovieImages movieImages(String movieId) throws Exception;

    _MovieVideo[] movieVideos(String movieId) throws Exception;

    _SearchResult<_SimilarMovie> movieSimilarMovies(String movieId, int page) throws Exception;

    _SearchResult<_MovieReview> movieReviews(String movieId, int page) throws Exception;

    _SearchResult<_Movie> nowPlayingMovies(int page)  throws Exception;

    _SearchResult<_Movie> popularMovieList(int page)  throws Exception;

    _SearchResult<_Movie> topRatedMovies(int page)  throws Exception;

    _SearchResult<_Movie> upcomingMovies(int page)  throws Exception;

    // PERSON
    _PersonInfo person(String slug) throws Exception;

    _PersonImage[] personImages(String slug) throws Exception;

    /**
     * Returns a _SearchResult like the paged calls but takes no page parameter, so the interface
     * gives no way to request a particular page of credits.
     */
    _SearchResult<_PersonCredits> personCredits(String slug) throws Exception;

    // IMAGE
    byte[] image(String imgPath) throws Exception;

    /**
     * Overload of image that also takes a type string; both overloads return the image as a byte
     * array rather than a parsed object.
     */
    byte[] image(String imgPath, String type) throws Exception;

    // COLLECTION
    _CollectionInfo collection(String collectionId) throws Exception;

    _CollectionImage[] collectionImages(String collectionId) throws Exception;

    // COMPANY
    _CompanyInfo company(String companyId) throws Exception;

    _SearchResult<_Movie> companyMovies(String companyId, int page) throws Exception;


}
