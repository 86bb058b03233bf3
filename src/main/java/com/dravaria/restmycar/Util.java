/*
 * Gathers static helpers for the app: comparing location fixes, checking connectivity, showing and
 * hiding the keyboard, null-safe string and number parsing, storing lists as delimiter-wrapped
 * strings for SQL matching, loading raw and asset text into an HTML template, parsing ISO 8601
 * dates and locale strings, and converting coordinates, drawables and theme attributes. Most
 * methods stand alone. The SQL list helpers share SQL_ARRAY_DELIMITER, so a string written by
 * toSQLString can be matched by toSQLLike or containsSQLLongs and read back by parseSQLLongs or
 * parseSQLStrings. Every call of parseISO8601Date goes through the two static date formatters.
 */
package com.dravaria.restmycar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.dravaria.restmycar.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class Util {
    /**
     * Lists are stored with this delimiter on both sides of every element, e.g. "|3|7|", so a
     * single element can be matched as "|7|" without also hitting 17 or 70.
     */
    public static final String SQL_ARRAY_DELIMITER = "|";
    /**
     * Both markers are negative and differ from the -1 that the parse methods return for empty
     * input, so callers can tell true, false, empty and plain non-negative numbers apart.
     */
    public static final int BOOLEAN_TRUE = -2;
    public static final int BOOLEAN_FALSE = -3;

    private static final int MS_SECOND = 1000;

    private static final String TRUE = "true";

    private static final String FALSE = "false";

    public static final int MS_DAY = 1000 * 60 * 60 * 24;
    public static final int MS_HOUR = 1000 * 60 * 60;
    public static final int MS_MINUTE = 1000 * 60;
    public static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Null or empty input gives -1; any other text that is not an integer throws
     * NumberFormatException.
     */
    public static int parseInt(String string){
		return TextUtils.isEmpty(string) ? -1 : Integer.parseInt(string);
	}
	
    /**
     * The 'z' pattern letter accepts a zone written as "GMT+02:00", which is why parseISO8601Date
     * rewrites offsets into that form before calling this formatter.
     */
    private static DateFormat ISO8601_DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.ENGLISH);
    private static DateFormat ISO8601_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	public static String urlEncode(String url) throws UnsupportedEncodingException {
		int startpos = url.lastIndexOf('/') + 1;
		int endpos = url.lastIndexOf('?');
		String encoded = url.substring(0, startpos);
		if (endpos >= 0) {
			encoded += URLEncoder.encode(url.substring(startpos,endpos),"UTF-8");
			encoded += url.substring(endpos);
		} else {
			encoded += URLEncoder.encode(url.substring(startpos),"UTF-8");
		}
		return encoded.replace("+", "%20");
	}
	
	/**
	 * Decodes only the last path segment and leaves the prefix and query as they are. Afterwards
	 * every "%20" left anywhere in the string, such as one in the untouched query, is turned into
	 * '+'.
	 */
	public static String urlDecode(String url) throws UnsupportedEncodingException {
		int startpos = url.lastIndexOf('/') + 1;
		int endpos = url.lastIndexOf('?');
		String decoded = url.substring(0, startpos);
		if (endpos >= 0) {
			decoded += URLDecoder.decode(url.substring(startpos,endpos), "UTF-8");
			decoded += url.substring(endpos);
		} else {
			decoded += URLDecoder.decode(url.substring(startpos), "UTF-8");
		}
		return decoded.replace("%20", "+");
	}	
	
    /** Determines whether one Location reading is better than the current Location fix
      * @param location  The new Location that you want to evaluate
      * @param currentBestLocation  The current Location fix, to which you want to compare the new one
      */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
	    // A null location is only safe while currentBestLocation is also null; otherwise getTime
	    // on it throws NullPointerException.
	    boolean result = false;
	    if (currentBestLocation == null) {
	        // A new location is always better than no location
	        result = true;
        } else {
	        // Check whether the new location fix is newer or older
	        long timeDelta = location.getTime() - currentBestLocation.getTime();
	        // The comparisons are strict, so a fix exactly 120000 ms newer counts as neither
	        // significantly newer nor significantly older.
	        boolean isSignificantlyNewer = timeDelta > Util.TWO_MINUTES;
	        boolean isSignificantlyOlder = timeDelta < -Util.TWO_MINUTES;
	        boolean isNewer = timeDelta > 0;
	
	        // If it's been more than two minutes since the current location, use the new location
	        if (isSignificantlyNewer) {
	            result = true;
            // If the new location is more than two minutes older, it must be worse
            } else if (isSignificantlyOlder) {
                result = false;
            } else {
	            // Check whether the new location fix is more or less accurate
	            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	            boolean isLessAccurate = accuracyDelta > 0;
	            boolean isMoreAccurate = accuracyDelta < 0;
	            boolean isSignificantlyLessAccurate = accuracyDelta > 200;
	
	            // Check if the old and new location are from the same provider
	            boolean isFromSameProvider = isSameProvider(location.getProvider(),
	                    currentBestLocation.getProvider());
	        
	            // Determine location quality using a combination of timeliness and accuracy
	            if (isMoreAccurate) {
		            result = true;
	            } else if (isNewer && !isLessAccurate) {
		            result = true;
	            } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
		            result = true;
                }
            }
        }
	    return result;
    
    }
    
    public static boolean isOldLocation(Location location){
    	// Compares the fix time with the device clock; a fix taken 30000 ms ago or less is not
    	// old.
    	return (System.currentTimeMillis() - location.getTime()) > Util.THIRTY_SECONDS; 
    }
    
    /**
     * Two null providers count as the same, which matters for locations built by toLocation, whose
     * provider is null.
     */
    private static boolean isSameProvider(String provider1, String provider2) {
	    if (provider1 == null) {
	      return provider2 == null;
	    }
	    return provider1.equals(provider2);
	}
    /**
     * Returns whether the network is available
     */
    public static boolean isConnected(Context ctx) {
    	// A null context falls back to the application instance. If that is also null, or no
    	// connectivity service or active network exists, the result is false.
    	if (ctx==null){
    		ctx = ParkingApplication.getInstance();
    	}
        
    	boolean result = false;
    	if (ctx!=null){
	    	ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

	        if (cm != null) {             
	            NetworkInfo netInfo = cm.getActiveNetworkInfo();            
	            // A network that is still connecting already counts as connected.
	            if (netInfo != null && netInfo.isConnectedOrConnecting() ) {                  
	            	result = true;
	            }          
	        }
    	}
        return result;
        
    } 
 
    
    private static final int THIRTY_SECONDS = 30 * MS_SECOND;
    
    public static boolean isRecent(Date date) {
    	// The window is 2592000000 ms, which is 30 × MS_DAY. A null date becomes 0 through toTime,
    	// so it is never recent.
    	return System.currentTimeMillis() - Util.toTime(date) < 2592000000L;
	}

	public static boolean isRecent(long dateInMs) {
		return System.currentTimeMillis() - dateInMs < 2592000000L;
	}
    
    public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks the input method to show with no extra options; the view normally needs
        // focus for this to take effect.
        imm.showSoftInput(view, 0);
    }
    
    public static void hideKeyboard(View view){
    	  InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	  // Uses the window token of the view's application window, so any view in that window can
    	  // close the keyboard.
    	  imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

    }
    
    public static String noNull(String s){
    	if (s==null)
    		s="";
    	return s;
    }

    public static boolean equalsOrNull(String s1, String s2) {
        // A null string and an empty string compare as equal.
        return noNull(s1).equals(noNull(s2));
    }

    public static String noNull(String s, String appendIsNotNull){
    	// Appends the suffix only to a non-null value: ("5", " km") gives "5 km", while (null, "
    	// km") gives "".
    	return s!=null ? s + appendIsNotNull : "";
    }
    
    /**
     * Rounds toward zero to a multiple of steps because Java's % keeps the sign of the value: (17,
     * 5) gives 15 and (-7, 5) gives -5. A steps of 0 throws ArithmeticException.
     */
    public static int round(int value, int steps){
    	int result = value;
    	int diff = value % steps;
    	if (diff != 0){
    		result -= diff;
    	}
    	return result;
    }
    
	public static long toTime(Date date) {
		return date != null ? date.getTime() : 0;
	}
	
	/**
	 * Builds "|1|2|" from (1, 2) and returns null for a null or empty array. A null element throws
	 * NullPointerException when it is unboxed into the long loop variable.
	 */
	public static String toSQLString(Long... values) {
		String result = null;
		if (values != null && values.length != 0){
			StringBuilder sb = new StringBuilder();
			sb.append(SQL_ARRAY_DELIMITER);
			for (long value : values) {
				sb.append(value).append(SQL_ARRAY_DELIMITER);
			}
			if (sb.length()>1)
				result = sb.toString();
		}
		return result;
	}
	
	/**
	 * Same format as the Long version, but a null element is written as the text "null".
	 */
	public static String toSQLString(String ... values) {
		String result = null;
		if (values != null && values.length != 0){
			StringBuilder sb = new StringBuilder();
			sb.append(SQL_ARRAY_DELIMITER);
			for (String value : values) {
				sb.append(value).append(SQL_ARRAY_DELIMITER);
			}
			if (sb.length()>1)
				result = sb.toString();
		}
		return result;
	}
	
	public static boolean containsSQLLongs(Long value, String values){
		// Looks for the wrapped form "|value|", so 5 matches "|15|5|" only through its own
		// element. A null values string throws NullPointerException.
		return values.contains(SQL_ARRAY_DELIMITER + value + SQL_ARRAY_DELIMITER );
	}
	
	public static String toSQLLike(String s) {
		// Wraps the element in delimiters and SQL LIKE wildcards, so "a" gives "%|a|%" and matches
		// any stored list that contains that exact element.
		return "%" + SQL_ARRAY_DELIMITER + s + SQL_ARRAY_DELIMITER + "%";
	}

	public static String toSQLLike(Long s) {
		return "%" + SQL_ARRAY_DELIMITER + s + SQL_ARRAY_DELIMITER + "%";
	}
	
	
	public static Long[] parseSQLLongs(String s) {
		List<Long> result = new ArrayList<Long>();
		if (s!=null){
			// StringTokenizer skips empty tokens between neighbouring delimiters, so "|1||2|"
			// gives [1, 2]. A non-numeric token throws NumberFormatException, and a null input
			// gives an empty array.
			StringTokenizer stringTokenizer = new StringTokenizer(s,SQL_ARRAY_DELIMITER);
			while(stringTokenizer.hasMoreTokens()){
				String token = stringTokenizer.nextToken();
				if (!TextUtils.isEmpty(token)){
					result.add(Long.parseLong(token));
				}
			}
		}
		return result.toArray(new Long[]{});
	}
	
	public static String[] parseSQLStrings(String s) {
		List<String> result = new ArrayList<String>();
		if (s!=null){
			StringTokenizer stringTokenizer = new StringTokenizer(s,SQL_ARRAY_DELIMITER);
			while(stringTokenizer.hasMoreTokens()){
				String token = stringTokenizer.nextToken();
				if (!TextUtils.isEmpty(token)){
					result.add(token);
				}
			}
		}
		return result.toArray(new String[]{});
	}
	
	public static double parseDouble(String string){
		// Null or empty input gives -1, the same sentinel parseInt uses.
		return TextUtils.isEmpty(string) ? -1 : Double.parseDouble(string);
	}
	
	public static void customTitleBar(View view, String left, int resourceIdLeft, String center, String right, int resourceIdRight) {
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
	    Bitmap bitmap;
	
	    // A BitmapDrawable hands back its own bitmap, with no drawing.
	    if (drawable instanceof BitmapDrawable) {
	        bitmap = ((BitmapDrawable) drawable).getBitmap();
	    } else {
	        int width = drawable.getBounds().width();
	        // Zero or negative bounds fall back to the intrinsic size. A drawable with no
	        // intrinsic size reports -1, and createBitmap then throws IllegalArgumentException.
	        width = width > 0 ? width : drawable.getIntrinsicWidth();
	        
	        int height = drawable.getBounds().height();
	        height = height > 0 ? height : drawable.getIntrinsicHeight();
	        
	        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(bitmap);
	        // Changes the bounds of the drawable passed in, so the caller's drawable keeps the new
	        // bounds after the call.
	        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	        drawable.draw(canvas);
	    }
	
	    return bitmap;
	}
	
	public static int coordinateToE6(double coord){
    	// Multiplies by one million and truncates toward zero: 12.3456789 gives 12345678, so
    	// precision below 1e-6 degrees is lost.
    	return (int)(coord * 1E6);
    }
    
    public static double coordinateFromE6(int coord){
    	return coord / 1E6;
    }

    /**
     * Parse int or boolean as int.
     */
	public static int parseIntBoolean(String string) {
		// "true" and "false" are matched ignoring case and give BOOLEAN_TRUE or BOOLEAN_FALSE,
		// empty gives -1, and anything else goes to parseInt, which may throw.
		return TextUtils.isEmpty(string) ? -1 : TRUE.equalsIgnoreCase(string) ? BOOLEAN_TRUE : FALSE.equalsIgnoreCase(string) ? BOOLEAN_FALSE : parseInt(string);
	}

	public static void hide(View view) {
		if (view != null) view.setVisibility(View.GONE);
	}

	public static void show(View view) {
		if (view != null) view.setVisibility(View.VISIBLE);
	}

	public static Rect scale(Rect rect, int maxSize){
 		// The ratio is taken before the check, so a zero-height rect gives an infinite or NaN
 		// ratio.
 		float ImgRatio = (float)rect.width() / (float)rect.height();
 		// Scales only when a side exceeds maxSize, keeping the aspect ratio and setting the longer
 		// side to maxSize. 800×600 with maxSize 400 gives ratio 1.333 and a 400×300 rect at the
 		// origin. A square takes the else branch. A rect that already fits is returned as the same
 		// object with its offset unchanged.
 		if((rect.width() > maxSize) || (rect.height() > maxSize) ){
 			if(rect.width() > rect.height()) {
 				rect = new Rect(0, 0, maxSize, Math.round((maxSize/ImgRatio)));
 			} else {
 				rect = new Rect(0, 0, Math.round((maxSize*ImgRatio)), maxSize);
 			}
 		}
		return rect;
	}

    /**
     * Parse int or boolean as int from json result.
     */
    public static int parseIntBoolean(Object object) {
        int result;
        if (object instanceof Boolean){

            result = (Boolean)object ? BOOLEAN_TRUE : BOOLEAN_FALSE;

        } else if (object instanceof Number){
            Number number = (Number) object;
            // intValue truncates, so a JSON number of 2.9 gives 2.
            result = number.intValue();

        } else if (object instanceof String){
            result = parseIntBoolean((String) object);
        } else {
            // Null and any type other than Boolean, Number or String are logged and give the -1
            // empty sentinel.
            MyLog.e("Unable to parse json result " + object);
            result = -1;
        }

        return result;
    }

    public static boolean isOlderThan(Long timeInMillis, int seconds) {
        // A null time counts as older than any threshold.
        boolean result = true;
        if (timeInMillis!=null){
            long now = System.currentTimeMillis();
            // Integer division drops the milliseconds, so a delta of 1999 ms counts as 1 s, and
            // the comparison is strict.
            long delta = (now-timeInMillis)/MS_SECOND;
            result = delta > seconds;
        }
        return result;
    }

    public static boolean isOlderThan(Date date, int seconds) {
        boolean result = true;
        if (date!=null){
            GregorianCalendar deadline = new GregorianCalendar();
            // The deadline is now minus the given seconds; a null date counts as older.
            deadline.add(GregorianCalendar.SECOND,-seconds);
            result = date.before(deadline.getTime());
        }
        return result;
    }



	/**
	 * Any failure, such as a missing asset or a read error, is logged and gives null instead of
	 * throwing.
	 */
	public static String loadAssestToString(String fileName, Context ctx) {

		String result = null;

		try {

			InputStream is = ctx.getAssets().open(fileName);
			result = loadToString(is, ctx);

		} catch (Exception e) {
			MyLog.e("Unable to load string from asset:" + fileName, e);
		}

		return result;
	}

    public static String loadHtmlAssetToString(String url, Context context){
        String html = Util.loadAssestToString(url,context);
        return prepareHtmlFromString(html, context);
    }

    public static String loadHtmlRawToString(int resourceId, Context context){
        String html = Util.loadRawToString(resourceId, context);
        return prepareHtmlFromString(html, context);
    }

    private static String prepareHtmlFromString(String html, Context context) {
        // Fills the placeholders inside the content before it is put into the template, so the
        // same placeholders in base_template itself stay unchanged. A null html from a failed load
        // throws NullPointerException here.
        html = html.replace("{version}", ParkingApplication.getInstance().getVersionName());
        html = html.replace("{title}", context.getString(R.string.app_name));

        html = html.replace("{mapLicense}",  GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(context));

        String style = Util.loadRawToString(R.raw.local, context);
        String templateHtml = Util.loadRawToString(R.raw.base_template, context);
        // "{style}" is replaced before "{content}", so the stylesheet is already in place when the
        // content is inserted.
        html = templateHtml.replace("{style}",style).replace("{content}",html);
        return html;
    }

    public static String normalizeUrl(String websiteUrl) {
        if (websiteUrl != null && !websiteUrl.startsWith("http://") && !websiteUrl.startsWith("https://")){
            websiteUrl = "http://" + websiteUrl;
        }
        return websiteUrl;
    }

    public static String stripHtml(String html){
        // Trims the rendered plain text, whereas fromHtml below trims the HTML source before
        // rendering and keeps the markup as spans.
        return Html.fromHtml(html).toString().trim();
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html.trim());
    }

    public static String loadRawToString(int resourceId, Context ctx){

		String result = null;

		try {

			InputStream is = ctx.getResources().openRawResource(resourceId);
			result = loadToString(is, ctx);

		} catch (Exception e) {
			MyLog.e("Unable to load string from raw:" + resourceId, e);
		}

		return result;
	}

	private static String loadToString(InputStream is, Context ctx)
			throws IOException {
		int n;
		// Reads in 4096-byte chunks until end of stream, closes both streams, and then decodes the
		// bytes with the platform default charset.
		byte[] buffer = new byte[4096];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		while ((n = is.read(buffer)) != -1) {
			baos.write(buffer, 0, n);
		}
		baos.close();
		is.close();
		return baos.toString();
	}

	/**
	 * Only low version iso8601 parser without any options
	 */
	
	public static Date parseISO8601Date(String input) {

		Date date = null;
		// A 'T' marks a date-time, and any other input is parsed as a plain date. A null input
		// throws NullPointerException.
		if (input.contains("T")){
			String s;
			if (input.endsWith("Z")) {
				// A trailing 'Z' becomes "GMT-00:00" so the 'z' pattern reads it as UTC.
				s = input.substring(0, input.length() - 1) + "GMT-00:00";
			} else {
				// Takes the last six characters as an offset of the form "+02:00", so
				// "…T10:00:00+02:00" becomes "…T10:00:00GMT+02:00". Input with fractional seconds
				// or no offset does not match the pattern; it is logged and gives null.
				int inset = 6;

				String s0 = input.substring(0, input.length() - inset);
				String s1 = input.substring(input.length() - inset, input.length());

				s = s0 + "GMT" + s1;
			}
			try {

				date = Util.ISO8601_DATETIME_FORMAT.parse(s);

			} catch (ParseException e) {
				MyLog.e("Unable to parse date:"+ s, e);
			}
		} else {
			try {
				date = Util.ISO8601_DATE_FORMAT.parse(input);
			} catch (ParseException e) {
				MyLog.e("Unable to parse date:" + input, e);
			}
		}
		return date;

	}
	
	public static Location toLocation(LatLng point){
		// Only latitude and longitude are set; the provider is null and time and accuracy keep
		// their defaults.
		Location location = new Location((String)null);
		
		location.setLatitude(point.latitude);
		location.setLongitude(point.longitude);
		
		return location;
	}

    public static LatLng toLatLng(Location point){
        LatLng result = null;
        if (point!=null){
            result = new LatLng(point.getLatitude(), point.getLongitude());
        }
        return result;
    }

	public static Locale getLocale(Context context) {
		return context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
	}

	public static Locale toLocale(String str) {
		Locale locale = null;
	    if (str != null) {
	        // Null gives null and "" gives the empty locale. Every other string must have one of
	        // the forms "ll", "lll", "ll_CC", "ll_CC_variant", "ll__variant", "_CC" or
	        // "_CC_variant", or an IllegalArgumentException is thrown.
	        if (str.isEmpty()) { // empty locale 
	            locale = new Locale("", "");
	        } else {
	            if (str.contains("#")) {
	                throw new IllegalArgumentException("Invalid locale format: " + str);
	            }
	            int len = str.length();
	            if (len < 2) {
	                throw new IllegalArgumentException("Invalid locale format: " + str);
	            }
	            char ch0 = str.charAt(0);
	            // A leading '_' means country only. The two country letters must already be upper
	            // case, because this branch does not convert case.
	            if (ch0 == '_') {
	                if (len < 3) {
	                    throw new IllegalArgumentException("Invalid locale format: " + str);
	                }
	                char ch1 = str.charAt(1);
	                char ch2 = str.charAt(2);
	                if (!Character.isUpperCase(ch1) || !Character.isUpperCase(ch2)) {
	                    throw new IllegalArgumentException("Invalid locale format: " + str);
	                }
	                if (len == 3) {
	                    locale = new Locale("", str.substring(1, 3));
	                } else {
	                    if (len < 5) {
	                        throw new IllegalArgumentException("Invalid locale format: " + str);
	                    }
	                    if (str.charAt(3) != '_') {
	                        throw new IllegalArgumentException("Invalid locale format: " + str);
	                    }
	                    locale = new Locale("", str.substring(1, 3), str.substring(4));
	                }
	            } else {
	                // The limit -1 keeps trailing empty parts, so "en_" splits into ["en", ""] and
	                // fails the length check, and "en__V" keeps its empty country.
	                String[] split = str.split("_", -1);
	                switch (split.length - 1) {
	                case 0:
	                    if (len == 2 || len == 3) {
	                        locale =  new Locale(str.toLowerCase());
	                    } else {
	                        throw new IllegalArgumentException("Invalid locale format: " + str);
	                    }
	                break;
	                case 1:
	                    if ((split[0].length() != 2 && split[0].length() != 3) || split[1].length() != 2) {
	                        throw new IllegalArgumentException("Invalid locale format: " + str);
	                    } else {
	                        locale = new Locale(split[0].toLowerCase(), split[1].toUpperCase());
	                    }
	                    break;
	                case 2:
	                    if ((split[0].length() != 2 && split[0].length() != 3) || (split[1].length() != 0 && split[1].length() != 2) || split[2].length() <= 0) {
	                        throw new IllegalArgumentException("Invalid locale format: " + str);
	                    } else {
	                        locale = new Locale(split[0].toLowerCase(), split[1].toUpperCase(), split[2]);
	                    }
	                    break;
	                default:
	                    throw new IllegalArgumentException("Invalid locale format: " + str);
	                }
	            }
	        }
	    }
	    return locale;
	}

    public static int getThemeColors(Context context, int attr) {
        // Only attributes that point to a resource give a non-zero resourceId. An attribute
        // holding a literal colour, or one that does not resolve, gives 0.
        return getThemeResourceId(context, attr) != 0 ? context.getResources().getColor(Util.getThemeResourceId(context, attr)) : 0;

    }

    public static int getThemeResourceId(Context context, int attr) {
        TypedValue typedvalueattr = new TypedValue();
        return context.getTheme().resolveAttribute(attr, typedvalueattr, true) ? typedvalueattr.resourceId : 0;
    }

	public static Vector<String> asVector(String ...data){
		Vector<String> vector = new Vector<>();
		// A null array gives an empty vector instead of null.
		if (data!=null){
			vector.addAll(Arrays.asList(data));
		}
		return vector;
	}
}
