/*
 * Callback contract for adding or removing the movie described by a ServiceOperation.
 */
package com.zenrarex.movielibrary.app.logic;

import com.zenrarex.movielibrary.data.ServiceOperation;

public interface EverMovieOperationHandler {
    
    void addMovie(ServiceOperation op);
    void removeMovie(ServiceOperation op);
    
}
