/*
 * Lists the statuses a license check can produce. Each pairs the integer code stored in the
 * license file's status field with a coarser LicenseValidity. verifyLicenseFile turns the stored
 * code into a status through getByCode, then may replace it with a failure status of its own.
 */
package com.zenrarex.movielibrary.service.license;

public enum LicenseStatus {

    ALLOW(27471, LicenseValidity.VALID),
    ALLOW_TEMPORARILY(30290, LicenseValidity.VALID_TEMP),
    DENY(11816, LicenseValidity.INVALID),
    DENY_TIMEOUT(14215, LicenseValidity.INVALID_TIME_OUT),
    LICENSE_FILE_NOT_FOUND(14716, LicenseValidity.NOT_FOUND),
    LICENSE_FILE_CORRUPTED(24089, LicenseValidity.ERROR),
    LICENSE_FILE_CORRUPTED_APP_TYPE(30514, LicenseValidity.ERROR),
    LICENSE_FILE_CORRUPTED_DEVICE_ID(16061, LicenseValidity.ERROR),
    LICENSE_FILE_CORRUPTED_VERIFY_DATE(19668, LicenseValidity.ERROR),
    LICENSE_FILE_CORRUPTED_LICENSE_STATUS(13625, LicenseValidity.ERROR),
    UNKNOWN(30178, LicenseValidity.ERROR),
    VERIFY_ERROR(27354, LicenseValidity.ERROR);

    private LicenseStatus(int code, LicenseValidity licenseValidity) {
        this.code = code;
        this.licenseValidity = licenseValidity;
    }

    public int getCode() {
        return code;
    }

    public LicenseValidity getLicenseValidity() {
        return licenseValidity;
    }

    /**
     * Codes are distinct across all constants, so at most one branch of getByCode can match.
     */
    private int code;
    private LicenseValidity licenseValidity;

    /**
     * Linear lookup by code. UNKNOWN and VERIFY_ERROR are not matched, so their codes, like any
     * unlisted code, throw RuntimeException.
     */
    public static LicenseStatus getByCode(final int statusCode) {
        final LicenseStatus status;
        if (statusCode == ALLOW.getCode()) {
            status = ALLOW;
        } else if (statusCode == ALLOW_TEMPORARILY.getCode()) {
            status = ALLOW_TEMPORARILY;
        } else if (statusCode == DENY_TIMEOUT.getCode()) {
            status = DENY_TIMEOUT;
        } else if (statusCode == DENY.getCode()) {
            status = DENY;
        } else if (statusCode == LICENSE_FILE_CORRUPTED.getCode()) {
            status = LICENSE_FILE_CORRUPTED;
        } else if (statusCode == LICENSE_FILE_CORRUPTED_APP_TYPE.getCode()) {
            status = LICENSE_FILE_CORRUPTED_APP_TYPE;
        } else if (statusCode == LICENSE_FILE_CORRUPTED_DEVICE_ID.getCode()) {
            status = LICENSE_FILE_CORRUPTED_DEVICE_ID;
        } else if (statusCode == LICENSE_FILE_CORRUPTED_VERIFY_DATE.getCode()) {
            status = LICENSE_FILE_CORRUPTED_VERIFY_DATE;
        } else if (statusCode == LICENSE_FILE_CORRUPTED_LICENSE_STATUS.getCode()) {
            status = LICENSE_FILE_CORRUPTED_LICENSE_STATUS;
        } else if (statusCode == LICENSE_FILE_NOT_FOUND.getCode()) {
            status = LICENSE_FILE_NOT_FOUND;
        } else {
            throw new RuntimeException("VerifyCode not found by code: " + statusCode);
        }
        return status;
    }

    @Override
    public String toString() {
        // Shows name and code, so ALLOW prints as "license ALLOW (27471)"; getLicenseMessage's
        // error text uses this form.
        return String.format("license %s (%d)", name(), getCode());
    }

}
