/*
 * List adapter over ListItem objects. It answers count and item lookups from the same list passed
 * to its constructor, and marks only certain item types as enabled, so the list view lets only
 * those rows be selected.
 */
package com.zenrarex.movielibrary.data;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class ArrayListAdapter extends ArrayAdapter<ListItem> {

	private List<ListItem> data;

	public ArrayListAdapter(Context context, int textViewResourceId, List<ListItem> data) {
		super(context, textViewResourceId, data);
		this.data = data;
	}
	

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ListItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Only the listed item types are clickable
	@Override
	public boolean isEnabled(int position) {
		// A position outside the list makes the lookup throw IndexOutOfBoundsException before any
		// type is checked.
		ListItem li = getItem(position);
		return 
			li.getItemType() == 15 ||
			li.getItemType() == 57 ||
			li.getItemType() == 27 ||
			li.getItemType() == 22 ||
			li.getItemType() == 49 ||
			li.getItemType() == 26 ||
			li.getItemType() == 55 ||
			li.getItemType() == 43 ||
			li.getItemType() == 6 ||
			li.getItemType() == 0 ||
			li.getItemType() == 47 ||
			li.getItemType() == 19 ||
			li.getItemType() == 34 ||
			li.getItemType() == 51 ||
			li.getItemType() == 18 ||
			li.getItemType() == 17 ||
			li.getItemType() == 14 ||
			li.getItemType() == 25 ||
			li.getItemType() == 58 ||
			li.getItemType() == 20 ||
			li.getItemType() == 4 ||
			li.getItemType() == 28 ||
			li.getItemType() == 5 ||
			li.getItemType() == 24 ||
			li.getItemType() == 37 ||
			li.getItemType() == 202 ||
			li.getItemType() == 49 ||
			li.getItemType() == 40 ||
			li.getItemType() == 59 ||
			li.getItemType() == 60 ||
			li.getItemType() == 62;
	}


}
