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

}
