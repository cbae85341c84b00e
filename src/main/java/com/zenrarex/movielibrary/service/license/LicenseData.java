package com.zenrarex.movielibrary.service.license;

/**
 * Declares no constants; the lone semicolon is required before the constructor.
 */
public enum LicenseData {

    ;

    private LicenseData(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    private int code;

}
