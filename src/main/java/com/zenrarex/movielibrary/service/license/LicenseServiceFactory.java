package com.zenrarex.movielibrary.service.license;

public class LicenseServiceFactory {

    /**
     * Returns a new instance on every call, with the default URL until configure is called.
     */
    public static LicenseService createLicenseSerice() {
        final LicenseSeviceEverImpl svc = new LicenseSeviceEverImpl();
        return svc;
    }

}
