/*
 * Builds the settings screen from the preferences XML and removes the web service URL entry
 * outside preview mode. It also removes the advertisement entry unless both the splash
 * advertisement feature and advertisement info are available; hasSettings applies the same two
 * tests, so callers can tell whether either entry would be kept. From onCreate until onStop the
 * fragment is registered for shared preference changes, but its handler does nothing. Static
 * helpers keep the list filter in the default shared preferences: setFilterFeatures writes feature
 * names as a JSON array string, getFilterFeatures parses them back, and hasFilter also checks the
 * stored width, height, length and weight limits.
 */
package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.Feature;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.SearchResult;
import com.dravaria.restmycar.dialog.DialogHelper;
import com.dravaria.restmycar.util.MyLog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows options for a user to change the preferences. The options are loaded from
 * {@code R.xml.preferences}; system options are removed when they do not apply.
 *
 */
public class MyPreferencesFragment extends PreferenceFragment implements DialogInterface.OnDismissListener, SharedPreferences.OnSharedPreferenceChangeListener, FragmentContainer{

	/**
	 * Key of the category that onCreate looks up and removes the optional entries from, so the XML
	 * must define a category with this key.
	 */
	public static final String PREF_CAT_SYSTEM = "system";
	private SharedPreferences sharedPreferences;

	public static final String PREF_KEY_WEBSERVICE_URL = "webservice_url";
	public static final String PREF_KEY_ADVERTISMENT = "advertisment";
	
	/**
	 * Holds a JSON array string of ParkingUnitFeature names, written by setFilterFeatures and read
	 * by getFilterFeatures.
	 */
	public static final String PREF_KEY_FILTER_FEATURE = "restmycar.filterFeatures";
	/**
	 * These four limits are read as ints with a default of 0, and hasFilter counts a limit as
	 * active only when it is above 0.
	 */
	public static final String PREF_KEY_FILTER_WIDTH = "restmycar.filterWidth";
	public static final String PREF_KEY_FILTER_HEIGHT = "restmycar.filterHeight";
	public static final String PREF_KEY_FILTER_LENGTH = "restmycar.filterLength";
	public static final String PREF_KEY_FILTER_WEIGHT = "restmycar.filterWeight";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		sharedPreferences = ParkingApplication.getPreferences();
		// Paired with the unregister call in onStop.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		
		PreferenceCategory category = (PreferenceCategory) findPreference(PREF_CAT_SYSTEM);
		
		if(!ParkingApplication.getInstance().isPreviewMode()){
			category.removePreference(findPreference(PREF_KEY_WEBSERVICE_URL));
		}
		
		// The advertisement entry survives only when both the feature flag and the advertisement
		// info are present; failing either test removes it.
		if(!ParkingApplication.getInstance().hasFeature(Feature.SplashAdvertisment) || !ParkingApplication.getInstance().isAdvertismentInfoAvailable()){
			category.removePreference(findPreference(PREF_KEY_ADVERTISMENT));
		}
	}
	
	public boolean handleSearch(SearchResult searchResult) {
		return false;
	}

	/**
	 * True when at least one of the entries onCreate may remove would be kept, because it repeats
	 * those same two tests.
	 */
	public static boolean hasSettings(Activity activity) {
		return ParkingApplication.getInstance().isPreviewMode() || (ParkingApplication.getInstance().hasFeature(Feature.SplashAdvertisment) && ParkingApplication.getInstance().isAdvertismentInfoAvailable());
	}

	public void setData(Bundle parameter) {

	}
	
	public void setParentTabId(Constants.TabId id) {

	}

	@Override
	public Constants.TabId getParentTabId() {
		return null;
	}

	public String getTitle() {
		return ParkingApplication.getInstance().getString(R.string.title_preferences);
	}

	@Override
	public void onStop() {
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onStop();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		boolean handled = false;
		// The key is compared ignoring case. The click counts as handled even when the helper
		// returns no dialog, so the default handling never runs for this entry.
		if(PREF_KEY_ADVERTISMENT.equalsIgnoreCase(preference.getKey())){
			handled = true;
			AlertDialog alert = DialogHelper.createAdvertismentPopup(500, null, getActivity());
			if(alert != null) {
				alert.show();
			}
		}else{
			handled = super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		return handled;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}
	
	/**
	 * Returns an empty set when nothing is stored. On a JSONException it logs and returns the
	 * constants parsed before the bad element, so a partly read filter is possible.
	 */
	public static Set<ParkingUnitFeature> getFilterFeatures(Context context){
		Set<ParkingUnitFeature> features = new HashSet<ParkingUnitFeature>();
		String filterString = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KEY_FILTER_FEATURE, null);
		if(filterString != null){
			try {
				JSONArray jsonArray = new JSONArray(filterString);
				for(int index=0;index<jsonArray.length();index++){
					features.add(ParkingUnitFeature.valueOf(jsonArray.getString(index)));
				}
			} catch (JSONException e) {
				MyLog.e("filter could not be read from pref", e);
			}
		}
		return features;
	}
	
	/**
	 * True if any feature is stored; otherwise true only if a dimension limit is above 0. For
	 * example, no features, width 0 and weight 3500 gives true, while no features and all limits 0
	 * gives false.
	 */
	public static boolean hasFilter(Context context){
		boolean result = true;
		Set<ParkingUnitFeature> features = getFilterFeatures(context);
		if(features == null || features.isEmpty()){
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			if(pref.getInt(PREF_KEY_FILTER_WIDTH, 0) <= 0 && pref.getInt(PREF_KEY_FILTER_HEIGHT, 0) <= 0 &&  pref.getInt(PREF_KEY_FILTER_LENGTH, 0) <= 0
					&& pref.getInt(PREF_KEY_FILTER_WEIGHT, 0) <= 0){
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Stores enum names, not ordinals, so getFilterFeatures can restore them with valueOf. Because
	 * the names come from a HashSet, their order in the array is not fixed. An empty set is
	 * written as "[]" and reads back as an empty set.
	 */
	public static void setFilterFeatures(Context context, Set<ParkingUnitFeature> features){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		Set<String> convertedFeautres = new HashSet<String>();
		for(ParkingUnitFeature feature:features){
			convertedFeautres.add(feature.name());
		}

		edit.putString(PREF_KEY_FILTER_FEATURE, new JSONArray(convertedFeautres).toString());
		// commit writes synchronously, so a getFilterFeatures call right after sees the new value.
		edit.commit();
	}
	
}
