package com.zenrarex.movielibrary.data;

import com.zenrarex.movielibrary.enums.OperationType;
import com.zenrarex.movielibrary.service.movie.data._Movie;

/**
 * A queued add or remove of one online movie; it is inactive until it starts running.
 */
public class ServiceOperation {
	private final OperationType type;
	private final _Movie movie;
	/**
	 * Only this flag can change, because type and movie are final; every operation starts
	 * inactive.
	 */
	private boolean active = false;

	public ServiceOperation(OperationType type, _Movie movie) {
		this.type = type;
		this.movie = movie;
	}
	public OperationType getType() {
		return type;
	}
	public _Movie getMovie() {
		return movie;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
}
