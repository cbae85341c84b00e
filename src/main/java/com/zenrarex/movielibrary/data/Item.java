/*
 * Anything that has a string id and a value of any type.
 */
package com.zenrarex.movielibrary.data;

public interface Item {

	public String getId();
	
	public Object getValue();
	
}
