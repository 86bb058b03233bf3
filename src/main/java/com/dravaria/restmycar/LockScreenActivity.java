/*
 * Full-screen lock activity that other code reaches through a static instance. When it resumes
 * with the FordAppLink feature enabled, it asks AppLinkService to clear the lock screen if the
 * service reports a false lock status. If no service instance exists, the activity finishes
 * itself. The back button is disabled, so exit() is the way to close it.
 */
package com.dravaria.restmycar;

import android.app.Activity;
import android.os.Bundle;

public class LockScreenActivity extends Activity
{
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    private static LockScreenActivity _instance = null;

    public static LockScreenActivity getInstance()
    {
        return _instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _instance = this;
        setContentView(R.layout.lockscreen);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (ParkingApplication.getInstance().hasFeature(Feature.FordAppLink))
        {
            AppLinkService appLink = AppLinkService.getInstance();

            if (appLink != null)
            {
                if (!appLink.getLockScreenStatus())
                {
                    appLink.clearLockScreen();
                }
            }
            else
            {
                // With no AppLinkService instance there is nothing to report lock status, so the
                // activity closes.
                exit();
            }
        }
    }

    // Override and do nothing so the back button does not work
    @Override
    public void onBackPressed()
    {
    }

    public void exit()
    {
        // Calls super.finish() directly, giving callers a public way to close the screen.
        super.finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        _instance = null;
    }
}
