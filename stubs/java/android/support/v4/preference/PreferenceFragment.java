// Stand-in for the third-party support-library backport of PreferenceFragment (not served by any
// registry): a support Fragment showing platform android.preference preferences in a ListView.
package android.support.v4.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Method;

/**
 * Inflates preferences from XML with the platform PreferenceManager and binds them to a ListView,
 * so that a click reaches {@link #onPreferenceTreeClick}.
 */
public abstract class PreferenceFragment extends Fragment
        implements PreferenceManager.OnPreferenceTreeClickListener {

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 100: the first request code the manager hands to preferences that start activities.
        preferenceManager = new PreferenceManager(getActivity(), 100);
        try {
            // The platform keeps this setter package-private; Preference.performClick reads the
            // listener back from the manager.
            Method setter = PreferenceManager.class.getDeclaredMethod("setOnPreferenceTreeClickListener",
                    PreferenceManager.OnPreferenceTreeClickListener.class);
            setter.setAccessible(true);
            setter.invoke(preferenceManager, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        preferenceScreen.bind(list);
        return list;
    }

    /**
     * Adds the preferences of an XML resource to the shown screen.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId,
                preferenceScreen);
    }

    public Preference findPreference(CharSequence key) {
        return preferenceScreen.findPreference(key);
    }

    /**
     * Called after a preference's own click handling; true stops any further handling.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return false;
    }
}
