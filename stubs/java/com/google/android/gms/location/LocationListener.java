// Stand-in for Google Play services' LocationListener. The only served play-services (17.0.0) is
// AndroidX-only and talks to the Google Play services app, a host that does not run here.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
