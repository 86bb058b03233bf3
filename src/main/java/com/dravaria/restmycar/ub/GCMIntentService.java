/*
 * Reuses the shared GCM intent service unchanged, registered under this package's name.
 */
package com.dravaria.restmycar.ub;

public class GCMIntentService extends com.dravaria.restmycar.GCMIntentService {

}
