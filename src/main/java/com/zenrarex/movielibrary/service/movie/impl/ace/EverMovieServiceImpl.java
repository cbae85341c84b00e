/*
 * Movie service client for one HTTP backend. An anonymous ServiceConfigurator holds a changeable
 * domain and turns it into URL templates with {$...} placeholders. get fetches the JSON text for a
 * filled template, and the two image methods download raw bytes. get and image(posterSize, path)
 * replace {$PPP} with a fresh Pepper.generate() value. Each request sends the license key,
 * encrypted by EverCrypt and hex-encoded, as a "license=..." body. configure changes the domain
 * that every template and configuration() read at call time. A reply other than 200 becomes an
 * EverServiceException carrying the code, body, URL and time.
 */
package com.zenrarex.movielibrary.service.movie.impl.ace;

import com.zenrarex.movielibrary.exception.EverServiceException;
import com.zenrarex.movielibrary.security.EverCrypt;
import com.zenrarex.movielibrary.service.movie.cache.ServiceCache;
import com.zenrarex.movielibrary.service.movie.config.ServiceConfigurator;
import com.zenrarex.movielibrary.service.movie.data._Configuration;
import com.zenrarex.movielibrary.service.movie.impl.MovieServiceImpl;
import com.zenrarex.movielibrary.service.utils.ServiceUtils;
import com.zenrarex.movielibrary.utils.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class EverMovieServiceImpl extends MovieServiceImpl {

    /**
     * Accept header for image downloads; get sends ACCEPT_JSON instead.
     */
    private static final String ACCEPT_ALL = "*/*";
    private static final String ACCEPT_JSON = "application/json";

    /**
     * Form field name for the encrypted license in every request body, giving "license=<hex>".
     */
    private static final String POST_KEY_NAME = "license";
    /**
     * Connect timeout in milliseconds, passed to setConnectTimeout; no read timeout is set.
     */
    private static final int TIMEOUT = 5000;

    /**
     * Returned by toString.
     */
    private static final String serviceId = "EverMovieService";
    private ServiceCache cache;
    private String deviceId;
    private String appType;
    /**
     * License as passed to the constructor; it is encrypted again on every request.
     */
    private String key;
    private ServiceConfigurator serviceConfigurator;

    public EverMovieServiceImpl(ServiceCache cache, String license, String deviceId, String appType) {
        this.cache = cache;
        this.deviceId = deviceId;
        this.appType = appType;
        this.key = license;


        // Each template concatenates the current domain when it is called, so a later setDomain
        // affects every URL built after it. The domain must end with "/" because the templates
        // append "{$PPP}/..." directly.
        serviceConfigurator = new ServiceConfigurator() {

            // Default host, used until configure is called.
            private String domain = "http://movie-service.example/";

            @Override
            public void setDomain(String domain) {
                this.domain = domain;
            }

            @Override
            public String getDomain() {
                return domain;
            }

            @Override
            public String configuration() {
                return domain + "{$PPP}/configuration";
            }

            @Override
            public String searchMovie(){
                // get fills only {$DEVICEID}, {$APPTYPE} and {$PPP}, so {$QUERY} and {$PAGE} must
                // already be replaced in the string passed to it. For example, searchMovie gives
                // <domain>{$PPP}/search/movie/{$QUERY}/{$PAGE}.
                return domain + "{$PPP}/search/movie/{$QUERY}/{$PAGE}";
            }

            @Override
            public String searchPerson() {
                return domain + "{$PPP}/search/person/{$QUERY}/{$PAGE}";
            }


            @Override
            public String searchCollection() {
                return domain + "{$PPP}/search/collection/{$QUERY}/{$PAGE}";
            }


            @Override
            public String movie() {
                return domain + "{$PPP}/movie/{$MOVIEID}";
            }

            @Override
            public String movieCasts() {
                return domain + "{$PPP}/movie/{$MOVIEID}/casts";
            }

            @Override
            public String movieSimilarMovies() {
                return domain + "{$PPP}/movie/{$MOVIEID}/similar_movies/{$PAGE}";
            }

            @Override
            public String movieImages() {
                return domain + "{$PPP}/movie/{$MOVIEID}/images";
            }


            @Override
            public String movieVideos() {
                return domain + "{$PPP}/movie/{$MOVIEID}/videos";
            }


            @Override
            public String movieReviews() {
                return domain + "{$PPP}/movie/{$MOVIEID}/reviews";
            }


            @Override
            public String company() {
                return domain + "{$PPP}/company/{$COMPANYID}";
            }


            @Override
            public String companyMovies() {
                return domain + "{$PPP}/company/{$COMPANYID}/movies/{$PAGE}";
            }


            @Override
            public String person() {
                return domain + "{$PPP}/person/{$PERSONID}";
            }


            @Override
            public String personCredits() {
                return domain + "{$PPP}/person/{$PERSONID}/credits";
            }


            @Override
            public String personImages() {
                return domain + "{$PPP}/person/{$PERSONID}/images";
            }


            @Override
            public String collection() {
                return domain + "{$PPP}/collection/{$COLLECTIONID}";
            }


            @Override
            public String collectionImages() {
                return domain + "{$PPP}/collection/{$COLLECTIONID}/images";
            }

            @Override
            public String nowPlayingMovies() {
                return domain + "{$PPP}/movie/now-playing/{$PAGE}";
            }

            @Override
            public String popularMovieList() {
                return domain + "{$PPP}/movie/popular/{$PAGE}";
            }

            @Override
            public String topRatedMovies() {
                return domain + "{$PPP}/movie/top-rated/{$PAGE}";
            }

            @Override
            public String upcomingMovies() {
                return domain + "{$PPP}/movie/upcoming/{$PAGE}";
            }
        };


        }



    @Override
    public String toString() {
        return serviceId;
    }



    @Override
    public ServiceConfigurator getServiceConfigurator() {
        return serviceConfigurator;
    }



    @Override
    public ServiceCache getServiceCache() {
        return cache;
    }



    @Override
    public void configure(String domain) {
        serviceConfigurator.setDomain(domain);
    }


    /**
     * Returns fixed image settings instead of asking the server. The argument order matches
     * ConfigurationParser's call, so the arrays are poster, profile and backdrop sizes. The base
     * URL keeps {$PPP}, which image(posterSize, path) fills in.
     */
    @Override
    public _Configuration configuration() {
        return new _Configuration(serviceConfigurator.getDomain()+"{$PPP}/image/",
                new String[]{"w92", "w154", "w185", "w342", "w500", "original"}
                ,new String[]{"w45", "w185", "h632", "original"}
                ,new String[]{"w300", "w780", "w1280", "original"});
    }



    /**
     * Downloads the bytes at a complete URL without substituting any placeholder, so callers pass
     * a URL that is already filled, as image(posterSize, path) does.
     */
    @Override
    public byte[] image(String imageUrl) throws Exception {

        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(imageUrl);
            httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.addRequestProperty("Accept", ACCEPT_ALL);
            httpConn.setConnectTimeout(TIMEOUT);
            // Enables the request body that carries the encrypted license.
            httpConn.setDoOutput(true);

            String data =  key;
            // A new EverCrypt per call encrypts the license, and bytesToHex turns the bytes into
            // hex text, so the body is ASCII only.
            EverCrypt aceCrypt = new EverCrypt();
            byte [] encryptedData = aceCrypt.encrypt(data);
            String encryptedString = aceCrypt.bytesToHex(encryptedData);
            String content = "";
            content += POST_KEY_NAME; //the parameter key
            content += "="; //the equal sign
            content += encryptedString; //encrypted text

            // Set before getOutputStream because headers cannot change once the body is being
            // written. The length comes from the same string and charset as the bytes written, so
            // it matches the body.
            httpConn.setRequestProperty( "Content-Length", Integer.toString( content.getBytes().length ));

            OutputStream output = httpConn.getOutputStream();
            output.write(content.getBytes());
            output.close();

            // getOutputStream has already opened the connection, so this call has no further
            // effect; the reply is read at getResponseCode.
            httpConn.connect();



            int resCode = httpConn.getResponseCode();
            // Any status other than 200, including other 2xx codes, counts as a failure; the error
            // body is read through ServiceUtils.getContent before throwing.
            if (resCode != HttpURLConnection.HTTP_OK) {
                String responseContent = ServiceUtils.getContent(imageUrl, httpConn);
                throw new EverServiceException(resCode, responseContent, imageUrl, DateUtils.now());
            }

            InputStream is = httpConn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies the stream in 1 KB chunks until read returns -1 at end of stream.
            byte[] buff = new byte[1024];
            int r;
            while ((r=is.read(buff))>0) {
                bos.write(buff, 0, r);
            }

            return bos.toByteArray();

        } finally {
            // Runs on success and on every exception, releasing the connection.
            if (httpConn!=null) httpConn.disconnect();
        }
    }

    /**
     * Fills the device placeholders and a fresh pepper, then sends the same encrypted license body
     * as image(String) but asks for JSON. Returns the response text when the status is 200.
     */
    @Override
    public String get(String serviceUrl) throws Exception {

        HttpURLConnection httpConn = null;

        try {

            serviceUrl = serviceUrl.replace("{$DEVICEID}", deviceId).replace("{$APPTYPE}", appType);

            // Each call generates a new 20-hex-digit pepper, and String.replace swaps every {$PPP}
            // occurrence in the URL.
            serviceUrl = serviceUrl.replace("{$PPP}", Pepper.generate());

            // build the URL to search
            URL url = new URL(serviceUrl);
            httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("Accept", ACCEPT_JSON);
            httpConn.setConnectTimeout(TIMEOUT);
            httpConn.setDoOutput(true);

            String data =  key;
            EverCrypt aceCrypt = new EverCrypt();
            byte [] encryptedData = aceCrypt.encrypt(data);
            String encryptedString = aceCrypt.bytesToHex(encryptedData);

            String content = "";
            content += POST_KEY_NAME; //the parameter key
            content += "="; //the equal sign
            content += encryptedString; //encrypted text

            httpConn.setRequestProperty("Content-Length", Integer.toString( content.getBytes().length ));

            OutputStream output = httpConn.getOutputStream();
            output.write(content.getBytes());
            output.close();

            httpConn.connect();


            // The body is read before the status check, so the same text serves as the result on
            // 200 and as the exception detail otherwise.
            String responseContent = ServiceUtils.getContent(serviceUrl, httpConn);
            int resCode = httpConn.getResponseCode();
            if(resCode!=HttpURLConnection.HTTP_OK)
                throw new EverServiceException(resCode,responseContent, serviceUrl, DateUtils.now());

            return responseContent;

        } catch (SocketException e) {
            throw e;
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (UnknownHostException e) {
            throw e;
        } catch (EverServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (httpConn!=null) httpConn.disconnect();
        }

    }

    /**
     * Builds <domain><pepper>/image/<size><path> from configuration(). For example, "w342" and
     * "/a.jpg" give <domain><pepper>/image/w342/a.jpg. path is appended as given, so it needs its
     * own leading slash.
     */
    @Override
    public byte[] image(String posterSize, String path) throws Exception {
        return image(configuration().getBaseUrl().replace("{$PPP}", Pepper.generate())+posterSize+path);
    }
}
