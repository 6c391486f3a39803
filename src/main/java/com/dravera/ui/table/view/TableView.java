/*
 * A scrollable, zoomable Android table widget that keeps as child views only the rows and columns
 * that fit its layout rectangle, building each cell view through a CellBuilder from a
 * TableModelInterface and recording rows, columns and cell views with their pixel bounds in a
 * CellTableCollection. onLayout computes that rectangle and calls loadVisibleTable, which rebuilds
 * the window: columns first, then rows with their cells, then header views, then a relayout.
 * onTouchEvent feeds the pinch and fling detectors, then header hits, then cell clicks and drags.
 * Drag and fling distances go through scrollByExt, which loads or drops one row or column per
 * 20-pixel step before reCalculateAllCells repositions everything. Touches, scrolling, scaling and
 * edge swipes are reported to the ControllerInterface; HTML and CSV export goes to exporter
 * objects built by ExporterFactory.
 */
package com.dravera.ui.table.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.lib.prognoz.email.DataExportable;
import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.DefaultStyleBuilder;
import com.dravera.ui.table.builder.DefaultTranslatorBuilder;
import com.dravera.ui.table.builder.StyleBuilder;
import com.dravera.ui.table.builder.TranslatorBuilder;
import com.dravera.ui.table.builder.cellbuilders.CellBuilder;
import com.dravera.ui.table.controller.Controller;
import com.dravera.ui.table.controller.ControllerInterface;
import com.dravera.ui.table.model.DefaultTableModel;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.translator.ITranslator;
import com.dravera.ui.table.translator.StringTranslator;
import com.dravera.ui.table.view.CellTableCollection.ColumnBundle;
import com.dravera.ui.table.view.CellTableCollection.RowBundle;
import com.dravera.ui.table.view.CellTableCollection.ViewBundle;
import com.dravera.ui.table.view.ViewException.Type;
import com.almeza.common.cell.CellStringButtonClicable;
import com.almeza.common.util.MetadataManager;
import com.almeza.common.util.MetadataManager.MetadataType;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;

/**
 * Rendering table.
 * 
 */
public class TableView extends ViewGroup implements TableViewInterface,DataExportable {
	public static final String TAG = "TableView";

	/**
	 * Flings run in a virtual 0..100000 space on each axis and start from 50000, so the scroller
	 * can travel up to 50000 pixels either way. Only the difference between successive scroller
	 * positions is used.
	 */
	private static final int SCROLL_MAX_X = 100000;
	private static final int SCROLL_MAX_Y = 100000;
	private static final int SCROLL_POS_X = 50000;
	private static final int SCROLL_POS_Y = 50000;
	/**
	 * Passed to computeCurrentVelocity, so velocities come out in pixels per second.
	 */
	private static final int SCROLL_VELOCITY_UNITS = 1000;
	/**
	 * Accumulated drag distance that triggers one row or column step. Example: a 45-pixel delta
	 * gives two steps (45 to 25 to 5) and carries 5 pixels into the next call.
	 */
	private static final int SCROLL_STEP = 20;	
	/**
	 * Pinch limits are checked before each multiply, so scale can pass them by one factor.
	 * Example: 1.99 grows to about 2.09, and after that only shrinking is accepted.
	 */
	private static final float MAX_SCROLL_FACTOR = 2.0f;
	private static final float MIN_SCROLL_FACTOR = 0.7f;
	/**
	 * Per-callback factors applied to scale while a pinch span shrinks or grows.
	 */
	private static final float ZOOM_DEC = 0.95f;
	private static final float ZOOM_ADD = 1.05f;	

	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector gestureDetector;

	private VelocityTracker mVelocityTracker;
	private Scroller mScroller;
	/**
	 * Last finger position during a drag, or last scroller position during a fling; scrollByExt
	 * receives the previous value minus the new one.
	 */
	private float mScrollX;
	private float mScrollY;
	/**
	 * Signed remainder under SCROLL_STEP, carried between scrollByExt calls.
	 */
	private float mScrollDistanceX;
	private float mScrollDistanceY;
	/**
	 * Set once a scroll step has actually happened, so dispatchEventTouchUp does not treat the end
	 * of a drag as a cell click.
	 */
	private boolean mIsBeingScrolled;
	private int mMaximumVelocity;
	private int mMinimumVelocity;

	/**
	 * Gates drawing of the header controls in dispatchDraw.
	 */
	private boolean mIsWillDraw = true;

	/**
	 * Supplies the column and row header views and the thickness of the header strips.
	 */
	private TableViewControls mTableViewControls;
	/**
	 * The loaded window: row and column bundles with pixel bounds plus one ViewBundle per loaded
	 * cell, keyed by model positions.
	 */
	private CellTableCollection tableCollection = new CellTableCollection();
	// Renders table cell
	private CellBuilder cellBuilder = null;

	private ControllerInterface controller;
	private TableModelInterface tableModel;
	/**
	 * Multiplies the style dimension in getRowHeight and getColumnWidth; changed by pinch zoom.
	 */
	private float scale = 1;

	// Indexes of fixed rows
	private Set<Integer> fixedRows = new HashSet<Integer>();
	// Indexes of fixed columns
	private Set<Integer> fixedColumns = new HashSet<Integer>();
	// Set the type of fixed columns, right or left side
	private boolean isFixedColumnOnRight = false;
	// Set type fixed row, top or bottom
	private boolean isFixedRowOnBottom = false;

	private StyleBuilder styleBuilder;
	private ITranslator translator;
	private TranslatorBuilder translatorBuilder;
	private Style style;
	private Locale locale;

	/**
	 * Header views in the same order as the loaded columns and rows; processControlTouchEvent maps
	 * header i to loaded column or row i.
	 */
	private LinkedList<View> mHorizontalControls = new LinkedList<View>();
	private LinkedList<View> mVerticalControls = new LinkedList<View>();
	/**
	 * Reused by getGlobalVisibleRect during hit testing so touches do not allocate.
	 */
	private Rect mCachedRect = new Rect();
	// World table size in pixel
	private Rect currentSizeTablePx;
	private static final int MAX_CACHED_VIEW = 20;
	/**
	 * When true, onLayout leaves no room for header strips, loadTableControls skips them and
	 * header touches are ignored.
	 */
	private boolean isHideRules = false;
	/**
	 * True from the first onScale of a pinch until touch up; freezes the zoom anchor and blocks
	 * cell clicks on release.
	 */
	private boolean isStartScaleChange = false;

	/**
	 * Set when scrollRight or scrollLeft finds no further column; GestureListener.onFling reports
	 * the edge swipe once and clears it.
	 */
	private boolean isPositionEnd = false;
	/**
	 * True once a fling has been started on touch up; computeScroll drives scrolling only while it
	 * is set, and ACTION_DOWN clears it.
	 */
	private boolean isFling = false;
	private boolean isEnableZoom = true;
	
	/**
	 * Starting row for loadVisibleTable(int), set by setFirstRowPosition or
	 * onRestoreInstanceState.
	 */
	private int rowPosition = 0;
	/**
	 * Model positions of the last clicked clickable cell, saved with the instance state and
	 * replayed by restoreMetadataView.
	 */
	private int lastClickedRowPosition = NO_CLICKED_POSITION;
	private int lastClickedColumnPosition = NO_CLICKED_POSITION;
	private static int NO_CLICKED_POSITION = -1;
	/**
	 * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
	 */
	private static String FIRST_ROW_POSITION = "first_row_position";
	private static String LAST_CLICKED_ROW = "last_clicked_row_position";
	private static String LAST_CLICKED_COLUMN = "last_clicked_column_position";
	/**
	 * Lets restoreMetadataView replay the last click after each reload; nothing in this class
	 * switches it back off.
	 */
	private boolean isEnableSaving = false;
	
	private ExporterFactory exporterFactory;
	
	/**
	 * Every constructor ends in init, so detectors, controller, builders and controls exist before
	 * first layout.
	 */
	public TableView(Context context) {
		super(context);
		init();
	}

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TableView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Sets up gesture handling, then registers a fresh Controller with this view and a
	 * DefaultTableModel, then builds the default style and translator builders. The table-wide
	 * style comes from building with all-null arguments. The controller is told the current
	 * orientation last, after the header controls exist.
	 */
	private void init() {
		// ViewGroup skips onDraw by default; this enables the background fill in onDraw.
		setWillNotDraw(false);
		mScroller = new Scroller(getContext());
		mScaleGestureDetector = new ScaleGestureDetector(getContext(),new ScaleGestureListener());
		gestureDetector = new GestureDetector(getContext(),new GestureListener());
		// Fling velocity limits scaled for the screen density; the maximum caps velocity on touch
		// up.
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		this.translator = new StringTranslator();
		((StringTranslator) this.translator).setLocale(this.locale);

		this.setController(new Controller());
		this.getController().registerView(this);
		this.getController().registerDatasource(new DefaultTableModel());

		this.styleBuilder = new DefaultStyleBuilder(this);
		this.translatorBuilder = new DefaultTranslatorBuilder(this);
		this.style = this.styleBuilder.build(null, null, null);

		mTableViewControls = new DefaultTableViewControls(this, this.tableCollection);
		this.controller.onOrientationChanged(this, getResources().getConfiguration().orientation);
		setPadding(0, 0, 0, 0);
		exporterFactory = new ExporterFactory();
	}

	/**
	 * Scroll by table forward X and Y axes
	 * @param deltaX
	 * @param deltaY
	 */
	private void scrollByExt(float deltaX, float deltaY) {
		mScrollDistanceX += deltaX;
		mScrollDistanceY += deltaY;
		boolean isScrolled = false;

		// Strictly greater than the step, so a remainder of exactly 20 waits for more movement.
		while (Math.abs(mScrollDistanceX) > SCROLL_STEP) {
			isScrolled = true;
			if (mScrollDistanceX < 0) {
				this.scrollLeft();
				mScrollDistanceX += SCROLL_STEP;
			} else {
				this.scrollRight();
				mScrollDistanceX -= SCROLL_STEP;
			}
		}
		while (Math.abs(mScrollDistanceY) > SCROLL_STEP) {
			isScrolled = true;
			if (mScrollDistanceY < 0) {
				this.scrollTop();
				mScrollDistanceY += SCROLL_STEP;
			} else {
				this.scrollBottom();
				mScrollDistanceY -= SCROLL_STEP;
			}
		}
		if (isScrolled) {
			// Rebound unconditionally here, even when rules are hidden, because loaded rows and
			// columns changed.
			this.initTableViewHorizontalControls();
			this.initTableViewVerticalControls();
			this.refresh();
			mIsBeingScrolled = true;
			RowBundle rowBundle = tableCollection.getFirstNotFixedRow(getFixedRows());
			ColumnBundle columnBundle = tableCollection.getFirstNotFixedColumn(getFixedColumns());
			if (rowBundle != null && columnBundle != null) {
				this.controller.onScrolling(this, rowBundle.getRow(), columnBundle.getColumn());
			}
		}
	}

	/**
	 * Update table view
	 */
	public void refresh() {
		this.reCalculateAllCells();
		this.forceLayout();
		this.invalidate();

	}

	/**
	 * Processing touch events on columns or rows control
	 */
	private boolean processControlTouchEvent(MotionEvent ev) {
		boolean result = false;
		final int x = (int) ev.getRawX();
		final int y = (int) ev.getRawY();
		if (!isHideRules) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Iterator<View> it = mHorizontalControls.iterator();
				int counter;
				int position;
				// The loop bound is the number of loaded columns, so the header list must hold at
				// least that many views.
				for (position = 0, counter = this.tableCollection.getColumns().size(); position < counter; position++) {
					if (it.next().getGlobalVisibleRect(mCachedRect) && mCachedRect.contains(x, y)) {
						Column column = this.tableCollection.getColumn(position).getColumn();
						controller.onColumnTouchUp(this, column);
						return true;
					}
				}
				it = mVerticalControls.iterator();
				for (position = 0, counter = this.tableCollection.getRows().size(); position < counter; position++) {
					if (it.next().getGlobalVisibleRect(mCachedRect) && mCachedRect.contains(x, y)) {
						Row row = this.tableCollection.getRow(position).getRow();
						controller.onRowTouchUp(this, row);
						return true;
					}
				}
				
				break;
			case MotionEvent.ACTION_DOWN:
				Iterator<View> it1 = mHorizontalControls.iterator();
				int counter1;
				int position1;
				for (position1 = 0, counter1 = this.tableCollection.getColumns().size(); position1 < counter1; position1++) {
					if (it1.next().getGlobalVisibleRect(mCachedRect) && mCachedRect.contains(x, y)) {
						Column column = this.tableCollection.getColumn(position1).getColumn();
						controller.onColumnTouchDown(this, column);
						return true;

					}
				}

				it1 = mVerticalControls.iterator();
				for (position1 = 0, counter1 = this.tableCollection.getRows().size(); position1 < counter1; position1++) {
					if (it1.next().getGlobalVisibleRect(mCachedRect) && mCachedRect.contains(x, y)) {
						Row row = this.tableCollection.getRow(position1).getRow();
						controller.onRowTouchDown(this, row);
						return true;
					}
				}
				break;
			default:
				break;
			}
		}
		// Reached only when no header was hit or the rules are hidden, so the value is false here.
		return result;
	}

	/**
	 * Works only in case when tableModel is not NULL.
	 * If touch inside control then processing control.
	 * If touch on table, then can be scrolling or zoom action.
	 * If table is touched then the event will be processed by cells.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;		
		if (tableModel != null) {
			try{
				mScaleGestureDetector.onTouchEvent(ev);
				gestureDetector.onTouchEvent(ev);
			}catch (Exception e) {
				return result;
			}			
			result = true;
			  
			// A down on a header returns before a VelocityTracker is obtained, so later moves
			// still scroll but the release starts no fling.
			if (processControlTouchEvent(ev)) {
				return true;
			}
			switch (ev.getAction()) {			
			case MotionEvent.ACTION_DOWN:			
				
				// One tracker per gesture, recycled when the fling is started below.
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				dispatchEventTouchDown(ev);				
				mScrollX = ev.getX();
				mScrollY = ev.getY();
				mIsBeingScrolled = false;
				isFling = false;	
				break;
			case MotionEvent.ACTION_MOVE:
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
				}
				// Example: a finger moving from x=300 to x=270 gives +30, one scrollRight call and
				// a 10-pixel remainder.
				scrollByExt(mScrollX - ev.getX(), mScrollY - ev.getY());				
				mScrollX = ev.getX();
				mScrollY = ev.getY();
				break;			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dispatchEventTouchUp(ev);
				isStartScaleChange = false;
				// Velocity is clamped to the device maximum; the scroller is restarted from the
				// virtual center so computeScroll can apply differences in both directions.
				if (!isFling && mVelocityTracker != null) {
					mIsBeingScrolled = false;
					mVelocityTracker.computeCurrentVelocity(SCROLL_VELOCITY_UNITS, mMaximumVelocity);
					int initialXVelocity = (int) mVelocityTracker.getXVelocity();
					int initialYVelocity = (int) mVelocityTracker.getYVelocity();
					mScrollX = SCROLL_POS_X;
					mScrollY = SCROLL_POS_Y;					
					mScroller.fling((int) mScrollX, (int) mScrollY, initialXVelocity, initialYVelocity, 0, SCROLL_MAX_X, 0, SCROLL_MAX_Y);
					isFling = true;					
					// Handles the first fling frame now; later frames come from postInvalidate
					// inside computeScroll.
					computeScroll();
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}
		}

		return result;
	}

	/**
	 * Process action up event for click on Cell
	 * @param ev
	 */
	private void dispatchEventTouchUp(MotionEvent ev) {
		if (!mIsBeingScrolled && !isStartScaleChange) {
			int position = 0, row = 0;
			CellTableCollection.ViewBundle bundle = null;
			try {
				position = this.getColumnPositionByCoordinates((int) ev.getX());
				row = this.getRowPositionByCoordinates((int) ev.getY());
				bundle = tableCollection.getView(row, position);
			} catch (ViewException e) {
			}
			if (bundle != null) {
				Cell cell = bundle.getCell();
				if (cell instanceof CellClickableInterface) {					
					controller.onCellTouchUp(this, (CellClickableInterface) bundle.getCell(), row, position);
					this.lastClickedColumnPosition = position;
					this.lastClickedRowPosition = row;
					if(cell instanceof CellStringButtonClicable){
					  MetadataManager.setType(MetadataType.TABLE);
					}
				}
				bundle.getView().dispatchTouchEvent(ev);
				Log.d(TAG, "CELL_ACTION_UP");
			}
		}
	}

	/**
	 * Process action down event for click on Cell
	 * 
	 * @param ev
	 */
	private void dispatchEventTouchDown(MotionEvent ev) {

		int position = 0, row = 0;
		CellTableCollection.ViewBundle bundle = null;

		try {
			position = this.getColumnPositionByCoordinates((int) ev.getX());
			row = this.getRowPositionByCoordinates((int) ev.getY());
			bundle = tableCollection.getView(row, position);
		} catch (ViewException e) {
		}

		if (bundle != null) {
			Cell cell = bundle.getCell();
			if (cell instanceof CellClickableInterface) {
				controller.onCellTouchDown(this, (CellClickableInterface) bundle.getCell(), row, position);
			}
			bundle.getView().dispatchTouchEvent(ev);
			Log.d(TAG, "CELL_ACTION_DOWN");
		}

	}

	/**
	 * Near-zero fading edge strength on each of the four sides.
	 */
	@Override
	protected float getTopFadingEdgeStrength() {
		return 0.001f;
	}

	@Override
	protected float getBottomFadingEdgeStrength() {
		return 0.001f;
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		return 0.001f;
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		return 0.001f;
	}

	/**
	 * Reports the virtual fling space as the scroll range on both axes.
	 */
	@Override
	protected int computeVerticalScrollRange() {
		return SCROLL_MAX_Y;
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return SCROLL_MAX_X;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		mScroller.computeScrollOffset();
		int x, y;
		if (!mScroller.isFinished() && isFling) {
			x = mScroller.getCurrX();
			y = mScroller.getCurrY();

			scrollByExt(mScrollX - x, mScrollY - y);
			mScrollX = x;
			mScrollY = y;

			postInvalidate();
		} 
	}	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {		
		if (changed) {
			// Width and height come from the bounds, in this view's own coordinates.
			currentSizeTablePx = new Rect();
			// The area available for the table.
			currentSizeTablePx.left = 0;
			currentSizeTablePx.top = 0;
			currentSizeTablePx.right = r - l;
			currentSizeTablePx.bottom = b - t;

			if (!isHideRules) {
				currentSizeTablePx.left = mTableViewControls.getWidth();
				currentSizeTablePx.top = mTableViewControls.getHeight();
			}
			// Initialization of the visible part of the table
			this.loadVisibleTable(0);
		}
  }
	
	/**
	 * Partial redrawing of the table
	 * @param positionColumn
	 */
	public void loadVisibleTable(int positionColumn) {
		this.loadVisibleTable(positionColumn, rowPosition);
	}

	/**
	 * Partial redrawing of the table
	 * @param positionColumn
	 * @param positionRow
	 */
	public void loadVisibleTable(int positionColumn, int positionRow) {
		if (tableModel != null && tableModel.getRowCount() != 0) {
			if (currentSizeTablePx != null) {
				try {
					this.removeAllViewsInLayout();
				} catch (Exception e) {
				}
			
			this.tableCollection.clearAll();
			mVerticalControls.clear();
			mHorizontalControls.clear();
			
				this.loadVisibleColumns(positionColumn, false);
				this.loadVisibleRows(positionRow, false);
				this.loadTableControls();
				this.refresh();
				this.restoreMetadataView();
			}
		}
	}

	/**
	 * Saves the first non-fixed row only when one is loaded; the clicked position is added only
	 * while the metadata type is TABLE.
	 */
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null && tableCollection.getFirstNotFixedRow(getFixedRows()) != null) {		
			outState.putInt(FIRST_ROW_POSITION, tableCollection.getFirstNotFixedRow(getFixedRows()).getPosition());
			if(MetadataManager.getType() == MetadataType.TABLE){
				outState.putInt(LAST_CLICKED_ROW, lastClickedRowPosition);
				outState.putInt(LAST_CLICKED_COLUMN, lastClickedColumnPosition);				
			}
		}
	}
	/**
	 * Enable saving for metadata 
	 */
	public void setEnableSaving() {
		this.isEnableSaving = true;		
	}

	/**
	 * Takes effect at the next loadVisibleTable(int) call, such as the one in onLayout.
	 */
	public void setFirstRowPosition(int rowPosition){
		this.rowPosition = rowPosition;
	}
	
	/**
	 * Returns 0 when no non-fixed row is loaded.
	 */
	public int getFirstRowPosition(){		 
		return tableCollection.getFirstNotFixedRow(getFixedRows()) != null ?
		tableCollection.getFirstNotFixedRow(getFixedRows()).getPosition() : 0;
	}

	/**
	 * Restore row and column position for metadata info
	 */
	public void onRestoreInstanceState(Bundle state) {
		if (state != null) {
			this.rowPosition = state.getInt(FIRST_ROW_POSITION);	
			lastClickedRowPosition = state.getInt(LAST_CLICKED_ROW, NO_CLICKED_POSITION);
			lastClickedColumnPosition = state.getInt(LAST_CLICKED_COLUMN, NO_CLICKED_POSITION);
		}
	}	
	
	/**
	 * Reselects the last clicked metadata cell if isEnableSaving is enabled,
	 * otherwise clears the metadata when that cell is not visible
	 */
	private void restoreMetadataView() {
		if(isEnableSaving && MetadataManager.getType() == MetadataType.TABLE){	
			 ViewBundle bundle = tableCollection.getView(lastClickedRowPosition, lastClickedColumnPosition);		    
			  if (bundle != null) {
				Cell cell = bundle.getCell();
				if (cell instanceof CellClickableInterface) {					
					controller.onCellTouchUp(this, (CellClickableInterface) bundle.getCell(), lastClickedRowPosition, lastClickedColumnPosition);
					
				}				
			}else{
			MetadataManager.clear();
			}
		}
	}

	/**
	 * Partial redrawing of the table
	 * @param positionColumn
	 * @param positionRow
	 * @param centering - if true, rows and columns before the start position
	 * are loaded too
	 */
	public void loadVisibleTable(int positionColumn, int positionRow, boolean centering) {

		if (tableModel != null && tableModel.getRowCount() != 0) {
			if (currentSizeTablePx != null) {
				try {
					this.removeAllViewsInLayout();
				} catch (Exception e) {

				}
				this.tableCollection.clearAll();
				mVerticalControls.clear();
				mHorizontalControls.clear();
				this.loadVisibleColumns(positionColumn, centering);
				this.loadVisibleRows(positionRow, centering);
				this.loadTableControls();
				this.refresh();
			}
		}
	}

	/**
	 * 
	 * @return Number of visible columns
	 */
	public int getCountVisibleColumns() {
		// Inclusive count between first non-fixed and last loaded column. Example: 3 to 7 gives 5.
		// With no columns the range would be 0 to MAX_VALUE, so 0 is returned.
		if (tableCollection.getColumnsSize() == 0) {
			return 0;
		}
		Pair<Integer, Integer> visibleColumns = getVisibleColumns();
		return (visibleColumns.second - visibleColumns.first) + 1;
	}

	/**
	 * Loading controls for rows and columns
	 */
	private void loadTableControls() {
		if (!isHideRules) {
			this.initTableViewHorizontalControls();
			this.initTableViewVerticalControls();
		}
	}

	/**
	 * By coordinate meaning gets the position of the column
	 * 
	 * @param x
	 * @return position
	 * @throws ViewException
	 *             If the coordinate x outside the column.
	 */
	private int getColumnPositionByCoordinates(int x) throws ViewException {
		for (ColumnBundle colimnBundle : tableCollection.getColumns()) {
			if (x > colimnBundle.getLeft() && x < colimnBundle.getRight()) {
				return colimnBundle.getPosition();
			}
		}
		throw new ViewException(Type.COLUMN_NOT_FOUND);
	}

	/**
	 * By coordinate meaning gets the position of the row
	 * 
	 * @param y
	 * @return position
	 * @throws ViewException
	 *             If the coordinate y outside the row.
	 */
	private int getRowPositionByCoordinates(int y) throws ViewException {
		for (RowBundle rowBundle : tableCollection.getRows()) {
			if (y > rowBundle.getTop() && y < rowBundle.getBottom()) {
				return rowBundle.getPosition();
			}
		}
		throw new ViewException(Type.ROW_NOT_FOUND);
	}

	/**
	 * Download and display fixed rows
	 */
	private int loadFixedRowsAndGetHeight() {
		int sumRowHeight = 0;
		for (Integer fixedRow : getFixedRows()) {			
			Row row = tableModel.getRow(fixedRow);
			int rowHeight = getRowHeight(row);
			RowBundle rowBundle = new RowBundle(row,
					currentSizeTablePx.top + sumRowHeight, currentSizeTablePx.top + sumRowHeight + rowHeight);
			if (!tableCollection.containtsRowBundle(rowBundle)) {
				tableCollection.addRow(rowBundle);
				this.loadCellsForRowAndChangeHeight(rowBundle);	
			}
			sumRowHeight += rowHeight;
		}
		return sumRowHeight;
	}

	/**
	 * Download and display controls of columns.
	 */
	private void initTableViewHorizontalControls() {
		int sumColumnWidth = currentSizeTablePx.left;
		int top = currentSizeTablePx.top - mTableViewControls.getHeight();
		ListIterator<View> it = mHorizontalControls.listIterator();
		int width;
		View view;
		boolean isExists;
		for (ColumnBundle column : tableCollection.getColumns()) {
			isExists = it.hasNext();
			if (isExists) {
				view = mTableViewControls.getColumnView(it.next(), column.getColumn());
				it.set(view);
			} else {
				view = mTableViewControls.getColumnView(null, column.getColumn());
				it.add(view);
			}
			width = column.getWidth();
			view.layout(sumColumnWidth, top, sumColumnWidth + width, top + mTableViewControls.getHeight());
			sumColumnWidth += width;
			if (!isExists) {
				this.addViewInLayout(view, -1, generateDefaultLayoutParams());
			}

		}
	}

	/**
	 * Download and display controls of rows.
	 */
	private void initTableViewVerticalControls() {
		int sumRowHeight = currentSizeTablePx.top;
		int left = currentSizeTablePx.left - mTableViewControls.getWidth();
		ListIterator<View> it = mVerticalControls.listIterator();
		int height;
		View view;
		boolean isExists;
		for (RowBundle row : tableCollection.getRows()) {
			isExists = it.hasNext();
			if (isExists) {
				view = mTableViewControls.getRowView(it.next(), row.getRow());
				it.set(view);
			} else {
				view = mTableViewControls.getRowView(null, row.getRow());
				it.add(view);
			}
			height = row.getHeight();
			view.layout(left, sumRowHeight, left + mTableViewControls.getWidth(), (sumRowHeight + height));
			sumRowHeight += height;
			if (!isExists) {
				this.addViewInLayout(view, -1, generateDefaultLayoutParams());
			}

		}
	}

	/**
	 * Download and display rows.
	 * 
	 * @param startRow
	 * @param centering
	 *            If true, rows above the start row are loaded too.
	 */
	private void loadVisibleRows(int startRow, boolean centering) {
		if (currentSizeTablePx != null) {
			int countRows = this.tableModel.getRowCount();
			int topStart = startRow - 1;
			int bottomStart = startRow + 1;
			boolean topStop = false;
			boolean bottomStop = false;
			int heightTable = currentSizeTablePx.height();
			int sumRowHeight = this.loadFixedRowsAndGetHeight();
			RowBundle rowBundle;
			// If the model has no row here, only fixed rows are loaded.
			Row row = this.tableModel.getRow(startRow);
			if (row != null) {
				if (!getFixedRows().contains(row.getPosition())) {
					int rowHeight = getRowHeight(row);
					rowBundle = new RowBundle(row, currentSizeTablePx.top + sumRowHeight, currentSizeTablePx.top + sumRowHeight + rowHeight);
					if (!tableCollection.containtsRowBundle(rowBundle)) {
						this.loadCellsForRowAndChangeHeight(rowBundle);
						tableCollection.addRow(rowBundle);
					}
					sumRowHeight += rowHeight;
				}
				while (sumRowHeight < heightTable) {
					// Both directions exhausted, so the window cannot be filled further.
					if ((topStop && bottomStop)) {
						break;
					}
					// Going upward continues down to row 0.
					if ((centering || bottomStop) && topStart >= 0) {
						row = this.tableModel.getRow(topStart);
						if (!getFixedRows().contains(row.getPosition())) {
							int rowHeight = getRowHeight(row);
							rowBundle = new RowBundle(row, currentSizeTablePx.top + sumRowHeight, currentSizeTablePx.top + sumRowHeight
									+ rowHeight);
							if (!tableCollection.containtsRowBundle(rowBundle)) {
								this.loadCellsForRowAndChangeHeight(rowBundle);
								tableCollection.addFirstNotFixedRow(rowBundle, getFixedRows());
							}
							 rowHeight = rowBundle.getHeight();
							sumRowHeight += rowHeight;
							// An upward row that pushes the height past the table is removed again
							// and loading stops, so filling upward never overshoots.
							if (sumRowHeight > heightTable) {
								this.deleteFirstRow();
								break;
							}
						}
						topStart--;
					} else {
						topStop = true;
					}
					if (!bottomStop) {
						if (bottomStart < countRows) {
							row = this.tableModel.getRow(bottomStart);
							if (!getFixedRows().contains(row.getPosition())) {
								int rowHeight = getRowHeight(row);
								rowBundle = new RowBundle(row, currentSizeTablePx.top + sumRowHeight, currentSizeTablePx.top + sumRowHeight
										+ rowHeight);
								if (!tableCollection.containtsRowBundle(rowBundle)) {
									this.loadCellsForRowAndChangeHeight(rowBundle);
									tableCollection.addRow(rowBundle);
								}
								 rowHeight = rowBundle.getHeight();
								sumRowHeight += rowHeight;
							}
							bottomStart++;
						} else {
							bottomStop = true;
							topStop = false;
						}
					}

				}
			}
		}
	}

	/**
	 * Download and display columns.
	 * 
	 * @param startColumn
	 * @param centering
	 *            If true, columns left of the start column are loaded too.
	 */
	private void loadVisibleColumns(int startColumn, boolean centering) {
		if (currentSizeTablePx != null) {
			int countColumns = this.tableModel.getColumnCount();
			int leftStart = startColumn - 1;
			int rightStart = startColumn + 1;
			boolean leftStop = false;
			boolean rightStop = false;
			int widthTable = currentSizeTablePx.width();
			int sumColumnWidth = this.loadFixedColumnsAndGetWight();
			Column column = this.tableModel.getColumn(startColumn);
			if (column != null) {
				if (!getFixedColumns().contains(column.getPosition())) {
					int columnWidth = getColumnWidth(column);
					this.tableCollection.addColumn(new ColumnBundle(column,
							currentSizeTablePx.left + sumColumnWidth, currentSizeTablePx.left + sumColumnWidth + columnWidth));
					sumColumnWidth += columnWidth;
				}
				while (sumColumnWidth < widthTable) {					
					if ((leftStop && rightStop)) {
						break;
					}
					// Without centering, the left side is marked done at once, so the loop ends
					// when the right side runs out.
					if (centering) {
						// Like rows, the leftward walk continues down to column 0.
						if (leftStart >= 0) {
							column = this.tableModel.getColumn(leftStart);
							if (!getFixedColumns().contains(column.getPosition())) {
								int columnWidth = getColumnWidth(column);
								ColumnBundle colimnBundle = new ColumnBundle(column, currentSizeTablePx.left + sumColumnWidth,
										currentSizeTablePx.left + sumColumnWidth + columnWidth);
								this.tableCollection.addFirstNotFixedColumn(colimnBundle, getFixedColumns());
								sumColumnWidth += columnWidth;
							}
							leftStart--;
						} else {
							leftStop = true;
						}
					}else{
						leftStop = true;
					}
					if (rightStart < countColumns) {
						column = this.tableModel.getColumn(rightStart);
						if (!getFixedColumns().contains(column.getPosition())) {
							int columnWidth = getColumnWidth(column);
							ColumnBundle colimnBundle = new ColumnBundle(column, currentSizeTablePx.left + sumColumnWidth,
									currentSizeTablePx.left + sumColumnWidth + columnWidth);
							this.tableCollection.addColumn(colimnBundle);
							sumColumnWidth += columnWidth;
						}
						rightStart++;
					} else {
						rightStop = true;
					}
				}
			}
		}
	}

	/**
	 * Download and display fixed columns.
	 */
	private int loadFixedColumnsAndGetWight() {
		int sumColumnWidth = 0;
		for (Integer fixedColumn : getFixedColumns()) {			
			Column column = this.tableModel.getColumn(fixedColumn);
			int columnWidth = getColumnWidth(column);
			this.tableCollection.addColumn(new ColumnBundle(column, currentSizeTablePx.left + sumColumnWidth, currentSizeTablePx.left
					+ sumColumnWidth + columnWidth));
			sumColumnWidth += columnWidth;
		}

		return sumColumnWidth;
	}

	/**
	 * Download and display 1 row.
	 * 
	 * @param rowBundle
	 */
	private void loadCellsForRowAndChangeHeight(RowBundle rowBundle) {
		for (ColumnBundle columnBundle : this.tableCollection.getColumns()) {
			loadCellInTable(rowBundle, columnBundle);
		}
	}

	/**
	 * Download and display 1 column.
	 * 
	 * @param columnBundle
	 */
	private void loadCellsForColumn(ColumnBundle columnBundle) {
		for (RowBundle rowBundle : this.tableCollection.getRows()) {
			loadCellInTable(rowBundle, columnBundle);
		}
	}

	/**
	 * Get cell, builds representation of the cell by using the CellBuilder and
	 * add it to layout
	 * 
	 * @param rowBundle
	 * @param columnBundle
	 * @return true, if changed size of the cell.
	 */
	private boolean loadCellInTable(RowBundle rowBundle, ColumnBundle columnBundle) {

		Cell cell = this.tableModel.getCell(rowBundle.getPosition(), columnBundle.getPosition());
		View view = this.getCellBuilder().build(cell, columnBundle.getColumn(), rowBundle.getRow());
		ViewBundle viewBundle = new ViewBundle(cell, view, columnBundle.getLeft(), rowBundle.getTop(), columnBundle.getRight(),
				rowBundle.getBottom());

		this.tableCollection.setCell(viewBundle, rowBundle.getPosition(), columnBundle.getPosition());

		int measureWidth = MeasureSpec.makeMeasureSpec(columnBundle.getWidth(), MeasureSpec.UNSPECIFIED);
		int measureHeight = MeasureSpec.makeMeasureSpec(rowBundle.getHeight(), MeasureSpec.UNSPECIFIED);

		view.measure(measureWidth, measureHeight);

		measureHeight = view.getMeasuredHeight();
		measureWidth = view.getMeasuredWidth();
		boolean isChangegHeight = rowBundle.requestChangeHeight(measureHeight);
		boolean isChangegWeight = columnBundle.requestChangeWidth(measureWidth);

		addViewInLayout(view, -1, generateDefaultLayoutParams());
		view.layout(columnBundle.getLeft(), rowBundle.getTop(), columnBundle.getRight(), rowBundle.getBottom());
		return isChangegHeight || isChangegWeight;
	}

	/**
	 * Calculate size of the row.
	 * 
	 * @param row
	 * @return
	 */
	private int getRowHeight(Row row) {
		int result;
		int rowHeight = (int) (styleBuilder.build(null, null, row).getDimension() * this.getScale());
		result =  (int) getPxFromDp(rowHeight);
		
		return result;
	}

	/**
	 * Calculate size of the column.
	 * 
	 * @param column
	 * @return
	 */
	private int getColumnWidth(Column column) {
		int result;
		int columnWidth = (int) (styleBuilder.build(null, column, null).getDimension() * this.getScale());
		result =  (int) getPxFromDp(columnWidth);
		return result;
	}

	/**
	 * Loads the row after the last one, then walks loaded rows from the bottom; the first index r
	 * reached once the rows below it already exceed the table height gives the number of top
	 * non-fixed rows to drop. Example with no fixed rows, height 500 and eight 100-pixel rows: r
	 * is 1, one row is dropped and 700 pixels remain. At the end of the model the fling stops and
	 * one top row may be dropped.
	 */
	public void scrollBottom() {
		if (tableCollection.getRowsSize() != 0) {
			RowBundle newRowBundle = this.loadNextRow();
			int sumRowHeight = 0;
			int heightTable = currentSizeTablePx.height();
			int countRowFordelete = 0;
			if (newRowBundle != null) {
				for (int r = tableCollection.getRowsSize() - 1; r >= 0; r--) {
					if (sumRowHeight > heightTable) {
						countRowFordelete = r;
						break;
					}
					sumRowHeight += this.tableCollection.getRow(r).getHeight();
				}
				for (int i = 0; i < countRowFordelete; i++) {
					this.deleteFirstRow();
				}
			} else {
				mScroller.forceFinished(true);
				if (tableCollection.getRowsSize() > getFixedRows().size() + 1 && tableCollection.getRowsHeight() > heightTable) {
					this.deleteFirstRow();
				}

			}
		}
	}

	/**
	 * Download next row
	 * 
	 * @return RowBundle if have next row, othewise NULL
	 */
	private RowBundle loadNextRow() {
		RowBundle rowBundle = this.tableCollection.getLastRow();
		RowBundle newRowBundle = null;
		if (rowBundle != null) {
			Row row = this.tableModel.getRow(rowBundle.getPosition() + 1);
			if (row != null) {
				newRowBundle = new RowBundle(row, 0, getRowHeight(row));
				this.loadCellsForRowAndChangeHeight(newRowBundle);
				tableCollection.addRow(newRowBundle);
			}
		}

		return newRowBundle;
	}

	/**
	 * Download previous row
	 * 
	 * @return RowBundle if have previous row, otherwise NULL
	 */
	private RowBundle loadPrevRow() {
		RowBundle rowBundle = this.tableCollection.getFirstNotFixedRow(getFixedRows());
		RowBundle newRowBundle = null;
		if (rowBundle != null) {
			Row row = this.tableModel.getRow(rowBundle.getPosition() - 1);
			if (row != null && !getFixedRows().contains(row.getPosition())) {
				newRowBundle = new RowBundle(row, 0, getRowHeight(row));
				tableCollection.addFirstNotFixedRow(newRowBundle, getFixedRows());
				this.loadCellsForRowAndChangeHeight(newRowBundle);				
			}
		}

		return newRowBundle;
	}

	/**
	 * Loads the previous row, then walks from the top dropping the last row each time the next row
	 * would push the running height past the table. The loop bound is re-read after each removal.
	 * Example with no fixed rows: seven 100-pixel rows and height 500 drop one, leaving six rows
	 * totaling 600 pixels. With no previous row the fling stops.
	 */
	public void scrollTop() {
		if (tableCollection.getRowsSize() != 0) {
			int sumRowHeight = 0;
			int heightTable = currentSizeTablePx.height();
			RowBundle newRowBundle = this.loadPrevRow();
			if (newRowBundle == null) {
				mScroller.forceFinished(true);
			} else {

				for (int r = 0; r < tableCollection.getRowsSize() - 1; r++) {
					if (this.tableCollection.getRow(r).getHeight() + sumRowHeight > heightTable) {
						this.deleteLastRow();

					} else {
						sumRowHeight += this.tableCollection.getRow(r).getHeight();
					}
				}
			}
		}
	}

	/**
	 * Loads the next column on the right, then walks from the left, removing the first non-fixed
	 * column each time a column would push the running width past the table width. At the right
	 * end the fling stops, one left column may be dropped, and isPositionEnd is set for the edge
	 * swipe.
	 */
	public void scrollRight() {

		if (tableCollection.getColumnsSize() != 0) {
			int sumColumnsWidth = 0;
			int widthTable = currentSizeTablePx.width();
			ColumnBundle newRowBundle = this.loadColumnFromRight();
			if (newRowBundle != null) {
				for (int r = 0; r < tableCollection.getColumnsSize() - 1; r++) {
					if (this.tableCollection.getColumn(r).getWidth() + sumColumnsWidth > widthTable) {
						this.deleteFirstColumn();						
					} else {
						sumColumnsWidth += this.tableCollection.getColumn(r).getWidth();
					}
				}
			} else {
				mScroller.forceFinished(true);
				if (tableCollection.getColumnsSize() > getFixedColumns().size() + 1 && tableCollection.getColumnsWidth() > widthTable) {
					this.deleteFirstColumn();	
				}
				isPositionEnd = true;
			}
		}
	}

	/**
	 * Delete first column
	 */
	private void deleteFirstColumn() {
		for (ViewBundle bundle : tableCollection.getCellsFromFirstNotFixedColumn(getFixedColumns())) {
			this.removeViewInLayout(bundle.getView());
		}
		tableCollection.removeFirstNotFixedColumn(getFixedColumns());
	}

	/**
	 * Delete last column
	 */
	private void deleteLastColumn() {
		for (ViewBundle bundle : tableCollection.getCellsFromLastColumn()) {
			this.removeViewInLayout(bundle.getView());
		}
		tableCollection.removeLastColumn();
	}

	/**
	 * Download column from right side (after last column)
	 * 
	 * @return column or NULL if doesn't exists
	 */
	private ColumnBundle loadColumnFromRight() {
		ColumnBundle columnBundle = this.tableCollection.getLastColumn();
		ColumnBundle newColumnBundle = null;
		if (columnBundle != null) {
			Column column = this.tableModel.getColumn(columnBundle.getPosition() + 1);
			if (column != null) {
				newColumnBundle = new ColumnBundle(column, 0, getColumnWidth(column));
				tableCollection.addColumn(newColumnBundle);
				this.loadCellsForColumn(newColumnBundle);
			}
		}
		return newColumnBundle;
	}

	/**
	 * Recall of all cells
	 */
	public void requeryVisibleCells() {
		for (RowBundle rowBundle : tableCollection.getRows()) {
			for (ColumnBundle columnBundle : tableCollection.getColumns()) {
				tableModel.getCell(rowBundle.getPosition(), columnBundle.getPosition());
			}
		}
	}

	/**
	 * Loads the column before the first non-fixed one, then walks from the right. Since the
	 * running width only grows as r decreases, the last assignment is at r = 0, so at most one
	 * last column is removed per call. Example: width 500 and six 100-pixel columns reach 500 at r
	 * = 0, dropping one. With nothing to the left, the fling stops and isPositionEnd is set.
	 */
	public void scrollLeft() {
		if (tableCollection.getColumnsSize() != 0) {
			int sumColumnsWidth = 0;
			int widthTable = currentSizeTablePx.width();
			ColumnBundle newRowBundle = this.loadColumnFromLeft();
			int countRowFordelete = 0;
			if (newRowBundle != null) {
				for (int r = tableCollection.getColumnsSize() - 1; r >= 0; r--) {
					if (sumColumnsWidth >= widthTable) {
						countRowFordelete = r + 1;	
					}
					sumColumnsWidth += this.tableCollection.getColumn(r).getWidth();
				}
				for (int i = 0; i < countRowFordelete; i++) {
					this.deleteLastColumn();	
				}
			} else {
				mScroller.forceFinished(true);
				isPositionEnd = true;
			}
		}
	}

	/**
	 * Download column from left side (before first not fixed column)
	 * 
	 * @return column or NULL if doesn't exists
	 */
	private ColumnBundle loadColumnFromLeft() {
		ColumnBundle columnBundle = this.tableCollection.getFirstNotFixedColumn(getFixedColumns());
		ColumnBundle newColumnBundle = null;
		if (columnBundle != null) {
			Column column = this.tableModel.getColumn(columnBundle.getPosition() - 1);
			if (column != null && !getFixedColumns().contains(column.getPosition())) {
				newColumnBundle = new ColumnBundle(column, 0, getColumnWidth(column));
				tableCollection.addFirstNotFixedColumn(newColumnBundle, getFixedColumns());
				this.loadCellsForColumn(newColumnBundle);
			}
		}
		return newColumnBundle;
	}

	/**
	 * reCalculate positions of all cells on the screen
	 */
	private void reCalculateAllCells() {
		if (currentSizeTablePx != null) {
			int sumRowHeight = currentSizeTablePx.top;
			ViewBundle viewBundle;
			for (RowBundle rowBundle : this.tableCollection.getRows()) {

				int rowHeight = rowBundle.getHeight();
				rowBundle.setPosition(sumRowHeight, sumRowHeight + rowHeight);
				sumRowHeight += rowHeight;
				int sumColumnWidth = currentSizeTablePx.left;
				for (ColumnBundle columnBundle : this.tableCollection.getColumns()) {

					int columnWidth = columnBundle.getWidth();
					columnBundle.setPositionDp(sumColumnWidth, sumColumnWidth + columnWidth);
					sumColumnWidth += columnWidth;
					viewBundle = tableCollection.getView(rowBundle.getPosition(), columnBundle.getPosition());
					if (viewBundle != null) {
						int l = columnBundle.getLeft();
						int t = rowBundle.getTop();
						int r = columnBundle.getRight();
						int b = rowBundle.getBottom();
						viewBundle.setPosition(l, t, r, b);
						viewBundle.getView().layout(l, t, r, b);
					}
				}
			}
		}
	}

	/**
	 * Delete first row
	 */
	private void deleteFirstRow() {
		for (ViewBundle bundle : tableCollection.getCellsFromFirstNotFixedRow(getFixedRows())) {
			if (bundle != null) {
				this.removeViewInLayout(bundle.getView());
			}
		}
		tableCollection.removeFirstNotFixedRow(getFixedRows());
	}

	/**
	 * Delete last row
	 */
	private void deleteLastRow() {
		for (ViewBundle bundle : tableCollection.getCellsFromLastRow()) {
			if (bundle != null) {
				this.removeViewInLayout(bundle.getView());
			}
		}
		tableCollection.removeLastRow();
	}

	@Override
	public void setController(ControllerInterface controller) {
		this.controller = controller;
	}

	/**
	 *  Convert a dp value to pixels for the screen
	 */
	private float getPxFromDp(int value) {		
	 
	 return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	public void removeController() {
		this.controller = null;
	}


	@Override
	public StyleBuilder getStyleBuilder() {
		return styleBuilder;
	}

	@Override
	public CellBuilder getCellBuilder() {
		if (cellBuilder == null) {
			cellBuilder = new CellBuilder(this);
		}
		return cellBuilder;
	}

	@Override
	public Locale getLocale() {
		return locale;
	}

	@Override
	public TranslatorBuilder getTranslatorBuilder() {
		return translatorBuilder;
	}

	@Override
	public void setTranslatorBuilder(TranslatorBuilder translatorBuilder) {
		this.translatorBuilder = translatorBuilder;
	}

	@Override
	public void setCellBuilder(CellBuilder renderer) {
		this.cellBuilder = renderer;
	}

	@Override
	public ITranslator getTranslator() {
		return translator;
	}

	@Override
	public void setTranslator(ITranslator translator) {
		this.translator = translator;
	}

	/**
	 * Clears loaded bundles but keeps child views and loads nothing; a loadVisibleTable call is
	 * needed to show the new model.
	 */
	@Override
	public void setModel(TableModelInterface tableModel) {

		if (tableModel != null) {
			this.tableCollection.clearAll();
		}
		this.tableModel = tableModel;
	}

	@Override
	public void removeTableModel() {
		this.tableModel = null;
	}

	@Override
	public void setStyleBuilder(StyleBuilder styleBuilder) {
		this.styleBuilder = styleBuilder;
	}

	@Override
	public ControllerInterface getController() {
		return controller;
	}

	@Override
	public TableModelInterface getModel() {
		return tableModel;
	}

	/**
	 * Used by the next row or column load; nothing is reloaded here.
	 */
	@Override
	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public float getScale() {
		return scale;
	}

	/**
	 * Returns the live set, so callers' changes affect loading and scrolling.
	 */
	@Override
	public Set<Integer> getFixedRows() {
		return fixedRows;
	}

	@Override
	public Set<Integer> getFixedColumns() {
		return fixedColumns;
	}

	/**
	 * Create a collection of identifiers that are fixed rows
	 * 
	 * @param countRows
	 *            - number of fixed rows from the top of the table
	 */
	public void setFixedRow(int countRows) {
		fixedRows.clear();
		for (int i = 0; i < countRows; i++) {
			fixedRows.add(i);
		}
	}
	
	/**
	 * Create a collection of identifiers that are fixed columns
	 * 
	 * @param countColumns
	 *            - positive value fixes columns on the left side of the table,
	 *            otherwise its absolute value of columns is fixed on the right side
	 */
	public void setFixedColumns(int countColumns) {
		fixedColumns.clear();
		if (tableModel.getColumnCount() != 0) {
			if (countColumns > 0) {
				setFixedColumnOnRight(false);
				for (int i = 0; i < countColumns; i++) {
					fixedColumns.add(i);
				}
			} else {
				setFixedColumnOnRight(true);
				for (int i = tableModel.getColumnCount() - 1; i > tableModel.getColumnCount() + countColumns - 1; i--) {
					fixedColumns.add(i);
				}
			}
		}
	}

	public boolean isFixedColumnOnRight() {
		return isFixedColumnOnRight;
	}

	public void setFixedColumnOnRight(boolean isFixedColumnOnRight) {
		this.isFixedColumnOnRight = isFixedColumnOnRight;
	}

	public boolean isFixedRowOnBottom() {
		return isFixedRowOnBottom;
	}

	public void setFixedRowOnBottom(boolean isFixedRowOnBottom) {
		this.isFixedRowOnBottom = isFixedRowOnBottom;
	}

	@Override
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public void setStyle(Style style) {
		this.style = style;
	}

	/**
	 * Turns drawing of the header controls on or off from the next frame.
	 */
	public void setWillDraw(boolean state) {
		mIsWillDraw = state;
	}

	public boolean isWillDraw() {
		return mIsWillDraw;
	}

	public void setTableViewControl(TableViewControls control) {
		this.mTableViewControls = control;
	}

	public TableViewControls getTableViewControl() {
		return mTableViewControls;
	}

	/**
	 * CANVAS drawing table
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Style style = this.getStyleBuilder().build(null, null, null);
		canvas.drawColor(style.getBackgroundColor());
		super.onDraw(canvas);
	}

	/**
	 * Drawing of borders column and row controls row
	 */
	@Override
	@SuppressLint("WrongCall")
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mIsWillDraw) {
			mTableViewControls.onDraw(canvas, currentSizeTablePx);
		}
	}	
	
	/**
	 * Compares the data of itemRow and itemColumn, if it differs from the cells 
	 * deleted itemRow and itemColumn and upload new ones from the adapter, 
	 * Then calculated the partial or full table redraw
	 */
	@Override
	public void refreshVisibleCells() {		
		if (currentSizeTablePx != null) {

			for (RowBundle rowBundle : this.tableCollection.getRows()) {

				for (ColumnBundle columnBundle : this.tableCollection.getColumns()) {
					ViewBundle vb = this.tableCollection.getView(rowBundle.getPosition(), columnBundle.getPosition());
					Cell cell = tableModel.getCell(rowBundle.getPosition(), columnBundle.getPosition());
					if (vb.getCell() != cell) {						
							ViewBundle bundle = this.tableCollection.getView(rowBundle.getPosition(), columnBundle.getPosition());
							this.removeViewInLayout(bundle.getView());

							// Uploading new data
							this.loadCellInTable(rowBundle, columnBundle);						
					}
				}
			}
			RowBundle rowBundle = this.tableCollection.getFirstNotFixedRow(getFixedRows());
			if (rowBundle == null) {
				loadVisibleTable(0);
			} else {
				// Rows already present are skipped by containtsRowBundle, so only gaps left by
				// height changes or new data are filled.
				this.loadVisibleRows(rowBundle.getPosition(), false);
				loadTableControls();
				this.requestLayout();
				this.invalidate();
			}
		}		
	}

	/**
	 * @return Range of visible rows
	 */
	public Pair<Integer, Integer> getVisibleRows() {

		RowBundle first = tableCollection.getFirstNotFixedRow(getFixedRows());
		RowBundle last = tableCollection.getLastRow();
		return new Pair<Integer, Integer>(first == null ? 0 : first.getPosition(), last == null ? Integer.MAX_VALUE : last.getPosition());
	}

	/**
	 * @return Range of visible columns
	 */
	public Pair<Integer, Integer> getVisibleColumns() {

		ColumnBundle first = tableCollection.getFirstNotFixedColumn(getFixedColumns());
		ColumnBundle last = tableCollection.getLastColumn();
		return new Pair<Integer, Integer>(first == null ? 0 : first.getPosition(), last == null ? Integer.MAX_VALUE : last.getPosition());
	}

	/**
	 * Selective update
	 */
	@Override
	public void refreshCell(int positionRow, int positionColumn) {
		if (currentSizeTablePx != null) {
			ColumnBundle columnBundle = tableCollection.getColumnByPositionId(positionColumn);
			if (columnBundle != null) {
				RowBundle rowBundle = tableCollection.getRowByPositionId(positionRow);
				if (rowBundle != null) {
					boolean changeSize;
					ViewBundle bundle = this.tableCollection.getView(positionRow, positionColumn);
					if (bundle != null) {
						this.removeViewInLayout(bundle.getView());

						// Uploading new data
						changeSize = loadCellInTable(rowBundle, columnBundle);

						if (!changeSize) {
							this.tableCollection.getView(positionRow, positionColumn).getView().invalidate();
						} else {

							this.refresh();
						}
					}
				}
			}
		}
	}

	/**
	 * Enable hide rows and columns controls
	 */
	@Override
	public void hideRules(boolean isHideRules) {
		this.isHideRules = isHideRules;
	}

	/**
	 * Enable support table zoom
	 */
	@Override
	public void scaleSupport(boolean isSupprtScale) {
		this.isEnableZoom = isSupprtScale;
	}	
	
	/**
	 * Export to HTML file. To export to a file, you must create an output stream.
	 * 
	 * @param OutputStream gets OutputStream over which will be exported to HTML tags.
	 * @param String Title of the table.
	 */
	@Override
	public void exportsHtml(OutputStream outputStream, String tableTitle) {		
		Exporter render = exporterFactory.createExporter(new HtmlExporter());
		render.init(this);
		render.setTitleTable(tableTitle);
		try {
			OutputStreamWriter outputStreamWriter = render.exports(outputStream);
			outputStreamWriter.close();
		} catch (IOException e) {		
			e.printStackTrace();
		}	
	}

	/**
	 * Export to CSV file. To export to a file, you must create an output stream.
	 * 
	 * @param OutputStream gets OutputStream over which will be exported CSV.
	 * @param String Title of the table.
	 */
	@Override
	public void exportsCsv(OutputStream outputStream, String tableTitle) {		
		Exporter render = exporterFactory.createExporter(new CsvExporter());
		render.init(this);
		render.setTitleTable(tableTitle);
		try {
			OutputStreamWriter outputStreamWriter = render.exports(outputStream);
			outputStreamWriter.close();
		} catch (IOException e) {		
			e.printStackTrace();
		}	
	}

	/**
	 * Get the area of the visible table
	 * @return
	 */
	public Rect getVisibleContentRect() {
		Rect result = new Rect();
		// Uses the model positions of the first and last loaded row and column; with none
		// loaded, an empty rect is returned.
		ViewBundle vbFirst = null;
		ViewBundle vbLast = null;
		if (tableCollection.getRowsSize() != 0 && tableCollection.getColumnsSize() != 0) {
			int lastRow = tableCollection.getRow(tableCollection.getRowsSize()-1).getPosition();
			int lastCol = tableCollection.getColumn(tableCollection.getColumnsSize()-1).getPosition();
			vbFirst = tableCollection.getView(tableCollection.getRow(0).getPosition(), tableCollection.getColumn(0).getPosition());
			vbLast = tableCollection.getView(lastRow, lastCol);
		}
		
		if (vbFirst != null && vbLast != null) {
			result.left = vbFirst.getView().getLeft();
			result.right = vbLast.getView().getRight();
			result.top = vbFirst.getView().getTop();
			result.bottom = vbLast.getView().getBottom();			
		}
		return result;
	}
	
	/**
	 * The argument is an index into the loaded rows, not a model position; unknown rows give 0.
	 */
	public int getRowHeight(int row) {
		int result = 0;
		RowBundle rb = this.tableCollection.getRow(row);
		if (rb != null) {
			result = rb.getHeight();
		}
		return result;
	}
	/**
	 * Reports an edge swipe when a fling is mostly horizontal after scrolling hit an end. Example:
	 * dx 300 and dy 100 give 3 > 1.5; with dy 0 the float division yields infinity and still
	 * passes. A leftward finger motion reports the left end. The flag is cleared after one report.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {    
	    		    	
	        if ( Math.abs(e1.getX() - e2.getX()) / Math.abs(e1.getY() - e2.getY()) > 1.5 && isPositionEnd){	        	
	        	if(e1.getX()>e2.getX()){
	        		Log.e("TY", "<--  ");
	        		controller.onPositionLeftEnd(TableView.this);
	        	}else{
	        		Log.e("TY", "-->  ");
	        		controller.onPositionRightEnd(TableView.this);
	        	}
	        	isPositionEnd = false;
	        }
	        
	        return super.onFling(e1, e2, velocityX, velocityY);
	    }
	}

	/**
	 * Each onScale call multiplies scale by 1.05 or 0.95 as the pinch span grows or shrinks,
	 * unless the bound is already passed, and notifies the controller. The first callback of a
	 * pinch records the first non-fixed column and row as the anchor; every step then rebuilds the
	 * table from that anchor.
	 */
	private class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		/**
		 * Zoom anchor, kept for the whole pinch; distinct from the outer rowPosition field.
		 */
		private int columnPosition = 0;
		private int rowPosition = 0;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (isEnableZoom) {
				if ((detector.getCurrentSpan() > detector.getPreviousSpan() && scale > MAX_SCROLL_FACTOR)
						|| (detector.getCurrentSpan() < detector.getPreviousSpan() && scale < MIN_SCROLL_FACTOR)) {
					return true;
				}

				if (detector.getCurrentSpan() > detector.getPreviousSpan()) {
					scale *= ZOOM_ADD;
				} else {
					scale *= ZOOM_DEC;
				}

				controller.onScale(TableView.this, scale);

				if (!isStartScaleChange) {
					this.columnPosition = tableCollection.getFirstNotFixedColumn(getFixedColumns()).getPosition();
					this.rowPosition = tableCollection.getFirstNotFixedRow(getFixedRows()).getPosition();
					isStartScaleChange = true;
				}

				loadVisibleTable(this.columnPosition, this.rowPosition);

			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Only clears the scroll flag; the anchor is recorded on the first onScale call.
			mIsBeingScrolled = false;
			return true;
		}

		/**
		 * isStartScaleChange is reset on touch up in onTouchEvent rather than here.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}
	}

}
