/*
 * Lists the saved favorite queries with a live name filter and an edit mode for deleting them.
 * Typing in the search box calls setFilter, which either rebuilds the full list or calls filiter
 * to keep only matching names. Each rebuild creates a new FavoriteAdapter that is told whether
 * edit mode (press) is on. Row events come back through editListener: a delete that empties the
 * list updates the edit button, and a minus click closes every open delete button. Both the edit
 * button field and the list view must be bound before any rebuild, because each rebuild restyles
 * the button and swaps the adapter.
 */
package com.almeza.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit button and the list are bound to views in onStart and onCreate, and every list rebuild
 * goes through filiter or initDefault.
 */
public class FavoriteActivity extends BasicActivity {

	/**
	 * Used for remember the state of the button edit
	 */
	private boolean press = false;

	/**
	 * The list of favorite queries
	 */
	private CustomListView listView;

	/**
	 * Shown instead of the list when a search matches no favorites. It is toggled only by
	 * restoreListViewState.
	 */
	private TextView noResult;

	/**
	 * The shown favorite queries
	 */
	private List<CommonCustomQuery> favoriteQueries;

	/**
	 * The search box
	 */
	EditText searchTxt;

	/**
	 * The edit button
	 */

	Button bEdit;
	/**
	 * Interface determined listener on the button minus and button delete in
	 * FavoriteListItem
	 */
	public interface EditListener {
		/**
		 * Receives the number of rows left after a delete. The query argument is not read by this
		 * activity.
		 */
		void onDelete(int count, CommonCustomQuery query);

		void onMinusClick(View view);
	}

	/**
	 * Listener on the button minus and button delete in
	 * FavoriteListItem
	 * (which implemented an EditListener interface)
	 */
	private EditListener editListener = new FavoriteActivity.EditListener() {
		// Only an empty list changes the edit button, switching it to its disabled-looking
		// background.
		public void onDelete(int count, CommonCustomQuery query) {
			if (count == 0)
				setBagraundButtonEdit(count);
		}

		@Override
		public void onMinusClick(View view) {
			// Runs before the tapped row toggles its own flag, so at most one delete button stays
			// open.
			restoreDeleteButtonsState();
		}
	};
	Button clear_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		listView = (CustomListView) findViewById(R.id.listFavorite);
		noResult = (TextView) findViewById(R.id.no_result);
		listView.setTextFilterEnabled(true);
		// Keeps edit mode across recreation. The adapters built later read press to decide whether
		// the minus icons are shown.
		if (savedInstanceState != null)
			press = savedInstanceState.getBoolean("press");
		searchTxt = (EditText) findViewById(R.id.editTextSearch);
		searchTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher fires only on later text changes, and by then clear_button below has
				// been assigned.
				if (!s.toString().equals("")) {
					clear_button.setVisibility(View.VISIBLE);
				} else {
					clear_button.setVisibility(View.GONE);
				}
				// Every keystroke rebuilds the list. An empty box restores the full, unfiltered
				// list.
				setFilter(s.toString());
			}

		});
		clear_button = (Button) findViewById(R.id.clear_button);
		clear_button.setVisibility(View.GONE);
		clear_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which hides this button and reloads the
				// full list.
				searchTxt.setText("");
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStart has already built the full list. Refiltering here with the current text makes
		// the list match a search that survived recreation.
		filiter(searchTxt.getText().toString());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The button must be found before initDefault, because initDefault styles it through
		// setBagraundButtonEdit.
		bEdit = (Button) findViewById(R.id.editButton);
		bEdit.setVisibility(View.VISIBLE);
		initDefault();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("press", press);
	}

	/**
	 * Sets filter.
	 * 
	 * @param text
	 *            the typed text
	 */
	private void setFilter(String text) {
		// Empty text shows every favorite and drops any filter the ListView kept from
		// setTextFilterEnabled.
		if (!text.equals("")) {
			filiter(text);
		} else {
			initDefault();
			listView.clearTextFilter();

		}
	}

	/**
	 * Shows the favorite queries whose names contain the typed text
	 */
	private void filiter(String editable) {
		// Matching is a case-insensitive substring test under BasicActivity.locale. For example,
		// "gdp" keeps "Total GDP growth", and an empty template keeps every query.
		List<CommonCustomQuery> fullList = new ArrayList<CommonCustomQuery>();
		List<CommonCustomQuery> filliterList = new ArrayList<CommonCustomQuery>();
		fullList.addAll(CustomQueryManager.get().getFavoriteQueries());
		final String template = editable.toLowerCase(BasicActivity.locale);
		for (CommonCustomQuery q : fullList) {
			if (!q.getName().toLowerCase(BasicActivity.locale)
					.contains(template))
				continue;
			filliterList.add(q);
		}
		favoriteQueries = filliterList;
		// The edit button's look follows the filtered count, not the total count.
		setBagraundButtonEdit(favoriteQueries.size());
		// Passing press makes the new rows show or hide their minus icons. setDefaultState then
		// resets the shared delete flags to false, one per filtered row.
		FavoriteAdapter arrayAdapter = new FavoriteAdapter(this,
				R.layout.fragment_favorit_item_delete, favoriteQueries,
				listView, press);
		arrayAdapter.setDefaultState();
		arrayAdapter.setEditListener(editListener);
		listView.setAdapter(arrayAdapter);
		// Showing the list or the empty-result text is decided after the adapter is in place.
		restoreListViewState(favoriteQueries);
	}

	private void restoreListViewState(List<CommonCustomQuery> favoriteQueries) {
		List<CommonCustomQuery> fullList = new ArrayList<CommonCustomQuery>(
				CustomQueryManager.get().getFavoriteQueries());
		// With no favorites at all and an empty search box, the empty list stays visible and no
		// message is shown. Otherwise the message appears only when nothing matched. For example,
		// 3 favorites and the search "xyz" give 0 rows, so noResult is shown.
		if (fullList.size() == 0 && searchTxt.getText().toString().equals("")) {
			listView.setVisibility(View.VISIBLE);
			noResult.setVisibility(View.GONE);
		} else {
			if (favoriteQueries.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				noResult.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Restore the states of delete buttons
	 */
	private void restoreDeleteButtonsState() {
		// Each getView call builds a new row view, so the lasting effect of this loop is the
		// shared flags being set to false. Setting the adapter again redraws every row from those
		// flags, which hides all delete buttons.
		FavoriteAdapter arrayAdapter = (FavoriteAdapter) listView.getAdapter();
		for (int i = 0; i < arrayAdapter.getCount(); i++) {
			((FavoriteListItem) arrayAdapter.getView(i, null, null))
					.setStatePress(false);
			((FavoriteListItem) arrayAdapter.getView(i, null, null))
					.getItemStats().set(i, false);
		}
		listView.setAdapter(arrayAdapter);
	}

	/**
	 * Initializes the default variety of list.
	 */
	private void initDefault() {
		// A copy of the store's list is taken, so the adapter's remove calls act on this copy.
		favoriteQueries = new ArrayList<CommonCustomQuery>(CustomQueryManager
				.get().getFavoriteQueries());
		setBagraundButtonEdit(favoriteQueries.size());
		// With no favorites the adapter is removed, leaving the list empty.
		if (favoriteQueries.size() > 0) {
			FavoriteAdapter arrayAdapter = new FavoriteAdapter(this,
					R.layout.fragment_favorit_item_delete, favoriteQueries,
					listView, press);
			arrayAdapter.setDefaultState();
			arrayAdapter.setEditListener(editListener);
			listView.setAdapter(arrayAdapter);
		} else {
			listView.setAdapter(null);
		}
		restoreListViewState(favoriteQueries);
	}

	/**
	 * Sets the backgraund of button EditFavoriteActivity depending on the
	 * number of elements of list
	 * 
	 * @param size
	 *            the number of elements
	 */
	public void setBagraundButtonEdit(int size) {
		// A positive size gives the done background in edit mode and the normal edit background
		// otherwise, and zero gives the other drawable.
		if (size > 0)
			changeBackground(bEdit);
		else
			bEdit.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_edit_enable_list));
	}

	/**
	 * Changes the backgrond button
	 * 
	 * @param v
	 *            - the button
	 */
	private void changeBackground(View v) {
		// While press is true the tapped button shows the done drawable. Otherwise it shows the
		// normal edit drawable.
		Drawable bEditDrawalbe = getResources().getDrawable(
				R.drawable.button_edit_list);
		Drawable done = getResources()
				.getDrawable(R.drawable.done_black_button);
		if (press)
			v.setBackgroundDrawable(done);
		else
			v.setBackgroundDrawable(bEditDrawalbe);
	}

	/**
	 * Occurs on the click of the button EditFavoriteActivity
	 */
	public void editButtonOnClick(View v) {
		// Clicks do nothing when no rows are shown. Otherwise press is flipped and the list is
		// rebuilt so the rows pick up the new minus-icon visibility.
		if (favoriteQueries.size() != 0) {
			if (!press) {
				press = true;
				filiter(searchTxt.getText().toString());
			} else {
				press = false;
				filiter(searchTxt.getText().toString());
			}
			changeBackground(v);
		}
	}

}
