/*
 * Keeps a set of table views and one table model connected. Whenever either side is registered,
 * the current model is pushed to every view. Removing a view detaches the model from that view;
 * removing the model detaches it from all views. Nothing is pushed until at least one view and a
 * model both exist. The touch, selection, scale, scroll and orientation callbacks are empty, so
 * subclasses override only those they need.
 */
package com.dravera.ui.table.controller;

import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.view.TableViewInterface;

import java.util.HashSet;

public class Controller implements ControllerInterface{
    /**
     * A HashSet, so registering the same view twice keeps one entry.
     */
    private HashSet<TableViewInterface> views = new HashSet<TableViewInterface>();
    private TableModelInterface tableModel;

    @Override
    public void registerView(TableViewInterface tableViews) {
        views.add(tableViews);
        // Pushes the model to every registered view, not just the new one, so earlier views get
        // setModel again.
        registerTableModelInView();
    }

    @Override
    public void unregisterView(TableViewInterface tableViews) {
        // Detaches the model from the view being removed only; the remaining views keep it. The
        // removed view is then told to drop its controller.
        if (isViewsAndTableModelExists()) {
            tableViews.removeTableModel();
        }
        views.remove(tableViews);
        tableViews.removeController();
    }

    @Override
    public void registerDatasource(TableModelInterface tabelModel) {
        // Views are not told to remove the previous model first; setModel simply receives the new
        // one.
        this.tableModel = tabelModel;
        registerTableModelInView();
    }

    @Override
    public void unregisterAllDatasource() {
        // This must run before the field is set to null, because the helper does nothing when no
        // model exists.
        unregisterTableModelFromView();
        this.tableModel = null;
    }

    private void registerTableModelInView(){
        if(isViewsAndTableModelExists()){
            for(TableViewInterface view: views){
                view.setModel(tableModel);
            }
        }
    }

    private void unregisterTableModelFromView(){
        if(isViewsAndTableModelExists()){
            for(TableViewInterface view: views){
                view.removeTableModel();
            }
        }

    }

    /**
     * Both pushing and removing are skipped unless there is at least one view and a non-null
     * model.
     */
    private boolean isViewsAndTableModelExists(){
        return (views.size()>0 && tableModel!=null);
    }

    @Override
    public TableModelInterface getTableModel() {
        return tableModel;
    }

    @Override
	public void onRowTouchDown(TableViewInterface view, Row row) {}

	@Override
	public void onRowTouchUp(TableViewInterface view, Row row) {}

	@Override
	public void onColumnTouchDown(TableViewInterface view, Column column) {}

	@Override
	public void onColumnTouchUp(TableViewInterface view, Column column) {}

	@Override
	public void onCellTouchDown(TableViewInterface view, CellClickableInterface cell,
			int row, int column) {}

	@Override
	public void onCellTouchUp(TableViewInterface view, CellClickableInterface cell, int row,
			int column) {}

	@Override
	public void onStartSelection(TableViewInterface view) {}

	@Override
	public void onStopSelection(TableViewInterface view) {}

	@Override
	public void onScale(TableViewInterface view, float scale) {}

	@Override
	public void onScrolling(TableViewInterface view, Row row, Column column) {}

    @Override
    public void onOrientationChanged(TableViewInterface view, int orientation) {}

    @Override
    public void onPositionRightEnd(TableViewInterface view) {}

    @Override
    public void onPositionLeftEnd(TableViewInterface view) {}


}
