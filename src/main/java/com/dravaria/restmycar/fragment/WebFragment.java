/*
 * Shows a local HTML page in a WebView, taken either from an asset path or from a raw resource id,
 * with a title read from the same bundle. The data comes from the fragment arguments in
 * onActivityCreated or from setData. updateView loads the page only once both the WebView and the
 * activity exist.
 */
package com.dravaria.restmycar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;

public class WebFragment extends BaseFragment {

	/**
	 * Bundle keys read by setData for the asset path, the raw resource id and the title.
	 */
	public static final String INTENT_DATA_URL = "com.dravaria.restmycar.intent.extra.URL";
	public static final String INTENT_DATA_RAW_ID = "com.dravaria.restmycar.intent.extra.RAW_ID";
	public static final String INTENT_DATA_TITLE = "com.dravaria.restmycar.intent.extra.TITLE";
	
	private WebView web;
	private String url;
	/**
	 * getInt yields 0 when the key is absent, so 0 is treated the same as no raw id.
	 */
	private Integer rawId;
	private String title = null;
	

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setHasOptionsMenu(true);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	    // Inflate the layout for this fragment
	    View root = inflater.inflate(R.layout.tab_web, container, false);

	    // initialize UI
	    web = (WebView) root.findViewById(R.id.web);

	    return root;
	}
	
	/* (non-Javadoc)
	 * @see com.dravaria.restmycar.fragment.BaseFragment#getTitle()
	 */
	@Override
	public String getTitle() {
		// Stays null until setData has read a bundle.
		return title;
	}
	
	/* (non-Javadoc)
	 * @see com.dravaria.restmycar.fragment.BaseFragment#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // app icon in action bar clicked; goto parent activity.
            	getFragmentManager().popBackStackImmediate();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        // retrieve data
        Bundle data = getArguments();
        // Arguments take precedence; without them the page comes from values of an earlier setData
        // call, which could not load while web was still null.
        if (data != null) {
        	setData(data);
        } else {
        	updateView();
        }
	}
	
	private void updateView() {
		// Before onCreateView or without an activity nothing loads; only the field values kept by
		// setData remain.
		if (web != null && getActivity() != null) {
			// An asset path wins over a raw id when the bundle holds both.
			if (this.url != null) {
				final String htmlTextFromAsset = Util.loadHtmlAssetToString(url, getActivity());
				// The asset base URL lets relative links and images in the page resolve against
				// the app's assets.
				web.loadDataWithBaseURL("file:///android_asset/", htmlTextFromAsset, "text/html", "UTF-8", null);
			} else if (this.rawId != null && rawId != 0) {
				final String htmlTextFromRaw = Util.loadHtmlRawToString(rawId, getActivity());
				web.loadDataWithBaseURL("file:///android_asset/", htmlTextFromRaw, "text/html", "UTF-8", null);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.dravaria.restmycar.fragment.BaseFragment#setData(android.os.Bundle)
	 */
	@Override
	public void setData(Bundle data) {
		if (data != null) {
			this.url = data.getString(INTENT_DATA_URL);
			// A bundle without this key sets rawId to 0, which updateView skips.
			this.rawId = data.getInt(INTENT_DATA_RAW_ID);
			this.title = data.getString(INTENT_DATA_TITLE);
			this.updateView();
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Only a fragment the user can see updates the advertisment; otherwise onVisibilityChanged
		// does it when the fragment becomes visible.
		if (getUserVisibleHint()) {
			if (getBaseActivity() != null) {
				getBaseActivity().updateAdvertisment(false);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.dravaria.restmycar.fragment.BaseFragment#onVisibilityChanged(boolean)
	 */
	@Override
	public void onVisibilityChanged(final boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			if (getBaseActivity() != null) {
				getBaseActivity()
						.updateAdvertisment(false);
			}
		}
	}


}
