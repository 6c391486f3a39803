/*
 * Returns a new exporter of the given instance's kind: an HtmlExporter for an HtmlExporter and a
 * CsvExporter for a CsvExporter. Null, or any other type, gives null, and tableView is not passed
 * to the new exporter.
 */
package com.dravera.ui.table.view;

public class ExporterFactory {

  private TableView tableView=null;
  
  public TableView getTableView() {
    return tableView;
  }

  public void setTableView(TableView tableView) {
    this.tableView = tableView;
  }

  public Exporter createExporter(Exporter type) {
    
    if (type instanceof HtmlExporter){
      return new HtmlExporter();
    }else if(type instanceof CsvExporter) {
      return new CsvExporter();  
    }
    return null;
  }
}
