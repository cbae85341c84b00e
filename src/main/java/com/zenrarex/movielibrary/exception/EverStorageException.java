/*
 * Checked exception holding a result code and content text. The superclass gets no message, so
 * toString gives its readable form, for example [code=5, content='x'].
 */
package com.zenrarex.movielibrary.exception;

public class EverStorageException extends Exception {
    private static final long serialVersionUID = -5595084528372884531L;
    private int resCode;
    private String content;

    public EverStorageException(int resCode, String content) {
        this.resCode = resCode;
        this.content = content;
    }

    public int getResCode() {
        return resCode;
    }
    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "[code=" + resCode +
                ", content='" + content + '\'' +
                ']';
    }
}
