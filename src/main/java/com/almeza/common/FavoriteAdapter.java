/*
 * Builds a row view for each favorite query, with alternating background colors and the minus icon
 * shown only in edit mode. The open state of each row's delete button is kept in one static list
 * of flags, parallel to the query list, which every adapter and row reads and writes.
 */
package com.almeza.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.almeza.common.database.CommonCustomQuery;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends ArrayAdapter<CommonCustomQuery> {

	/**
	 * Static, so it outlives a single adapter. Rows hold a reference to the list that was current
	 * when they were built, and index it by their position.
	 */
	private static ArrayList<Boolean> itemStats = null;

	private final int[] mZebraColors;

	private ArrayList<CommonCustomQuery> queryies;

	/**
	 * The context
	 */
	private Context context;

	/**
	 * The ListView
	 */
	private ListView list;

	private FavoriteActivity.EditListener editListener;

	private boolean visible;

	public FavoriteAdapter(Context c, int textViewResourceId,
			List<CommonCustomQuery> queryies, ListView l, Boolean visible) {
		super(c, textViewResourceId, queryies);
		// Two row colors, picked by position parity.
		mZebraColors = new int[] {
				c.getResources().getColor(R.color.COUNTRY_TABLE_ROW1),
				c.getResources().getColor(R.color.COUNTRY_TABLE_ROW2) };
		this.context = c;
		// The cast needs an ArrayList. Any other List type throws ClassCastException here.
		this.queryies = (ArrayList<CommonCustomQuery>) queryies;
		this.list = l;
		this.visible = visible;
		initStats();
	}

	/**
	 * Creates flags only the first time. Later adapters reuse the old list until setDefaultState
	 * is called.
	 */
	private void initStats() {
		if (itemStats == null) {
			setDefaultState();
		}
	}

	public void setEditListener(FavoriteActivity.EditListener editListener) {
		this.editListener = editListener;
	}

	public void setDefaultState() {
		itemStats = new ArrayList<Boolean>();
		for (int i = 0; i < queryies.size(); i++)
			itemStats.add(false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is ignored, so rows never carry state
		// between calls.
		View view = new FavoriteListItem(context, list, this, position,
				itemStats);
		// Position 0 uses the first color and position 1 the second, then the colors repeat.
		final int colorPos = position % mZebraColors.length;
		((FavoriteListItem) view).getName()
				.setText(queryies.get(position).getName());
		((FavoriteListItem) view).setQuery(queryies.get(position));
		((FavoriteListItem) view).setStatePress(itemStats.get(position));
		if (editListener != null)
			((FavoriteListItem) view).setEditListener(editListener);
		// Outside edit mode, every call resets all flags to false. The row above already took its
		// state from the earlier flag.
		if (!visible) {
			setDefaultState();
			((FavoriteListItem) view).getImageMinus()
					.setVisibility(View.GONE);

		} else
			((FavoriteListItem) view).getImageMinus().setVisibility(
					View.VISIBLE);
		view.setBackgroundColor(mZebraColors[colorPos]);
		return view;

	}
}
