/*
 * Hosts one fragment whose class name comes from the launching intent and places it in the
 * window's content area. An optional title extra sets the action bar title. Without the fragment
 * class extra the activity finishes at once with RESULT_CANCELED. The Up button also ends it as
 * cancelled, and getFragments reports the hosted fragment to BaseActivity.
 */
package com.dravaria.restmycar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CustomFragmentActivity extends BaseActivity
{

    public static final String INTENT_DATA_TITLE = "com.dravaria.restmycar.data.title";
    public static final String INTENT_FRAGMENT_CLASS = "com.dravaria.restmycar.data.fragmentClass";
    /**
     * Null until onCreate finds or creates the fragment, and stays null when the class extra is
     * missing, so getFragments then returns an empty list.
     */
    private Fragment fragment;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent caller = getIntent();
        if (caller != null && caller.hasExtra(INTENT_DATA_TITLE))
        {
            getSupportActionBar().setTitle(caller.getStringExtra(INTENT_DATA_TITLE));
        }
        if (caller != null && caller.hasExtra(INTENT_FRAGMENT_CLASS))
        {
            // A recreated activity keeps the fragment its saved state restored.
            FragmentManager fm = getSupportFragmentManager();
            fragment = fm.findFragmentById(android.R.id.content);
            if (fragment == null)
            {
                // The whole extras bundle becomes the fragment's arguments, so the fragment also
                // sees the title and class-name extras.
                fragment = Fragment.instantiate(this, caller.getStringExtra(INTENT_FRAGMENT_CLASS),
                        caller.getExtras());
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(android.R.id.content, fragment);
                ft.commit();
            }
        }
        else
        {
            // A launch without a fragment class has nothing to show, so the activity reports
            // cancellation and closes.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Fragment> getFragments()
    {
        if (fragment != null)
        {
            // Arrays.asList gives a fixed-size list holding only the hosted fragment.
            return Arrays.asList(fragment);
        }
        else
        {
            return Collections.emptyList();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
