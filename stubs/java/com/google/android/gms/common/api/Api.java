// Stand-in for Google Play services' Api. The only served play-services (17.0.0) is AndroidX-only
// and talks to the Google Play services app, a host that does not run here.
package com.google.android.gms.common.api;

/**
 * Names a service a GoogleApiClient is built for.
 */
public final class Api {
}
