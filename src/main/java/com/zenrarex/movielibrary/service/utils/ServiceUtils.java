package com.zenrarex.movielibrary.service.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Helpers shared by the HTTP services.
 */
public class ServiceUtils {

    private ServiceUtils() {
    }

    /**
     * Reads the whole response body of a connected request as UTF-8 text. After an error status
     * (400 or more) the error stream is read instead; a missing body gives "".
     *
     * @param url the requested address, for context only
     */
    public static String getContent(final String url, final HttpURLConnection conn) throws IOException {
        // getResponseCode sends the request if needed; for codes of 400 or more getInputStream
        // would throw, so the body is read from the error stream.
        InputStream is = conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
        if (is == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int r;
            while ((r = is.read(buff)) != -1) {
                bos.write(buff, 0, r);
            }
            // Bytes are decoded once at the end, so a UTF-8 character split across two reads stays
            // intact.
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            // The stream is closed even when reading fails; the connection itself is left open.
            is.close();
        }
    }
}
