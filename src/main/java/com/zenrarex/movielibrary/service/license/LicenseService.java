package com.zenrarex.movielibrary.service.license;

/**
 * Client for the remote license server. Each request returns the raw response body.
 */
public interface LicenseService {

    void configure(final String domain) throws Exception;

    String requestLicense(final String jsonReq) throws Exception;

    String requestLicenseNonce(final String jsonReq) throws Exception;

}
