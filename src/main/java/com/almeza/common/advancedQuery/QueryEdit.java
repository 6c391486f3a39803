/*
 * Provides a swipeable row inside a LinearLayout list of query parts. It inflates the delete-row
 * layout, binds the image, title and delete button, and attaches a touch listener to the title and
 * a click listener to the delete button. A horizontal left-to-right fling on the title hands the
 * row to the shared QueryRadioGroup, which shows this row's delete button and hides the one shown
 * before. Pressing delete removes the view before the row, calls the resetLayoutTitle hook, drops
 * the indicator matching the title from the state activity's query and hides the row. The parent
 * layout, radio group, state activity and query must be set before these listeners fire.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almeza.common.R;
import com.almeza.common.advancedQuery.ByAdvancedQuery.DetailsFragment;
import com.almeza.common.advancedQuery.ByAdvancedQuery.StateActivity;
import com.almeza.common.beans.Indicator;
import com.almeza.common.database.CommonCustomQuery;

public  class  QueryEdit extends RelativeLayout{
	
	private String code;
	private ImageView image;
	private TextView title;
	private Button deleteButton;
	private CommonCustomQuery query;
	private LinearLayout parentLayout;
	private DetailsFragment rootFragment;
	private QueryRadioGroup queryRadioGroup;
	private StateActivity stateActivity;
	
	
	public QueryEdit(Context context) {
		super(context);
		// initComponent is overridable and runs from this constructor, so a subclass override
		// executes before that subclass's own field initializers and constructor body.
		initComponent();
	}

	protected void initComponent(){
		LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.fragment_list_item_delete, this);
		setImage((ImageView)findViewById(R.id.image_type_query));
		setTitle((TextView)findViewById(R.id.title_name_query));
		setDeleteButton(( Button )findViewById(R.id.deleteButton));
		
		getTitle().setOnTouchListener(new ComponentTouchListener(this));
		getDeleteButton().setOnClickListener(new DeleteButtonOnClickLisnerQuery(this));
		
	}

 
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public TextView getTitle() {
		return title;
	}

	public void setTitle(TextView title) {
		this.title = title;
	}

	public Button getDeleteButton() {
		return deleteButton;
	}

	public void setDeleteButton(Button deleteButton) {
		this.deleteButton = deleteButton;
	}



	public CommonCustomQuery getQuery() {
		return query;
	}

	public void setQuery(CommonCustomQuery query) {
		this.query = query;
	}
	
	
	public LinearLayout getParentLayout() {
		return parentLayout;
	}

	public void setParentLayout(LinearLayout parentLayout) {
		this.parentLayout = parentLayout;
	}

	public DetailsFragment getRootActivity() {
		return rootFragment;
	}

	public void setRootActivity(DetailsFragment rootFragment) {
		this.rootFragment = rootFragment;
	}

	/**
	 * Counts only visible QueryEdit children, so separators and rows hidden by delete (GONE) are
	 * skipped. For example, children [row, separator, row(GONE)] give 1.
	 */
	public int getCountQueryEditParent(){
		int sum = getParentLayout().getChildCount();
		int sumQueryEdit=0;
		 
		for(int i=0; i<sum; i++){
			View v = getParentLayout().getChildAt(i);
			if(v instanceof QueryEdit &&  v.getVisibility()==View.VISIBLE)
				sumQueryEdit++;
		}
		return sumQueryEdit;
	}

	/**
	 * Empty hook called by the delete handlers before the row is hidden; subclasses override it to
	 * re-add a list title.
	 */
	public void resetLayoutTitle() {
		return;
	}

	protected class ComponentTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

		private QueryEdit queryEdit;
		private GestureDetector gestureDetector;

		public ComponentTouchListener(QueryEdit queryEdit){
			gestureDetector = new GestureDetector(getContext(),this);
			this.queryEdit =queryEdit;
		}

		public boolean onTouch(View v, MotionEvent event) {

			// Every touch first clears the selection, hiding any shown delete button; a fling
			// detected below may select this row again.
			getQueryRadioGroup().setNewQueryEdit(null);
			try {
				gestureDetector.onTouchEvent(event);
			} catch (Exception e) {
				// Any exception raised while the detector processes the event makes the touch
				// report as not consumed.
				return false;
			}

			return true;
		}


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// With dx 90 and dy 40 the ratio is 2.25, so the fling counts; with dx 60 and dy 50 it
			// is 1.2, so it is ignored. A perfectly horizontal fling divides by zero and yields
			// infinity, which still passes.
			float diffX = Math.abs(e1.getX() - e2.getX());
			float diffY = Math.abs(e1.getY() - e2.getY());
			// a mostly horizontal swipe to the right reveals the delete button
			if (diffX/diffY > 1.5){
				// Only left-to-right flings select the row; right-to-left ones leave it cleared by
				// onTouch.
				if ( e1.getX() < e2.getX()) {
					getQueryRadioGroup().setNewQueryEdit(this.queryEdit);
				} 
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}
	} 
	
	private class DeleteButtonOnClickLisnerQuery implements OnClickListener {
		
		private QueryEdit item;
		
		public DeleteButtonOnClickLisnerQuery(QueryEdit queryEdit){
			this.item = queryEdit;
		}

		@Override
		public void onClick(View v) {
			// Both positions are read before anything is removed, so removeSeparator works with
			// the layout as it was when the button was tapped.
			int index = item.getParentLayout().indexOfChild(item);
			int size = item.getParentLayout().getChildCount()-1;
			removeSeparator(index, size);
			resetLayoutTitle();
			
			// Indicators are matched by name against the row's title text. Only the first match is
			// removed, and only then is the row hidden; with no match the row stays visible.
			for (Indicator ind : getQuery().getIndicators()) {
				if (ind.getName().equals(getTitle().getText())){
					item.getStateActivity().getQuery().getIndicatorCollection().remove(ind);
					// When indicators remain, the current indicator code is set from the first
					// indicator of this row's query.
					if ( getQuery().getIndicators().size() > 0)
						item.getStateActivity().getQuery().setCurrentCodeIndicators(getQuery().getIndicators().get(0).getCode());
					item.setVisibility(GONE);
					break;
				}
			}
		}
		
		/**
		 * Removes the view just before the row, but nothing when the row is the first child or the
		 * only child. With [row0, sep, row1], deleting row1 gives index 2 and size 2, so the view
		 * at 1 is removed.
		 */
		public void removeSeparator(int index, int size){
			if ((size == 0) || (index==0)) 
				return;
			else
				item.getParentLayout().removeViewAt(index-1);
		}
	}

	public QueryRadioGroup getQueryRadioGroup() {
		return queryRadioGroup;
	}

	public void setQueryRadioGroup(QueryRadioGroup queryRadioGroup) {
		this.queryRadioGroup = queryRadioGroup;
	}

	public StateActivity getStateActivity() {
		return stateActivity;
	}

	public void setStateActivity(StateActivity stateActivity) {
		this.stateActivity = stateActivity;
	}

}
