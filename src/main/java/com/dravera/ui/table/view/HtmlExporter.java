/*
 * Writes a table view as a standalone HTML page: init binds the view and a fresh CSS style list,
 * and exports wraps the output stream and streams the document into it. Each model cell becomes a
 * classed element whose style is registered in the CSS list as rows are written. Only after the
 * table closes is that list turned into a style block, so every class a cell uses gets its rule. A
 * title, if set, becomes the table caption.
 */
package com.dravera.ui.table.view;

import android.text.TextUtils;
import android.util.Pair;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.StyleBuilder;
import com.dravera.ui.table.builder.TranslatorBuilder;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.translator.ITranslator;
import com.dravera.ui.table.translator.TranslatorException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Formatter;
import java.util.Map;
import java.util.Set;

/**
 * Экспортер в HTML
 */
public class HtmlExporter extends Exporter {

	/** Хранитель стилей CSS таблицы */
    CssStyleList cssStyleList;

    @Override
    void init(TableView table) {
        this.table = table;
        // A new list on each init keeps classes from an earlier export out of the next page; init
        // must run before exports, which reads both fields.
        cssStyleList = new CssStyleList();
    }

    @Override
    OutputStreamWriter exports(OutputStream file) throws IOException {
        // The writer is returned unflushed, so the caller must flush or close it before the bytes
        // reach the stream.
        outStreamWriter = new OutputStreamWriter(file);
        initTable();
        return outStreamWriter;
    }

    /**
     * Запись таблицы в поток вывода
     * 
     * @throws IOException
     */
    private void initTable() throws IOException {
    	// модель данных таблицы
        TableModelInterface data = table.getController().getTableModel();
        StyleBuilder styleBuilder = table.getStyleBuilder();
        
        // колличество колонок в таблице
        int sizeColumn = data.getColumnCount();
        // колличество строк в таблице
        int sizeRow = data.getRowCount();
        
        outStreamWriter.write("<html>\n");
        
        outStreamWriter.write("<head>");
        outStreamWriter.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n");
        outStreamWriter.write("</head>");
        
        outStreamWriter.write("<body>\n");
        
        // вводим таблице стиль
        outStreamWriter.write("<table class=\"class_table\">\n");
        
        // The caption goes straight after the opening table tag because HTML requires it to be the
        // table's first child.
        setTitle(); 

        // начинаем заполнение ячеек html-таблицы
        TranslatorBuilder tb = table.getTranslatorBuilder();
        for (int i = 0; i < sizeRow; i++) {
            outStreamWriter.write("<tr>\n");
            for (int j = 0; j < sizeColumn; j++) {
                Cell cell = data.getCell(i, j);
                Column ccol = data.getColumn(j);
                Row rrow = data.getRow(i);
                try {
                    // The style is built from the cell, column and row; the Pair's second element
                    // is the class name, matching the map values emitted as selectors in
                    // setStylies.
                    Style style = styleBuilder.build(cell, ccol, rrow, true);
                    Pair<String, String> cssStyle = cssStyleList.add(style);
                    outStreamWriter.write("\t<th class=\"" + cssStyle.second + "\">");
                } catch (CloneNotSupportedException e) {
                    // If cloning the style fails the cell is written without a class and its style
                    // is not registered.
                    outStreamWriter.write("\t<th>");
                }
                // A null value, a failing translator and a null display value all end up as an
                // empty cell; without a translator the value's toString is used.
                String s = "";
                if (cell.getValue() != null) {
                    ITranslator translator = tb.build(cell, ccol, rrow);
                    if (translator != null) {
                        try {
                            s = translator.toDisplayValue(cell.getValue());
                        } catch (TranslatorException e) { }
                    } else {
                        s = cell.getValue().toString();
                    }
                }
                outStreamWriter.write(TextUtils.htmlEncode(s != null ? s : ""));
                outStreamWriter.write("</th>\n");
            }
            outStreamWriter.write("</tr>\n");
        }
        
        outStreamWriter.write("</table>");
        // Written after the table because the class list is only complete once every cell has been
        // added.
        outStreamWriter.write(setStylies());
        outStreamWriter.write("</body>\n");
        outStreamWriter.write("</html>");
    }

    /**
     * Установки стилей таблицы
     * @return Строка, описывающая стиль таблицы
     */
    private String setStyleTable() {
        Formatter fmt = new Formatter();
        fmt.format(".class_table {\n");
        // Thickness goes into %d, so it must be an integral type; the colour text from
        // CssStyleList.getColor follows a literal #, giving for thickness 2 a line like border:
        // 2px #<colour> solid.
        fmt.format("    border: %dpx #%s solid;\n", table.getStyle().getStyleBorder().getThickness(), CssStyleList.getColor(table.getStyle().getStyleBorder().getColor()));
        fmt.format("    border-collapse: collapse;\n");
        fmt.format("}\n");
        return fmt.toString();
    }
    
    /**
     * Установка стилей заголовка таблицы
     * @return  Строка, описывающая стиль заголовка таблицы 
     */
    private String setStyleCaption() {
        Formatter fmt = new Formatter();
        fmt.format(".class_caption {\n");
        fmt.format("    font: bold  22px Arial;");
        fmt.format("}\n");
        return fmt.toString();
    }

    /** 
     * Собираем все стили в общий список
     * @return Список стилей
     */
    private String setStylies() {
        StringBuffer cssStylies = new StringBuffer("<style type=\"text/css\">\n");
        
        cssStylies.append(setStyleTable()); // стили на таблицу
        cssStylies.append(setStyleCaption()); // титульная надпись 
        
        Set<Map.Entry<String, String>> cssClasses = cssStyleList.getCssClasses();

        // Each entry becomes one rule: the value is the class name and the key is the declaration
        // body, so a value c1 yields .c1 { key }.
        for (Map.Entry<String, String> cssClass : cssClasses) {
            cssStylies.append(".");
            cssStylies.append(cssClass.getValue());
            cssStylies.append(" {\n");
            cssStylies.append(cssClass.getKey());
            cssStylies.append("}\n");
        }

        cssStylies.append("</style>\n");

        return cssStylies.toString();
    }
     
    /**
     * Установка заголовка таблицы
     */
    void setTitle() throws IOException {
        // A null or empty title produces no caption element at all.
        if (titleTable != null && !titleTable.isEmpty()) {
            outStreamWriter.write("<caption class=\"class_caption\">");
            outStreamWriter.write(TextUtils.htmlEncode(titleTable));
            outStreamWriter.write("</caption>\n");
        }
        	
    }
}
