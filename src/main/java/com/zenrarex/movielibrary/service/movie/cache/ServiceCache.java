/*
 * Keeps service responses as JSON text in files under a root folder, with one file per kind of
 * request and per set of keys such as id, query and page. CachePaths turns each request into a
 * path ending in data.json. Each public read method returns that file's text, or null if the file
 * is missing or older than the hours that config gives for that kind. The write overload with the
 * same name takes the JSON first and stores it at the same path. A null read is a miss, and a
 * write with the same keys fills it.
 */
package com.zenrarex.movielibrary.service.movie.cache;

import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Reads and writes share rootFolder and config. Each public read method pairs with a write
 * overload: the same name, with jsonData added as the first argument.
 */
public class ServiceCache {
    /**
     * Base directory for every cache path. cacheFile also uses its canonical form to keep resolved
     * paths inside it.
     */
    private File rootFolder;
    /**
     * Supplies the maximum age in hours for each kind of entry; old() compares file times against
     * it.
     */
    private MovieServiceCacheConfig config;

    /**
     * Every entry is stored in a file of this name, so the directory part of a path tells entries
     * apart.
     */
    private static String FILE_NAME = "data.json";
    /**
     * Inner instance, so its methods read the rootFolder of this ServiceCache.
     */
    private CachePaths cachePaths = new CachePaths();

    /**
     * Each method builds an absolute path string by filling a fixed template under rootFolder.
     * Keys are inserted as given, so a query containing "/" adds directory levels. Different pages
     * of the same query get different files.
     */
    private class CachePaths {

        public String configuration() {
            // Because method calls bind tighter than +, any replace calls touch only the template
            // literal, never the rootFolder path. For this method the result is root +
            // "/configuration/data.json".
            return rootFolder.getAbsolutePath() + "/"
                    + "configuration" + "/"
                    + FILE_NAME;
        }
        /**
         * Example: query "alien", page 2 gives root/search/movie/alien/page/2/data.json.
         */
        public String searchMovie(String query, int page) {
            return rootFolder.getAbsolutePath() + "/"
                    + "search/movie/{$QUERY}/page/{$PAGE}/"
                    .replace("{$QUERY}", query)
                    .replace("{$PAGE}", Integer.toString(page))
                    + FILE_NAME;
        }

        public String searchPerson(String query, int page) {
            return rootFolder.getAbsolutePath() + "/"
                    + "search/person/{$QUERY}/page/{$PAGE}/"
                    .replace("{$QUERY}", query)
                    .replace("{$PAGE}", Integer.toString(page))
                    + FILE_NAME;
        }

        public String searchCollection(String query, int page) {
            return rootFolder.getAbsolutePath() + "/"
                    + "search/collection/{$QUERY}/page/{$PAGE}/"
                    .replace("{$QUERY}", query)
                    .replace("{$PAGE}", Integer.toString(page))
                    + FILE_NAME;
        }

        /**
         * Movie details sit directly in the movie id folder; casts, images, videos and others get
         * subfolders beneath it.
         */
        public String movie(String movieId) {
            return rootFolder.getAbsolutePath() + "/"
                    + "movie/{$MOVIEID}/"
                    .replace("{$MOVIEID}", movieId) + FILE_NAME;
        }

        public String movieCasts(String movieId) {
            return rootFolder.getAbsolutePath() + "/"
                    + "movie/{$MOVIEID}/casts/"
                    .replace("{$MOVIEID}", movieId)
                    + FILE_NAME;
        }

        /**
         * Example: movieId "550", page 1 gives root/movie/550/similar_movies/1/data.json.
         */
        public String movieSimilarMovies(String movieId, int page) {
            return rootFolder.getAbsolutePath() + "/"
                    + "movie/{$MOVIEID}/similar_movies/{$PAGE}/"
                    .replace("{$MOVIEID}", movieId)
                    .replace("{$PAGE}", Integer.toString(page))
                    + FILE_NAME;
        }

        public String movieImages(String movieId) {
            return rootFolder.getAbsolutePath() + "/"
                    + "movie/{$MOVIEID}/images/"
                    .replace("{$MOVIEID}", movieId)
                    + FILE_NAME;
        }

        public String movieVideos(String movieId) {
            return rootFolder.getAbsolutePath() + "/"
                    + "movie/{$MOVIEID}/videos/"
                    .replace("{$MOVIEID}", movieId)
                    + FILE_NAME;
        }

        public String movieReviews(String movieId, int page) {
            return rootFolder.getAbsolutePath() + "/"
                    + "movie/{$MOVIEID}/reviews/page/{$PAGE}/"
                    .replace("{$MOVIEID}", movieId)
                    .replace("{$PAGE}", Integer.toString(page))
                    + FILE_NAME;
        }

        public String person(String personId) {
            return rootFolder.getAbsolutePath() + "/"
                    + "person/{$PERSONID}/"
                    .replace("{$PERSONID}", personId)
                    + FILE_NAME;
        }

        public String personCredits(String personId) {
            return rootFolder.getAbsolutePath() + "/"
                    + "person/{$PERSONID}/credits/"
                    .replace("{$PERSONID}", personId)
                    + FILE_NAME;
        }

        public String personImages(String personId) {
            return rootFolder.getAbsolutePath() + "/"
                    + "person/{$PERSONID}/images/"
                    .replace("{$PERSONID}", personId)
                    + FILE_NAME;
        }

        public String company(String companyId) {
            return rootFolder.getAbsolutePath() + "/"
                    + "company/{$COMPANYID}/"
                    .replace("{$COMPANYID}", companyId)
                    + FILE_NAME;
        }

        public String companyMovies(String companyId, int page) {
            return rootFolder.getAbsolutePath() + "/"
                    + "company/{$COMPANYID}/movies/{$PAGE}/"
                    .replace("{$COMPANYID}", companyId)
                    .replace("{$PAGE}", Integer.toString(page))
                    + FILE_NAME;
        }

        public String collection(String collectionId) {
            return rootFolder.getAbsolutePath() + "/"
                    + "collection/{$COLLECTIONID}/"
                    .replace("{$COLLECTIONID}", collectionId)
                    + FILE_NAME;
        }

        public String collectionImages(String collectionId) {
            return rootFolder.getAbsolutePath() + "/"
                    + "collection/{$COLLECTIONID}/images/"
                    .replace("{$COLLECTIONID}", collectionId)
                    + FILE_NAME;
        }

        /**
         * Only the int page varies this path, so no caller-supplied text reaches it.
         */
        public String nowPlayingMovies(int page) {
            return rootFolder.getAbsolutePath() + "/"
                    + "movie/now-playing/{$PAGE}/"
                    .replace("{$PAGE}", Integer.toString(page))
                    + FILE_NAME;
        }

        public String popularMovieList(int page) {
            return rootFolder.getAbsolutePath() + "/"
                    + "movie/popular/{$PAGE}/"
                    .replace("{$PAGE}", Integer.toString(page))
                    + FILE_NAME;
        }

        public String topRatedMovies(int page) {
            return rootFolder.getAbsolutePath() + "/"
                    + "movie/top-rated/{$PAGE}/"
                    .replace("{$PAGE}", Integer.toString(page))
                    + FILE_NAME;
        }

        public String upcomingMovies(int page) {
            return rootFolder.getAbsolutePath() + "/"
                    + "movie/upcoming/{$PAGE}/"
                    .replace("{$PAGE}", Integer.toString(page))
                    + FILE_NAME;
        }
    }

    /**
     * Neither argument is checked. A null rootFolder fails only when a path is first built.
     */
    public ServiceCache(File rootFolder, MovieServiceCacheConfig config) {
        this.rootFolder = rootFolder;
        this.config = config;
    }

    /**
     * Returns true when the file is more than hour hours older than now. For a missing file,
     * File.lastModified returns 0, so it reads as old too. The read methods check exists() first
     * anyway.
     */
    private static boolean old(File f, long hour) {
        Long lastMod = f.lastModified();
        Long now = new Date().getTime();
        // The constant 1000*60*60 = 3,600,000 fits in an int, and multiplying by the long hour
        // makes the result long. Example: 24 hours gives 86,400,000 ms.
        long delta = 1000 * 60 * 60 * hour;
        // With hour 0, a file counts as old once any millisecond has passed since it was written.
        return (lastMod + delta) < now;
    }

    /**
     * Resolves the path and requires its canonical form to lie under the canonical root. A key
     * holding "../" that leaves the root makes this throw IOException, so the read or write never
     * happens.
     */
    private File cacheFile(String path) throws IOException {
        File file = new File(path);
        String root = rootFolder.getCanonicalPath();
        // The trailing separator stops a sibling such as root "/data/cache" from accepting
        // "/data/cache2/x". The check also rejects a path equal to the root itself.
        String prefix = root.endsWith(File.separator) ? root : root + File.separator;
        // Canonical paths resolve "..", "." and symbolic links, and they normalise the "/"
        // separators that CachePaths uses.
        if (!file.getCanonicalPath().startsWith(prefix))
            throw new IOException("Cache path outside of cache folder: " + path);
        return file;
    }

    /**
     * Reads the whole file as text. Each line is appended with "\n", so the result always ends in
     * a newline, and "\r\n" line endings come back as "\n".
     */
    private static String content(File f) throws IOException {
        BufferedReader br = null;

        try {

            br = new BufferedReader(new FileReader(f), 8192);
            // Presizes the builder to the file's byte length, which is only an initial capacity.
            // The builder grows if the decoded text is longer.
            StringBuilder sb = new StringBuilder((int)f.length());
            String line;

            while((line = br.readLine()) != null)
                sb.append(line).append("\n");

            return sb.toString();

        } finally {
            // Closing in finally releases the file handle even when a read fails; the IOException
            // still propagates to the caller.
            if (br != null)
                br.close();
        }
    }

    /**
     * Writes jsonData to cacheFile, replacing any earlier content, because FileWriter truncates.
     * The write also sets a new modification time, which restarts the age that old() measures.
     */
    private static void content(String jsonData, File cacheFile) throws Exception {
        BufferedWriter bw = null;

        try {
            //if not existent, create parent folders
            File cacheDir = cacheFile.getParentFile();
            // The nested folders from CachePaths may not exist yet. The result of mkdirs is not
            // checked; if it fails, opening the FileWriter below throws.
            if(!cacheDir.exists())
                cacheDir.mkdirs();

            // FileWriter uses the platform default charset, as FileReader does in the read
            // overload, so the text comes back as written when both run with the same default.
            bw = new BufferedWriter(new FileWriter(cacheFile), 8192);
            bw.write(jsonData);

        } finally {
            if(bw != null)
                bw.close();
        }
    }

    /**
     * The path is built and checked before the debug log, so a rejected path throws before
     * anything is logged.
     */
    public String searchMovie(String query, int page) throws IOException {
        File cacheFile = cacheFile(cachePaths.searchMovie(query, page));
        EverMovieLibraryLogic._d("MovieCache.searchMovie");
        // A miss and an expired entry both give null, so callers cannot tell them apart. A stale
        // file is left on disk until a write overwrites it.
        if(!cacheFile.exists() || old(cacheFile, config.searchMovie()))
            return null;
        else
            return content(cacheFile);
    }

    /**
     * Uses the same path as the read overload with equal query and page, so a later read finds
     * this data until config.searchMovie() hours have passed.
     */
    public void searchMovie(String jsonData, String query, int page) throws Exception {
        File cacheFile = cacheFile(cachePaths.searchMovie(query, page));
        EverMovieLibraryLogic._d(cacheFile.getAbsolutePath() + " saving");
        content(jsonData, cacheFile);
    }

    public String searchPerson(String query, int page) throws IOException {
        File cacheFile = cacheFile(cachePaths.searchPerson(query, page));
        if(!cacheFile.exists() || old(cacheFile, config.searchPerson()))
            return null;
        else
            return content(cacheFile);
    }

    /**
     * Same path as searchPerson(query, page). Any exception from the folder check or the write
     * goes to the caller.
     */
    public void searchPerson(String jsonData, String query, int page) throws Exception {
        File cacheFile = cacheFile(cachePaths.searchPerson(query, page));
        content(jsonData, cacheFile);
    }

    public String searchCollection(String query, int page) throws IOException {
        File cacheFile = cacheFile(cachePaths.searchCollection(query, page));
        if(!cacheFile.exists() || old(cacheFile, config.searchCollection()))
            return null;
        else
            return content(cacheFile);
    }

    public void searchCollection(String jsonData, String query, int page) throws Exception {
        File cacheFile = cacheFile(cachePaths.searchCollection(query, page));
        content(jsonData, cacheFile);
    }

    /**
     * Same pattern as the others, keyed only by movieId. Its file sits in the movie id folder that
     * also holds the casts, images and videos subfolders.
     */
    public String movie(String movieId) throws IOException {
        File cacheFile = cacheFile(cachePaths.movie(movieId));
        if(!cacheFile.exists() || old(cacheFile, config.movie()))
            return null;
        else
            return content(cacheFile);
    }

    public void movie(String jsonData, String movieId) throws Exception {
        File cacheFile = cacheFile(cachePaths.movie(movieId));
        content(jsonData, cacheFile);
    }

    public String movieCasts(String movieId) throws IOException {
        File cacheFile = cacheFile(cachePaths.movieCasts(movieId));
        if(!cacheFile.exists() || old(cacheFile, config.movieCasts()))
            return null;
        else
            return content(cacheFile);
    }

    public void movieCasts(String jsonData, String movieId) throws Exception {
        File cacheFile = cacheFile(cachePaths.movieCasts(movieId));
        content(jsonData, cacheFile);
    }

    /**
     * Each page of similar movies ages on its own, because every page has its own file and
     * modification time.
     */
    public String movieSimilarMovies(String movieId, int page) throws IOException {
        File cacheFile = cacheFile(cachePaths.movieSimilarMovies(movieId, page));
        if(!cacheFile.exists() || old(cacheFile, config.movieSimilarMovies()))
            return null;
        else
            return content(cacheFile);
    }

    public void movieSimilarMovies(String jsonData, String movieId, int page) throws Exception {
        File cacheFile = cacheFile(cachePaths.movieSimilarMovies(movieId, page));
        content(jsonData, cacheFile);
    }

    public String movieImages(String movieId) throws IOException {
        File cacheFile = cacheFile(cachePaths.movieImages(movieId));
        if(!cacheFile.exists() || old(cacheFile, config.movieImages()))
            return null;
        else
            return content(cacheFile);
    }

    public void movieImages(String jsonData, String movieId) throws Exception {
        File cacheFile = cacheFile(cachePaths.movieImages(movieId));
        content(jsonData, cacheFile);
    }

    public String movieVideos(String movieId) throws IOException {
        File cacheFile = cacheFile(cachePaths.movieVideos(movieId));
        if(!cacheFile.exists() || old(cacheFile, config.movieVideos()))
            return null;
        else
            return content(cacheFile);
    }

    public void movieVideos(String jsonData, String movieId) throws Exception {
        File cacheFile = cacheFile(cachePaths.movieVideos(movieId));
        content(jsonData, cacheFile);
    }

    /**
     * Same pattern as the others. The age limit comes from config.movieReviews() and applies to
     * each page file separately.
     */
    public String movieReviews(String movieId, int page) throws IOException {
        File cacheFile = cacheFile(cachePaths.movieReviews(movieId, page));
        if(!cacheFile.exists() || old(cacheFile, config.movieReviews()))
            return null;
        else
            return content(cacheFile);
    }

    public void movieReviews(String jsonData, String movieId, int page) throws Exception {
        File cacheFile = cacheFile(cachePaths.movieReviews(movieId, page));
        content(jsonData, cacheFile);
    }

    public String company(String companyId) throws IOException {
        File cacheFile = cacheFile(cachePaths.company(companyId));
        if(!cacheFile.exists() || old(cacheFile, config.company()))
            return null;
        else
            return content(cacheFile);
    }

    public void company(String jsonData, String companyId) throws Exception {
        File cacheFile = cacheFile(cachePaths.company(companyId));
        content(jsonData, cacheFile);
    }

    /**
     * Same pattern as the others. Each company's movie pages are stored per page number under its
     * company id folder.
     */
    public String companyMovies(String companyId, int page) throws IOException {
        File cacheFile = cacheFile(cachePaths.companyMovies(companyId, page));
        if(!cacheFile.exists() || old(cacheFile, config.companyMovies()))
            return null;
        else
            return content(cacheFile);
    }

    public void companyMovies(String jsonData, String companyId, int page) throws Exception {
        File cacheFile = cacheFile(cachePaths.companyMovies(companyId, page));
        content(jsonData, cacheFile);
    }

    public String person(String personId) throws IOException {
        File cacheFile = cacheFile(cachePaths.person(personId));
        if(!cacheFile.exists() || old(cacheFile, config.person()))
            return null;
        else
            return content(cacheFile);
    }

    public void person(String jsonData, String personId) throws Exception {
        File cacheFile = cacheFile(cachePaths.person(personId));
        content(jsonData, cacheFile);
    }

    public String personCredits(String personId) throws IOException {
        File cacheFile = cacheFile(cachePaths.personCredits(personId));
        if(!cacheFile.exists() || old(cacheFile, config.personCredits()))
            return null;
        else
            return content(cacheFile);
    }

    public void personCredits(String jsonData, String personId) throws Exception {
        File cacheFile = cacheFile(cachePaths.personCredits(personId));
        content(jsonData, cacheFile);
    }

    public String personImages(String personId) throws IOException {
        File cacheFile = cacheFile(cachePaths.personImages(personId));
        if(!cacheFile.exists() || old(cacheFile, config.personImages()))
            return null;
        else
            return content(cacheFile);
    }

    public void personImages(String jsonData, String personId) throws Exception {
        File cacheFile = cacheFile(cachePaths.personImages(personId));
        content(jsonData, cacheFile);
    }

    /**
     * Same pattern as the others. The entry is keyed by collectionId alone.
     */
    public String collection(String collectionId) throws IOException {
        File cacheFile = cacheFile(cachePaths.collection(collectionId));
        if(!cacheFile.exists() || old(cacheFile, config.collection()))
            return null;
        else
            return content(cacheFile);
    }

    public void collection(String jsonData, String collectionId) throws Exception {
        File cacheFile = cacheFile(cachePaths.collection(collectionId));
        content(jsonData, cacheFile);
    }

    public String collectionImages(String collectionId) throws IOException {
        File cacheFile = cacheFile(cachePaths.collectionImages(collectionId));
        if(!cacheFile.exists() || old(cacheFile, config.collectionImages()))
            return null;
        else
            return content(cacheFile);
    }

    public void collectionImages(String jsonData, String collectionId) throws Exception {
        File cacheFile = cacheFile(cachePaths.collectionImages(collectionId));
        content(jsonData, cacheFile);
    }

    /**
     * The File is made straight from the CachePaths string, without going through cacheFile(), so
     * its path is not checked against the root.
     */
    public String nowPlayingMovies(int page) throws IOException {
        File cacheFile = new File(cachePaths.nowPlayingMovies(page));
        if(!cacheFile.exists() || old(cacheFile, config.nowPlayingMovies()))
            return null;
        else
            return content(cacheFile);
    }

    /**
     * Logs at info level before writing; the write itself is the same as in the other write
     * overloads.
     */
    public void nowPlayingMovies(String jsonData, int page) throws Exception {
        EverMovieLibraryLogic._i("saving now playing movies");
        File cacheFile = new File(cachePaths.nowPlayingMovies(page));
        content(jsonData, cacheFile);
    }

    /**
     * Same unchecked path as nowPlayingMovies, keyed only by page.
     */
    public String popularMovieList(int page) throws IOException {
        File cacheFile = new File(cachePaths.popularMovieList(page));
        if(!cacheFile.exists() || old(cacheFile, config.popularMovieList()))
            return null;
        else
            return content(cacheFile);
    }

    public void popularMovieList(String jsonData, int page) throws Exception {
        File cacheFile = new File(cachePaths.popularMovieList(page));
        content(jsonData, cacheFile);
    }

    /**
     * Same pattern, with the age limit from config.topRatedMovies().
     */
    public String topRatedMovies(int page) throws IOException {
        File cacheFile = new File(cachePaths.topRatedMovies(page));
        if(!cacheFile.exists() || old(cacheFile, config.topRatedMovies()))
            return null;
        else
            return content(cacheFile);
    }

    public void topRatedMovies(String jsonData, int page) throws Exception {
        File cacheFile = new File(cachePaths.topRatedMovies(page));
        content(jsonData, cacheFile);
    }

    /**
     * Same pattern, with the age limit from config.upcomingMovies().
     */
    public String upcomingMovies(int page) throws IOException {
        File cacheFile = new File(cachePaths.upcomingMovies(page));
        if(!cacheFile.exists() || old(cacheFile, config.upcomingMovies()))
            return null;
        else
            return content(cacheFile);
    }

    public void upcomingMovies(String jsonData, int page) throws Exception {
        File cacheFile = new File(cachePaths.upcomingMovies(page));
        content(jsonData, cacheFile);
    }

    /**
     * A single entry with no keys: one file at root/configuration/data.json, limited by
     * config.configuration() hours.
     */
    public String configuration() throws IOException {
        File cacheFile = new File(cachePaths.configuration());
        if(!cacheFile.exists() || old(cacheFile, config.configuration()))
            return null;
        else
            return content(cacheFile);
    }

    /**
     * Overwrites the one configuration file and creates the configuration folder on the first
     * write.
     */
    public void configuration(String jsonData) throws Exception {
        File cacheFile = new File(cachePaths.configuration());
        content(jsonData, cacheFile);
    }
}
