/*
 * Shows the "more" list. getIntentAdapter builds its intents lazily: a legend entry, and an
 * imprint entry that opens a WebFragment inside CustomFragmentActivity. A click is routed by the
 * clicked intent's action. The three internal actions switch tabs through RestMyCarActivity with
 * More as the parent tab. Any other non-empty action is copied, stripped of the adapter's metadata
 * extras and started; it is started for a result when it carries a non-negative request code. This
 * list offers no sort or display options and no refresh.
 */
package com.dravaria.restmycar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.CustomFragmentActivity;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.adapter.IntentAdapter;
import com.dravaria.restmycar.data.ParkingContentProvider;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseListFragment {

    /**
     * Holds a serializable TabId that is read when an ACTION_VIEW_TAB entry is clicked.
     */
    public static final String DATA_TAB_TAG = "com.dravaria.restmycar.intent.data.TAB_TAG";
    /**
     * When this extra is absent it reads as -1, and the intent is started without expecting a
     * result.
     */
    public static final String DATA_REQUEST_CODE = "com.dravaria.restmycar.intent.extra.REQUEST_CODE";
    /**
     * The view intent, which shows a tab
     */
    public static final String ACTION_VIEW_TAB = "com.dravaria.restmycar.intent.action.VIEW_TAB";
    /**
     * The view internal intent, which shows the internal browser
     */
    public static final String ACTION_VIEW_WEB_INTERNAL = "com.dravaria.restmycar.intent.action.VIEW_WEB";
    /**
     * The view internal intent, which shows the internal legend
     */
    public static final String ACTION_VIEW_LEGEND = "com.dravaria.restmycar.intent.action.VIEW_LEGEND";
    public static final int MARKET_REQUEST = 1;
    
    /**
     * Cached list content; resetIntentAdapter sets it to null to force a rebuild.
     */
    protected IntentAdapter intentAdapter;

    public MoreFragment() {
        super();
    }

    /**
     * Called when the fragment is first created.
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates view
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.tab_more, container, false);
        return root;
    }

    /**
     * This method is called when it's time to set the fragment title.
     *
     */
    @Override
    public String getTitle() {

        return getString(R.string.tab_more);
    }

    @Override
    protected List<ParkingContentProvider.SortOption> getListSortOrders() {

        // Null here means this list has no sort orders and no display types.
        return null;
    }

    @Override
    protected List<ParkingContentProvider.DisplayOption> getListDisplayTypes() {

        return null;
    }

    @Override
    protected void refreshList() {
        // not used
    }

    public IntentAdapter getIntentAdapter() {

        // Created lazily; resetIntentAdapter drops it so the next call builds a new one.
        if (intentAdapter == null) {
            // create array list
            List<Intent> intents = new ArrayList<Intent>();
            // Carries only the action and a label; a click maps it to the Legend tab and starts no
            // activity.
            intents.add(new Intent(ACTION_VIEW_LEGEND).putExtra(IntentAdapter.DATA_LABEL, getString(R.string.title_legend)));
            // Plain ACTION_VIEW with an explicit class, so a click takes the generic branch. The
            // extras name the fragment class, the page "imprint.html", its titles and the
            // ACTION_SHOW_IMPRINT request code.
            intents.add(new Intent(Intent.ACTION_VIEW).setClass(getActivity(), CustomFragmentActivity.class)
                    .putExtra(IntentAdapter.DATA_LABEL, getString(R.string.title_imprint))
                    .putExtra(CustomFragmentActivity.INTENT_FRAGMENT_CLASS, WebFragment.class.getName())
                    .putExtra(WebFragment.INTENT_DATA_URL, "imprint.html")
                    .putExtra(WebFragment.INTENT_DATA_TITLE, getString(R.string.title_imprint))
                    .putExtra(CustomFragmentActivity.INTENT_DATA_TITLE, getString(R.string.title_imprint))
                    .putExtra(DATA_REQUEST_CODE, Constants.ACTION_SHOW_IMPRINT));

            // simple_list_item_1 is passed for the rows and list_header for headers, along with
            // the intents built above.
            intentAdapter = new IntentAdapter(getActivity(),
                    android.R.layout.simple_list_item_1, R.layout.list_header,
                    intents);
        }
        return intentAdapter;
    }

    protected void resetIntentAdapter() {
        // reset for new calculation
        intentAdapter = null;
        // The list is given the rebuilt adapter right away, so it shows the new entries without
        // waiting for another lifecycle call.
        setListAdapter(getIntentAdapter());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setListAdapter(getIntentAdapter());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // The adapter's items are the Intent objects built in getIntentAdapter.
        Intent intent = (Intent) getListAdapter().getItem(position);

        if (intent != null && intent.getAction() != null) {

            // view web
            if (ACTION_VIEW_WEB_INTERNAL.equals(intent.getAction())) {
                this.showTab(Constants.TabId.Web, intent.getExtras());

            } else if (ACTION_VIEW_LEGEND.equals(intent.getAction())) {
                this.showTab(Constants.TabId.Legend, null);

            } else if (ACTION_VIEW_TAB.equals(intent.getAction())) {
                // Null when the entry has no TabId extra.
                Constants.TabId tabId = (Constants.TabId) intent.getSerializableExtra(DATA_TAB_TAG);
                this.showTab(tabId, null);

            } else if (!TextUtils.isEmpty(intent.getAction())) {

                // A copy, so removing the extras below leaves the label and metadata on the intent
                // the list still shows.
                Intent startIntent = new Intent(intent);

                // get request code
                int requestCode = startIntent.getIntExtra(DATA_REQUEST_CODE, -1);

                // clean up meta data
                startIntent.removeExtra(DATA_REQUEST_CODE);
                startIntent.removeExtra(IntentAdapter.DATA_LABEL);
                startIntent.removeExtra(IntentAdapter.DATA_ICON);
                startIntent.removeExtra(IntentAdapter.DATA_HEADER);

                // For the imprint entry, the action is ACTION_VIEW. The request code is
                // ACTION_SHOW_IMPRINT, and after the label, icon and header extras are removed, it
                // is started for a result if that code is non-negative.
                if (requestCode >= 0) {
                    startActivityForResult(startIntent, requestCode);
                } else {
                    startActivity(startIntent);
                }
            }
        }
    }

    protected void showTab(Constants.TabId tabId, Bundle data) {

        // When the fragment is hosted by any other activity, the tab request does nothing.
        if (getActivity() instanceof RestMyCarActivity) {
            ((RestMyCarActivity) getActivity()).showTab(tabId, Constants.TabId.More, data);
        }

    }
}
