/*
 * Contract for a hosted screen: its title, search handling, argument data and the tab it was
 * opened from.
 */
package com.dravaria.restmycar.fragment;

import android.os.Bundle;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.data.SearchResult;

public interface FragmentContainer {

    public String getTitle();

    public boolean handleSearch(SearchResult searchResult);

    public void setData(Bundle arguments);

    public void setParentTabId(Constants.TabId parentTabId);

    public Constants.TabId getParentTabId();
}
