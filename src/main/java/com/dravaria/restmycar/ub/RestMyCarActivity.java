/*
 * Adapts the shared main activity for this build. It opens on the Units tab. It removes the Cities
 * entry from the inherited tab list and gives the Units entry the Tab drawer item type.
 */
package com.dravaria.restmycar.ub;

import android.os.Bundle;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.adapter.TabInfo;

import java.util.Iterator;
import java.util.List;

public class RestMyCarActivity extends com.dravaria.restmycar.RestMyCarActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected Constants.TabId getDefaultTabTag() {
		return Constants.TabId.Units;
	}
	
	@Override
	protected List<TabInfo> setupTabs() {
		List<TabInfo> tabInfos = super.setupTabs();
		
		// An explicit iterator is used so entries can be removed during the walk; removing through
		// the list inside a for-each loop would throw ConcurrentModificationException on standard
		// lists.
		for (Iterator<TabInfo> iter = tabInfos.iterator(); iter.hasNext(); ) {
			TabInfo tabInfo = iter.next();
			
			if (tabInfo.getTabId() == Constants.TabId.Cities) {
				iter.remove();
			} else if (tabInfo.getTabId() == Constants.TabId.Units) {
				tabInfo.setType(TabInfo.DrawerItemType.Tab);
			}
		}
		
		return tabInfos;
	}
}
