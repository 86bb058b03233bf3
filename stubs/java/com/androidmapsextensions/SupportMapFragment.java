// Stand-in for the Android Maps Extensions SupportMapFragment. The served 2.4.0 runs only on the real
// Google Maps renderer, which is not here: the fragment's view is a plain FrameLayout and its map
// keeps its state in memory.
package com.androidmapsextensions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment showing a map. The map is made with the first view and lives as long as the fragment.
 */
public class SupportMapFragment extends Fragment {

    private InMemoryMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        if (map == null) {
            map = new InMemoryMap(inflater.getContext().getApplicationContext());
        }
        map.view = view;
        return view;
    }

    /**
     * The map, or null before the fragment's view is made.
     */
    public GoogleMap getExtendedMap() {
        return map;
    }

    @Override
    public void onDestroy() {
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
        super.onDestroy();
    }
}
