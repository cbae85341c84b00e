package com.zenrarex.movielibrary.service.movie.config;

/**
 * Keys for the service configuration parameters; each value is the literal key string.
 */
public class ServiceConfigParams
{
	public static final String LICENSE = "license";
	public static final String APP_TYPE = "appType";
	public static final String DEVICE_ID = "deviceId";

	public static final String CACHE_DIR = "cacheDir";
	public static final String CACHE_CONFIG = "cacheConfig";

	/**
	 * Java system property with the base URL of the movie server, ending in "/" (for example
	 * "http://127.0.0.1:8080/"). When set, the movie service, the image base (base + "image/") and
	 * the licence service (base + "createLicense") use it; when unset, the built-in addresses stay.
	 */
	public static final String SERVER = "movielibrary.server";

}
