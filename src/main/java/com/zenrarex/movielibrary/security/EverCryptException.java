/*
 * Checked exception that decryptLicenseFile raises when decrypting the license fails, keeping the
 * underlying cause.
 */
package com.zenrarex.movielibrary.security;

public class EverCryptException extends Exception {

    public EverCryptException(final String message) {
        super(message);
    }

    public EverCryptException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public EverCryptException(final Throwable cause) {
        super(cause);
    }

}
