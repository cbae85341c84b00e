/*
 * Coarse category each LicenseStatus maps to; all corrupted-file statuses share ERROR.
 */
package com.zenrarex.movielibrary.service.license;

public enum LicenseValidity {

    VALID, VALID_TEMP, INVALID, INVALID_TIME_OUT, NOT_FOUND, ERROR

}
