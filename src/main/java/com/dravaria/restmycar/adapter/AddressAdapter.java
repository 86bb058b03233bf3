/*
 * Binds search-suggestion cursor rows to a two-line list item: the first two suggestion text
 * columns fill text1 and text2, and the first icon column fills the icon view.
 */
package com.dravaria.restmycar.adapter;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

import com.dravaria.restmycar.R;

public class AddressAdapter extends SimpleCursorAdapter {

	private static String[] from = new String[] {
		SearchManager.SUGGEST_COLUMN_TEXT_1, 
		SearchManager.SUGGEST_COLUMN_TEXT_2,
		SearchManager.SUGGEST_COLUMN_ICON_1
	};
	private static int[] to = new int[] { android.R.id.text1, android.R.id.text2, android.R.id.icon };
	
	public AddressAdapter(Context context, Cursor c) {
		// Flags of 0 register no content observer and ask for no automatic requery.
		super(context, R.layout.two_line_list_item, c, from, to, 0);
	}

}
