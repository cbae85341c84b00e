/*
 * Sends license and nonce requests to the licensing server as HTTP POST bodies and returns the
 * response text. Both public requests build a body of the form name=json and share
 * connectAndGetResponse, which posts to serviceUrl, reads the reply and checks the status code.
 * serviceUrl is the only mutable state. It starts from a system property plus "createLicense", and
 * configure replaces it whole, so configure must run before any request meant for another address.
 */
package com.zenrarex.movielibrary.service.license;

import com.zenrarex.movielibrary.exception.EverServiceException;
import com.zenrarex.movielibrary.service.movie.config.ServiceConfigParams;
import com.zenrarex.movielibrary.service.utils.ServiceUtils;
import com.zenrarex.movielibrary.utils.DateUtils;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class LicenseSeviceEverImpl implements LicenseService {

    /**
     * Connect timeout in milliseconds.
     */
    private static final int TIMEOUT = 5000;
    private static final String ACCEPT_TEXT = "text/plain";
    private static final String requestLicense = "license";
    private static final String requestNonce = "nonce";

    /**
     * Default target: the ServiceConfigParams.SERVER system property, or a fallback, with
     * "createLicense" appended.
     */
    private String serviceUrl = System.getProperty(ServiceConfigParams.SERVER, "http://licensing.example/") + "createLicense";

    public LicenseSeviceEverImpl() {
    }

    @Override
    public void configure(final String domain) throws Exception {
        // Replaces the full URL; unlike the default, nothing is appended.
        this.serviceUrl = domain;
    }

    /**
     * Posts data and returns the reply body. A non-200 status becomes an EverServiceException
     * carrying the code, body, URL and time. Socket, timeout and unknown-host exceptions pass
     * through unchanged, and anything else is wrapped in RuntimeException; the finally block
     * disconnects in every case.
     */
    private String connectAndGetResponse(final String data) throws SocketException, SocketTimeoutException, UnknownHostException, EverServiceException {
        HttpURLConnection httpConn = null;
        String responseContent = null;
        try {
            URL url = new URL(serviceUrl);

            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Content-Length", "" + data.length());
            httpConn.setRequestProperty("Accept", ACCEPT_TEXT);
            httpConn.setConnectTimeout(TIMEOUT);
            httpConn.setDoOutput(true);

            // getOutputStream opens the connection, so the later connect() has no further effect;
            // the body must be written before the response is read.
            OutputStreamWriter osw = new OutputStreamWriter(httpConn.getOutputStream());
            osw.write(data);
            osw.flush();
            osw.close();

            httpConn.connect();

            // The body is read before the status check so that the text of an error response can
            // go into the exception.
            responseContent = ServiceUtils.getContent(serviceUrl, httpConn);

            int resCode = httpConn.getResponseCode();
            if (resCode != HttpURLConnection.HTTP_OK) {
                throw new EverServiceException(resCode, responseContent.toString(), serviceUrl, DateUtils.now());
            }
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
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }

        return responseContent;
    }

    @Override
    public String requestLicense(final String jsonReq) throws UnknownHostException, SocketException, SocketTimeoutException, EverServiceException {
        // A null request sends an empty body; otherwise {"a":1} is sent as license={"a":1}.
        final String data = ((jsonReq != null) ? requestLicense + "=" + jsonReq : "");
        return connectAndGetResponse(data);
    }

    @Override
    public String requestLicenseNonce(final String jsonReq) throws UnknownHostException, SocketException, SocketTimeoutException, EverServiceException {
        // Same as requestLicense but with the nonce= prefix, posted to the same serviceUrl.
        final String data = ((jsonReq != null) ? requestNonce + "=" + jsonReq : "");
        return connectAndGetResponse(data);
    }

}
