package com.zenrarex.movielibrary.service.movie.request;

/**
 * Parameters of one online list call: the service name, the id or query it needs, the page and the
 * time the request was made (newer requests win over older results).
 */
public class MovieServiceRequest {

    private final String serviceName;
    private final String id;
    private final String query;
    private final int page;
    private final long date;

    public MovieServiceRequest(String serviceName, String id, String query, int page, long date) {
        this.serviceName = serviceName;
        this.id = id;
        this.query = query;
        this.page = page;
        this.date = date;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getId() {
        return id;
    }

    /**
     * May be null.
     */
    public String getQuery() {
        return query;
    }

    /**
     * The page is not checked; zero or negative values are stored as given.
     */
    public int getPage() {
        return page;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getDate() {
        // Compare with a newer request's date to drop an outdated result; requests with equal
        // dates cannot be told apart.
        return date;
    }
}
