/*
 * Single-method hook through which DelayTask hands back a value, which may be null or a Long.
 */
package com.zenrarex.movielibrary.app.task;

public interface Callback {
	void call(Object result);
}
