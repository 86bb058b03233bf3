/*
 * Hosts every tab as a fragment in one content frame. The drawer lists the tabs from setupTabs
 * that are not hidden, and showTab creates a tab's fragment, replaces the frame's content and sets
 * the action-bar title. A tab opened from another tab is added to the back stack, while a drawer
 * choice clears it, and the title is refreshed on each back-stack change. The shown fragment gets
 * location updates and sync results through BaseActivity. A successful promotion fetch also
 * redraws the banner, using the unit or city last passed to updateAdvertisment.
 */
package com.dravaria.restmycar;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravaria.restmycar.Constants.TabId;
import com.dravaria.restmycar.adapter.AddressAdapter;
import com.dravaria.restmycar.adapter.TabDrawerAdapter;
import com.dravaria.restmycar.adapter.TabInfo;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.SearchResult;
import com.dravaria.restmycar.dialog.DialogHelper;
import com.dravaria.restmycar.fragment.FavoritesFragment;
import com.dravaria.restmycar.fragment.FindMyCarFragment;
import com.dravaria.restmycar.fragment.FragmentContainer;
import com.dravaria.restmycar.fragment.LegendFragment;
import com.dravaria.restmycar.fragment.MoreFragment;
import com.dravaria.restmycar.fragment.MyPreferencesFragment;
import com.dravaria.restmycar.fragment.ParkingCitiesFragment;
import com.dravaria.restmycar.fragment.ParkingMapFragment;
import com.dravaria.restmycar.fragment.ParkingUnitDetailsFragment;
import com.dravaria.restmycar.fragment.ParkingUnitsFragment;
import com.dravaria.restmycar.fragment.RegistrationFragment;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.view.BannerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The main screen: a navigation drawer over the tabs, the shown tab's fragment, a search action
 * and a promotion banner.
 */
public class RestMyCarActivity extends BaseActivity implements Constants
{
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so an
     * older activity destroyed after a newer one was created leaves the newer reference in place.
     */
    private static RestMyCarActivity instance;

    /**
     * True only between onResume and onPause.
     */
    private boolean activityOnTop = false;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private List<TabInfo> tabs;
    private View progress;
    private View banner;
    private BannerView bannerImage;
    private TextView bannerText;
    /**
     * Kept so setActionbarBackgroundAlpha can change the alpha of the drawable that is already
     * set, without replacing it.
     */
    private ColorDrawable actionBarBackground;
    /**
     * The theme's elevation read at creation; setActionbarBackgroundBaseAlpha scales from this
     * value, so repeated fades never compound.
     */
    private float actionBarElevation;
    /**
     * Created on the first menu build and reused after that; onDestroy hands it a null cursor.
     */
    private AddressAdapter searchAdapter;
    /** What the banner was last asked for: a unit and its city, a city, or neither. */
    private ParkingUnit advertismentUnit;
    private String advertismentCity;

    /**
     * Null before the first onCreate and after the current activity is destroyed.
     */
    public static RestMyCarActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBarBackground = new ColorDrawable(getResources().getColor(R.color.primary));
        actionBar.setBackgroundDrawable(actionBarBackground);
        actionBarElevation = actionBar.getElevation();

        progress = findViewById(R.id.toolbar_progress);
        banner = findViewById(R.id.banner);
        bannerImage = (BannerView) findViewById(R.id.banner_image);
        bannerText = (TextView) findViewById(R.id.banner_text);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer);
        // Rows are TabInfo objects from the adapter built in updateDrawer.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                TabInfo tab = (TabInfo) parent.getItemAtPosition(position);
                // Header rows only label a section and do nothing. Any other row closes the drawer
                // and shows its tab without a parent, which empties the back stack.
                if (tab.getType() != TabInfo.DrawerItemType.Header)
                {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    showTab(tab.getTabId(), null);
                }
            }
        });
        // The drawer is rebuilt on every open because setupTabs reads the favourites count afresh,
        // so the badge matches changes made elsewhere.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener()
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                updateDrawer();
            }
        });
        // Must run before the first showTab, because getTabInfo loops over tabs, which is null
        // until updateDrawer fills it.
        updateDrawer();

        // Popping the back stack brings back an earlier fragment, so its title has to be shown
        // again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
        {
            @Override
            public void onBackStackChanged()
            {
                updateTitle();
            }
        });

        // Only on a fresh start: after recreation the fragment manager restores the shown fragment
        // itself, and the popup is not shown a second time.
        if (savedInstanceState == null)
        {
            showTab(getDefaultTabTag(), null);
            // the stored promotion's popup shows when the app starts; with none stored there is no
            // popup
            if (ParkingApplication.getInstance().hasFeature(Feature.SplashAdvertisment))
            {
                AlertDialog popup = DialogHelper.createAdvertismentPopup(500, null, this);
                if (popup != null)
                {
                    popup.show();
                }
            }
        }

        // These run on every creation, recreation included. Their replies reach the receiver that
        // BaseActivity registers in onStart.
        SynchronizationServiceDelegate.checkParkingUnits(this);
        SynchronizationServiceDelegate.checkAdvertisment(null, this);
        if (ParkingApplication.getInstance().hasFeature(Feature.FordAppLink))
        {
            AppLinkService.startService(this, null);
            // The service instance can still be null right after startService, in which case this
            // activity is not handed to it here.
            if (AppLinkService.getInstance() != null)
            {
                AppLinkService.getInstance().setCurrentActivity(this);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        activityOnTop = true;
    }

    @Override
    protected void onPause()
    {
        activityOnTop = false;
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        if (instance == this)
        {
            instance = null;
        }
        // Swapping in a null cursor lets CursorAdapter close the last search cursor.
        if (searchAdapter != null)
        {
            searchAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    public boolean isActivityonTop()
    {
        return activityOnTop;
    }

    /**
     * All tabs of the app. Hidden ones are not in the drawer and are reached from other screens.
     */
    protected List<TabInfo> setupTabs()
    {
        // List order is the drawer order. A tab left out because its feature is off cannot be
        // shown, since getTabInfo then returns null and showTab does nothing.
        ParkingApplication application = ParkingApplication.getInstance();
        List<TabInfo> result = new ArrayList<TabInfo>();
        result.add(new TabInfo(TabId.Map, getString(R.string.tab_map), R.drawable.ic_menu_mapmode,
                ParkingMapFragment.class, null));
        TabInfo favorites = new TabInfo(TabId.Favorites, getString(R.string.tab_favorites), 0,
                FavoritesFragment.class, null);
        // Read from the content store on each call, so every rebuild of the drawer shows the
        // current count.
        favorites.setCount(ContentHelper.getFavoritesCount(this));
        result.add(favorites);
        result.add(new TabInfo(TabId.Cities, getString(R.string.tab_cities), 0, ParkingCitiesFragment.class, null));
        result.add(new TabInfo(TabId.Units, getString(R.string.tab_parking_units), R.drawable.parkinghouse,
                ParkingUnitsFragment.class, null, TabInfo.DrawerItemType.Hidden));
        if (application.hasFeature(Feature.ParkMyCar))
        {
            result.add(new TabInfo(TabId.FindMyCar, getString(R.string.tab_find_my_car), R.drawable.ic_action_car,
                    FindMyCarFragment.class, null));
        }
        if (application.hasFeature(Feature.UserRegistration))
        {
            result.add(new TabInfo(TabId.Registration, getString(R.string.title_registration), 0,
                    RegistrationFragment.class, null));
        }
        if (MyPreferencesFragment.hasSettings(this))
        {
            result.add(new TabInfo(TabId.Settings, getString(R.string.title_preferences), 0,
                    MyPreferencesFragment.class, null, TabInfo.DrawerItemType.System));
        }
        result.add(new TabInfo(TabId.More, getString(R.string.tab_more), 0, MoreFragment.class, null,
                TabInfo.DrawerItemType.System));
        result.add(new TabInfo(TabId.UnitDetails, getString(R.string.tab_parking_unit_details), 0,
                ParkingUnitDetailsFragment.class, null, TabInfo.DrawerItemType.Hidden));
        result.add(new TabInfo(TabId.Legend, getString(R.string.title_legend), 0, LegendFragment.class, null,
                TabInfo.DrawerItemType.Hidden));
        return result;
    }

    protected TabId getDefaultTabTag()
    {
        return TabId.Map;
    }

    private void updateDrawer()
    {
        // The full list, hidden tabs included, is kept for getTabInfo, while only the visible ones
        // go to the drawer adapter.
        tabs = setupTabs();
        List<TabInfo> drawerItems = new ArrayList<TabInfo>();
        for (TabInfo tab : tabs)
        {
            if (tab.getType() != TabInfo.DrawerItemType.Hidden)
            {
                drawerItems.add(tab);
            }
        }
        // A new adapter on each rebuild, holding the freshly built TabInfo objects.
        drawerList.setAdapter(new TabDrawerAdapter(this, drawerItems));
    }

    /**
     * Linear scan of the current tab list; null when the id is absent, for example a feature tab
     * whose feature is off.
     */
    private TabInfo getTabInfo(TabId tabId)
    {
        for (TabInfo tab : tabs)
        {
            if (tab.getTabId() == tabId)
            {
                return tab;
            }
        }
        return null;
    }

    private Fragment getShownFragment()
    {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Override
    protected List<Fragment> getFragments()
    {
        // At most one fragment, so location updates and sync results reach only the fragment in
        // the content frame.
        Fragment fragment = getShownFragment();
        return fragment != null ? Collections.singletonList(fragment) : Collections.<Fragment> emptyList();
    }

    public void showTab(TabId tabId, TabId parentTabId)
    {
        showTab(tabId, parentTabId, null);
    }

    /**
     * Shows a tab with the given arguments. A tab opened from another one (a parent is given) goes
     * on the back stack; a tab chosen in the drawer starts afresh.
     */
    public void showTab(TabId tabId, TabId parentTabId, Bundle data)
    {
        // A parent means the tab was opened from another one; for example, showTab(Units, Cities,
        // data) adds an entry to the back stack, while showTab(Map, null) does not.
        showTab(tabId, parentTabId, data, parentTabId != null);
    }

    private void showTab(TabId tabId, TabId parentTabId, Bundle data, boolean addToBackStack)
    {
        TabInfo tab = getTabInfo(tabId);
        // An id that is not in the current tab list is ignored without any error.
        if (tab == null)
        {
            return;
        }
        // Explicit arguments replace the tab's default arguments entirely; the two are not merged.
        Fragment fragment = Fragment.instantiate(this, tab.getFragmentClass().getName(),
                data != null ? data : tab.getArgs());
        ((FragmentContainer) fragment).setParentTabId(parentTabId);

        FragmentManager fm = getSupportFragmentManager();
        if (parentTabId == null)
        {
            // Without a parent, every back-stack entry is popped, so a tab chosen from the drawer
            // becomes the new root. With a parent the stack is kept, and showParkingUnitDetails
            // may pass addToBackStack false, which then neither clears nor extends it.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = fm.beginTransaction();
        // The tag is the TabId name, which updateTitle turns back into a TabId with valueOf.
        ft.replace(R.id.content_frame, fragment, tabId.name());
        if (addToBackStack)
        {
            ft.addToBackStack(tabId.name());
        }
        ft.commit();
        // Runs the commit at once so that getShownFragment in updateTitle sees the new fragment,
        // not the one it replaced.
        fm.executePendingTransactions();
        updateTitle();
    }

    private void updateTitle()
    {
        Fragment fragment = getShownFragment();
        if (fragment == null)
        {
            return;
        }
        // A title set by the fragment comes first. After that comes the tab's title, and the app
        // name is used when the tag's tab is no longer in the list.
        String title = ((FragmentContainer) fragment).getTitle();
        if (TextUtils.isEmpty(title))
        {
            TabInfo tab = getTabInfo(TabId.valueOf(fragment.getTag()));
            title = tab != null ? tab.getTitle().toString() : getString(R.string.app_name);
        }
        getSupportActionBar().setTitle(title);
    }

    public void showParkingUnits(String city, TabId parentTabId)
    {
        Bundle data = new Bundle();
        // Arguments use the content columns' names as keys, the same as "_id" and "ZLATITUDE"
        // below.
        data.putString("ZCITY", city);
        showTab(TabId.Units, parentTabId, data);
    }

    public void showParkingUnitDetails(long unitId, String city, int position, TabId parentTabId,
            boolean addToBackStack)
    {
        Bundle data = new Bundle();
        data.putLong("_id", unitId);
        data.putString("ZCITY", city);
        // Passes on the index of the row that was picked in the list.
        data.putInt(ParkingUnitsFragment.INTENT_DATA_SELECTED_INDEX, position);
        // Unlike the other show methods, the caller decides about the back stack here instead of
        // it being derived from the parent.
        showTab(TabId.UnitDetails, parentTabId, data, addToBackStack);
    }

    public void showParkingUnitOnMap(ParkingUnit unit, TabId parentTabId)
    {
        Bundle data = new Bundle();
        data.putLong("_id", unit.getId());
        showTab(TabId.Map, parentTabId, data);
    }

    public void showOnMap(Location location, TabId parentTabId)
    {
        Bundle data = new Bundle();
        data.putDouble("ZLATITUDE", location.getLatitude());
        data.putDouble("ZLONGITUDE", location.getLongitude());
        // Opens the map on a bare coordinate pair, without a unit id.
        showTab(TabId.Map, parentTabId, data);
    }

    public void showParkingUnitRoute(double lat, double lng)
    {
        // Coordinates are joined with Java's double formatting, e.g. 48.1 and 11.5 give
        // "google.navigation:ll=48.1,11.5".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:ll=" + lat + "," + lng));
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // No installed app handles the navigation URI, so only a short notice is shown.
            Toast.makeText(this, R.string.message_navigation_app_missing, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks an unmarked unit as favourite and the other way round.
     */
    public void markToggleUnit(ParkingUnit unit)
    {
        // Writes the opposite of the unit's current flag, then rebuilds the drawer so the
        // favourites count follows the change.
        ContentHelper.markParkingUnit(unit, !unit.isFavorite(), this);
        updateDrawer();
    }

    public void setToolbarRefreshing(boolean refreshing)
    {
        // GONE rather than INVISIBLE, so the hidden indicator takes no space in the toolbar.
        progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    /**
     * True when the action bar lies over the content, as the theme may ask for.
     */
    public boolean isActionbarTranslucent()
    {
        return getDelegate().hasWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR_OVERLAY);
    }

    /**
     * Fades the action bar's background in; 0 is clear, 1 is opaque.
     */
    public void setActionbarBackgroundAlpha(float alpha)
    {
        // Maps 0..1 onto the drawable's 0..255 alpha; for example, 0.5 gives Math.round(127.5) =
        // 128.
        actionBarBackground.setAlpha(Math.round(alpha * 255));
    }

    /**
     * Fades the shadow the action bar casts on the content.
     */
    public void setActionbarBackgroundBaseAlpha(float alpha)
    {
        // Scales the elevation captured at creation: with 8 and an alpha of 0.25 this gives 2; 0
        // removes the shadow and 1 restores the theme's shadow.
        getSupportActionBar().setElevation(alpha * actionBarElevation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.option_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Kept across menu rebuilds, so that its cursor is closed when the next one replaces it.
        if (searchAdapter == null)
        {
            searchAdapter = new AddressAdapter(this, null);
            searchAdapter.setFilterQueryProvider(new FilterQueryProvider()
            {
                @Override
                public Cursor runQuery(CharSequence constraint)
                {
                    // The search URI is queried with no selection; the typed text is the only
                    // selection argument, and a null constraint is sent as an empty string.
                    return getContentResolver().query(ParkingContentProvider.getSearchContentUri(RestMyCarActivity.this),
                            null, null, new String[] { constraint != null ? constraint.toString() : "" }, null);
                }
            });
        }
        searchView.setSuggestionsAdapter(searchAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener()
        {
            @Override
            public boolean onSuggestionSelect(int position)
            {
                // Returning false leaves selection by keyboard to the SearchView's default
                // handling.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position)
            {
                Cursor cursor = searchAdapter.getCursor();
                // SearchResult reads the row the cursor currently points at, so the cursor must be
                // moved before it is built.
                cursor.moveToPosition(position);
                MenuItemCompat.collapseActionView(searchItem);
                showSearchResult(new SearchResult(cursor));
                // Returning true tells the SearchView that the click is handled, so its default
                // suggestion handling does not run.
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hands a search result to the shown fragment; the map shows it when that fragment doesn't.
     */
    public void showSearchResult(SearchResult result)
    {
        Fragment fragment = getShownFragment();
        // A fragment that is not a FragmentContainer, or that returns false, makes the map the new
        // root tab and hands it the result; the map's own return value is not checked.
        if (!(fragment instanceof FragmentContainer) || !((FragmentContainer) fragment).handleSearch(result))
        {
            showTab(TabId.Map, null);
            ((FragmentContainer) getShownFragment()).handleSearch(result);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The shown fragment goes back itself; at the top, Home opens and closes the drawer.
        if (item.getItemId() == android.R.id.home && getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            // Same Home item, two effects: it closes the drawer when open and opens it otherwise.
            if (drawerLayout.isDrawerOpen(GravityCompat.START))
            {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            else
            {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void updateAdvertisment(boolean animate)
    {
        // With no unit and no city, showAdvertisment falls straight through to the general
        // promotion.
        updateAdvertisment((String) null, animate);
    }

    public void updateAdvertisment(String city, boolean animate)
    {
        // Both fields are remembered so that a later successful fetch can redraw the banner for
        // the same request.
        advertismentUnit = null;
        advertismentCity = city;
        showAdvertisment();
    }

    public void updateAdvertisment(ParkingUnit unit, boolean animate)
    {
        advertismentUnit = unit;
        // The unit's city serves as the second fallback when the unit itself has no promotion.
        advertismentCity = unit.getCity();
        showAdvertisment();
    }

    /**
     * Shows the promotion again for what the banner was last asked for, now that promotions
     * arrived.
     */
    @Override
    protected void onSynchronizationResult(Intent intent)
    {
        // Fragments are informed first. The banner is redrawn only for a promotion fetch whose
        // result equals RESULT_OK; failures leave it unchanged.
        super.onSynchronizationResult(intent);
        if (SynchronizationServiceDelegate.ACTION_FETCH_ADVERTISMENT.equals(intent.getAction())
                && intent.getIntExtra(SynchronizationServiceDelegate.INTENT_DATA_RESULT, 0) == RESULT_OK)
        {
            showAdvertisment();
        }
    }

    /**
     * Shows the unit's promotion, else the one of its city, else the general one.
     */
    private void showAdvertisment()
    {
        ParkingApplication application = ParkingApplication.getInstance();
        // Fallback example: if unit 7 has no promotion but its city does, the city's promotion is
        // shown; if neither has one, the general promotion is shown, and if that is null too the
        // banner is hidden.
        AdvertismentInfo info = advertismentUnit != null ? application.getAdvertismentInfo(advertismentUnit.getId())
                : null;
        if (info == null && advertismentCity != null)
        {
            info = application.getAdvertismentInfo(advertismentCity);
        }
        showAdvertisment(info != null ? info : application.getAdvertismentInfo());
    }

    private void showAdvertisment(final AdvertismentInfo info)
    {
        // With no promotion, or with promotions hidden in the application, the banner disappears
        // and no view is counted.
        if (info == null || ParkingApplication.getInstance().isAdvertismentHidden())
        {
            banner.setVisibility(View.GONE);
            return;
        }
        // The preview URL is relative and is appended to the server URL. The image and the text
        // are shown one at a time, never together.
        boolean hasImage = !TextUtils.isEmpty(info.getPreviewImageUrl());
        if (hasImage)
        {
            ImageLoader.getInstance().displayImage(
                    ParkingApplication.getInstance().getServerUrl() + info.getPreviewImageUrl(), bannerImage);
        }
        bannerImage.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        bannerText.setVisibility(hasImage ? View.GONE : View.VISIBLE);
        // The text is set even when the image is shown, so the text view always holds the current
        // promotion's text.
        bannerText.setText(info.getPreviewText());
        banner.setVisibility(View.VISIBLE);
        // The listener captures this promotion, so a click opens the popup for what is shown now,
        // even after a later redraw replaced the listener.
        banner.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog dialog = DialogHelper.createAdvertismentPopup(0, info, RestMyCarActivity.this);
                if (dialog != null)
                {
                    dialog.show();
                }
            }
        });
        // Every call that reaches this point counts as one view and is stored, including redraws
        // after a sync result, so repeated updateAdvertisment calls raise the count each time.
        info.setLastViewedDate(new Date());
        info.addViewCount(1);
        ContentHelper.updateAdvertismentInfo(info, this);
    }
}
