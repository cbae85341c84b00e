/*
 * Holds the app's central logic as a process-wide singleton. The constructor stores itself as the
 * static instance that every static helper reaches through instance() and getContext(), so it must
 * exist before those helpers run. onCreate then fills the static directory fields and seeds
 * default app-config rows; image, log, license and backup helpers read those fields, so they need
 * onCreate first. Library changes are queued in a MovieObject as SQL strings and images, then run
 * by addMovie or removeMovie in one SQLite transaction that ends with a recorded user activity.
 * The class also builds dialog action lists for activities, tracks pending service operations and
 * background tasks, writes debug logs and error reports, and exchanges encrypted nonce and license
 * requests with the license service.
 */
package com.zenrarex.movielibrary.app.logic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.release.EverAppRelease;
import com.zenrarex.movielibrary.app.system.handlers.EmptyHandler;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.task.online.TaskMovieAdd;
import com.zenrarex.movielibrary.app.task.online.TaskMovieRemove;
import com.zenrarex.movielibrary.app.task.online.TaskServiceMovieList;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.Backup;
import com.zenrarex.movielibrary.data.Clear;
import com.zenrarex.movielibrary.data.Configuration;
import com.zenrarex.movielibrary.data.CountedItem;
import com.zenrarex.movielibrary.data.Image;
import com.zenrarex.movielibrary.data.Item;
import com.zenrarex.movielibrary.data.LabelItem;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.MovieCollection;
import com.zenrarex.movielibrary.data.NamedSearchHistory;
import com.zenrarex.movielibrary.data.Person;
import com.zenrarex.movielibrary.data.Restore;
import com.zenrarex.movielibrary.data.ServiceOperation;
import com.zenrarex.movielibrary.data.Setting;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.data.SortItem;
import com.zenrarex.movielibrary.data.Statistics;
import com.zenrarex.movielibrary.data.UserTip;
import com.zenrarex.movielibrary.data.items.Company;
import com.zenrarex.movielibrary.data.items.Country;
import com.zenrarex.movielibrary.data.items.Genre;
import com.zenrarex.movielibrary.data.items.MovieTitle;
import com.zenrarex.movielibrary.data.items.Year;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabase;
import com.zenrarex.movielibrary.enums.ActivityParamType;
import com.zenrarex.movielibrary.enums.ActivityType;
import com.zenrarex.movielibrary.enums.StatisticDateType;
import com.zenrarex.movielibrary.exception.CryptException;
import com.zenrarex.movielibrary.exception.EverServiceException;
import com.zenrarex.movielibrary.security.EverCrypt;
import com.zenrarex.movielibrary.service.license.License;
import com.zenrarex.movielibrary.service.license.LicenseService;
import com.zenrarex.movielibrary.service.license.LicenseServiceFactory;
import com.zenrarex.movielibrary.service.movie.MovieService;
import com.zenrarex.movielibrary.service.movie.cache.MovieServiceCacheConfig;
import com.zenrarex.movielibrary.service.movie.cache.MovieServiceCacheImpls;
import com.zenrarex.movielibrary.service.movie.cache.ServiceCache;
import com.zenrarex.movielibrary.service.movie.config.ServiceConfigParams;
import com.zenrarex.movielibrary.service.movie.data._Collection;
import com.zenrarex.movielibrary.service.movie.data._CollectionInfo;
import com.zenrarex.movielibrary.service.movie.data._Configuration;
import com.zenrarex.movielibrary.service.movie.data._Movie;
import com.zenrarex.movielibrary.service.movie.data._MovieCasts;
import com.zenrarex.movielibrary.service.movie.data._MovieInfo;
import com.zenrarex.movielibrary.service.movie.data._MovieVideo;
import com.zenrarex.movielibrary.service.movie.impl.ace.EverMovieServiceImpl;
import com.zenrarex.movielibrary.service.movie.request.MovieServiceRequest;
import com.zenrarex.movielibrary.utils.DateUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class EverMovieLibraryLogic {
	/**
	 * Search-type IDs. loadSearchSettings pairs six of them with the app-config keys that
	 * initDefaultAppConfig seeds; HISTORY and LABEL have config rows but are left out of that map.
	 */
	public static final int PERSON_SEARCH_ID = 0;
	public static final int COLLECTION_SEARCH_ID = 1;
	public static final int HISTORY_SEARCH_ID = 2;
	public static final int FAVORITE_SEARCH_ID = 3;
	public static final int YEAR_SEARCH_ID = 4;
	public static final int GENRE_SEARCH_ID = 5;
	public static final int COUNTRY_SEARCH_ID = 6;
	public static final int LABEL_SEARCH_ID = 7;

	/**
	 * Statistics defaults; the sort values come from the constants in
	 * Statistics.StatisticsSettings.
	 */
	public static final String DEFAULT_STATISTICS_PARAM = "year";

	public static final int DEFAULT_STATISTICS_SORT_ITEM = Statistics.StatisticsSettings.SortItem.AMOUNT;
	public static final int DEFAULT_STATISTICS_SORT_TYPE = Statistics.StatisticsSettings.SortDirection.DESC;

	public static final int RATING_MAX = 10;
	public static final boolean _MOVIECOLLECTION_SIMPLE = true;
	public static final boolean _PERSON_SIMPLE = true;
	public static final boolean searchForMorePersonCreditsOnline = true;
	public static final boolean searchForMoreCollectionMoviesOnline = true;
	public static final boolean searchForMoreSimilarMoviesOnline = true;

	/**
	 * onlineMovieDialog shows PREPARING for a waiting operation and PROCESSING for an active one;
	 * both hold the same text, so the user sees no difference between the two states.
	 */
	private static final String PREPARING = "Waiting";
	private static final String PROCESSING = "Waiting";
	/**
	 * Level strings written as the second tab-separated column of every log-file record.
	 */
	private static final String DEBUG = "debug";
	private static final String INFO = "info";
	private static final String WARN = "warn";
	private static final String ERROR = "error";
	/**
	 * Row labels for the online movie dialog built in onlineMovieDialog.
	 */
	private static final String ADD_TO_LIBRARY = "Add to library";

	private static final String REMOVE_FROM_LIBRARY = "Remove from library";
	private static final String OPEN_IN_LIBRARY = "Open";

	/**
	 * APP_TYPE_FREE goes into the JSON license that getMovieServiceProd hands to the movie
	 * service. APP_TYPE is passed as the service's appType and into license requests.
	 */
	public static final String APP_TYPE_FREE = "19845";
	public static final String APP_TYPE = "21649";
	/**
	 * Sent as the app source in license requests and logged with them.
	 */
	private static final String APP_SOURCE_GOOGLE_PLAY = "http://play.google.com";

	private static final boolean SDCARD_LOGGING = false;

	private EverAppRelease release = EverAppRelease.get();
	private Configuration conf = null;

	/**
	 * Single slot for a throwable that other code can park and clear; it holds only the most
	 * recent value set.
	 */
	private Throwable throwable = null;
	
	/**
	 * Created on first call to controller() and reused after that.
	 */
	private EverMovieLibraryController controller = null;

	/**
	 * Set by the constructor. instance() returns null until then, and getContext() throws
	 * NullPointerException in that window.
	 */
	private static EverMovieLibraryLogic logicInstance = null;
	private EverMovieLibraryApp app;

	// debug mode
	public static final int RELEASE_MODE = 1;
	public static final int DEBUG_MODE = 0;
	/**
	 * State for devModeRequest: _count is the current run of quick taps, _t the time of the last
	 * tap in milliseconds, _maxDelta the largest gap that still continues a run, and _successCount
	 * the run length that toggles the mode.
	 */
	private boolean developerMode = false;
	private int _count = 0;
	private Long _t = null;
	private long _maxDelta = 1000;
	private int _successCount = 8;

	/**
	 * When logMode equals RELEASE_MODE, log() returns at once, so nothing reaches logcat or the
	 * log files. When licenseServiceMode differs from RELEASE_MODE, getLicenseServiceImpl never
	 * creates a service.
	 */
	public static int movieServiceMode = RELEASE_MODE;
	public static int licenseServiceMode = RELEASE_MODE;
	public static int logMode = RELEASE_MODE;
	public static int menuMode = RELEASE_MODE;

	/**
	 * Last nonce saved through setNonce or saveNonce; null means none is held.
	 */
	private static Integer nonce = null;

	/**
	 * DATA_DIR sits under external storage and holds the image and backup folders. LOGS_DIR,
	 * LICENSE_DIR and ERROR_DIR are created under the app's private files directory instead.
	 */
	private static String DATA_DIR = "AceMovieManager";
	private static String LOGS_DIR = "logs";
	private static String MOVIE_IMAGES_DIR = "movie_images";
	private static String PEOPLE_IMAGES_DIR = "person_images";
	private static String COLLECTION_IMAGES_DIR = "collection_images";
	private static String BACKUP_RESTORE_DIR = "backuprestore";
	private static String LICENSE_DIR = "license";
	private static String ERROR_DIR = "error";

	/**
	 * Both names resolve inside licenseDir; backupLicenseFile and restoreLicenseFile copy text
	 * between them.
	 */
	public static String LICENSE_FILE = "license.ace";
	public static String LICENSE_FILE_BACKUP = "license.ace.bkp";

	/**
	 * Filled by onCreate and null before it; the static getters below return these fields as they
	 * are.
	 */
	private static File externalDir;
	private static File filesDir;
	private static File cacheDir;
	private static File logsDir;
	private static File movieImagesDir;
	private static File personImagesDir;
	private static File collectionImagesDir;
	private static File backupRestoreDir;
	private static File licenseDir;
	private static File errorDir;

	/**
	 * Helpers created lazily by search(), menu(), preferences(), appConfig() and eventBus(), each
	 * on its first call.
	 */
	private EverMovieLibrarySearch search;
	private EverMovieLibraryMenu menu;
	private EverUserPreferences preferences;
	private EverAppConfig appConfig;
	private EverEventBus eventBus;
	/**
	 * Created by getLicenseServiceImpl only in release license mode.
	 */
	private LicenseService licenseService;

	/**
	 * Registering the static instance here, before onCreate, lets getContext() work while onCreate
	 * runs. Building a second instance replaces the first for all static callers.
	 */
	public EverMovieLibraryLogic(EverMovieLibraryApp application) {
		app = application;
		logicInstance = this;
	}

	public boolean isFull() {
		return true;
	}

	/**
	 * Both version getters ask the package manager about this app's own package and pass on
	 * NameNotFoundException.
	 */
	public String getVersionName() throws PackageManager.NameNotFoundException {
		return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
	}

	public int getVersionCode() throws PackageManager.NameNotFoundException {
		return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
	}

	public String getPackageName() {
		return app.getPackageName();
	}

	/**
	 * Order matters here. The data directory must exist before its subfolders, because mkdir
	 * creates only the last path element. Every directory field must be set before
	 * initDefaultAppConfig and any later helper runs. The return value of mkdir is not checked, so
	 * each field is assigned whether or not its folder could be created.
	 */
	public void onCreate() {
		externalDir = Environment.getExternalStorageDirectory();
		filesDir = getContext().getFilesDir();
		cacheDir = getContext().getCacheDir();
		// dataDir() returns DATA_DIR, so this is a folder of that name directly under the external
		// storage root.
		File dataDir = new File(externalDir, dataDir());
		if (!dataDir.exists()) {
			dataDir.mkdir();
		}
		logsDir = new File(filesDir, LOGS_DIR);
		if (!logsDir.exists()) {
			logsDir.mkdir();
		}
		movieImagesDir = new File(dataDir, MOVIE_IMAGES_DIR);
		if (!movieImagesDir.exists()) {
			movieImagesDir.mkdir();
		}
		personImagesDir = new File(dataDir, PEOPLE_IMAGES_DIR);
		if (!personImagesDir.exists()) {
			personImagesDir.mkdir();
		}
		collectionImagesDir = new File(dataDir, COLLECTION_IMAGES_DIR);
		if (!collectionImagesDir.exists()) {
			collectionImagesDir.mkdir();
		}
		backupRestoreDir = new File(dataDir, BACKUP_RESTORE_DIR);
		if (!backupRestoreDir.exists()) {
			backupRestoreDir.mkdir();
		}
		licenseDir = new File(filesDir, LICENSE_DIR);
		if (!licenseDir.exists()) {
			licenseDir.mkdir();
		}
		errorDir = new File(filesDir, ERROR_DIR);
		if (!errorDir.exists()) {
			errorDir.mkdir();
		}
		// Reading the IDs here also caches them in the static fields. The debug line is written
		// only when logMode is not RELEASE_MODE.
		String deviceAndroidId = getDeviceAndroidId();
		_d("DeviceAndroidId: " + deviceAndroidId);

		initDefaultAppConfig();

		onAppLogicDone();
	}

	/**
	 * Called as the last step of onCreate; it does nothing in this class.
	 */
	public void onAppLogicDone() {
	}

	public static Context getContext() {
		return instance().app;
	}

	public static EverMovieLibraryLogic instance() {
		return logicInstance;
	}

	public String poweredBy() {
		return "Powered by themoviedb.org";
	}

	public EverMovieLibraryController controller() {
		if (controller == null) {
			controller = new EverMovieLibraryController();
		}
		return controller;
	}

	public EverAppRelease release() {
		return release;
	}

	/**
	 * Each call wraps the application context in a new EverMovieLibraryDatabase. Methods such as
	 * initDefaultAppConfig call it once per query instead of keeping one.
	 */
	public EverMovieLibraryDatabase db() {
		return new EverMovieLibraryDatabase(app);
	}

	public String dataDir() {
		return DATA_DIR;
	}

	/**
	 * Each key is added only when absent, so values the user changed survive restarts. The six
	 * DASHBOARD_*_ORDER rows are the exception: they are deleted first and then re-added. That
	 * resets the dashboard order to 1 through 6 on every start, while the DASHBOARD_*_ACTIVE flags
	 * keep their stored values.
	 */
	public void initDefaultAppConfig() {
		if (!db().isAppConfig("PERSON_SEARCH")) {
			db().addAppConfig("PERSON_SEARCH", Boolean.toString(true));
		}
		if (!db().isAppConfig("COLLECTION_SEARCH")) {
			db().addAppConfig("COLLECTION_SEARCH", Boolean.toString(true));
		}
		if (!db().isAppConfig("HISTORY_SEARCH")) {
			db().addAppConfig("HISTORY_SEARCH", Boolean.toString(true));
		}
		if (!db().isAppConfig("FAVORITE_SEARCH")) {
			db().addAppConfig("FAVORITE_SEARCH", Boolean.toString(true));
		}
		if (!db().isAppConfig("YEAR_SEARCH")) {
			db().addAppConfig("YEAR_SEARCH", Boolean.toString(true));
		}
		if (!db().isAppConfig("GENRE_SEARCH")) {
			db().addAppConfig("GENRE_SEARCH", Boolean.toString(true));
		}
		if (!db().isAppConfig("COUNTRY_SEARCH")) {
			db().addAppConfig("COUNTRY_SEARCH", Boolean.toString(true));
		}
		if (!db().isAppConfig("LABEL_SEARCH")) {
			db().addAppConfig("LABEL_SEARCH", Boolean.toString(false));
		}
		if (!db().isAppConfig("ITEM_COUNT")) {
			db().addAppConfig("ITEM_COUNT", Boolean.toString(false));
		}

		if (!db().isAppConfig("FILTER_ACTIVITY_SEARCH")) {
			db().addAppConfig("FILTER_ACTIVITY_SEARCH", Boolean.toString(true));
		}
		if (!db().isAppConfig("FILTER_ACTIVITY_MOVIES")) {
			db().addAppConfig("FILTER_ACTIVITY_MOVIES", Boolean.toString(true));
		}
		if (!db().isAppConfig("FILTER_ACTIVITY_COLLECTIONS")) {
			db().addAppConfig("FILTER_ACTIVITY_COLLECTIONS", Boolean.toString(true));
		}
		if (!db().isAppConfig("FILTER_ACTIVITY_PERSONS")) {
			db().addAppConfig("FILTER_ACTIVITY_PERSONS", Boolean.toString(true));
		}

		if (!db().isAppConfig("SPLASH")) {
			db().addAppConfig("SPLASH", Boolean.toString(true));
		}

		// Removing the order rows makes the isAppConfig checks below fail, so the fixed orders 1
		// to 6 are written again.
		db().removeAppConfig("DASHBOARD_LIBRARY_ORDER");
		db().removeAppConfig("DASHBOARD_WATCH_LATER_ORDER");
		db().removeAppConfig("DASHBOARD_RECENTLYWATCHED_ORDER");
		db().removeAppConfig("DASHBOARD_STATISTICS_ORDER");
		db().removeAppConfig("DASHBOARD_FAVORITE_ORDER");
		db().removeAppConfig("DASHBOARD_NOTWATCHED_ORDER");

		if (!db().isAppConfig("DASHBOARD_LIBRARY_ACTIVE")) {
			db().addAppConfig("DASHBOARD_LIBRARY_ACTIVE", Boolean.toString(true));			
		}
		if (!db().isAppConfig("DASHBOARD_LIBRARY_ORDER")) {
			db().addAppConfig("DASHBOARD_LIBRARY_ORDER", Integer.toString(1));
		}
		if (!db().isAppConfig("DASHBOARD_WATCH_LATER_ACTIVE")) {
			db().addAppConfig("DASHBOARD_WATCH_LATER_ACTIVE", Boolean.toString(false));			
		}
		if (!db().isAppConfig("DASHBOARD_WATCH_LATER_ORDER")) {
			db().addAppConfig("DASHBOARD_WATCH_LATER_ORDER", Integer.toString(2));
		}
		if (!db().isAppConfig("DASHBOARD_RECENTLYWATCHED_ACTIVE")) {
			db().addAppConfig("DASHBOARD_RECENTLYWATCHED_ACTIVE", Boolean.toString(false));			
		}
		if (!db().isAppConfig("DASHBOARD_RECENTLYWATCHED_ORDER")) {
			db().addAppConfig("DASHBOARD_RECENTLYWATCHED_ORDER", Integer.toString(3));
		}
		if (!db().isAppConfig("DASHBOARD_STATISTICS_ACTIVE")) {
			db().addAppConfig("DASHBOARD_STATISTICS_ACTIVE", Boolean.toString(true));			
		}
		if (!db().isAppConfig("DASHBOARD_STATISTICS_ORDER")) {
			db().addAppConfig("DASHBOARD_STATISTICS_ORDER", Integer.toString(4));
		}
		if (!db().isAppConfig("DASHBOARD_FAVORITE_ACTIVE")) {
			db().addAppConfig("DASHBOARD_FAVORITE_ACTIVE", Boolean.toString(true));			
		}
		if (!db().isAppConfig("DASHBOARD_FAVORITE_ORDER")) {
			db().addAppConfig("DASHBOARD_FAVORITE_ORDER", Integer.toString(5));
		}
		if (!db().isAppConfig("DASHBOARD_NOTWATCHED_ACTIVE")) {
			db().addAppConfig("DASHBOARD_NOTWATCHED_ACTIVE", Boolean.toString(true));			
		}
		if (!db().isAppConfig("DASHBOARD_NOTWATCHED_ORDER")) {
			db().addAppConfig("DASHBOARD_NOTWATCHED_ORDER", Integer.toString(6));
		}
	}

	/**
	 * The LinkedHashMap keeps insertion order, so callers iterate person, collection, favorites,
	 * years, genres and then countries. Each Setting carries the raw config string as read from
	 * the database.
	 */
	public Map<String, Setting> loadSearchSettings() {
		Map<String, Setting> searchSettings = new LinkedHashMap<String, Setting>();
		searchSettings.put("PERSON_SEARCH", new Setting(PERSON_SEARCH_ID, "PERSON_SEARCH", "Person", db().getAppConfig("PERSON_SEARCH")));
		searchSettings.put("COLLECTION_SEARCH", new Setting(COLLECTION_SEARCH_ID, "COLLECTION_SEARCH", "Collection", db().getAppConfig("COLLECTION_SEARCH")));
		searchSettings.put("FAVORITE_SEARCH", new Setting(FAVORITE_SEARCH_ID, "FAVORITE_SEARCH", "Favorites", db().getAppConfig("FAVORITE_SEARCH")));
		searchSettings.put("YEAR_SEARCH", new Setting(YEAR_SEARCH_ID, "YEAR_SEARCH", "Years", db().getAppConfig("YEAR_SEARCH")));
		searchSettings.put("GENRE_SEARCH", new Setting(GENRE_SEARCH_ID, "GENRE_SEARCH", "Genres", db().getAppConfig("GENRE_SEARCH")));
		searchSettings.put("COUNTRY_SEARCH", new Setting(COUNTRY_SEARCH_ID, "COUNTRY_SEARCH", "Countries", db().getAppConfig("COUNTRY_SEARCH")));
		return searchSettings;
	}

	/**
	 * Boolean.parseBoolean gives false for null or for any text other than "true" (case ignored),
	 * so a missing SPLASH row counts as no splash.
	 */
	public boolean isSplash(){
		return Boolean.parseBoolean(db().getAppConfig("SPLASH"));	
	}

	/**
	 * Reads the stored flag, inverts it and writes it back; for example a stored "true" becomes
	 * "false". The value is parsed the same way as in isSplash.
	 */
	public void switchSplash(){
		boolean splash = Boolean.parseBoolean(db().getAppConfig("SPLASH"));
		if (splash){
			splash = false;
		} else {
			splash = true;
		}
		db().updateAppConfig("SPLASH", Boolean.toString(splash));		
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void unsetThrowable() {
		throwable = null;
	}

	/**
	 * Builds a new service on every call; getMovieService keeps one cached copy. The configParams
	 * map is only local staging: each value is read straight back out with a cast, so the key
	 * names only need to agree inside this method. A JSONException while building the license
	 * becomes a RuntimeException.
	 */
	public static MovieService getMovieServiceProd() {
		Map<String, Object> configParams = new LinkedHashMap<String, Object>(5);
		{
			String licenseData = null;
			try {
				JSONObject freeLicense = new JSONObject();
				freeLicense.put("app_type", APP_TYPE_FREE);
				// The same device ID fills both device_id and order_id in the license JSON.
				freeLicense.put("device_id", getDeviceId());
				freeLicense.put("order_id", getDeviceId());
				licenseData = freeLicense.toString();
				Log.i("AceFreeLicense", licenseData);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			configParams.put("license", licenseData);
		}
		configParams.put("appType", APP_TYPE);
		configParams.put("deviceId", getDeviceAndroidId());
		configParams.put("cacheDir", instance().app.getCacheDir());
		configParams.put("cacheConfig", MovieServiceCacheImpls.CACHE);
		MovieService service = new EverMovieServiceImpl(new ServiceCache((File) configParams.get("cacheDir"), (MovieServiceCacheConfig) configParams.get("cacheConfig")),
				(String) configParams.get("license"), (String) configParams.get("deviceId"), (String) configParams.get("appType"));
		// Setting the ServiceConfigParams.SERVER system property points the service at another
		// server. getConfigurarion reads the same property for the image base URL.
		if (System.getProperty(ServiceConfigParams.SERVER) != null) {
			service.configure(System.getProperty(ServiceConfigParams.SERVER));
		}
		return service;
	}

	/**
	 * Creates the service on first use and shares that one instance afterwards, including with
	 * static callers.
	 */
	public static MovieService getMovieService() {
		if (movieService == null) {
			movieService = getMovieServiceProd();
		}
		return movieService;
	}
	
	/**
	 * Returns null unless licenseServiceMode is RELEASE_MODE; once created, the service is reused.
	 */
	public LicenseService getLicenseServiceImpl(){
		if (licenseService == null){
			if (licenseServiceMode == RELEASE_MODE){
				licenseService = LicenseServiceFactory.createLicenseSerice();
			}
		}
		return licenseService;
	}

	public Configuration getConfigurarion() throws Exception {
		if (conf == null) {
			_Configuration serviceConfig = getMovieService().configuration();
			conf = new Configuration(System.getProperty(ServiceConfigParams.SERVER, "http://images.example/") + "image/", serviceConfig.getPosterSizes(), serviceConfig.getProfileSizes(),
					serviceConfig.getBackdropSizes());
		}
		return conf;
	}

	/**
	 * Static nonce accessors; resetNonce returns the field to its unset state of null.
	 */
	public static void setNonce(int n) {
		nonce = n;
	}

	public static void resetNonce() {
		nonce = null;
	}

	public static Integer getNonce() {
		return nonce;
	}

	/**
	 * Caches for the two device identifiers, each filled on first read.
	 */
	private static String androidId = null;
	private static String deviceId = null;

	/**
	 * Reads ANDROID_ID from secure settings once and keeps it; a null result is read again on the
	 * next call.
	 */
	public static String getAndroidId() {
		if (androidId == null) {
			androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return androidId;
	}

	/**
	 * Asks TelephonyManager once and caches the answer. A null answer leaves the cache empty, so
	 * the next call asks again.
	 */
	public static String getDeviceId() {
		if (deviceId == null) {
			TelephonyManager mngt = (TelephonyManager) instance().app.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = mngt.getDeviceId();
		}
		return deviceId;
	}

	/**
	 * Combines both IDs as "deviceId:androidId". If either lookup returned null, String.format
	 * puts the text "null" in its place.
	 */
	public static String getDeviceAndroidId() {
		return String.format("%s:%s", getDeviceId(), getAndroidId());
	}

	/**
	 * Keeps only accounts whose type is "com.google", in AccountManager order, and returns their
	 * names; the list is empty when there are none.
	 */
	public List<String> getEmail() {
		AccountManager am = AccountManager.get(app);
		Account[] accounts = am.getAccounts();
		List<String> googleAccounts = new ArrayList<String>();
		for (Account ac : accounts) {
			if (ac.type.equals("com.google")) {
				googleAccounts.add(ac.name);
			}
		}
		return googleAccounts;
	}

	private static MovieService movieService = null;

	/**
	 * Both formats use GMT, set in the static block below, so each day's log file starts at
	 * midnight GMT rather than local midnight.
	 */
	private static final DateFormat logFileDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat logRecordDateFormat = new SimpleDateFormat("yyyy-MM-dd.HH:mm:ss:SSS");

	static {
		logFileDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		logRecordDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Returns false when there is no active network, or when there is one that is not connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * The eight _d/_i/_w/_e helpers differ only in the level string passed to log().
	 */
	public static void _d(String message) {
		log(DEBUG, message, null);
	}

	public static void _d(String message, Exception e) {
		log(DEBUG, message, e);
	}

	public static void _i(String message) {
		log(INFO, message, null);
	}

	public static void _i(String message, Exception e) {
		log(INFO, message, e);
	}

	public static void _w(String message) {
		log(WARN, message, null);
	}

	public static void _w(String message, Exception e) {
		log(WARN, message, e);
	}

	public static void _e(String message) {
		log(ERROR, message, null);
	}

	public static void _e(String message, Exception e) {
		log(ERROR, message, e);
	}

	/**
	 * Does nothing in release log mode. Otherwise the message goes to logcat at info level
	 * whatever its level, then is appended to a file for the current GMT day in logsDir. Each
	 * record is "[timestamp]", tab, level, tab, message. An exception adds a second line of
	 * timestamp, tab and full stack trace. I/O failures are reported to logcat only and are never
	 * thrown to the caller.
	 */
	private static void log(String level, String message, Exception e) {
		if (logMode == RELEASE_MODE) {
			return;
		}
		if (e != null) {
			Log.i("ACEMM", message, e);
		} else {
			Log.i("ACEMM", message);
		}

		Date now = new Date();
		String fileName = logFileDateFormat.format(now) + ".log";

		// logsDir is null until onCreate runs, so messages logged before that reach logcat only.
		File logDir = logsDir();
		if (logDir == null) {
			Log.w("Log", "GetLogsDir returned null");
		} else {
			File logFile = new File(logsDir(), fileName);
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException ex) {
					Log.e("Logging", "Cannot create new log file " + ex);
				}
			}
			try {
				// Opening with append set to true makes every record of the same GMT day go into
				// one growing file.
				BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true), 8192);
				buf.write("[" + logRecordDateFormat.format(now) + "]");
				buf.write("\t");
				buf.write(level);
				buf.write("\t");
				buf.append(message);
				buf.newLine();
				if (e != null) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw, true);
					e.printStackTrace(pw);
					pw.flush();
					sw.flush();
					buf.write(logRecordDateFormat.format(now));
					buf.write("\t");
					buf.write(sw.toString());
					buf.newLine();
				}
				buf.close();
			} catch (IOException ex) {
				Log.e("Logging", "Error occured during writing logs: " + ex);
			}
		}
	}

	public boolean isDeveloperMode() {
		return developerMode;
	}

	private void switchDeveloperMode() {
		developerMode = !developerMode;
	}

	/**
	 * A tap extends the run when it comes no more than _maxDelta (1000 ms) after the previous one;
	 * a longer gap restarts the count at 1. The eighth tap of a run resets the count to 0, flips
	 * developer mode and shows a toast. Example: taps 300 ms apart toggle on the eighth; a 1500 ms
	 * pause after the fifth makes the next tap count as 1. Returns true only on the tap that
	 * toggled.
	 */
	public boolean devModeRequest(_Activity c) {
		boolean _changed = false;
		Long now = System.currentTimeMillis();
		if ((_t != null) && (_t + _maxDelta >= now)) {
			_count++;
		} else {
			_count = 1;
		}
		_t = now;
		if (_count == _successCount) {
			_count = 0;
			switchDeveloperMode();
			_changed = true;
			if (isDeveloperMode()) {
				c.showToastMessage("Developer mode enabled");
			} else {
				c.showToastMessage("Developer mode disabled");
			}
		}
		return _changed;
	}

	/**
	 * The watched value is always stored. A user activity is recorded only when watched is above
	 * 0, so marking a movie unwatched leaves no activity entry.
	 */
	public void setWatched(String movieId, String movieTitle, int watched) {
		db().setWatched(movieId, watched);
		if (watched > 0) {
			db().recordUserActivity(ActivityType.MOVIE_WATCHED, ActivityParamType.MOVIE_ID.name(), movieId, ActivityParamType.MOVIE_TITLE.name(), movieTitle);
		}
	}

	/**
	 * The favorite change and its activity record go through separate database handles, so they
	 * are not committed together.
	 */
	public void addMovieToFavorites(String id, String title) {
		db().addMovieToFavorites(id);
		db().recordUserActivity(ActivityType.MOVIE_ADD_FAVORITE, ActivityParamType.MOVIE_ID.name(), id, ActivityParamType.MOVIE_TITLE.name(), title);
	}

	public void removeMovieFromFavorites(String id, String title) {
		db().removeMovieFromFavorites(id);
		db().recordUserActivity(ActivityType.MOVIE_REMOVE_FAVORITE, ActivityParamType.MOVIE_ID.name(), id, ActivityParamType.MOVIE_TITLE.name(), title);
	}

	/**
	 * Nests folders by the first level characters of id to spread files across directories.
	 * Example: root with id "1234" and level 2 gives root/1/2. A shorter id uses fewer levels: "7"
	 * gives root/7, and an empty id gives root itself. mkdirs creates the whole chain when it is
	 * missing.
	 */
	private static File imagesDir(File root, String id, int level) {
		File location = root;
		for (int i = 0; i < level; i++) {
			if (id.length() > i) {
				char nextChar = id.charAt(i);
				location = new File(location, Character.toString(nextChar));
			}
		}
		if (!location.exists()) {
			location.mkdirs();
		}
		return location;
	}

	/**
	 * Movie, person and collection images all use two levels under their own roots, which are set
	 * in onCreate.
	 */
	public static File movieImagesDir(String id) {
		return imagesDir(movieImagesDir, id, 2);
	}

	public static File personImagesDir(String id) {
		return imagesDir(personImagesDir, id, 2);
	}

	public static File collectionImagesDir(String id) {
		return imagesDir(collectionImagesDir, id, 2);
	}

	public static File backupRestoreDir() {
		return backupRestoreDir;
	}

	public static File cacheDir() {
		return cacheDir;
	}

	public static File filesDir() {
		return filesDir;
	}

	public static File errorDir() {
		return errorDir;
	}

	public static File logsDir() {
		return logsDir;
	}

	/**
	 * mkdir creates only the last level, so dir must already exist; the File is returned even if
	 * creation failed.
	 */
	public static File createAndGetDir(File dir, String dirName) {
		File resultDir = new File(dir, dirName);
		if (!resultDir.exists()) {
			resultDir.mkdir();
		}
		return resultDir;
	}

	/**
	 * Backup, Restore and Clear each receive a fresh database handle; backups and restores both
	 * work inside backupRestoreDir.
	 */
	public Backup createBackup() {
		Backup bkp = new Backup(db(), backupRestoreDir());
		return bkp;
	}

	public Restore createRestore(File restoreFile) {
		Restore rst = new Restore(db(), backupRestoreDir(), restoreFile);
		return rst;
	}

	public Clear createClear() {
		Clear clr = new Clear(db());
		return clr;
	}

	/**
	 * Builds a text report of the throwable, its stack trace, and one level of cause; the cause's
	 * own cause is not included. The report goes into errorDir as a file named by
	 * DateUtils.dateTimeToString of the current time plus ".error". Any failure to write or close
	 * is rethrown as a RuntimeException.
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		StackTraceElement[] arr = ex.getStackTrace();

		String report = ex.toString() + "\n\n";

		report += " ---- Stack trace ------ \n\n";
		for (int i = 0; i < arr.length; i++) {
			report += " " + arr[i].toString() + "\n";
		}

		report += " ----------------------- \n\n";

		Throwable cause = ex.getCause();

		if (cause != null) {
			report += "  ---- Cause ----------  ";
			report += cause.toString() + "\n\n";

			arr = cause.getStackTrace();

			for (int i = 0; i < arr.length; i++) {
				report += " " + arr[i].toString() + "\n";
			}
			report += " ----------------------- \n\n";
		}

		OutputStream trace = null;
		try {
			String fileName = DateUtils.dateTimeToString(new Date());
			fileName += ".error";
			File errDir = errorDir();
			File errFile = new File(errDir, fileName);
			trace = new FileOutputStream(errFile);
			trace.write(report.getBytes());
		} catch (Exception e2) {
			throw new RuntimeException(e2);
		} finally {
			if (trace != null) {
				try {
					trace.close();
				} catch (IOException e2) {
					throw new RuntimeException(e2);
				}
			}
		}
	}

	/**
	 * Counts every entry in errorDir, not only the .error files written by uncaughtException.
	 */
	public int getNumErrors() {
		File errorDir = errorDir();
		File[] errorFiles = errorDir.listFiles();
		return errorFiles.length;
	}

	/**
	 * Replaces the file's content with data, creating missing parent folders first. FileWriter
	 * uses the platform default charset. Any failure, including on close, is rethrown as a
	 * RuntimeException.
	 */
	public static void fileContent(String data, File file) {
		BufferedWriter writer = null;

		try {
			try {
				File dir = file.getParentFile();
				if (!dir.exists()){
					dir.mkdirs();
				}
				writer = new BufferedWriter(new FileWriter(file), 8192);
				writer.write(data);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Reads line by line and appends "\n" after each line, so line endings become "\n" and a last
	 * line without a newline gains one; for example "a\r\nb" comes back as "a\nb\n". The file
	 * length only sizes the buffer up front.
	 */
	public static String fileContent(File file) {
		StringBuilder content = new StringBuilder((int) file.length());

		BufferedReader reader = null;

		try {
			try {
				reader = new BufferedReader(new FileReader(file), 8192);

				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					content.append(line).append("\n");
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}

		return content.toString();
	}

	/**
	 * size indexes the configured poster sizes, and the chosen size name becomes a cache
	 * subfolder. Slashes are stripped from path to form a flat file name, so "/abc.jpg" becomes
	 * "abc.jpg". A cached file is decoded from disk without any network call. Otherwise the image
	 * is downloaded from base URL + size + path, decoded, and saved for next time. Returns null
	 * when the download gives no data or the bytes do not decode. An out-of-range size throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Bitmap loadImage(String path, int size) throws Exception {
		Configuration conf = getConfigurarion();
		String posterSize = conf.getPosterSizes()[size];

		File dir = createAndGetDir(cacheDir(), posterSize);
		File fInCache = new File(dir, path.replace("/", ""));

		Bitmap bitmap = null;

		if (fInCache.exists()) {
			bitmap = _View.loadBitmap(fInCache.getAbsolutePath());
			if (bitmap == null) {
				bitmap = null;
			}
		} else {
			MovieService ms = getMovieService();
			byte[] imageData = ms.image(conf.getBaseUrl() + posterSize + path);

			if (imageData != null) {
				InputStream imageStream = new ByteArrayInputStream(imageData);
				bitmap = BitmapFactory.decodeStream(imageStream);
				if (bitmap == null) {
					bitmap = null;
				} else {
					_View.saveBitmap(new File(dir, path.replace("/", "")), bitmap);
				}
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Per item type, maps a value to the Item found for it. Only genre, country, company and label
	 * lookups are stored here, and entries are never evicted.
	 */
	private Map<String, Map<String, Item>> itemCache = new LinkedHashMap<String, Map<String, Item>>();

	/**
	 * Genre, country, company and label go through the cache and then the database; a null result
	 * is not cached, so a missing value is queried again each time. Year and title items are built
	 * from the value itself. Any other name returns null.
	 */
	public Item getItem(String itemName, String itemValue) {
		Item item = null;
		if (itemName.equals("genre") || itemName.equals("country") || itemName.equals("company") || itemName.equals("label")) {
			Map<String, Item> items = itemCache.get(itemName);
			if (items == null) {
				items = new LinkedHashMap<String, Item>(10);
				itemCache.put(itemName, items);
			}
			item = items.get(itemValue);
			if (item == null) {
				item = db().getItem(itemName, itemValue);
				if (item != null) {
					items.put(itemValue, item);
				}
			}
		} else if (itemName.equals("year")) {
			item = new Year(itemValue, itemValue);
		} else if (itemName.equals("title")) {
			item = new MovieTitle(itemValue, itemValue);
		}
		return item;
	}

	/**
	 * Builds a label such as "Year '1999'" for ("year", "1999"). Returns null whenever getItem
	 * does, which includes unknown item names, because getItem yields null for them before the
	 * name checks below.
	 */
	public String getSearchHistoryName(String itemName, String itemValue) {
		Item item = getItem(itemName, itemValue);
		String s = null;
		if (item == null) {
			s = null;
		} else if (itemName.equals("genre")) {
			String template = "Genre '{$VALUE}'";
			s = template.replace("{$VALUE}", item.getValue().toString());
		} else if (itemName.equals("country")) {
			String template = "Country '{$VALUE}'";
			s = template.replace("{$VALUE}", item.getValue().toString());
		} else if (itemName.equals("company")) {
			String template = "Company '{$VALUE}'";
			s = template.replace("{$VALUE}", item.getValue().toString());
		} else if (itemName.equals("year")) {
			String template = "Year '{$VALUE}'";
			s = template.replace("{$VALUE}", item.getValue().toString());
		} else if (itemName.equals("title")) {
			String template = "Title '{$VALUE}'";
			s = template.replace("{$VALUE}", item.getValue().toString());
		} else if (itemName.equals("label")) {
			String template = "Label '{$VALUE}'";
			s = template.replace("{$VALUE}", item.getValue().toString());
		} else {
			throw new RuntimeException("Invalid itemName: " + itemName);
		}
		return s;
	}

	/**
	 * Builds "page/count"; for example (2, 5) gives "2/5".
	 */
	public String getPageName(int page, int pageCount){
		String template = "{$PAGE}/{$PAGE_COUNT}";
		String pageName = template.replace("{$PAGE}", Integer.toString(page));
		pageName = pageName.replace("{$PAGE_COUNT}", Integer.toString(pageCount));
		return pageName;
	}
	
	/**
	 * Example: "Genre 'Drama'. Found 12 movies". When getSearchHistoryName returns null,
	 * String.replace throws NullPointerException, so the item must resolve.
	 */
	public String getSearchHistoryNameCount(String itemName, String itemValue, int totalCount) {
		String template = "{$SEARCH_NAME}. Found {$COUNT} movies";
		String title = template.replace("{$SEARCH_NAME}", getSearchHistoryName(itemName, itemValue));
		title = title.replace("{$COUNT}", Integer.toString(totalCount));
		return title;
	}

	/**
	 * Takes per-date counts from the database, maps each date to a StatisticDateType bucket, and
	 * sums counts per bucket. Buckets are then sorted by sort number, and each becomes one record
	 * labelled with the bucket text and "(1 movie)" or "(N movies)". Example: counts 2 and 3 on
	 * two dates in the same bucket give one record reading "... (5 movies)" with value 5.
	 */
	public List<Statistics.Record> getLastAddedMoviesStatisticsAsMapImpl() {
		Map<Date, Integer> moviesAdded = db().getLastAddedMoviesStatisticsAsMap();
		Map<StatisticDateType, Integer> statistics = new LinkedHashMap<StatisticDateType, Integer>();
		Set<Date> dateKeys = moviesAdded.keySet();
		Iterator<Date> dateIterator = dateKeys.iterator();
		while (dateIterator.hasNext()) {
			Date date = dateIterator.next();
			StatisticDateType stDate = getStatisticDate(date);
			int count = 0;
			if (statistics.containsKey(stDate)) {
				count = statistics.get(stDate);
			}
			statistics.put(stDate, moviesAdded.get(date) + count);
		}
		Set<StatisticDateType> dates = statistics.keySet();
		List<StatisticDateType> datesList = new ArrayList<StatisticDateType>(dates.size());
		Iterator<StatisticDateType> typeIterator = dates.iterator();
		while (typeIterator.hasNext()) {
			StatisticDateType date = typeIterator.next();
			datesList.add(date);
		}
		sortLastAddedMoviesStatistics(datesList);
		List<Statistics.Record> statisticRecords = new ArrayList<Statistics.Record>(statistics.size());
		typeIterator = datesList.iterator();
		while (typeIterator.hasNext()) {
			StatisticDateType date = typeIterator.next();
			int count = statistics.get(date);
			if (count == 1) {
				statisticRecords.add(new Statistics.Record("0", date.getText() + " (1 movie)", statistics.get(date)));
			} else {
				statisticRecords.add(new Statistics.Record("0", date.getText() + " (" + count + " movies)", statistics.get(date)));
			}
		}
		return statisticRecords;
	}

	/**
	 * Same output as the map variant, but each listed date stands for one movie, so a bucket's
	 * count is the number of its dates.
	 */
	public List<Statistics.Record> getLastAddedMoviesStatisticsAsListImpl() {
		List<Date> moviesAdded = db().getLastAddedMoviesStatisticsAsList();
		Map<StatisticDateType, Integer> statistics = new LinkedHashMap<StatisticDateType, Integer>();
		Iterator<Date> dateIterator = moviesAdded.iterator();
		while (dateIterator.hasNext()) {
			Date date = dateIterator.next();
			StatisticDateType stDate = getStatisticDate(date);
			Integer count = 0;
			if (statistics.containsKey(stDate)) {
				count = statistics.get(stDate);
			}
			statistics.put(stDate, count + 1);
		}
		Set<StatisticDateType> dates = statistics.keySet();
		List<StatisticDateType> datesList = new ArrayList<StatisticDateType>(dates.size());
		Iterator<StatisticDateType> typeIterator = dates.iterator();
		while (typeIterator.hasNext()) {
			StatisticDateType date = typeIterator.next();
			datesList.add(date);
		}
		sortLastAddedMoviesStatistics(datesList);
		List<Statistics.Record> statisticRecords = new ArrayList<Statistics.Record>(statistics.size());
		typeIterator = datesList.iterator();
		while (typeIterator.hasNext()) {
			StatisticDateType date = typeIterator.next();
			int count = statistics.get(date);
			if (count == 1) {
				statisticRecords.add(new Statistics.Record("0", date.getText() + " (1 movie)", statistics.get(date)));
			} else {
				statisticRecords.add(new Statistics.Record("0", date.getText() + " (" + count + " movies)", statistics.get(date)));
			}
		}
		return statisticRecords;
	}

	/**
	 * Walks StatisticDateType values in declaration order and returns the first one whose window
	 * holds the date. A date matches when its midnight is no earlier than today's midnight minus
	 * type.getTime() milliseconds; for example a window worth seven days matches any date from the
	 * last seven days, future dates included. When windows overlap, the constant order decides
	 * which bucket wins; a date older than every window gets the default type.
	 */
	public static StatisticDateType getStatisticDate(Date date) {
		Date now = DateUtils.todayWithoutTime();
		{
			try {
				now = DateUtils.stringToDate("2013-03-20");
				now = DateUtils.todayWithoutTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Date dateDay = DateUtils.dateWithoutTime(date);
		long dateDayTime = dateDay.getTime();
		StatisticDateType[] stDates = StatisticDateType.values();

		for (StatisticDateType type : stDates) {
			if (dateDayTime >= now.getTime() - type.getTime()) {
				return type;
			}
		}
		StatisticDateType type = StatisticDateType.getDefault();
		return type;
	}

	/**
	 * Sorts in place by ascending sort number; the order of the enum constants plays no part in
	 * this sort.
	 */
	public void sortLastAddedMoviesStatistics(List<StatisticDateType> statistics) {
		Collections.sort(statistics, new Comparator<StatisticDateType>() {
			@Override
			public int compare(StatisticDateType s1, StatisticDateType s2) {
				return s1.getSortNumber() - s2.getSortNumber();
			}
		});
	}
	
	/**
	 * Builds the nonce request from getDeviceAndroidId(), encrypts it with EverCrypt, hex-encodes
	 * it and sends it. The reply is decrypted with the same EverCrypt instance, trimmed and
	 * parsed. Only an encryption failure is wrapped in CryptException; errors from the request,
	 * decryption or parsing propagate as thrown. The nonce is returned, not stored; saveNonce does
	 * that.
	 */
	public static Integer obtainNonce(String deviceId) throws SocketTimeoutException, UnknownHostException, SocketException, EverServiceException, CryptException, Exception{
		LicenseService vs = LicenseServiceFactory.createLicenseSerice();
		String request = License.buildNonceRequestJson(EverMovieLibraryLogic.getDeviceAndroidId());
		EverCrypt cr = new EverCrypt();
		String encryptedString = null;
		try {
			byte[] encryptedData = cr.encrypt(request);
			encryptedString = EverCrypt.bytesToHex(encryptedData);
		} catch (Exception e) {
			_e("Error occured during encrypting data", e);
			throw new CryptException(e);
		}
		String nonceResponseEncr = vs.requestLicenseNonce(encryptedString);
		Log.i("nonceResponse", nonceResponseEncr);
		byte[] data = cr.decrypt(nonceResponseEncr);
		String nonceResponseString = new String(data);
		int nonce = License.parseNonce(nonceResponseString.trim());
		return nonce;
	}
	
	/**
	 * Unboxes the value, so a null nonce throws NullPointerException.
	 */
	public static void saveNonce(Integer nonce) {
		setNonce(nonce.intValue());
	}
	
	/**
	 * Overwrites license.ace in licenseDir with the given text.
	 */
	public static void saveLicenseFile(String fileData){
		File licenseFile = getLicenseFile();
		writeLicenseFile(licenseFile, fileData);
	}
	
	/**
	 * Sends app type, app source, device ID, nonce, purchase response data, signature and user ID
	 * as one encrypted, hex-encoded request. The service's reply is returned exactly as received:
	 * it is neither decrypted nor saved here, so the caller must store it, for instance with
	 * saveLicenseFile.
	 */
	public static String obtainGooglePlayLicenseFile(String deviceId, Integer nonce, String responseData, String signature, String userId) throws SocketTimeoutException, UnknownHostException, SocketException, EverServiceException, CryptException, Exception{
		Log.i("licenseRequestResponseData", "responseData=" + responseData);
		Log.i("licenseRequestSignature", "signature=" + signature);
		Log.i("licenseRequestOrderId", "orderId=" + userId);
		Log.i("licenseRequestAppSource", "appSource=" + EverMovieLibraryLogic.APP_SOURCE_GOOGLE_PLAY);
		LicenseService vs = LicenseServiceFactory.createLicenseSerice();
		License.buildLicense(new String[]{APP_TYPE, deviceId, Integer.toString(nonce), responseData, signature, userId, APP_SOURCE_GOOGLE_PLAY});
		String licenseRequest = License.buildGooglePlayLicenseRequestJson(APP_TYPE, APP_SOURCE_GOOGLE_PLAY, deviceId, nonce, responseData, signature, userId);
        EverCrypt cr = new EverCrypt();
		String encryptedString = null;
		try {
			byte[] encryptedData = cr.encrypt(licenseRequest);
			encryptedString = EverCrypt.bytesToHex(encryptedData);
		} catch (Exception e) {
			_e("Error occured during encrypting data", e);
			throw new CryptException(e);
		}
		String licenseResponse = vs.requestLicense(encryptedString);
		Log.i("licenseResonse", licenseResponse);
		return licenseResponse;
	}

	/**
	 * Overwrites the file in the default charset. A write failure becomes a RuntimeException,
	 * while a failure on close is silently ignored, unlike in fileContent(String, File).
	 */
	public static void writeLicenseFile(File outputFile, String outputData) {
		BufferedWriter writer = null;

		try {
			try {
				writer = new BufferedWriter(new FileWriter(outputFile), 8192);
				writer.write(outputData);
				writer.flush();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public static String licenseValidation(Integer nonce){
		return null;
	}
	
	/**
	 * Both getters resolve inside licenseDir. Before onCreate the directory is null, and new
	 * File(null, name) then gives a path relative to the working directory.
	 */
	public static File getLicenseFile(){
		return new File(licenseDir, LICENSE_FILE);
	}
	
	public static File getLicenseFile(String fileName){
		return new File(licenseDir, fileName);
	}
	
	/**
	 * Copies the text through fileContent, so line endings become "\n" and a trailing newline is
	 * added. A missing license file throws a RuntimeException.
	 */
	public static void backupLicenseFile(){
		String data = fileContent(getLicenseFile());
		fileContent(data, getLicenseFile(LICENSE_FILE_BACKUP));
	}
	
	/**
	 * The reverse copy, with the same line-ending change; it fails with a RuntimeException if no
	 * backup file exists.
	 */
	public static void restoreLicenseFile(){
		String data = fileContent(getLicenseFile(LICENSE_FILE_BACKUP));
		fileContent(data, getLicenseFile(LICENSE_FILE));
	}
	
	public static void deleteLicenseFile(){
		getLicenseFile().delete();
	}
	
	/**
	 * The backup runs first, so a copy exists before the delete. If the backup throws, the license
	 * file is not deleted.
	 */
	public static void deleteLicenseFile(boolean backup){
		if (backup){
			backupLicenseFile();
		}
		deleteLicenseFile();
	}

    // operations

	private Map<_Movie, ServiceOperation> ops = new LinkedHashMap<_Movie, ServiceOperation>(10);

	/**
	 * Pending and running service operations, keyed by _Movie. The checks below match operations
	 * by movie ID rather than by map key, so another _Movie object with the same ID still matches.
	 */
	public Map<_Movie, ServiceOperation> operations() {
		return ops;
	}

	public int operationsCount() {
		return ops.size();
	}

	/**
	 * True when some operation for this movie ID is not yet active; getMovieState maps that to
	 * PREPARED.
	 */
	public boolean isOperationWaitingFor(_Movie ms) {		
		Map<_Movie, ServiceOperation> operations = app.logic().operations();
		for (ServiceOperation so : operations.values()) {
			if (so.getMovie().getId().equals(ms.getId()) && !so.isActive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when an active operation exists for this movie ID; getMovieState maps that to PROCESS.
	 */
	public boolean isOperationFor(_Movie ms) {		
		Map<_Movie, ServiceOperation> operations = app.logic().operations();
		for (ServiceOperation so : operations.values()) {
			if (so.getMovie().getId().equals(ms.getId()) && so.isActive()) {
				return true;
			}
		}
		return false;		
	}

	/**
	 * Returns the first active operation in insertion order, or null when none is active.
	 */
	public ServiceOperation activeOperation() {
		Map<_Movie, ServiceOperation> operations = app.logic().operations();
		Iterator<ServiceOperation> operationIterator = operations.values().iterator();
		while(operationIterator.hasNext()){
			ServiceOperation operation = operationIterator.next();
			if (operation.isActive()){
				return operation;
			}
		}
		return null;
	}

	/**
	 * The latest task of each kind, stored by getMovieOperationHandler when it starts one; each
	 * setter simply replaces the previous reference.
	 */
	private TaskServiceMovieList serviceTask = null;
	private TaskMovieAdd movieAddTask = null;
	private TaskMovieRemove movieRemoveTask = null;

	public TaskServiceMovieList getServiceTask() {
		return serviceTask;
	}

	public void setServiceTask(TaskServiceMovieList serviceTask) {
		this.serviceTask = serviceTask;
	}

	public TaskMovieAdd getMovieAddTask() {
		return movieAddTask;
	}

	public void setMovieAddTask(TaskMovieAdd movieAddTask) {
		this.movieAddTask = movieAddTask;
	}

	public TaskMovieRemove getMovieRemoveTask() {
		return movieRemoveTask;
	}

	public void setMovieRemoveTask(TaskMovieRemove movieRemoveTask) {
		this.movieRemoveTask = movieRemoveTask;
	}

	public static class Labeler {
		private EverMovieLibraryLogic logic;

		public Labeler(EverMovieLibraryLogic logic) {
			this.logic = logic;
		}

		/**
		 * Lowercases letters and digits, keeps space characters, '-', '.' and apostrophes, and
		 * drops every other character. Example: "Sci-Fi!  Night's" becomes "sci-fi  night's". The
		 * result is not trimmed, so " x" and "x" stay different labels.
		 */
		public String cleanLabel(String label) {
			StringBuilder cleanLabel = new StringBuilder(label.length());

			for (int i = 0; i < label.length(); i++) {
				char c = label.charAt(i);
				if (Character.isLetterOrDigit(c)) {
					cleanLabel.append(Character.toLowerCase(c));
				} else if (Character.isSpaceChar(c) || '-' == c || '.' == c || '\'' == c) {
					cleanLabel.append(c);
				}
			}

			return cleanLabel.toString();
		}

		public boolean isEqualLabel(String label1, String label2) {
			return cleanLabel(label1).equals(cleanLabel(label2));
		}

		public List<LabelItem> getMovieLabels(String movieId) {
			return logic.db().getMovieLabels(movieId);
		}

		public List<CountedItem> getMovieLabelsCounted(String movieId) {
			return logic.db().getMovieLabelsCounted(movieId);
		}

		/**
		 * Creates the label row when none exists for the cleaned text, then links the movie unless
		 * it is already linked. Returns true only when a new link was added. The label ID is
		 * parsed as an int, so a non-numeric ID throws NumberFormatException.
		 */
		public boolean addMovieLabel(String movieId, String label) {
			String s = cleanLabel(label);
			CountedItem clItem = logic.db().getLabel(s);
			LabelItem li = null;
			if (clItem == null) {
				li = logic.db().createLabel(s);
			} else {
				li = (LabelItem) clItem.getItem();
			}

			if (!logic.db().existsMovieLabel(movieId, s)) {
				logic.db().addMovieLabel(movieId, Integer.parseInt(li.getId()));
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Returns true whenever the label exists, even if this movie was not linked to it. The
		 * label row itself is kept here, even when its count drops to zero.
		 */
		public boolean removeMovieLabel(String movieId, String label) {
			String s = cleanLabel(label);
			CountedItem clItem = logic.db().getLabel(s);
			boolean z = false;
			if (clItem != null) {
				LabelItem li = (LabelItem) clItem.getItem();
				logic.db().removeMovieLabel(movieId, Integer.parseInt(li.getId()));
				if (logic.db().getLabel(s).getCount() == 0) {
				}
				z = true;
			}
			return z;
		}

		/**
		 * Label lookup uses the cleaned text; sorting and paging are passed through to the
		 * database unchanged.
		 */
		public Collection<Movie> getLabeledMovies(String label, String sortItem, int sortDirection, int pageSize, int page) {
			String s = cleanLabel(label);
			return logic.db().searchLabaledMovies(s, sortItem, sortDirection, pageSize, page);
		}

		public int getLabeledMoviesCount(String label) {
			String s = cleanLabel(label);
			return logic.db().searchLabaledMoviesCount(s);
		}

		public CountedItem getLabel(String label) {
			String s = cleanLabel(label);
			return logic.db().getLabel(s);
		}

		public boolean existsMovieLabel(String movieId, String label) {
			String s = cleanLabel(label);
			return logic.db().existsMovieLabel(movieId, s);
		}

	}

	/**
	 * A new Labeler on each call; it holds nothing but this logic reference.
	 */
	public Labeler labeler() {
		return new Labeler(this);
	}

	public EverMovieLibrarySearch search() {
		if (search == null) {
			search = new EverMovieLibrarySearch(app);			
		};
		return search;
	}

	public EverMovieLibraryMenu menu() {
		if (menu == null) {
			menu = new EverMovieLibraryMenu(app);
		}
		return  menu;
	}

	public EverUserPreferences preferences() {
		if (preferences == null) {
			preferences = new EverUserPreferences(app);			
		};
		return preferences;
	}

	public EverAppConfig appConfig() {
		if (appConfig == null) {
			appConfig = new EverAppConfig(app);			
		};
		return appConfig;
	}

	/**
	 * Each call shows the menu dialog if it is hidden and hides it if it is shown, using the
	 * shared menu instance.
	 */
	public void openMenu(_Activity activity){
		EverMovieLibraryMenu menu = menu();
		menu.showOrHideMenuDialog(activity);
	}

	public void udpateMenuDialogIfExists(_Activity activity){
		EverMovieLibraryMenu menu = menu();
		menu.refreshMenuDialog(activity);
	}

	/**
	 * Activity lifecycle hooks; each does nothing in this class.
	 */
	public void onActivityDestroyed(_Activity activity){		
	}

	public void onActivityCreated(_Activity activity) {
	}

	public void onActivityResumed(_Activity activity) {
	}  

	public void onActivityPaused(_Activity activity) {
	}

	// billing & aquisition

	public void purchaseFullVersion(_Activity act) {
	}

	/**
	 * Opens the release's full-app URI with a view intent started from the given activity.
	 */
	public void rateApplication(_Activity act) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(app.logic().release().getFullAppUri()));
		act.startActivity(intent);
	}

	public void openFacebookPage(_Activity act) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(String.format("http://facebook.com/ExamplePage")));
		act.startActivity(intent);
	}

	public void openGooglePlusPage(_Activity act) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(String.format("https://plus.google.com/000000000000000000000/about")));
		act.startActivity(intent);
	}

	/**
	 * Only key goes into the watch URL; the same URL format is used whatever site and name hold.
	 */
	public void openMovieVideo(_Activity act, String site, String key, String name) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(String.format("http://youtube.com/watch?v=%s", key)));
		act.startActivity(intent);
	}

	/**
	 * onPreExecute shows dialog 5 with a loading row. doInBackground fetches the movie's videos
	 * through a newly built service and stores either the result or the exception. onPostExecute
	 * replaces the rows with an error row, "No trailers found", or one entry per video whose type
	 * is "trailer" in any case. When videos exist but none is a trailer, the list shown is empty.
	 * Results are dropped if the dialog was closed meanwhile.
	 */
	public void openVideoMenu(final _Activity act, final Movie m) {
		try {
			new AsyncTask<Object, Object, Object>() {
				private Exception e;
				private _MovieVideo[] videos;
				private DialogView dialog;
				private int LOADING = 1;
				private int ERROR = 2;

				@Override
				protected Object doInBackground(Object... arg0) {
					try {
						videos = EverMovieLibraryLogic.getMovieServiceProd().movieVideos(m.getId());
					} catch (Exception e) {
						this.e = e;
					}
					return null;
				}

				@Override
				protected void onPreExecute() {
					EverHandler videoHandler = new EmptyHandler() {						
						@Override
						public void onDialogAction(int dialogId, int actionId, String[] params) {
							// Reacts only to action 180 from dialog 5; params are site, key and
							// name in the order the trailer rows below build them.
							if (dialogId == 5 && actionId == 180) {
								EverMovieLibraryLogic.this.app.logic().openMovieVideo(act, params[0], params[1], params[2]);						
							}
						}
					};

					List<ListItem> prepareContent = new ArrayList<ListItem>();
					prepareContent.add(new ListItem(new SimpleItem(LOADING, "Loading trailers")));

					dialog = new DialogView(act, 5, videoHandler, m, new SimpleItem(0, false, m.getTitle() + " trailers"), prepareContent, null, null);
					dialog.setCanceledOnTouchOutside();
					dialog.show();
				};

				@Override
				protected void onPostExecute(Object value) {
					if (dialog == null || !dialog.isVisible()) {
						return;
					} else if (videos == null || e != null) {
						List<ListItem> errorContent = new ArrayList<ListItem>();
						errorContent.add(new ListItem(new SimpleItem(ERROR, "Error loading trailers")));
						dialog.refreshDialogContent(errorContent);
					} else {
						List<ListItem> successContent = new ArrayList<ListItem>();
						if (videos.length == 0) {
							successContent.add(new ListItem(new SimpleItem(ERROR, "No trailers found")));
						} else {
							for (_MovieVideo video : videos) {
								if (video.getType().toLowerCase().equals("trailer")) {
									successContent.add(new ListItem(new SimpleItem(180, new String[] { video.getSite(), video.getKey(),
											video.getName() }, true, video.getName(), Icon.getPlayGray())));
								}
							}
						}
						dialog.refreshDialogContent(successContent);
					}
				};

			}.execute(executor());
		} catch (Exception e) {
			// Only exceptions raised while starting the task land here; a failure in the
			// background fetch is shown inside the dialog instead.
			act.showToastMessage(e.getMessage());
		}
	}

	/**
	 * Dialog IDs and row action IDs used by the dialogs below. MOVIE_DIALOG_ID and
	 * MOVIE_DIALOG_REMOVE_FAVORITE_ID share the value 2, but one identifies a dialog and the other
	 * an action, so they do not clash.
	 */
	public static class DialogIds {
		public static final int MOVIE_DIALOG_ID = 2;
		public static final int MOVIE_DIALOG_TITLE_ID = 0;
		public static final int MOVIE_DIALOG_OPEN_ID = 7;
		public static final int MOVIE_DIALOG_CLOSE_ID = 8;
		public static final int MOVIE_DIALOG_ADD_FAVORITE_ID = 1;
		public static final int MOVIE_DIALOG_REMOVE_FAVORITE_ID = 2;
		public static final int MOVIE_DIALOG_ADD_ID = 9;
		public static final int MOVIE_DIALOG_REMOVE_ID = 10;
		public static final int MOVIE_DIALOG_MARK_WATCHED_ID = 3;
		public static final int MOVIE_DIALOG_MARK_UNWATCHED_ID = 4;

		public static final int ITEM_DIALOG_ID = 15;
		public static final int ITEM_DIALOG_TITLE_ID = 16;
		public static final int ITEM_DIALOG_OPEN_ID = 17;
		public static final int ITEM_DIALOG_CLOSE_ID = 18;
		public static final int ITEM_DIALOG_MORE_ID = 20;

		public static final int SELECT_DIALOG_ID = 30;
	}

	/**
	 * Rows depend on getMovieState: DONE offers open (7) and remove (10), INIT offers add (9), and
	 * PREPARED or PROCESS show a message row with no action. The numbers match DialogIds' movie
	 * open, remove and add IDs, and every action carries the movie ID and title.
	 */
	public List<ListItem> onlineMovieDialog(_Movie movie) {
		List<ListItem> actions = new ArrayList<ListItem>();
		EverMovieLibraryLogic.OnlineMovieState state = getMovieState(movie);
		if (state == OnlineMovieState.DONE) {
			actions.add(new ListItem(new SimpleItem(7, new String[]{movie.getId(), movie.getTitle()}, true, OPEN_IN_LIBRARY, Icon.getCameraGray())));
			actions.add(new ListItem(new SimpleItem(10, new String[]{movie.getId(), movie.getTitle()}, true, REMOVE_FROM_LIBRARY, Icon.getRemoveGray())));
		}
		if (state == OnlineMovieState.INIT) {
			actions.add(new ListItem(new SimpleItem(9, new String[]{movie.getId(), movie.getTitle()}, true, ADD_TO_LIBRARY, Icon.getAddGray())));
		}
		if (state == OnlineMovieState.PREPARED) {
			actions.add(new ListItem(new Message(PREPARING)));
		}
		if (state == OnlineMovieState.PROCESS) {
			actions.add(new ListItem(new Message(PROCESSING)));
		}
		return actions;
	}

	public enum OnlineMovieState {
		INIT, PREPARED, PROCESS, DONE
	}

	/**
	 * Checked in this order: a waiting operation gives PREPARED, then an active one gives PROCESS,
	 * then presence in the database gives DONE, and anything else is INIT. A movie already in the
	 * library with a queued removal therefore shows PREPARED, not DONE.
	 */
	public OnlineMovieState getMovieState(_Movie movie) {
		return app.logic().isOperationWaitingFor(movie) ? OnlineMovieState.PREPARED : app.logic().isOperationFor(movie) ? OnlineMovieState.PROCESS : db()
				.hasMovie(movie.getId()) ? OnlineMovieState.DONE : OnlineMovieState.INIT;
	}

	/**
	 * The shared AsyncTask thread pool, so tasks started through it may run in parallel.
	 */
	public Executor executor() {
		return AsyncTask.THREAD_POOL_EXECUTOR;
	}

	public EverEventBus eventBus() {
		if (eventBus == null) {
			eventBus = new EverEventBus();
		}
		return eventBus;
	}

	public List<UserTip> loadUserTips() {
		List<UserTip> tips = new ArrayList<UserTip>();
		return tips;
	}

	/**
	 * Every permission check returns true, so none of the listed service lists is blocked.
	 */
	public EverServicePermission servicePermission() {
		return new EverServicePermission() {
			@Override
			public boolean popularMoviesPermitted() {
				return true;
			}
			@Override
			public boolean nowPlayingMoviesPermitted() {
				return true;
			}
			@Override
			public boolean upcomingMoviesPermitted() {
				return true;
			}
			@Override
			public boolean searchMoviesPermitted() {
				return true;
			}
			@Override
			public boolean topRatedMoviesPermitted() {
				return true;
			}
		};
	}

	/**
	 * Shows a toast and returns true when offline, so callers should stop whenever this returns
	 * true.
	 */
	public boolean handleIfNetworkNotAvailable(_Activity act) {
		if (!isNetworkAvailable()) {
			act.showToastMessage("No internet connection");
			return true;
		}
		return false;
	}
	
	/**
	 * Both permission handlers return false for every input, meaning nothing is blocked.
	 */
	public boolean handleIfNotPermitted(_Activity act, MovieServiceRequest req){
		return false;
	}
	
	public boolean handleIfNotPermitted(_Activity act){
		return false;
	}

	/**
	 * Maps an item type to its dialog heading; a type not listed throws a RuntimeException.
	 */
	private String getItemValue(String itemType) {
		String s = null;
		if (itemType.equals("genre")) {
			s = "Genres";
		} else if (itemType.equals("country")) {
			s = "Countries";
		} else if (itemType.equals("company")) {
			s = "Companies";
		} else if (itemType.equals("person")) {
			s = "Persons";
		} else if (itemType.equals("year")) {
			s = "Years";
		} else if (itemType.equals("movie_collection")) {
			s = "Collections";
		} else if (itemType.equals("label")) {
			s = "Labels";
		} else {
			throw new RuntimeException("Invalid item type: " + itemType);
		}
		return s;
	}

	/**
	 * Builds the dialog with the activity as its handler and no head, and returns it without
	 * calling show(), so the caller must show it.
	 */
	public DialogView showSelectDialog(_Activity c, SimpleItem[] items) {
		List<ListItem> actions = new ArrayList<ListItem>();
		for (SimpleItem item : items) {
			actions.add(new ListItem(item));
		}
		DialogView selectDialog = new DialogView(c, DialogIds.SELECT_DIALOG_ID, c, null, actions, null, null);
		selectDialog.setCanceledOnTouchOutside();
		return selectDialog;
	}

	/**
	 * Years are fetched through getCountedYears without the numRecords limit; other types are
	 * sorted by value and capped at numRecords. A "More .." row is added only when the total count
	 * exceeds the rows listed; for example 10 genres with numRecords 4 list four rows plus More.
	 * Each row carries the item type and the item ID. The dialog is returned without being shown.
	 */
	public DialogView showItemDialog(_Activity c, int source, String itemType, int numRecords) {
		SimpleItem head = new SimpleItem(DialogIds.ITEM_DIALOG_TITLE_ID, getItemValue(itemType));
		List<ListItem> actions = new ArrayList<ListItem>();

		int count = app.logic().db().getItemCount(itemType, "");
		List<CountedItem> items = null;
		if (itemType.equals("year")) {
			items = app.logic().db().getCountedYears("", SortItem.KEY, -1);
		} else {
			items = app.logic().db().getCountedItems(itemType, "", SortItem.VALUE, -1, 0, numRecords);
		}
		for (CountedItem item : items) {
			actions.add(new ListItem(new SimpleItem(DialogIds.ITEM_DIALOG_OPEN_ID, new String[] { itemType, item.getItem().getId() }, item.getItem().getValue()
					.toString(), Icon.getEmpty())));
		}
		if (count > items.size()) {
			actions.add(new ListItem(new SimpleItem(DialogIds.ITEM_DIALOG_MORE_ID, new String[] { itemType }, "More ..", Icon.getEmpty())));
		}

		DialogView itemDialog = new DialogView(c, DialogIds.ITEM_DIALOG_ID, c, head, actions, null,
				Arrays.asList(new SimpleItem(DialogIds.ITEM_DIALOG_CLOSE_ID, new String[] {}, true, "Close")));
		itemDialog.setCanceledOnTouchOutside();
		return itemDialog;
	}

	/**
	 * Lists at most four non-year items before the "More .." row.
	 */
	public DialogView showItemDialog(_Activity c, int source, String itemType) {
		return showItemDialog(c, source, itemType, 4);
	}

	/**
	 * Rows depend on the list source. Sources 0, 4, 11, 15 and 16 get open, a favorite toggle and
	 * delete. Source 2 gets open, plus remove-favorite only for favorites. Sources 18 and 20 get
	 * open, the favorite toggle, a watched toggle chosen by getSeen() == 0, and delete. Source 3
	 * gets open, plus mark-watched only while unseen. Any other source throws. Every variant has a
	 * close button and cancels on an outside touch.
	 */
	public DialogView showMovieDialog(_Activity c, int movieListSource, Movie movie) {
		DialogView movieDialog = null;
		if (movieListSource == 0 || movieListSource == 4 || movieListSource == 11 || movieListSource == 15 || movieListSource == 16) {
			SimpleItem head = new SimpleItem(DialogIds.MOVIE_DIALOG_TITLE_ID, movie.getTitle());
			List<ListItem> actions = new ArrayList<ListItem>();
			actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_OPEN_ID, new String[] { movie.getId(), movie.getTitle() }, "Open movie", Icon.getMovieGray())));
			if (app.logic().db().isFavoriteMovie(movie.getId())) {
				actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_REMOVE_FAVORITE_ID, new String[] { movie.getId(), movie.getTitle() },
						"Remove from favorites", Icon.getFavoritesGray())));
			} else {
				actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_ADD_FAVORITE_ID, new String[] { movie.getId(), movie.getTitle() }, "Add to favorites",
						Icon.getFavoritesDark())));
			}
			actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_REMOVE_ID, new String[] { movie.getId(), movie.getTitle() }, "Delete movie", Icon.getDeleteGray())));
			movieDialog = new DialogView(c, DialogIds.MOVIE_DIALOG_ID, c, head, actions, null,
						Arrays.asList(new SimpleItem(DialogIds.MOVIE_DIALOG_CLOSE_ID, new String[] { movie.getId(), movie.getTitle() }, true, "Close")));
			movieDialog.setCanceledOnTouchOutside();
		} else if (movieListSource == 2) {
			SimpleItem head = new SimpleItem(DialogIds.MOVIE_DIALOG_TITLE_ID, movie.getTitle());
			List<ListItem> actions = new ArrayList<ListItem>();
			actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_OPEN_ID, new String[] { movie.getId(), movie.getTitle() }, "Open movie", Icon.getMovieGray())));
			if (app.logic().db().isFavoriteMovie(movie.getId())) {
				actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_REMOVE_FAVORITE_ID, new String[] { movie.getId(), movie.getTitle() },
						"Remove from favorites", Icon.getFavoritesGray())));
			}
			movieDialog = new DialogView(c, DialogIds.MOVIE_DIALOG_ID, c, head, actions, null,
					Arrays.asList(new SimpleItem(DialogIds.MOVIE_DIALOG_CLOSE_ID, new String[] { movie.getId(), movie.getTitle() }, true, "Close")));
			movieDialog.setCanceledOnTouchOutside();
		} else if (movieListSource == 18 || movieListSource == 20) {
			SimpleItem head = new SimpleItem(DialogIds.MOVIE_DIALOG_TITLE_ID, movie.getTitle());
			List<ListItem> actions = new ArrayList<ListItem>();
			actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_OPEN_ID, new String[] { movie.getId(), movie.getTitle() }, "Open movie", Icon.getMovieGray())));
			if (app.logic().db().isFavoriteMovie(movie.getId())) {
				actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_REMOVE_FAVORITE_ID, new String[] { movie.getId(), movie.getTitle() },
						"Remove from favorites", Icon.getFavoritesGray())));
			} else {
				actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_ADD_FAVORITE_ID, new String[] { movie.getId(), movie.getTitle() }, "Add to favorites",
						Icon.getFavoritesDark())));
			}
			if (movie.getSeen() == 0) {
				actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_MARK_WATCHED_ID, new String[] { movie.getId(), movie.getTitle() }, "Mark watched", Icon.getEyeDark())));
			} else {
				actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_MARK_UNWATCHED_ID, new String[] { movie.getId(), movie.getTitle() }, "Mark unwatched",
						Icon.getEyeGray())));
			}
			actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_REMOVE_ID, new String[] { movie.getId(), movie.getTitle() }, "Delete movie", Icon.getDeleteGray())));

			movieDialog = new DialogView(c, DialogIds.MOVIE_DIALOG_ID, c, head, actions, null,
					Arrays.asList(new SimpleItem(DialogIds.MOVIE_DIALOG_CLOSE_ID, new String[] { movie.getId(), movie.getTitle() }, true, "Close")));
			movieDialog.setCanceledOnTouchOutside();
		} else if (movieListSource == 3) {
			SimpleItem head = new SimpleItem(DialogIds.MOVIE_DIALOG_TITLE_ID, movie.getTitle());
			List<ListItem> actions = new ArrayList<ListItem>();
			actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_OPEN_ID, new String[] { movie.getId(), movie.getTitle() }, "Open movie", Icon.getMovieGray())));
			if (movie.getSeen() == 0) {
				actions.add(new ListItem(new SimpleItem(DialogIds.MOVIE_DIALOG_MARK_WATCHED_ID, new String[] { movie.getId(), movie.getTitle() }, "Mark watched", Icon.getEyeDark())));
			}
			movieDialog = new DialogView(c, DialogIds.MOVIE_DIALOG_ID, c, head, actions, null,
					Arrays.asList(new SimpleItem(DialogIds.MOVIE_DIALOG_CLOSE_ID, new String[] { movie.getId(), movie.getTitle() }, true, "Close")));
			movieDialog.setCanceledOnTouchOutside();
		} else {
			throw new RuntimeException("Invalid listSource: " + movieListSource);
		}
		return movieDialog;
	}

	/**
	 * Uses dialog ID 20 and action IDs 1 to 8 by item type, with 9 for close. Remove actions carry
	 * different parameters per type: a movie sends ID and title, a person ID and name, a
	 * collection only its ID, and a search its parameter name and value. Handlers must read them
	 * accordingly.
	 */
	public DialogView showHistoryDialog(_Activity c, String itemType, Object item) {
		List<ListItem> actions = new ArrayList<ListItem>();
		String title = null;
		if (itemType.equals("movie")) {
			Movie movie = (Movie) item;
			title = movie.getTitle();
			actions.add(new ListItem(new SimpleItem(1, new String[] { movie.getId() }, "Open movie", Icon.getMovieGray())));
			actions.add(new ListItem(new SimpleItem(2, new String[] { movie.getId(), movie.getTitle() }, "Remove from history", Icon.getClearGray())));
		} else if (itemType.equals("person")) {
			Person person = (Person) item;
			title = person.getName();
			actions.add(new ListItem(new SimpleItem(3, new String[] { person.getId() }, "Open person", Icon.getPersonsGray())));
			actions.add(new ListItem(new SimpleItem(4, new String[] { person.getId(), person.getName() }, "Remove from history",
					Icon.getClearGray())));
		} else if (itemType.equals("movie_collection")) {
			MovieCollection collection = (MovieCollection) item;
			title = collection.getName();
			actions.add(new ListItem(new SimpleItem(5, new String[] { collection.getId(), collection.getName() }, "Open collection",
					Icon.getCollectionGray())));
			actions.add(new ListItem(new SimpleItem(6, new String[] { collection.getId() }, "Remove from history", Icon.getClearGray())));
		} else if (itemType.equals("search")) {
			NamedSearchHistory search = (NamedSearchHistory) item;
			title = search.getName();
			actions.add(new ListItem(new SimpleItem(7, new String[] { search.getSearchHistory().getSearchParamName(),
					search.getSearchHistory().getSearchParamValue() }, "Search again", Icon.getSearchGray())));
			actions.add(new ListItem(new SimpleItem(8, new String[] { search.getSearchHistory().getSearchParamName(),
					search.getSearchHistory().getSearchParamValue() }, "Remove from history", Icon.getClearGray())));
		} else {
			throw new RuntimeException("Invalid itemType: " + itemType);
		}
		SimpleItem head = new SimpleItem(0, title);
		DialogView historyDialog = new DialogView(c, 20, c, head, actions, null, Arrays.asList(new SimpleItem(
				9, new String[] {}, "Close")));
		historyDialog.setCanceledOnTouchOutside();
		return historyDialog;
	}

	/**
	 * Each callback starts an add or remove task on the shared thread pool and stores it through
	 * the setters, so getMovieAddTask and getMovieRemoveTask return the latest one.
	 */
	public EverMovieOperationHandler getMovieOperationHandler(final _Activity activity) {
		return new EverMovieOperationHandler() {
			@Override
			public void addMovie(ServiceOperation operation) {
				_Movie movie = operation.getMovie();
				TaskMovieAdd movieAddTask = new TaskMovieAdd(activity, app, 6521, movie);
				app.logic().setMovieAddTask(movieAddTask);
				movieAddTask.executeOnExecutor(instance().executor(), new Void[0]);
			}

			@Override
			public void removeMovie(ServiceOperation operation) {
				_Movie movie = operation.getMovie();
				TaskMovieRemove movieRemoveTask = new TaskMovieRemove(activity, app, 4523, movie);
				app.logic().setMovieRemoveTask(movieRemoveTask);
				movieRemoveTask.executeOnExecutor(instance().executor(), new Void[0]);
			}
		};
	}

	/**
	 * Index into the configured poster sizes; 0 picks the first listed size for collection, person
	 * and movie downloads alike.
	 */
	private int collectionImageSize() {
		return 0;
	}

	private int personImageSize() {
		return 0;
	}

	private int movieImageSize() {
		return 0;
	}

	/**
	 * Returns MOVIE_ALREADY_EXISTS without calling the service when the movie is stored. Otherwise
	 * the data is fetched and the SQL built before the transaction opens; then every statement
	 * runs, missing images are downloaded, and the transaction is marked successful. Any exception
	 * rolls the rows back and is rethrown as a RuntimeException. Image files saved before a
	 * failure stay on disk. Returns 0, which equals MOVIE_OK, on success.
	 */
	public int addMovie(String id) throws SocketTimeoutException, UnknownHostException, SocketException, EverServiceException {
		if (db().hasMovie(id)) {
			return MOVIE_ALREADY_EXISTS;
		}

		EverMovieLibraryDatabase db = db();

		SQLiteDatabase sqldb = null;

		MovieObject mo = null;

		try {

			try {

				mo = prepareMovieAddObject(id);
				sqldb = db.getWritableDatabase();
				sqldb.beginTransaction();
				List<String> data = mo.getSqls();

				for (String s : data) {
					try {
						_i(s);
						sqldb.execSQL(s);
					} catch (Exception e) {
						throw e;
					}
				}

				// Image downloads happen while the transaction is still open, so the database
				// stays locked for the length of these network calls.
				MovieService service = getMovieService();
				Configuration conf = getConfigurarion();

				for (Image image : mo.getImages()) {
					if (image.getType().equals("movie")) {
						File movieFile = new File(movieImagesDir(image.getId()), image.getId() + ".jpg");
						if (!movieFile.exists()) {
							String imagePath = image.getPath();
							if (imagePath != null) {
								byte[] imageData = service.image(conf.getBaseUrl() + conf.getPosterSizes()[movieImageSize()] + imagePath);
								if (imageData != null) {
									_View.saveBitmap(new File(movieImagesDir(id), id + ".jpg"), imageData);
								}
							}
						}
					} else if (image.getType().equals("person")) {
						File personFile = new File(personImagesDir(image.getId()), image.getId() + ".jpg");
						if (!personFile.exists()) {
							String imagePath = image.getPath();
							if (imagePath != null && !imagePath.equals("")) {
								byte[] imageData = service.image(conf.getBaseUrl() + conf.getPosterSizes()[personImageSize()] + imagePath);
								if (imageData != null) {
									_View.saveBitmap(personFile, imageData);
								}
							}
						}
					} else if (image.getType().equals("movie_collection")) {
						File collecionFile = new File(collectionImagesDir(image.getId()), image.getId() + ".jpg");
						if (!collecionFile.exists()) {
							String imagePath = image.getPath();
							if (imagePath != null && !imagePath.equals("")) {
								byte[] imageData = service.image(conf.getBaseUrl() + conf.getPosterSizes()[collectionImageSize()] + imagePath);
								if (imageData != null) {
									_View.saveBitmap(collecionFile, imageData);
								}
							}
						}
					}
				}

				// Reached only after every statement and download; without this call
				// endTransaction rolls everything back.
				sqldb.setTransactionSuccessful();

			} catch (Exception e) {
				_e("Movie cannot be added. See logs for more detail", e);
				throw new RuntimeException("Movie cannot be added. See logs for more detail", e);
			}

			return 0;

		} finally {

			// endTransaction commits or rolls back depending on whether setTransactionSuccessful
			// ran, then the handles close, whether the add succeeded or failed.
			if (sqldb != null) {
				sqldb.endTransaction();
				sqldb.close();
			}
			if (db != null) {
				db.close();
			}
			// The activity is recorded whenever the MovieObject was built, including when a later
			// step failed and the transaction was rolled back.
			if (mo != null) {
				db().recordUserActivity(ActivityType.MOVIE_ADDED, ActivityParamType.MOVIE_ID.name(), mo.getId(), ActivityParamType.MOVIE_TITLE.name(), mo.getTitle());
			}
		}
	}

	/**
	 * Returns MOVIE_ALREADY_EXISTS (2) when the movie is not in the library. Otherwise it runs the
	 * queued deletes and the favorite removal in one transaction and returns 0. Failures are
	 * rethrown as a RuntimeException after rollback, and the activity is recorded once the delete
	 * list was built.
	 */
	public int removeMovie(String id) {
		if (!db().hasMovie(id)) {
			return MOVIE_ALREADY_EXISTS;
		}

		EverMovieLibraryDatabase db = db();

		SQLiteDatabase sqldb = null;

		MovieObject mo = null;

		try {

			try {
				mo = prepareMovieRemoveObject(id);

				sqldb = db.getWritableDatabase();
				sqldb.beginTransaction();
				List<String> data = mo.getSqls();
				for (String s : data) {
					try {
						_i(s);
						sqldb.execSQL(s);
					} catch (Exception e) {
						throw e;
					}
				}
				// This delete uses a bound parameter rather than quoting, and it runs in the same
				// transaction as the queued statements.
				sqldb.execSQL("delete from favorite_item where id = ? and item_type = 'movie'", new Object[] { mo.getId() });

				sqldb.setTransactionSuccessful();

			} catch (Exception e) {
				throw new RuntimeException("Movie cannot be deleted. See logs for more detail", e);
			}

			return 0;

		} finally {

			if (sqldb != null) {
				sqldb.endTransaction();
				sqldb.close();
			}
			if (db != null) {
				db.close();
			}
			if (mo != null) {
				db().recordUserActivity(ActivityType.MOVIE_REMOVED, ActivityParamType.MOVIE_ID.name(), mo.getId(), ActivityParamType.MOVIE_TITLE.name(), mo.getTitle());
			}
		}
	}

	/**
	 * Follows addMovie's transaction and image-download steps, using statements from
	 * prepareMovieUpdateObject and always the first poster size. It returns -1 both when the movie
	 * is absent and after the transaction. Errors are rethrown without their cause attached.
	 */
	public int updateMovie(String id) {
		if (!db().hasMovie(id)) {
			return -1;
		}

		EverMovieLibraryDatabase db = db();

		SQLiteDatabase sqldb = null;

		try {

			MovieObject mo = prepareMovieUpdateObject(id);

			sqldb = db.getWritableDatabase();
			sqldb.beginTransaction();
			List<String> data = mo.getSqls();

			for (String s : data) {
				try {
					_i(s);
					sqldb.execSQL(s);
				} catch (Exception e) {
					throw e;
				}
			}

			MovieService service = getMovieService();
			Configuration conf = getConfigurarion();

			List<Image> images = mo.getImages();

			for (Image image : images) {
				if (image.getType().equals("movie")) {
					File movieFile = new File(movieImagesDir(image.getId()), image.getId() + ".jpg");
					if (!movieFile.exists()) {
						String imagePath = image.getPath();
						if (imagePath != null) {
							byte[] imageData = service.image(conf.getBaseUrl() + conf.getPosterSizes()[0] + imagePath);
							if (imageData != null) {
								_View.saveBitmap(new File(movieImagesDir(id), id + ".jpg"), imageData);
							}
						}
					}
				} else if (image.getType().equals("person")) {
					File personFile = new File(personImagesDir(image.getId()), image.getId() + ".jpg");
					if (!personFile.exists()) {
						String imagePath = image.getPath();
						if (imagePath != null && !imagePath.equals("")) {
							byte[] imageData = service.image(conf.getBaseUrl() + conf.getPosterSizes()[0] + imagePath);
							if (imageData != null) {
								_View.saveBitmap(personFile, imageData);
							}
						}
					}
				} else if (image.getType().equals("movie_collection")) {
					File collecionFile = new File(collectionImagesDir(image.getId()), image.getId() + ".jpg");
					if (!collecionFile.exists()) {
						String imagePath = image.getPath();
						if (imagePath != null && !imagePath.equals("")) {
							byte[] imageData = service.image(conf.getBaseUrl() + conf.getPosterSizes()[0] + imagePath);
							if (imageData != null) {
								_View.saveBitmap(collecionFile, imageData);
							}
						}
					}
				}
			}

			sqldb.setTransactionSuccessful();

		} catch (Exception e) {
			_e("Movie cannot be added. See logs for more detail", e);
			throw new RuntimeException("Movie cannot be added. See logs for more detail");
		} finally {
			if (sqldb != null) {
				sqldb.endTransaction();
				sqldb.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return -1;
	}

	private MovieObject prepareMovieUpdateObject(String id) {
		return null;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal; for example "O'Hara"
	 * becomes "O''Hara". A null becomes the text "null", which is not an SQL NULL.
	 */
	private static String sqlText(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Deletes link and history rows before the movie row itself. Person counts are read before any
	 * delete runs, so a count of 1 means this movie is the person's only one; such persons are
	 * queued for deletion along with their history and image. The collection is dropped only when
	 * this movie is its single stored part.
	 */
	private MovieObject prepareMovieRemoveObject(String id) {
		MovieObject mo = new MovieObject();
		Movie m = db().getMovie(id);
		String movieId = sqlText(m.getId());
		mo.addSql("delete from movie_label where movie_id = '" + movieId + "'");
		mo.addSql("delete from movie_history where id = '" + movieId + "'");
		mo.addSql("delete from movie_recommendation where movie1_id = '" + movieId + "'");
		mo.addSql("delete from movie_recommendation where movie2_id = '" + movieId + "'");
		mo.addSql("delete from movie_genre where movie_id = '" + movieId + "'");
		mo.addSql("delete from movie_country where movie_id = '" + movieId + "'");
		mo.addSql("delete from movie_company where movie_id = '" + movieId + "'");
		mo.addSql("delete from movie_person where movie_id = '" + movieId + "'");
		mo.addSql("delete from movie where id = '" + movieId + "'");
		Collection<Person> casts = db().getMovieCasts(id);
		for (Person p : casts) {
			int c = db().getMoviePersonCount(p.getId());
			if (c == 1) {
				mo.addSql("delete from person_history where id = '" + sqlText(p.getId()) + "'");
				mo.addSql("delete from person where id = '" + sqlText(p.getId()) + "'");
				mo.addImage(new Image("person", p.getId(), p.getId()));
			}
		}
		String collectionId = m.getCollectionId();
		if (collectionId != null) {
			Collection<Movie> collMovies = db().getCollectionParts(collectionId);
			if (collMovies.size() == 1) {
				if (collMovies.iterator().next().getId().equals(m.getId())) {
					MovieCollection coll = db().getCollection(collectionId);
					mo.addSql("delete from movie_collection_history where id = '" + sqlText(coll.getId()) + "'");
					mo.addSql("delete from movie_collection where id = '" + sqlText(coll.getId()) + "'");
					mo.addImage(new Image("movie_collection", coll.getId(), coll.getId()));
				}
			}
		}
		mo.setId(m.getId());
		mo.setTitle(m.getTitle());
		return mo;
	}

	/**
	 * Builds, in order: the collection insert when it is new, updates linking stored collection
	 * parts, the movie row, genre, country and company rows plus their links, then person rows and
	 * cast links. Only the movie poster is queued as an image, because both download flags are
	 * false. Service failures propagate to addMovie.
	 */
	private MovieObject prepareMovieAddObject(String id) throws Exception {

		boolean DOWNLOAD_PERSON_IMAGE = false;
		boolean DOWNLOAD_MOVIE_COLLECTION_IMAGE = false;
		MovieObject mo = new MovieObject();

		MovieService service = getMovieService();

		_MovieInfo mds = service.movie(id);

		String collectionId = null;
		if (mds.getCollection() != null) {
			_Collection cs = mds.getCollection();
			collectionId = cs.getId();
			if (!db().hasCollection(cs.getId())) {
				mo.addSql("insert into movie_collection values ('" + sqlText(cs.getId()) + "','" + cs.getName().replace("'", "''").trim() + "')");
				if (DOWNLOAD_MOVIE_COLLECTION_IMAGE) {
					mo.addImage(new Image("movie_collection", cs.getId(), cs.getPosterPath()));
				}
			}
			_CollectionInfo collection = service.collection(collectionId);
			_Movie[] collMovies = collection.getParts();
			for (_Movie collMovie : collMovies) {
				if (this.db().hasMovie(collMovie.getId())) {
					// Other parts of the same collection that are already stored get their
					// collection_id set, so they link to the collection as well.
					mo.addSql("update movie set collection_id = '" + sqlText(collectionId) + "' where id = '" + sqlText(collMovie.getId()) + "'");
				}
			}
		}
		// Numeric fields are concatenated without quotes. A missing collection or overview becomes
		// SQL NULL, and newlines in the overview turn into spaces. The title is escaped and then
		// trimmed.
		mo.addSql("insert into movie values ('" + sqlText(mds.getId()) + "','" + mds.getTitle().replace("'", "''").trim() + "'," + mds.getYear() + "," + mds.getRuntime() + ","
				+ mds.getRating() + ",'" + "NOPLACE" + "'," + "0" + "," + (collectionId == null ? "null" : ("'" + sqlText(collectionId) + "'")) + ",'"
				+ DateUtils.dateTimeToString(new Date()) + "'," + (mds.getOverview() == null ? "null" : ("'" + mds.getOverview().replace("'", "''").replace("\n", " ") + "'"))
				+ ", " + "0" + "," + "null" + ")");
		mo.addImage(new Image("movie", mds.getId(), mds.getPosterPath()));

		Set<? extends Item> as = mds.getGenre();
		for (Item a : as) {
			Genre g = new Genre(a.getId(), a.getValue().toString());
			// New genre, country and company rows are inserted only when the database lacks them;
			// the link row is added in every case.
			if (!this.db().hasItem("genre", g.getId())) {
				mo.addSql("insert into genre values ('" + sqlText(a.getId()) + "','" + a.getValue().toString().replace("'", "''") + "')");
			}
			mo.addSql("insert into movie_genre values ('" + sqlText(mds.getId()) + "','" + sqlText(g.getId()) + "')");
		}

		Iterator<? extends Item> aIterator = mds.getCountry().iterator();
		while (aIterator.hasNext()) {
			Item a = aIterator.next();
			Country c = new Country(a.getId(), a.getValue().toString());
			if (!this.db().hasItem("country", c.getId())) {
				mo.addSql("insert into country values ('" + sqlText(a.getId()) + "','" + a.getValue().toString().replace("'", "''").trim() + "')");
			}
			mo.addSql("insert into movie_country values ('" + sqlText(mds.getId()) + "','" + sqlText(c.getId()) + "')");
		}

		aIterator = mds.getCompany().iterator();
		while (aIterator.hasNext()) {
			Item a = aIterator.next();
			Company c = new Company(a.getId(), a.getValue().toString());
			if (!this.db().hasItem("company", c.getId())) {
				mo.addSql("insert into company values ('" + sqlText(a.getId()) + "','" + a.getValue().toString().replace("'", "''").trim() + "')");
			}
			mo.addSql("insert into movie_company values ('" + sqlText(mds.getId()) + "','" + sqlText(c.getId()) + "')");
		}

		_MovieCasts[] mcs = service.movieCasts(id);
		ArrayList<_MovieCasts> mcsList = new ArrayList<_MovieCasts>(mcs.length);
		for (_MovieCasts mc : mcs) {
			mcsList.add(mc);
		}
		// Sorts cast entries by their order value so person rows and links are queued in credit
		// order.
		Collections.sort(mcsList, new Comparator<_MovieCasts>() {
			@Override
			public int compare(_MovieCasts arg0, _MovieCasts arg1) {
				return Integer.valueOf(arg0.getOrder()).compareTo(Integer.valueOf(arg1.getOrder()));
			}
		});
		// The list has the same length as mcs, so toArray writes the sorted order back into mcs,
		// which the loop below then reads.
		mcsList.toArray(mcs);
		Set<String> persons = new LinkedHashSet<String>();
		for (int i = 0; i < mcs.length; i++) {
			_MovieCasts mc = mcs[i];
			// The persons set stops a second insert when one person has several cast entries in
			// this movie, while each entry still gets its own link row because the order value
			// differs.
			if (!db().hasPerson(mc.getPersonId()) && !persons.contains(mc.getPersonId())) {
				persons.add(mc.getPersonId());
				mo.addSql("insert into person values ('" + sqlText(mc.getPersonId()) + "','" + mc.getName().replace("'", "''").trim() + "')");
				if (DOWNLOAD_PERSON_IMAGE) {
					mo.addImage(new Image("person", mc.getPersonId(), mc.getProfilePath()));
				}
			}
			mo.addSql("insert into movie_person values ('" + sqlText(mc.getMovieId()) + "','" + sqlText(mc.getPersonId()) + "'," + mc.getOrder() + ")");
		}

		mo.setId(mds.getId());
		mo.setTitle(mds.getTitle());

		return mo;
	}

	/**
	 * Holds the SQL to run in order and the images to fetch for one add or remove, plus the
	 * movie's ID and title for the activity record.
	 */
	static class MovieObject {
		private String id;
		private String title;

		private List<Image> images = new ArrayList<Image>(20);
		private List<String> sqls = new ArrayList<String>(100);

		public final String getId() {
			return id;
		}

		public final String getTitle() {
			return title;
		}

		public final void setId(String id) {
			this.id = id;
		}

		public final void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Skips a statement whose exact text is already queued; for example the same genre insert
		 * produced twice runs once. The check scans the whole list on every call. Images are not
		 * de-duplicated this way.
		 */
		public void addSql(String sql) {
			if (!sqls.contains(sql)) {
				sqls.add(sql);
			}
		}

		public List<String> getSqls() {
			return sqls;
		}

		public void addImage(Image image) {
			images.add(image);
		}

		public List<Image> getImages() {
			return images;
		}
	}

	/**
	 * Result codes; the shown add and remove methods return 0 or MOVIE_ALREADY_EXISTS.
	 */
	public static final int MOVIE_OK = 0;
	public static final int MOVIE_MAXIMUM = 1;
	public static final int MOVIE_ALREADY_EXISTS = 2;
	public static final int MOVIE_NOT_EXISTS = 3;
	public static final int MOVIE_WRITE_ERROR = 4;

	/**
	 * Licensed actions are always enabled here. licensedAction hands every action straight to the
	 * activity's onAction and reports true.
	 */
	public boolean licensedActionEnabled(){
		return true;
	}
	
	public boolean licensedAction(int actionId, String[] params, _Activity c){
		c.onAction(actionId, params);
		return true;
	}
	
}
