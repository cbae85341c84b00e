/*
 * Holds an image base URL and the size names available for posters, profile pictures and
 * backdrops. The arrays are stored and returned as given, without copying, so changes to them are
 * shared with the caller.
 */
package com.zenrarex.movielibrary.data;

public class Configuration {
	
	private String base_url;
	private String[] posterSizes;
	private String[] profileSizes;
	private String[] backdropSizes;
	public Configuration(String baseUrl, String[] posterSizes, String[] profileSizes, String[] backdropSizes) {
		this.base_url = baseUrl;
		this.posterSizes = posterSizes;
		this.profileSizes = profileSizes;
		this.backdropSizes = backdropSizes;
	}
	
	public String getBaseUrl() {
		return base_url;
	}
	public String[] getPosterSizes() {
		return posterSizes;
	}
	public String[] getProfileSizes() {
		return profileSizes;
	}
	public String[] getBackdropSizes() {
		return backdropSizes;
	}
	
}
