/*
 * Holds three ready-made MovieServiceCacheConfig instances as public constants, each an anonymous
 * class returning fixed values. UNLIMITED_CACHE returns 8760 for every operation, and NO_CACHE
 * returns 0 for every operation. CACHE returns a per-operation value taken from its own private
 * constants. None of them carries mutable state, so the shared static instances can be handed to
 * any number of callers.
 */
package com.zenrarex.movielibrary.service.movie.cache;

/**
 * Serves only as a container for the constants below and has no instance members of its own.
 */
public class MovieServiceCacheImpls {

    /**
     * All 21 getters return the same 8760, the largest value among the three configurations, so
     * choosing this instance gives every operation one uniform setting.
     */
    public static final MovieServiceCacheConfig UNLIMITED_CACHE = new MovieServiceCacheConfig() {

        @Override
        public Long upcomingMovies() {
            return 8760L;
        }

        @Override
        public Long topRatedMovies() {
            return 8760L;
        }

        @Override
        public Long searchPerson() {
            return 8760L;
        }

        @Override
        public Long searchMovie() {
            return 8760L;
        }

        @Override
        public Long searchCollection() {
            return 8760L;
        }

        @Override
        public Long popularMovieList() {
            return 8760L;
        }

        @Override
        public Long personImages() {
            return 8760L;
        }

        @Override
        public Long personCredits() {
            return 8760L;
        }

        @Override
        public Long person() {
            return 8760L;
        }

        @Override
        public Long company() {
            return 8760L;
        }

        @Override
        public Long companyMovies() {
            return 8760L;
        }

        @Override
        public Long nowPlayingMovies() {
            return 8760L;
        }

        @Override
        public Long movieSimilarMovies() {
            return 8760L;
        }

        @Override
        public Long movieImages() {
            return 8760L;
        }

        @Override
        public Long movieVideos() {
            return 8760L;
        }

        @Override
        public Long movieReviews() {
            return 8760L;
        }

        @Override
        public Long movieCasts() {
            return 8760L;
        }

        @Override
        public Long movie() {
            return 8760L;
        }

        @Override
        public Long configuration() {
            return 8760L;
        }

        @Override
        public Long collectionImages() {
            return 8760L;
        }

        @Override
        public Long collection() {
            return 8760L;
        }
    };

    /**
     * All 21 getters return 0, the lowest value any of these configurations uses. The methods
     * appear in a slightly different order from UNLIMITED_CACHE, which has no effect because each
     * is matched by name.
     */
    public static final MovieServiceCacheConfig NO_CACHE = new MovieServiceCacheConfig() {

        @Override
        public Long upcomingMovies() {
            return 0L;
        }

        @Override
        public Long topRatedMovies() {
            return 0L;
        }

        @Override
        public Long searchPerson() {
            return 0L;
        }

        @Override
        public Long searchMovie() {
            return 0L;
        }

        @Override
        public Long popularMovieList() {
            return 0L;
        }

        @Override
        public Long searchCollection() {
            return 0L;
        }

        @Override
        public Long personImages() {
            return 0L;
        }

        @Override
        public Long personCredits() {
            return 0L;
        }

        @Override
        public Long person() {
            return 0L;
        }

        @Override
        public Long company() {
            return 0L;
        }

        @Override
        public Long companyMovies() {
            return 0L;
        }

        @Override
        public Long nowPlayingMovies() {
            return 0L;
        }

        @Override
        public Long movieSimilarMovies() {
            return 0L;
        }

        @Override
        public Long movieImages() {
            return 0L;
        }

        @Override
        public Long movieVideos() {
            return 0L;
        }

        @Override
        public Long movieReviews() {
            return 0L;
        }


        @Override
        public Long movieCasts() {
            return 0L;
        }

        @Override
        public Long movie() {
            return 0L;
        }

        @Override
        public Long configuration() {
            return 0L;
        }

        @Override
        public Long collectionImages() {
            return 0L;
        }

        @Override
        public Long collection() {
            return 0L;
        }
    };

    /**
     * Per-operation values backed by the constants below, each getter autoboxing its long constant
     * to Long. Adding an operation to MovieServiceCacheConfig means adding both a constant and a
     * getter here, as well as a getter in the other two instances.
     */
    public static final MovieServiceCacheConfig CACHE = new MovieServiceCacheConfig() {

        // Now-playing gets 12, half the 24 shared by the other list and search operations.
        private static final long NOW_PLAYING_MOVIES = 12L;
        private static final long POPULAR_MOVIE_LIST = 24L;
        private static final long TOP_RATED_MOVIES = 24L;
        private static final long UPCOMING_MOVIES = 24L;
        private static final long SEARCH_COLLECTION = 24L;
        private static final long SEARCH_PERSON = 24L;
        private static final long SEARCH_MOVIE = 24L;
        // 672 is the maximum in this configuration, shared with CONFIGURATION, PERSON and COMPANY;
        // it is 28 times the 24 used for searches.
        private static final long COMPANY_MOVIES = 672L;
        private static final long MOVIE_CASTS = 168L;
        private static final long MOVIE_VIDEOS = 168L;
        // At 1, MOVIE_REVIEWS is the smallest value here, so reviews get the lowest setting of any
        // operation in CACHE.
        private static final long MOVIE_REVIEWS = 1L;
        private static final long COLLECTION = 168L;
        // 336, used for similar movies and every image listing, is exactly twice the 168 used for
        // casts, videos and collection.
        private static final long SIMILAR_MOVIES = 336L;
        private static final long MOVIE_IMAGES = 336L;
        private static final long COLLECTION_IMAGES = 336L;
        // MOVIE is 72 and PERSON_CREDITS 96; both sit between the 24 of lists and searches and the
        // 168 of cast and video data.
        private static final long MOVIE = 72L;
        private static final long PERSON_IMAGES = 336L;
        private static final long PERSON_CREDITS = 96L;
        private static final long CONFIGURATION = 672L;
        private static final long PERSON = 672L;
        private static final long COMPANY = 672L;

        @Override
        public Long upcomingMovies() {
            return UPCOMING_MOVIES;
        }

        @Override
        public Long topRatedMovies() {
            return TOP_RATED_MOVIES;
        }

        @Override
        public Long searchMovie() {
            return SEARCH_MOVIE;
        }

        @Override
        public Long searchPerson() {
            return SEARCH_PERSON;
        }

        @Override
        public Long searchCollection() {
            return SEARCH_COLLECTION;
        }

        @Override
        public Long popularMovieList() {
            return POPULAR_MOVIE_LIST;
        }

        @Override
        public Long personImages() {
            return PERSON_IMAGES;
        }

        @Override
        public Long personCredits() {
            return PERSON_CREDITS;
        }

        @Override
        public Long person() {
            return PERSON;
        }

        @Override
        public Long company() {
            return COMPANY;
        }

        @Override
        public Long companyMovies() {
            return COMPANY_MOVIES;
        }

        @Override
        public Long nowPlayingMovies() {
            return NOW_PLAYING_MOVIES;
        }

        // This is the one getter whose constant name does not mirror its method name:
        // movieSimilarMovies returns SIMILAR_MOVIES.
        @Override
        public Long movieSimilarMovies() {
            return SIMILAR_MOVIES;
        }

        @Override
        public Long movieImages() {
            return MOVIE_IMAGES;
        }

        @Override
        public Long movieVideos() {
            return MOVIE_VIDEOS;
        }


        @Override
        public Long movieReviews() {
            return MOVIE_REVIEWS;
        }

        @Override
        public Long movieCasts() {
            return MOVIE_CASTS;
        }

        @Override
        public Long movie() {
            return MOVIE;
        }

        @Override
        public Long configuration() {
            return CONFIGURATION;
        }

        @Override
        public Long collectionImages() {
            return COLLECTION_IMAGES;
        }

        // collection uses 168 while collectionImages uses 336, so the two collection calls get
        // different settings.
        @Override
        public Long collection() {
            return COLLECTION;
        }

    };
}
