package com.dravaria.restmycar.map;

import android.content.res.Resources;

import com.androidmapsextensions.ClusterOptions;
import com.androidmapsextensions.ClusterOptionsProvider;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.dravaria.restmycar.R;

import java.util.Arrays;
import java.util.List;

/**
 * A cluster of unit markers shows the pin of its best occupancy, so a cluster is green when any of
 * its units has room. Markers without a unit (e.g. the car) don't count; with no known occupancy
 * the pin is white.
 */
public class ParkingClusterOptionsProvider implements ClusterOptionsProvider {

    /** Occupancies from best to worst, with the pins ParkingMapFragment gives them. */
    private static final List<String> OCCUPANCIES = Arrays.asList("low", "medium", "high");
    private static final int[] PINS = { R.drawable.pu_pin_green, R.drawable.pu_pin_yellow, R.drawable.pu_pin_red };

    /**
     * The pins are drawable resources, so nothing needs to be read from the resources up front.
     */
    public ParkingClusterOptionsProvider(Resources resources) {
    }

    @Override
    public ClusterOptions getClusterOptions(List<Marker> markers) {
        int best = PINS.length;
        for (Marker marker : markers) {
            if (marker.getData() instanceof MarkerUnitItem) {
                int rank = OCCUPANCIES.indexOf(((MarkerUnitItem) marker.getData()).getOccupancy());
                if (rank >= 0 && rank < best) {
                    best = rank;
                }
            }
        }
        int pin = (best < PINS.length) ? PINS[best] : R.drawable.pu_pin_white;
        // Anchored at the bottom centre like the unit pins.
        return new ClusterOptions().icon(BitmapDescriptorFactory.fromResource(pin)).anchor(0.5f, 1.0f);
    }
}
