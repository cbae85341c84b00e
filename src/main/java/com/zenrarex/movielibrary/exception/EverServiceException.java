/*
 * Checked exception recording a service call's response code, body, URL and call time. The
 * superclass gets no message, so getMessage returns null. toString is the readable summary, and it
 * leaves out the call time.
 */
package com.zenrarex.movielibrary.exception;

import java.util.Date;

public class EverServiceException extends Exception {
    private static final long serialVersionUID = -6958633766234597319L;

    private String serviceUrl;
    private int resCode;
    private String content;
    private Date callDate;

    public EverServiceException(int resCode, String content, String serviceUrl, Date callDate) {
        this.resCode = resCode;
        this.content = content;
        this.serviceUrl = serviceUrl;
        this.callDate = callDate;
    }

    public int getResCode() {
        return resCode;
    }
    public String getContent() {
        return content;
    }
    public String getServiceUrl() {
        return serviceUrl;
    }
    public Date getCallDate() {
        return callDate;
    }

    @Override
    public String toString() {
        return "[url='" + serviceUrl + '\'' +
                ", code=" + resCode +
                ", content='" + content + '\'' +
                ']';
    }
}
