/*
 * Displays one favorite query as a row with a minus icon, a delete button and a name label. A
 * minus tap first asks the activity to close every open delete button, then toggles its own flag
 * in the shared list and redraws itself. A delete tap removes the query from the store and the
 * adapter, drops its flag so the list stays parallel to the rows, and reports the remaining count
 * to the activity. A name tap opens the query only when the row is not in edit mode.
 */
package com.almeza.common;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;

import java.util.ArrayList;

public class FavoriteListItem extends RelativeLayout {

	/**
	 * The context
	 */
	private Context context;

	/**
	 * The ListView
	 */
	private ListView list;

	/**
	 * The posstion element (FavoriteListItem)
	 */
	private int position = -1;

	/**
	 * ArrayList<Boolean> parallel with list of queries that stored the condition
	 * of is press of is not button
	 */
	private ArrayList<Boolean> itemStats;

	/**
	 * LayoutInflater
	 */
	private LayoutInflater inflater;

	/**
	 * The adapter
	 */
	private FavoriteAdapter adapter;

	/**
	 * The ImageMunus
	 */
	private ImageView imageMinus;

	/**
	 * The name of favorite query
	 */
	private TextView name;

	/**
	 * The query
	 */
	private CommonCustomQuery query;

	/**
	 * Delete button
	 */
	private Button deleteButton;

	private FavoriteActivity.EditListener editListener;

	public void setEditListener(FavoriteActivity.EditListener editListener) {
		this.editListener = editListener;
	}

	/**
	 * Is it press button edit or not
	 */
	private boolean statePress = false;

	/**
	 * Default constructor.
	 * 
	 * @param c
	 *            - context
	 * @param l
	 *            - ListView
	 * @param adapter
	 *            - FavoriteAdapter
	 * @param mPostion
	 *            - the position element (FavoriteListItem)
	 * @param mItemStats
	 *            - ArrayList<Boolean> parallel with list of queries that keeps
	 *            the statscondition of the button
	 */
	public FavoriteListItem(Context c, ListView l, FavoriteAdapter adapter, int mPostion,
			ArrayList<Boolean> mItemStats) {
		// The layout is inflated before position and flags are stored, because initComponent wires
		// listeners that later read them.
		super(c);
		context = c;
		setList(l);
		setAdapter(adapter);
		initComponent();
		setPosition(mPostion);
		setItemStats(mItemStats);
	}

	/**
	 * Sets some of the components.
	 */
	private void initComponent() {
		setInflater((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE));
		// Inflates straight into this layout, so findViewById below searches this row's own
		// children.
		getInflater().inflate(R.layout.fragment_favorit_item_delete, this);
		setImageMinus((ImageView) findViewById(R.id.image_minus_icon));
		setName((TextView) findViewById(R.id.title_name_favorit));
		getName().setHorizontallyScrolling(true);
		getName().setMovementMethod(ScrollingMovementMethod.getInstance());
		setDeleteButton((Button) findViewById(R.id.deleteButton));
		getDeleteButton().setOnClickListener(new DeleteButtonOnClickLisner());
		getImageMinus().setOnClickListener(new ImageMinusOnClickLisner());
		getName().setOnClickListener(new NameOnClickLisner());
	}

	/**
	 * Sets the default backgraund for button minus
	 */
	public void defautBackground() {
		getImageMinus().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.minus_button_icon));
	}

	/**
	 * Sets the backgraund for button minus depend on is it press or not
	 */
	public void pressBackground() {
		// An open row shows the rotated minus icon and the delete button. A closed row restores
		// the default icon and hides the button.
		if (statePress) {
			getImageMinus().setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.minus_rotated_button_icon));
			getDeleteButton().setVisibility(View.VISIBLE);
		} else {
			defautBackground();
			getDeleteButton().setVisibility(View.GONE);
		}
	}

	public boolean isStatePress() {
		return statePress;
	}

	public void setStatePress(boolean statePress) {
		this.statePress = statePress;
		pressBackground();
	}

	/**
	 * Changes only the flag, without redrawing. The minus click handler redraws once, after it has
	 * updated the shared list too.
	 */
	public void setStatePressIconMinus(boolean statePress) {
		this.statePress = statePress;
	}

	public ImageView getImageMinus() {
		return imageMinus;
	}

	public void setImageMinus(ImageView imageMinus) {
		this.imageMinus = imageMinus;
	}

	public TextView getName() {
		return name;
	}

	public void setName(TextView name) {
		this.name = name;
	}

	public Button getDeleteButton() {
		return deleteButton;
	}

	public void setDeleteButton(Button deleteButton) {
		this.deleteButton = deleteButton;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public CommonCustomQuery getQuery() {
		return query;
	}

	public void setQuery(CommonCustomQuery query) {
		this.query = query;
	}

	public ListView getList() {
		return list;
	}

	public void setList(ListView list) {
		this.list = list;
	}

	public void setAdapter(FavoriteAdapter adapter) {
		this.adapter = adapter;
	}

	public FavoriteAdapter getAdapter() {
		return adapter;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ArrayList<Boolean> getItemStats() {
		return itemStats;
	}

	public void setItemStats(ArrayList<java.lang.Boolean> itemStats) {
		this.itemStats = itemStats;
	}

	/**
	 * Sets the states of the button EditFavoriteActivity depending on is there
	 * any elements in ListView
	 */
	private void setEditButtonState() {
		// Only rows hosted by FavoriteActivity with a listener set report the new count.
		if (context instanceof FavoriteActivity && editListener != null)
			editListener.onDelete(getAdapter().getCount(), null);
	}

	/**
	 * Restore the states of delete buttons
	 */
	private void restoreDeleteButtonsState(View view) {
		if (context instanceof FavoriteActivity && editListener != null)
			editListener.onMinusClick(view);
	}

	/**
	 * Listener on the button delete
	 * 
	 */
	private class DeleteButtonOnClickLisner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The store is changed and saved before the adapter is touched, so the deletion
			// persists even though the list is then redrawn.
			CustomQueryManager.get().deleteQuery(getQuery());
			CustomQueryManager.get().save();
			getAdapter().remove(getQuery());
			// Setting the adapter again redraws the rows, which gives the rows after this one
			// their new positions.
			getList().setAdapter(getAdapter());
			// Removing the flag at this position keeps itemStats the same length as the query
			// list. For example, deleting row 1 of 3 leaves 2 flags.
			getItemStats().remove(getPosition());
			setEditButtonState();
		}
	}

	/**
	 * Listener on the button minus
	 * 
	 */
	private class ImageMinusOnClickLisner implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The activity first closes every row's delete button, and then only this row's flag
			// is flipped. As a result one delete button at most is open.
			restoreDeleteButtonsState(view);
			if (isStatePress()) {
				setStatePressIconMinus(false);
				getItemStats().set(getPosition(), false);
			} else {
				setStatePressIconMinus(true);
				getItemStats().set(getPosition(), true);
			}
			// Redraws this row from the flag that was just set.
			setStatePress(isStatePress());
		}

	}

	/**
	 * Listener on the TextView Name
	 * 
	 */
	private class NameOnClickLisner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The minus icon is hidden only outside edit mode, so taps on a name during editing do
			// nothing.
			if (getImageMinus().getVisibility() == View.GONE) {
				BasicDataDisplayActivity.showQuery(context, getQuery());
			}

		}

	}

}
