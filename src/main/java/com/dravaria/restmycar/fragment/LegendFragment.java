/*
 * Shows the static legend layout under its own title. The action bar's home item pops the fragment
 * back stack right away, and any other menu item goes to the base class.
 */
package com.dravaria.restmycar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;

public class LegendFragment extends BaseFragment {

    public LegendFragment() {
        super();
    }

    /**
     * Called when the fragment is first created.
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the home item to reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    /**
     * Creates view
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.tab_legend, container, false);

        return root;
    }

    /**
     * This method is called when it's time to set the fragment title.
     *
     */
    @Override
    public String getTitle() {
        return ParkingApplication.getInstance().getString(
                R.string.title_legend);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        if (item.getItemId() == android.R.id.home) {
            // Pops the back stack synchronously, returning to the screen that pushed the legend;
            // true marks the item as handled.
            getFragmentManager().popBackStackImmediate();

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
