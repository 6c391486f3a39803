/*
 * Resolves the effective Style for a cell, a row, a column or the whole table. For a cell, it
 * collects the table, column, row and cell styles in that order and merges each later non-null one
 * over a copy of the first, so later levels override earlier ones field by field. Border-only
 * requests run the same scheme but merge just the border part. Shared default styles are built
 * once in the static block, and several paths return a shared default or a table, row or column
 * style object itself, so changing a returned style in place can change those objects too.
 */
package com.dravera.ui.table.builder;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.style.Style.Indent;
import com.dravera.ui.table.style.Style.StyleBorder;
import com.dravera.ui.table.style.Style.StyleFont;
import com.dravera.ui.table.style.Style.StyleImageBG;
import com.dravera.ui.table.style.Style.VerticalAlign;
import com.dravera.ui.table.view.TableView;

import java.util.LinkedList;

public class DefaultStyleBuilder extends StyleBuilder {

    /**
     * DEFAULT_STYLE carries full cell formatting; the row and column defaults set only a dimension
     * (30 for rows, 100 for columns) and visibility.
     */
    private static final Style DEFAULT_STYLE;
    private static final Style DEFAULT_STYLE_ROW;
    private static final Style DEFAULT_STYLE_COLUMN;

    static {

        DEFAULT_STYLE = new Style();
        DEFAULT_STYLE_ROW = new Style();
        DEFAULT_STYLE_COLUMN = new Style();


        // Cell defaults: a black border of thickness 0, black text centered both ways without auto
        // sizing or hyphenation, and a background image auto-scaled and anchored left and bottom.
        Style.StyleBorder sBorder = new Style.StyleBorder();
        sBorder.setColor(Color.BLACK);
        sBorder.setThickness(0);
        DEFAULT_STYLE.setStyleBorder(sBorder);

        Style.StyleFont sFont = new Style.StyleFont();
        sFont.setColor(Color.BLACK);
        sFont.setHAlign(Paint.Align.CENTER);
        sFont.setVAlign(VerticalAlign.MIDDLE);
        sFont.setAutoDimension(false);
        sFont.setHyphenation(false);
        DEFAULT_STYLE.setStyleFont(sFont);

        Style.StyleImageBG sImage = new Style.StyleImageBG();
        sImage.setAutoScale(true);
        sImage.setHAlign(Style.HorizontalAlign.LEFT);
        sImage.setVAlign(VerticalAlign.BOTTOM);
        DEFAULT_STYLE.setStyleImageBG(sImage);

        DEFAULT_STYLE.setVisible(true);
        DEFAULT_STYLE.setBackgroundColor(Color.WHITE);
        DEFAULT_STYLE.setPadding(new Indent(5));

        DEFAULT_STYLE_COLUMN.setDimension(100);
        DEFAULT_STYLE_COLUMN.setVisible(true);

        DEFAULT_STYLE_ROW.setDimension(30);
        DEFAULT_STYLE_ROW.setVisible(true);
    }

    public DefaultStyleBuilder(TableView tableView) {
        super(tableView);
    }

    @Override
    public StyleBorder buildStyleBorder(Cell cell, Column column, Row row) {
        // Passes null for the cell, so only the table, column and row borders are merged, and the
        // cell's own style never affects the border.
        LinkedList<Style> styles = getHierarchyStyles(null, column, row);
        return buildBorderStyleForCell(styles);
    }

    @Override
    public Style build(Cell cell, Column column, Row row) {
        // Takes the first matching case. A cell merges the whole hierarchy. Otherwise a row uses
        // its own style or the row default, a column uses its own style or the column default, and
        // with neither the table style or DEFAULT_STYLE is used. A row without a cell ignores the
        // column: build(null, column, row) returns the row's style.
        Style style;
        if (cell != null) {
            LinkedList<Style> styles = getHierarchyStyles(cell, column, row);
            style = buildStyleForCell(styles);
        } else if (row != null) {
            style = row.getStyle();
            if (style == null) {
                style = DEFAULT_STYLE_ROW;
            }
        } else if (column != null) {
            style = column.getStyle();
            if (style == null) {
                style = DEFAULT_STYLE_COLUMN;
            }
        } else if (getTableView().getStyle() != null) {
            style = getTableView().getStyle();
        } else {
            style = DEFAULT_STYLE;
        }
        return style;
    }

    @Override
    public Style build(Cell cell, Column column, Row row, boolean isClone) throws CloneNotSupportedException {
        // Clones whatever build returns, so the caller can modify the result without touching
        // shared styles; the isClone argument is not read.
        Style style = build(cell, column, row);
        return (Style) style.clone();
    }

    /**
     * Order matters, because later entries win in the merge, which gives cell over row over column
     * over table. Null entries stay in the list and the merge loops skip them; the table entry
     * always comes first, even when it is null.
     */
    protected LinkedList<Style> getHierarchyStyles(Cell cell, Column column, Row row) {
        LinkedList<Style> styles = new LinkedList<Style>();

        styles.add(getTableView().getStyle());

        if (column != null)
            styles.add(column.getStyle());

        if (row != null)
            styles.add(row.getStyle());

        if (cell != null)
            styles.add(cell.getStyle());

        return styles;
    }


    /**
     * Consumes the list by polling the first style as the base and then merging each later
     * non-null style over it. The clone is made just before the first merge, so if every later
     * entry is null the table style itself is returned, or null if that is null too. For example,
     * [table, null, rowStyle, null] clones table, merges rowStyle into the clone and returns the
     * clone. Any exception during the merge returns the shared DEFAULT_STYLE.
     */
    private Style buildStyleForCell(LinkedList<Style> styles) {
        // If the table style is null and a later style is not, later styles merge over a copy of
        // the defaults.
        Style main = styles.poll();
        Style second;
        boolean isClone = false;
        try {
            while (!styles.isEmpty()) {
                second = styles.poll();
                if (second != null) {
                    if (!isClone) {
                        main = (Style) (main != null ? main : DEFAULT_STYLE).clone();
                        isClone = true;
                    }
                    mergeStyle(main, second);
                }
            }
        } catch (Exception e) {
            main = DEFAULT_STYLE;
            Log.e("TableView", e.getMessage(), e);
        }
        return main;

    }

    /**
     * Uses the same polling scheme as buildStyleForCell but merges only borders and returns the
     * border part of the result. With no non-null later style, it returns the border object of the
     * table style, or of DEFAULT_STYLE, itself.
     */
    private Style.StyleBorder buildBorderStyleForCell(LinkedList<Style> styles) {
        // Like buildStyleForCell, main is cloned before the first merge, so the table style is
        // never modified; a null table style falls back to the defaults.
        Style main = styles.poll();
        if (main == null) main = DEFAULT_STYLE;
        Style second;
        boolean isClone = false;
        while (!styles.isEmpty()) {
            second = styles.poll();
            if (second != null) {
                try {
                    if (!isClone) {
                        main = (Style) main.clone();
                        isClone = true;
                    }
                    mergeStyleBorder(main, second);

                } catch (CloneNotSupportedException e) {
                    // After a failed clone the base becomes DEFAULT_STYLE while isClone stays
                    // false, so the next non-null style clones the default before merging into it.
                    main = DEFAULT_STYLE;
                    Log.e("TableView", e.getMessage(), e);
                }
            }
        }
        return main.getStyleBorder();
    }


    /**
     * Copies the properties set in second over main.
     */
    private void mergeStyle(Style main, Style second) throws CloneNotSupportedException {

        // Treats a field as set when it is non-null, so a level can leave any field to the levels
        // before it.
        if (main == null || second == null) {
            return;
        }

        if (second.getBackgroundColor() != null) {
            main.setBackgroundColor(second.getBackgroundColor());
        }

        // When main has no font yet, it stores a clone of second's font so later merges never
        // change second's object. Otherwise it copies only the font fields that second sets.
        if (second.getStyleFont() != null) {
            if (main.getStyleFont() == null) {
                main.setStyleFont((StyleFont) second.getStyleFont().clone());
            } else {
                StyleFont mFont = main.getStyleFont();
                StyleFont sFont = second.getStyleFont();
                if (sFont.getColor() != null) mFont.setColor(sFont.getColor());
                if (sFont.getSize() != null) mFont.setSize(sFont.getSize());
                if (sFont.getFont() != null) mFont.setFont(sFont.getFont());
                if (sFont.getLineSpacing() != null)
                    mFont.setLineSpacing(sFont.getLineSpacing());
                if (sFont.getHAlign() != null) mFont.setHAlign(sFont.getHAlign());
                if (sFont.getVAlign() != null) mFont.setVAlign(sFont.getVAlign());
                if (sFont.getAutoDimension() != null)
                    mFont.setAutoDimension(sFont.getAutoDimension());
                if (sFont.getHyphenation() != null)
                    mFont.setHyphenation(sFont.getHyphenation());

            }
        }

        // Borders follow their own copy rule, kept in one method that buildBorderStyleForCell also
        // uses.
        mergeStyleBorder(main, second);

        // The background image merges the same way as the font: a clone when main has none,
        // otherwise field by field for each non-null value.
        if (second.getStyleImageBG() != null) {
            if (main.getStyleImageBG() == null) {
                main.setStyleImageBG((StyleImageBG) second.getStyleImageBG().clone());
            } else {
                StyleImageBG mImage = main.getStyleImageBG();
                StyleImageBG sImage = second.getStyleImageBG();
                if (sImage.getAutoScale() != null)
                    mImage.setAutoScale(sImage.getAutoScale());
                if (sImage.getHAlign() != null) mImage.setHAlign(sImage.getHAlign());
                if (sImage.getVAlign() != null) mImage.setVAlign(sImage.getVAlign());
                if (sImage.getPathImage() != null)
                    mImage.setPathImage(sImage.getPathImage());
                if (sImage.getImage() != null) mImage.setImage(sImage.getImage());
                if (sImage.getPosX() != null) mImage.setPosX(sImage.getPosX());
                if (sImage.getPosY() != null) mImage.setPosY(sImage.getPosY());
            }
        }

        // Each side of main's padding ends up equal to second's, because a differing side is
        // copied and an equal one already matches, so padding sides have no unset state here. A
        // missing padding gets a clone of second's.
        if (second.getPadding() != null) {
            if (main.getPadding() == null) {
                main.setPadding((Indent) second.getPadding().clone());
            } else {
                Indent mPadding = main.getPadding();
                Indent sPadding = second.getPadding();
                if (mPadding.getTop() != sPadding.getTop())
                    mPadding.setTop(sPadding.getTop());
                if (mPadding.getRight() != sPadding.getRight())
                    mPadding.setRight(sPadding.getRight());
                if (mPadding.getBottom() != sPadding.getBottom())
                    mPadding.setBottom(sPadding.getBottom());
                if (mPadding.getLeft() != sPadding.getLeft())
                    mPadding.setLeft(sPadding.getLeft());
            }
        }

    }

    /**
     * Border fields copy only when second's base color is set.
     */
    private void mergeStyleBorder(Style main, Style second) throws CloneNotSupportedException {

        // A border missing in main receives a clone of second's border. Under the color rule, a
        // row border that sets thickness 2 but no color leaves the table's thickness unchanged.
        if (second.getStyleBorder() != null) {

            if (main.getStyleBorder() == null) {
                main.setStyleBorder((StyleBorder) second.getStyleBorder().clone());

            } else {

                StyleBorder mBorder = main.getStyleBorder();
                StyleBorder sBorder = second.getStyleBorder();

                // Once the base color is set, each per-side color, the overall thickness and each
                // per-side thickness still copy only when non-null.
                if (sBorder.getColor() != null) {
                    mBorder.setColor(sBorder.getColor());
                    if (sBorder.getColorLeft() != null)
                        mBorder.setColorLeft(sBorder.getColorLeft());
                    if (sBorder.getColorTop() != null)
                        mBorder.setColorTop(sBorder.getColorTop());
                    if (sBorder.getColorRight() != null)
                        mBorder.setColorRight(sBorder.getColorRight());
                    if (sBorder.getColorBottom() != null)
                        mBorder.setColorBottom(sBorder.getColorBottom());
                    if (sBorder.getThickness() != null)
                        mBorder.setThickness(sBorder.getThickness());

                    if (sBorder.getThicknessLeft() != null)
                        mBorder.setThicknessLeft(sBorder.getThicknessLeft());

                    if (sBorder.getThicknessTop() != null)
                        mBorder.setThicknessTop(sBorder.getThicknessTop());

                    if (sBorder.getThicknessRight() != null)
                        mBorder.setThicknessRight(sBorder.getThicknessRight());

                    if (sBorder.getThicknessBottom() != null)
                        mBorder.setThicknessBottom(sBorder.getThicknessBottom());

                }
            }

        }

    }

    private boolean isDifferentItemStyle(Object main, Object second) {
        return second != null && !second.equals(main) ? true : false;
    }

}
