/*
 * Reads, decrypts and checks the license file on the device, and builds the JSON bodies sent to
 * the licensing server. verifyLicenseFile is the main path. It confirms that the file exists and
 * decrypts, parses the decrypted text as JSON, and checks that all seven required keys are
 * present. It then validates the creation time, the status code, the app type and the device id in
 * that order, returning the first failing LicenseStatus. The getLicenseFile accessors each reread
 * and decrypt the whole file, and getLicenseMessage turns a status into user-facing text.
 */
package com.zenrarex.movielibrary.service.license;

import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.security.EverCrypt;
import com.zenrarex.movielibrary.security.EverCryptException;
import com.zenrarex.movielibrary.utils.DateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class License {

    /**
     * Joins and splits license request parts; String.split treats it as a regex, and "&" matches
     * itself literally.
     */
    public static final String SEPARATOR = "&";

    private static final String LVL_S = "lvl_s";
    private static final String LVL_R = "lvl_r";
    private static final String NONCE_NAME = "nonce";
    public static final String DEVICE_ID_NAME = "device_id";
    public static final String ORDER_ID_NAME = "order_id";
    public static final String EMAIL_NAME = "email";

    public static final String APP_TYPE_NAME = "app_type";
    public static final String APP_SOURCE_NAME = "app_source";

    public static final String STATUS_NAME = "status";
    public static final String HASH_CHECK_NAME = "hash_check";
    public static final String TIME_CREATED_NAME = "time_created";

    public static final String LICENSE_FILE_NOT_FOUND_MESSAGE = "License file not found. \nPlease enter your order id and email";
    public static final String VERIFY_ERROR_MESSAGE = "License file cannot be verified. \nPlease enter your order id and email";
    public static final String ALLOW_TEMPORARILY_MESSAGE = "License not verified yet. \nApplication temporarily allowed";
    public static final String DENY_TIMEOUT_MESSAGE = "License not verified until timeout. \nPlease contact support";
    public static final String ALLOW_MESSAGE = "License verification ok";
    public static final String DENY_MESSAGE = "License verification failed. \nPlease contact support";
    public static final String LICENSE_FILE_CORRUPTED_MESSAGE = "License file corrupted. \nPlease contact support";
    public static final String LICENSE_FILE_CORRUPTED_APP_TYPE_MESSAGE = "License file corrupted (app type). \nPlease contact support";
    public static final String LICENSE_FILE_CORRUPTED_DEVICE_ID_MESSAGE = "License file corrupted (device id). \nPlease contact support";
    public static final String LICENSE_FILE_CORRUPTED_VERIFY_DATE_MESSAGE = "License file corrupted (verify date). \nPlease contact support";
    public static final String LICENSE_FILE_CORRUPTED_LICENSE_STATUS_MESSAGE = "License file corrupted (license status). \nPlease contact support";

    /**
     * Matches the seven keys verifyLicenseFile requires in the decrypted JSON.
     */
    public static final int FIELDS_COUNT = 7;

    /**
     * 1000*60*60*24 = 86,400,000 still fits in an int, and the trailing 7L makes the last
     * multiplication long, giving 604,800,000 ms.
     */
    public static final Long TEMP_LICENSE_VALIDITY = (1000 * 60 * 60 * 24 * 7L); // 7 days

    /**
     * Returns the first failure found, or else the status stored in the file; only
     * ALLOW_TEMPORARILY is checked further against the time limit, and any other stored code,
     * including DENY or a corrupted status, is returned unchanged.
     */
    public static LicenseStatus verifyLicenseFile() {
        // check file exists and decryptable
        if (!licenseExists()) {
            return LicenseStatus.LICENSE_FILE_NOT_FOUND;
        }

        // Decrypts once here only as a test; the try block below rereads and decrypts the file
        // again.
        if (!licenseFileDecryptable()) {
            return LicenseStatus.LICENSE_FILE_CORRUPTED;
        }

        String appTypeS = null;
        String deviceIdS= null;
        String verifyDateStringS = null;
        String statusStringS = null;
        JSONObject licenseData = null;
        Date lastVerifyDate = null;
        LicenseStatus code = null;

        try {
            String license = decryptLicenseFile();
            licenseData = new JSONObject(license);

            // All seven keys must be present, but order_id, email and hash_check are only checked
            // for presence and are never read here.
            if (!licenseData.has(APP_TYPE_NAME) || !licenseData.has(DEVICE_ID_NAME) || !licenseData.has(ORDER_ID_NAME)
                    || !licenseData.has(EMAIL_NAME) || !licenseData.has(HASH_CHECK_NAME) || !licenseData.has(STATUS_NAME)
                    || !licenseData.has(TIME_CREATED_NAME)) {
                return LicenseStatus.LICENSE_FILE_CORRUPTED;
            }

            appTypeS = licenseData.getString(APP_TYPE_NAME);
            deviceIdS = licenseData.getString(DEVICE_ID_NAME);
            verifyDateStringS = licenseData.getString(TIME_CREATED_NAME);
            statusStringS = licenseData.getString(STATUS_NAME);

        } catch (JSONException e) {
            return LicenseStatus.LICENSE_FILE_CORRUPTED;

        } catch (Exception e) {
            // Any other failure inside the try, such as an EverCryptException from decryption or a
            // RuntimeException while reading, also maps to LICENSE_FILE_CORRUPTED.
            return LicenseStatus.LICENSE_FILE_CORRUPTED;
        }

        try {
            // time_created is read as seconds and scaled to milliseconds, so "60" becomes 60,000
            // ms; a non-numeric value or any failure in the conversion yields
            // LICENSE_FILE_CORRUPTED_VERIFY_DATE.
            Long verifyDateIS = Long.parseLong(verifyDateStringS);
            verifyDateIS = verifyDateIS * 1000L;
            lastVerifyDate = DateUtils.longToDateTime(verifyDateIS);
        } catch (Exception e) {
            return LicenseStatus.LICENSE_FILE_CORRUPTED_VERIFY_DATE;
        }

        try {
            // A non-numeric status, or a code that getByCode does not list (it throws), yields
            // LICENSE_FILE_CORRUPTED_LICENSE_STATUS.
            int statusCodeS = Integer.parseInt(statusStringS);
            code = LicenseStatus.getByCode(statusCodeS);
        } catch (Exception e) {
            return LicenseStatus.LICENSE_FILE_CORRUPTED_LICENSE_STATUS;
        }

        // The app type must equal the fixed value below and the device id must equal this device's
        // current id; app type is checked first, so a file wrong in both reports the app type.
        String deviceId = EverMovieLibraryLogic.getDeviceAndroidId();
        final String valueMobile = "21649";
        if (!appTypeS.equals(valueMobile)) {
            return LicenseStatus.LICENSE_FILE_CORRUPTED_APP_TYPE;
        } else if (!deviceId.equals(deviceIdS)) {
            return LicenseStatus.LICENSE_FILE_CORRUPTED_DEVICE_ID;
        }

        // ALLOW never expires. For ALLOW_TEMPORARILY the limit is creation time plus seven days:
        // created at 60 s gives 60,000 + 604,800,000 = 604,860,000 ms, and any current time after
        // that turns the result into DENY_TIMEOUT.
        final boolean allowWithoutTimeout = (code == LicenseStatus.ALLOW);
        if (!allowWithoutTimeout) {
            if (code == LicenseStatus.ALLOW_TEMPORARILY) {
                Long dateLimit = lastVerifyDate.getTime() + TEMP_LICENSE_VALIDITY;
                Date now = DateUtils.now();
                if (now.after(new Date(dateLimit))) {
                    code = LicenseStatus.DENY_TIMEOUT;
                }
            }
        }

        return code;
    }

    /**
     * Reports whether the file exists and decrypts without an EverCryptException; the decrypted
     * text is thrown away.
     */
    private static boolean licenseFileDecryptable() {
        if (licenseExists()) {
            try {
                String license = getLicenseFileContent();
                license = decryptLicenseFile(license);
                return true;
            } catch (EverCryptException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the whole file as text and appends '\n' after each line, so the result always ends
     * with a newline. A missing file throws RuntimeException at once; a read error is logged, then
     * rethrown wrapped in RuntimeException.
     */
    public static String getLicenseFileContent() {
        File licenseFile = EverMovieLibraryLogic.getLicenseFile();
        if (!licenseFile.exists()) {
            throw new RuntimeException("License file not exists");
        }
        String license = null;
        BufferedReader br = null;
        try {
            EverMovieLibraryLogic._i("Reading license file");
            br = new BufferedReader(new FileReader(licenseFile), 8192);
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
            license = sb.toString();
        } catch (Exception e) {
            String errMsg = "Error occured during reading license file";
            EverMovieLibraryLogic._e(errMsg, e);
            throw new RuntimeException(e);
        } finally {
            // Closing is tried whenever the reader was opened; a close failure is only logged, so
            // content already read is still returned.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    String errMsg = "Error occured during closing license file (read)";
                    EverMovieLibraryLogic._e(errMsg, e);
                }
            }
        }
        return license;
    }

    /**
     * Reads then decrypts in one call; a missing file surfaces as RuntimeException from
     * getLicenseFileContent, not as EverCryptException.
     */
    public static String decryptLicenseFile() throws EverCryptException {
        String license = getLicenseFileContent();
        return decryptLicenseFile(license);
    }

    /**
     * Uses a fresh EverCrypt, decodes the bytes with the platform default charset and trims
     * surrounding whitespace; any failure is wrapped in EverCryptException with the original as
     * cause.
     */
    public static String decryptLicenseFile(final String encryptedLicense) throws EverCryptException {
        final EverCrypt crypt = new EverCrypt();
        try {
            EverMovieLibraryLogic._i("Decrypting license file");
            byte[] decBytes = crypt.decrypt(encryptedLicense);
            String license = new String(decBytes);
            license = license.trim();
            return license;
        } catch (Exception e) {
            throw new EverCryptException("Error during license decrypting", e);
        }
    }

    /**
     * String.split drops trailing empty parts, so "a&b&" gives two parts, and a part that itself
     * contains & is split apart.
     */
    public static String[] parse(final String licenseRequest) {
        String[] parts = licenseRequest.split(SEPARATOR);
        return parts;
    }

    public static boolean licenseExists() {
        final File licenseFile = EverMovieLibraryLogic.getLicenseFile();
        return licenseFile.exists();
    }

    /**
     * Inverse of parse: {"a", "b"} becomes "a&b". No separator leads because one is added only
     * once res is non-empty, and an empty array gives an empty string.
     */
    public static String buildLicense(final String[] licenseParts) {
        final StringBuilder res = new StringBuilder(40);
        for (final String part : licenseParts) {
            if (res.length() > 0) {
                res.append(SEPARATOR);
            }
            res.append(part);
        }
        return res.toString();
    }

    /**
     * This and the accessors below each reread and decrypt the whole file; getString throws
     * JSONException when the key is absent. The time is returned unscaled, as stored.
     */
    public static String getLicenseFileDate() throws ParseException, JSONException, EverCryptException {
        final String json = decryptLicenseFile();
        JSONObject licenseData = new JSONObject(json);
        String timeCreatedS = licenseData.getString(TIME_CREATED_NAME);
        return timeCreatedS;
    }

    public static String getLicenseFileDeviceId() throws JSONException, EverCryptException {
        final String json = decryptLicenseFile();
        JSONObject licenseData = new JSONObject(json);
        String deviceIdS = licenseData.getString(DEVICE_ID_NAME);
        return deviceIdS;
    }

    public static String getLicenseFileOrderId() throws JSONException, EverCryptException {
        final String json = decryptLicenseFile();
        JSONObject licenseData = new JSONObject(json);
        String orderIdS = licenseData.getString(ORDER_ID_NAME);
        return orderIdS;
    }

    public static String getLicenseFileEmail() throws JSONException, EverCryptException {
        final String json = decryptLicenseFile();
        JSONObject licenseData = new JSONObject(json);
        String emailS = licenseData.getString(EMAIL_NAME);
        return emailS;
    }

    public static String getLicenseFileHashCheck() throws JSONException, EverCryptException {
        final String json = decryptLicenseFile();
        JSONObject licenseData = new JSONObject(json);
        String hashCheckS = licenseData.getString(HASH_CHECK_NAME);
        return hashCheckS;
    }

    /**
     * Maps each status to its message constant; UNKNOWN, the only status with no message, throws
     * RuntimeException, as does null.
     */
    public static String getLicenseMessage(final LicenseStatus licenseStatus) {
        final String message;
        if (licenseStatus == LicenseStatus.ALLOW) {
            message = ALLOW_MESSAGE;

        } else if (licenseStatus == LicenseStatus.ALLOW_TEMPORARILY) {
            message = ALLOW_TEMPORARILY_MESSAGE;

        } else if (licenseStatus == LicenseStatus.DENY) {
            message = DENY_MESSAGE;

        } else if (licenseStatus == LicenseStatus.DENY_TIMEOUT) {
            message = DENY_TIMEOUT_MESSAGE;

        } else if (licenseStatus == LicenseStatus.LICENSE_FILE_CORRUPTED) {
            message = LICENSE_FILE_CORRUPTED_MESSAGE;

        } else if (licenseStatus == LicenseStatus.LICENSE_FILE_CORRUPTED_APP_TYPE) {
            message = LICENSE_FILE_CORRUPTED_APP_TYPE_MESSAGE;

        } else if (licenseStatus == LicenseStatus.LICENSE_FILE_CORRUPTED_DEVICE_ID) {
            message = LICENSE_FILE_CORRUPTED_DEVICE_ID_MESSAGE;

        } else if (licenseStatus == LicenseStatus.LICENSE_FILE_CORRUPTED_VERIFY_DATE) {
            message = LICENSE_FILE_CORRUPTED_VERIFY_DATE_MESSAGE;

        } else if (licenseStatus == LicenseStatus.LICENSE_FILE_CORRUPTED_LICENSE_STATUS) {
            message = LICENSE_FILE_CORRUPTED_LICENSE_STATUS_MESSAGE;

        } else if (licenseStatus == LicenseStatus.LICENSE_FILE_NOT_FOUND) {
            message = LICENSE_FILE_NOT_FOUND_MESSAGE;

        } else if (licenseStatus == LicenseStatus.VERIFY_ERROR) {
            message = VERIFY_ERROR_MESSAGE;

        } else {
            throw new RuntimeException("Invalid licenseStatus: " + licenseStatus);
        }
        return message;
    }

    public static String buildGooglePlayLicenseRequestJson(final String appType, final String appSource, final String deviceId, final Integer nonce,
                                                    final String lvlR, final String lvlS, final String userId) throws JSONException {

        final Map<String, Object> data = new LinkedHashMap<String, Object>(4); // LinkedHashMap keeps insertion order

        data.put(APP_TYPE_NAME, appType);
        data.put(APP_SOURCE_NAME, appSource);
        data.put(DEVICE_ID_NAME, deviceId);
        // The userId argument is sent under the order_id key.
        data.put(ORDER_ID_NAME, userId);

        data.put(NONCE_NAME, nonce);
        data.put(LVL_R, lvlR);
        data.put(LVL_S, lvlS);

        final JSONObject jsonResObj = new JSONObject(data);
        // toString(1) pretty-prints with a one-space indent per nesting level.
        final String jsonStr = jsonResObj.toString(1);
        return jsonStr;
    }

    /**
     * Builds a body holding only device_id.
     */
    public static String buildNonceRequestJson(final String deviceId) throws JSONException {
        final Map<String, Object> data = new LinkedHashMap<String, Object>(4); // LinkedHashMap keeps insertion order

        data.put(DEVICE_ID_NAME, deviceId);

        final JSONObject jsonResObj = new JSONObject(data);
        final String jsonStr = jsonResObj.toString(1);
        return jsonStr;
    }

    /**
     * Reads the integer nonce from the server reply; getInt throws JSONException when the key is
     * missing or not numeric.
     */
    public static int parseNonce(final String nonceResponseString) throws JSONException {
        JSONObject nonceDataObj = new JSONObject(nonceResponseString);
        int nonce = nonceDataObj.getInt(NONCE_NAME);
        return nonce;
    }

}
