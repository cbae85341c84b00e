/*
 * Checked exception that carries another exception as its cause.
 */
package com.zenrarex.movielibrary.exception;

public class CryptException extends Exception {
    private static final long serialVersionUID = 6446239974603621878L;

    public CryptException(Exception ex) {
        super(ex);
    }
}
