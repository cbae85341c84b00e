/*
 * Immutable pair of two link strings, both set in the constructor and exposed through getters.
 */
package com.zenrarex.movielibrary.data;

public class SearchOnlineLink {
	private String link1;
	private String link2;
	
	public SearchOnlineLink(String link1, String link2) {
		super();
		this.link1 = link1;
		this.link2 = link2;
	}
	public String getLink1() {
		return link1;
	}
	public String getLink2() {
		return link2;
	}
}
