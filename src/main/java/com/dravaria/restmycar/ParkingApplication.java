/*
 * Application subclass that sets up shared app state and holds the parked-car data. On creation it
 * checks the signing certificates for debug mode, seeds the SQLite database from assets on first
 * launch, configures the image loader and then clears the first-run flag. Other code reaches it
 * through the static getInstance and getPreferences, which need onCreate to have set mInstance
 * first. The parked car lives in default SharedPreferences under "restmycar.car.*" keys plus a
 * private parkinglot.jpg file, with a cached CarLocationInfo that parkMyCar, setCarLocation and
 * unparkMyCar keep in step.
 */
package com.dravaria.restmycar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.CarLocationInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingDatabaseOpenHelper;
import com.dravaria.restmycar.util.MyLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class ParkingApplication extends Application implements Constants {
    public final static byte[] LICENSE_SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    public static final String LICENSE_BASE64_PUBLIC_KEY = "YOUR_LICENSE_BASE64_PUBLIC_KEY";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String TAG = "RestMyCar";
	/**
	 * Set in onCreate and null before it, so getInstance and getPreferences only work once the
	 * Application has been created.
	 */
	protected static ParkingApplication mInstance;
    /**
     * Replaced in onCreate by the result of the signature check, so the initial false only holds
     * before then.
     */
    public static boolean DEBUG = false;
	/**
	 * Read before onCreate clears the stored flag, so isFirstRun stays true for the whole first
	 * process, not just the first call.
	 */
	private boolean firstRun;
    protected ParkingDatabaseOpenHelper mDBHelper;
    /**
     * Lazily built by getCarLocationInfo and reset to null by unparkMyCar or by setCarLocation
     * with a null point, so the next read rebuilds it from preferences.
     */
    private CarLocationInfo carLocationInfo;
    /**
     * Held only in memory, so it returns to false whenever the process restarts.
     */
    private boolean advertismentHidden = false;
    /**
     * Compared with Signature.hashCode of each signing certificate in isDebugBuild.
     */
    protected final static int DEBUG_SIGNATURE_HASH = 1600242537;
    /**
     * Boxed so null can mean the check has not run yet; after the first call it holds the cached
     * answer.
     */
    protected static Boolean _isDebugBuild;
    private static final String PREVIEW_POSTFIX = "_PREVIEW";

	@Override
	public void onCreate() {
		super.onCreate();
        // The check runs before mInstance is set because it uses the passed Context, not
        // getInstance.
        DEBUG = isDebugBuild(this);
        // Must come before getPreferences below, which builds preferences from getInstance and
        // would get a null context otherwise.
        mInstance = this;
        this.firstRun = getPreferences().getBoolean("firstRun", true);
        
        // Copying runs before getDBHelper creates the shared helper, so prefillDatabase works on a
        // helper opened over the copied seed file.
        if (firstRun) {
            copyDatabase(null);
            getDBHelper().prefillDatabase();
        }

     // Create global configuration and initialize ImageLoader with this configuration
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .cacheOnDisc()
        .build();
        
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .defaultDisplayImageOptions(defaultOptions)
        .build();
        // ImageLoader is a process-wide singleton, so this init happens once per process with
        // in-memory and disc caching as default display options.
        ImageLoader.getInstance().init(config);

        SharedPreferences.Editor edit = getPreferences().edit();
        // The flag is written even when copyDatabase only logged a failure, so onCreate never
        // attempts the seed copy again.
        edit.putBoolean("firstRun", false);
        edit.commit();
         
	}

	public boolean isFirstRun() {
		return firstRun;
	}

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(getInstance());
	}

	public static ParkingApplication getInstance() {
		return mInstance;
	}

    private static boolean isDebugBuild(Context context) {
        if (_isDebugBuild == null) {
            // Set to false before the lookup, so a missing package leaves a cached false and the
            // lookup is not repeated.
            _isDebugBuild = false;
            Signature[] sigs;
            try {
                sigs = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                // Any one matching certificate is enough to mark the build as debug.
                for (int i = 0; i < sigs.length; ++i) {
                    if(sigs[i].hashCode() == DEBUG_SIGNATURE_HASH) {
                        Log.d(TAG, "This is a debug build!");
                        _isDebugBuild = true;
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return _isDebugBuild;
    }

    public ParkingDatabaseOpenHelper getDBHelper() {
        // Created on the first call; every later call returns the same helper.
        if (mDBHelper == null) {
            mDBHelper = new ParkingDatabaseOpenHelper(getApplicationContext());
        }
        return mDBHelper;
    }

    public void copyDatabase(SQLiteDatabase database)  {
        final File data = Environment.getDataDirectory();
        String databaseFile = getString(R.string.value_initial_database);
        // An empty resource value turns seeding off completely.
        if (!TextUtils.isEmpty(databaseFile)) {
            String databaseExtensions = getString(R.string.value_initial_database_extension);
            // A positive count means the asset is split into numbered parts, concatenated in order
            // from 1, e.g. name "seed", extension ".bin" and 3 chunks read seed1.bin, seed2.bin
            // and seed3.bin.
            int databaseChunks = getResources().getInteger(R.integer.value_initial_database_chunks);
            // copy the seed database file
            String packageName = getPackageName();
            final String currentDBPath = "data/" + packageName + "/databases/restmycar.db";
            File currentDB = new File(data, currentDBPath);
            // An existing database is never overwritten, so the copy only happens when no file is
            // there yet.
            if (!currentDB.exists()) {
                // destination does not exist.
                try  {
                    // canWrite returns false for a file that does not exist, so inside this branch
                    // the helper always opens once, creating the folder and an empty file before
                    // the copy.
                    if (!currentDB.canWrite()) {
                        // trick Android into creating the database folder
                        ParkingDatabaseOpenHelper mDBHelper = new ParkingDatabaseOpenHelper(getApplicationContext());
                        mDBHelper.getWritableDatabase();
                        // after this call, the database exists and we can overwrite it
                        mDBHelper.close();
                    }
                    MyLog.v("Copying seed database from assets " + databaseFile + " to app folder "
                            + currentDB.getAbsolutePath());
                    byte[] BUFFER = new byte[8192];
                    // Opening the stream truncates the file the helper just created, so only the
                    // asset bytes remain.
                    FileOutputStream dst = new FileOutputStream(currentDB);
                    InputStream src;
                    if (databaseChunks > 0) {
                        for (int i = 1; i <= databaseChunks; i++) {
                            src = getAssets().open(databaseFile + i + databaseExtensions);
                            int length = -1;
                            while ((length = src.read(BUFFER)) != -1) {
                                dst.write(BUFFER, 0, length);
                            }
                            src.close();
                        }

                    } else {
                        // With zero or fewer chunks a single asset is read, named with the
                        // extension appended only when the extension is not empty.
                        if (TextUtils.isEmpty(databaseExtensions)) {
                            src = getAssets().open(databaseFile);
                        } else {
                            src = getAssets().open(databaseFile + databaseExtensions);
                        }
                        int length = -1;
                        while ((length = src.read(BUFFER)) != -1) {
                            dst.write(BUFFER, 0, length);
                        }
                        src.close();
                    }

                    dst.close();

                } catch (Exception e) {
                    MyLog.e("Installing initial seed database failed:", e);
                }
            }
        }
    }

    public String getVersionName()    {
        // An empty string is returned when the package lookup fails.
        String result = "";
        try {
            result =
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName
                    + (isPreviewMode() ? " - Preview" : "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(ParkingApplication.TAG, "Package not found. could not get version code.");
        }
        return result;
    }

    public boolean hasFeature(Feature feature) {
        // A resource integer of zero turns the feature off and any other value turns it on.
        return getResources().getInteger(feature.resourceId()) != 0;
    }

    public boolean hasConfig(Config config) {
        return getResources().getInteger(config.resourceId()) != 0;
    }

    public boolean hasSystemFeature(String feature) {
        return getPackageManager().hasSystemFeature(feature);
    }

    public boolean isAdvertismentHidden() {
        return advertismentHidden;
    }

    public void setAdvertismentHidden(boolean advertismentHidden) {
        this.advertismentHidden = advertismentHidden;
    }

    public AdvertismentInfo getAdvertismentInfo(Long parkingUnitId) {
        List<AdvertismentInfo> advertismentInfos = ContentHelper.getAdvertismentInfos(this, parkingUnitId);
        // Only the first match is used; an empty result gives null rather than an exception.
        return advertismentInfos.isEmpty() ? null : advertismentInfos.get(0);
    }

    public AdvertismentInfo getAdvertismentInfo(String parkingCityName) {
        List<AdvertismentInfo> advertismentInfos = ContentHelper.getAdvertismentInfos(this, parkingCityName);
        return advertismentInfos.isEmpty() ? null : advertismentInfos.get(0);
    }

    public AdvertismentInfo getAdvertismentInfo() {
        List<AdvertismentInfo> advertismentInfos = ContentHelper.getAdvertismentInfos(this);
        return advertismentInfos.isEmpty() ? null : advertismentInfos.get(0);
    }

    public boolean isAdvertismentInfoAvailable(Long parkingUnitId) {
        return getAdvertismentInfo(parkingUnitId) != null;
    }

    public boolean isAdvertismentInfoAvailable() {
        // Checks the list directly, without taking its first element as the overloads above do.
        return !ContentHelper.getAdvertismentInfos(this).isEmpty();
    }

    public void setCarLocation(Location point) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        if (point != null) {
            // Stored as float, which for latitudes between 32 and 64 degrees spaces values 2^-18,
            // about 3.8e-6 degrees or roughly 0.4 m, apart.
            edit.putFloat("restmycar.car.latitudeF", (float)point.getLatitude());
            edit.putFloat("restmycar.car.longitudeF", (float)point.getLongitude());
            edit.putFloat("restmycar.car.accuracy", point.getAccuracy());
            edit.putString("restmycar.car.provider", point.getProvider());
        } else {
            edit.remove("restmycar.car.latitudeF");
            edit.remove("restmycar.car.longitudeF");
            edit.remove("restmycar.car.accuracy");
            edit.remove("restmycar.car.provider");
        }
        // The timestamp is written for a null point too, so clearing also records when it
        // happened.
        edit.putLong("restmycar.car.creationDate", System.currentTimeMillis());
        edit.commit();
        // the cached info that getCarLocationInfo hands on follows the stored location
        if (point == null) {
            carLocationInfo = null;
        } else if (carLocationInfo != null) {
            // The cached object is updated in place, so its message, date and picture stay as they
            // were.
            carLocationInfo.setLocation(point);
        }
    }

    public void setCustomLocation(Location point) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        // Uses its own "restmycar.current.*" keys with no cache, so it never touches the
        // parked-car data.
        if (point != null) {
            edit.putFloat("restmycar.current.latitude", (float)point.getLatitude());
            edit.putFloat("restmycar.current.longitude", (float)point.getLongitude());
            edit.putFloat("restmycar.current.accuracy", point.getAccuracy());
            edit.putString("restmycar.current.provider", point.getProvider());
        } else {
            edit.remove("restmycar.current.latitude");
            edit.remove("restmycar.current.longitude");
            edit.remove("restmycar.current.accuracy");
            edit.remove("restmycar.current.provider");
        }
        edit.putLong("restmycar.current.creationDate", System.currentTimeMillis());
        edit.commit();
    }

    public boolean hasCustomLocation() {
        return getCustomLocation() != null;
    }

    public Location getCustomLocation() {
        Location result = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Only latitude and longitude are required here, unlike getCarLocation, which also needs
        // accuracy; missing accuracy reads as 0.
        if (prefs.contains("restmycar.current.latitude") && prefs.contains("restmycar.current.longitude")) {
            float latitude = prefs.getFloat("restmycar.current.latitude", 0);
            float longitude = prefs.getFloat("restmycar.current.longitude", 0);
            float accuracy = prefs.getFloat("restmycar.current.accuracy", 0);
            String provider = prefs.getString("restmycar.current.provider", null);
            result = new Location(provider);
            result.setLatitude(latitude);
            result.setLongitude(longitude);
            result.setAccuracy(accuracy);
        }
        return result;
    }


    /**
     * Requires latitude, longitude and accuracy; a missing provider (a chosen spot has none) is
     * passed as null. After unparkMyCar removes latitude and longitude, this returns null even
     * though accuracy and provider remain stored.
     */
    public Location getCarLocation() {
        Location result = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (prefs.contains("restmycar.car.latitudeF") && prefs.contains("restmycar.car.longitudeF")
                && prefs.contains("restmycar.car.accuracy")) {
            float latitude = prefs.getFloat("restmycar.car.latitudeF", 0);
            float longitude = prefs.getFloat("restmycar.car.longitudeF", 0);
            float accuracy = prefs.getFloat("restmycar.car.accuracy", 0);
            String provider = prefs.getString("restmycar.car.provider", null);
            result = new Location(provider);
            result.setLatitude(latitude);
            result.setLongitude(longitude);
            result.setAccuracy(accuracy);
        }
        return result;
    }

    public CarLocationInfo getCarLocationInfo() {
        // Built from preferences once; later calls return the same object until a setter or
        // unparkMyCar changes or clears it.
        if (carLocationInfo == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            carLocationInfo = new CarLocationInfo();
            // getCarLocation may return null, so the info can exist without a location.
            carLocationInfo.setLocation(getCarLocation());
            if (prefs.contains("restmycar.car.message")) {
                carLocationInfo.setMessage(prefs.getString("restmycar.car.message", ""));
            }
            if (prefs.contains("restmycar.car.creationDate")) {
                // The fallback time is never used because the key was checked just above.
                carLocationInfo.setCreationDate(new Date(prefs.getLong("restmycar.car.creationDate", System.currentTimeMillis())));
            }
            // A stored false still calls setPicture(null), while a missing key leaves the picture
            // setter uncalled.
            if (prefs.contains("restmycar.car.picture")) {
                boolean hasPicture = prefs.getBoolean("restmycar.car.picture", false);
                Bitmap picture = null;
                if (hasPicture) {
                    try {
                        // Reads the file that parkMyCar writes when the car is parked with a
                        // picture.
                        InputStream pictureStream = getApplicationContext().openFileInput("parkinglot.jpg");
                        // BitmapFactory.decodeStream returns null for data it cannot decode, so
                        // picture can stay null even with the flag set.
                        picture = BitmapFactory.decodeStream(pictureStream);
                        pictureStream.close();
                    } catch (IOException e) {
                        MyLog.w(e);
                    }
                }
                carLocationInfo.setPicture(picture);
            }
        }
        return carLocationInfo;
    }

    public void unparkMyCar() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("restmycar.car.latitudeF");
        edit.remove("restmycar.car.longitudeF");
        edit.remove("restmycar.car.picture");
        edit.remove("restmycar.car.message");
        edit.remove("restmycar.car.creationDate");
        edit.commit();
        // Dropping the cache makes the next getCarLocationInfo rebuild from the preferences just
        // cleared.
        carLocationInfo = null;
    }

    public void parkMyCar(CarLocationInfo locationInfo) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // setCarLocation commits its own edit first, with location and creation date, so message
        // and picture follow in a second commit below.
        setCarLocation(locationInfo.getLocation());
        SharedPreferences.Editor edit = prefs.edit();

        // An empty or null message removes the key, so a rebuilt CarLocationInfo leaves its
        // message unset.
        if (!TextUtils.isEmpty(locationInfo.getMessage())) {
            edit.putString("restmycar.car.message", locationInfo.getMessage());
        } else {
            edit.remove("restmycar.car.message");
        }

        if (locationInfo.getPicture() != null) {
            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces any earlier parkinglot.jpg, so only the latest picture is
                // kept.
                fos = openFileOutput("parkinglot.jpg", Context.MODE_PRIVATE);
                // JPEG quality 70 of 100.
                locationInfo.getPicture().compress(Bitmap.CompressFormat.JPEG, 70, fos);
                edit.putBoolean("restmycar.car.picture", true);
            } catch (FileNotFoundException e) {
                edit.putBoolean("restmycar.car.picture", false);
                MyLog.w(e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        MyLog.w(e);
                    }
                }
            }
        } else {
            edit.putBoolean("restmycar.car.picture", false);

        }

        edit.commit();
        // The caller's object itself becomes the cache, so later changes to it show up in
        // getCarLocationInfo.
        carLocationInfo = locationInfo;
    }

    public String getAccessKey() {
        String accessKey = getString(R.string.value_access_key);
        if (isPreviewMode()) {
            // In preview mode the key from resources gets "_PREVIEW" appended, e.g. "abc" becomes
            // "abc_PREVIEW".
            accessKey += PREVIEW_POSTFIX;
        }
        return accessKey;
    }

    public String getServerUrl() {
        String result = null;
        // A URL saved in preferences is used only if it equals one entry of the webservice_urls
        // array; otherwise, or when none is saved, value_base_url is returned.
        String webserviceUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("webservice_url", null);
        if (webserviceUrl != null) {
            String[] webServiceUrls = getResources().getStringArray(R.array.webservice_urls);
            for (String url : webServiceUrls) {
                if (url.equals(webserviceUrl)) {
                    result = webserviceUrl;
                    break;
                }
            }
        }
        if (result == null) {
            result = getString(R.string.value_base_url);
        }
        return result;
    }

    public boolean isPreviewMode() {
        // Any nonzero resource value turns preview mode on, which also changes the version name
        // and the access key.
        Integer previewMode = getResources().getInteger(R.integer.value_preview_mode);
        return !(previewMode == 0);
    }
}
