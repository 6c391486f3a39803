/*
 * Holds the look of a table element: size, visibility, background color, border, font, padding and
 * background image, with the last four grouped into nested Cloneable types. Every attribute is a
 * nullable reference, so null reads as "not set". The BORDER_* constants pick a side in
 * StyleBorder's indexed getters and setters. clone gives the copy its own border, font, padding
 * and image-background objects, so editing those on a copy leaves the source's objects as they
 * were.
 */
package com.dravera.ui.table.style;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

public class Style implements Cloneable {

    /**
     * Side indices for StyleBorder's getColor(int), setColor(Integer, int), getThickness(int) and
     * setThickness(Integer, int); any value outside 0 to 3 falls to the bottom side there.
     */
    public static final int BORDER_LEFT = 0;
    public static final int BORDER_TOP = 1;
    public static final int BORDER_RIGHT = 2;
    public static final int BORDER_BOTTOM = 3;

    public enum VerticalAlign {TOP, MIDDLE, BOTTOM}

    public enum HorizontalAlign {LEFT, CENTER, RIGHT}

    /**
     * Boxed types let null stand for an attribute that has not been set, as opposed to a real zero
     * or false.
     */
    private Boolean fixed;
    private Boolean visible;
    private Integer dimension;
    private Integer backgroundColor;
    private StyleBorder styleBorder;
    private StyleFont styleFont;
    private Indent padding;
    private StyleImageBG styleImageBG;

    /**
     * Only an explicit TRUE in visible counts as shown: with dimension 120, visible TRUE gives
     * 120, while visible null or FALSE gives 0.
     */
    public int getDimension() {
        if (visible != null && visible) return dimension;
        return 0;
    }

    /**
     * Primitive overload; the Integer overload near the end of the class also accepts null.
     */
    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references only, so the nested style objects are still shared
        // with this instance until the lines below replace them.
        Style st = (Style) super.clone();

        if (styleBorder != null) st.styleBorder = (StyleBorder) styleBorder.clone();
        if (styleFont != null) st.styleFont = (StyleFont) styleFont.clone();
        if (styleImageBG != null) st.styleImageBG = (StyleImageBG) styleImageBG.clone();
        // Right after super.clone, st.padding and padding are the same reference, so testing
        // either one decides the same case.
        if (st.padding != null) st.padding = (Indent) padding.clone();
        return st;
    }

    public Indent getPadding() {
        return padding;
    }

    public void setPadding(Indent padding) {
        this.padding = padding;
    }

    /**
     * Four-sided spacing stored as plain ints, so unlike the outer fields no side can be unset.
     */
    public static class Indent implements Cloneable {
        public Indent(int indent) {
            top = indent;
            right = indent;
            bottom = indent;
            left = indent;
        }

        /**
         * Two-value shorthand: Indent(4, 8) gives top and bottom 4, left and right 8.
         */
        public Indent(int tb, int rl) {
            top = tb;
            bottom = tb;
            left = rl;
            right = rl;
        }

        /**
         * Argument order is left, top, right, bottom, which differs from the field and getter
         * order.
         */
        public Indent(int left, int top, int right, int bottom) {
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        /**
         * All fields are primitives, so the shallow copy from Object.clone is already independent
         * of the source.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        private int top;
        private int right;
        private int bottom;
        private int left;
    }

    /**
     * Keeps an overall thickness and color alongside per-side values. The whole-border setters
     * overwrite all four sides, while the per-side setters leave the overall value alone. So after
     * setColor(RED) and then setColorTop(BLUE), getColor() still returns RED.
     */
    public static class StyleBorder implements Cloneable {

        private Integer thickness;
        private Integer color;
        private Integer thicknessTop, thicknessRight, thicknessBottom, thicknessLeft;
        private Integer colorTop, colorRight, colorBottom, colorLeft;


        public StyleBorder() {
        }

        public Integer getColor() {
            return color;
        }

        /**
         * Maps a BORDER_* index to its side; unknown indices read the bottom, so getColor(9)
         * returns colorBottom.
         */
        public Integer getColor(int border) {
            Integer c;
            switch (border) {
                case BORDER_TOP:c = colorTop;break;
                case BORDER_RIGHT:c = colorRight;break;
                case BORDER_LEFT:c = colorLeft;break;
                default:c = colorBottom;break;
            }
            return c;
        }

        public Integer getColorLeft() {
            return colorLeft;
        }

        public Integer getColorTop() {
            return colorTop;
        }

        public Integer getColorRight() {
            return colorRight;
        }

        public Integer getColorBottom() {
            return colorBottom;
        }

        /**
         * Passing null clears the overall color and all four sides together.
         */
        public void setColor(Integer color) {
            this.color = color;
            colorTop = color;
            colorRight = color;
            colorBottom = color;
            colorLeft = color;
        }

        /**
         * Does not change the overall color field, and an unknown index writes to the bottom side.
         */
        public void setColor(Integer color, int border) {
            switch (border) {
                case BORDER_LEFT:colorLeft = color;break;
                case BORDER_TOP:colorTop = color;break;
                case BORDER_RIGHT:colorRight = color;break;
                default:colorBottom = color;break;
            }
        }

        public void setColorTop(Integer color) {
            colorTop = color;
        }

        public void setColorLeft(Integer color) {
            colorLeft = color;
        }

        public void setColorRight(Integer color) {
            colorRight = color;
        }

        public void setColorBottom(Integer color) {
            colorBottom = color;
        }


        public Integer getThickness() {
            return thickness;
        }

        /**
         * Same side mapping as getColor(int): any index other than top, right or left returns
         * thicknessBottom.
         */
        public Integer getThickness(int border) {
            Integer thickness;
            switch (border) {
                case BORDER_TOP:thickness = thicknessTop;break;
                case BORDER_RIGHT:thickness = thicknessRight;break;
                case BORDER_LEFT:thickness = thicknessLeft;break;
                default:thickness = thicknessBottom;break;
            }
            return thickness;
        }

        public Integer getThicknessLeft() {
            return thicknessLeft;
        }

        public Integer getThicknessTop() {
            return thicknessTop;
        }

        public Integer getThicknessRight() {
            return thicknessRight;
        }

        public Integer getThicknessBottom() {
            return thicknessBottom;
        }

        /**
         * Resets every side, so any earlier per-side thickness is lost; call it before the
         * per-side setters.
         */
        public void setThickness(Integer thickness) {
            this.thickness = thickness;
            thicknessLeft = thickness;
            thicknessTop = thickness;
            thicknessRight = thickness;
            thicknessBottom = thickness;
        }

        public void setThickness(Integer thickness, int border) {
            switch (border) {
                case BORDER_LEFT:thicknessLeft = thickness;break;
                case BORDER_TOP:thicknessTop = thickness;break;
                case BORDER_RIGHT:thicknessRight = thickness;break;
                default:thicknessBottom = thickness;break;
            }
        }

        public void setThicknessTop(Integer thickness) {
            thicknessTop = thickness;
        }

        public void setThicknessLeft(Integer thickness) {
            thicknessLeft = thickness;
        }

        public void setThicknessRight(Integer thickness) {
            thicknessRight = thickness;
        }

        public void setThicknessBottom(Integer thickness) {
            thicknessBottom = thickness;
        }

        /**
         * All fields hold Integer references, and Integer is immutable, so the copy's setters only
         * rebind the copy's own fields.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

    }

    /**
     * Text settings. Horizontal alignment uses Paint.Align, while vertical alignment uses this
     * class's VerticalAlign.
     */
    public static class StyleFont implements Cloneable {

        private Typeface font;
        private Integer size;
        private Integer color;
        private Integer lineSpacing;
        private Paint.Align HAlign;
        private VerticalAlign VAlign;
        private Boolean hyphenation;
        private Boolean autoDimension;

        public StyleFont() {
            super();
        }

        /**
         * style takes a Typeface style constant such as Typeface.BOLD, which Typeface.create
         * combines with the named family.
         */
        public StyleFont(String fontFamily, int fontSize, int style) {
            font = Typeface.create(fontFamily, style);
            size = fontSize;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            StyleFont styleFont = (StyleFont) super.clone();
            if (font != null) {
                // Builds the copy's typeface from the existing one with the same style, rather
                // than keeping the reference from super.clone.
                styleFont.font = Typeface.create(font, font.getStyle());
            }
            return styleFont;
        }

        public Typeface getFont() {
            return font;
        }

        public void setFont(Typeface font) {
            this.font = font;
        }

        public Integer getSize() {
            return size;
        }

        public void setSize(Integer size) {
            this.size = size;
        }

        public Integer getColor() {
            return color;
        }

        public void setColor(Integer color) {
            this.color = color;
        }

        public Integer getLineSpacing() {
            return lineSpacing;
        }

        public void setLineSpacing(Integer lineSpacing) {
            this.lineSpacing = lineSpacing;
        }

        public Paint.Align getHAlign() {
            return HAlign;
        }

        public void setHAlign(Paint.Align hAlign) {
            HAlign = hAlign;
        }

        public VerticalAlign getVAlign() {
            return VAlign;
        }

        public void setVAlign(VerticalAlign vAlign) {
            VAlign = vAlign;
        }

        public Boolean getHyphenation() {
            return hyphenation;
        }

        public void setHyphenation(Boolean hyphenation) {
            this.hyphenation = hyphenation;
        }

        public Boolean getAutoDimension() {
            return autoDimension;
        }

        public void setAutoDimension(Boolean autoDimension) {
            this.autoDimension = autoDimension;
        }
    }

    /**
     * Background image, given either as a Bitmap or as a path; each constructor fills one of the
     * two and leaves the other null. posX, posY and autoScale start null.
     */
    public static class StyleImageBG implements Cloneable {

        private String pathImage;
        private Bitmap image;
        private VerticalAlign VAlign;
        private HorizontalAlign HAlign;
        private Integer posX;
        private Integer posY;
        private Boolean autoScale;

        public StyleImageBG() {
            super();
        }

        public StyleImageBG(Bitmap image, VerticalAlign vAlign, HorizontalAlign hAlign) {
            this.image = image;
            this.VAlign = vAlign;
            this.HAlign = hAlign;
        }

        public StyleImageBG(String pathImage, VerticalAlign vAlign, HorizontalAlign hAlign) {
            this.pathImage = pathImage;
            this.VAlign = vAlign;
            this.HAlign = hAlign;
        }

        public Bitmap getImage() {
            return image;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }

        public String getPathImage() {
            return pathImage;
        }

        public void setPathImage(String pathImage) {
            this.pathImage = pathImage;
        }

        public Boolean getAutoScale() {
            return autoScale;
        }

        public void setAutoScale(Boolean autoScale) {
            this.autoScale = autoScale;
        }

        public VerticalAlign getVAlign() {
            return VAlign;
        }

        public void setVAlign(VerticalAlign VAlign) {
            this.VAlign = VAlign;
        }

        public HorizontalAlign getHAlign() {
            return HAlign;
        }

        public void setHAlign(HorizontalAlign HAlign) {
            this.HAlign = HAlign;
        }

        public Integer getPosX() {
            return posX;
        }

        public void setPosX(Integer posX) {
            this.posX = posX;
        }

        public Integer getPosY() {
            return posY;
        }

        public void setPosY(Integer posY) {
            this.posY = posY;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            StyleImageBG styleImageBG = (StyleImageBG) super.clone();
            // The copy's bitmap comes from Bitmap.createBitmap(image). The path and alignments
            // keep their shared references, which is harmless because String and enum values do
            // not change.
            if (image != null) styleImageBG.image = Bitmap.createBitmap(image);
            return styleImageBG;
        }
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public StyleImageBG getStyleImageBG() {
        return styleImageBG;
    }

    public void setStyleImageBG(StyleImageBG styleImageBG) {
        this.styleImageBG = styleImageBG;
    }

    public Boolean getFixed() {
        return fixed;
    }

    public void setFixed(Boolean fixed) {
        this.fixed = fixed;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public StyleFont getStyleFont() {
        return styleFont;
    }

    public void setStyleFont(StyleFont styleFont) {
        this.styleFont = styleFont;
    }

    public StyleBorder getStyleBorder() {
        return styleBorder;
    }

    public void setStyleBorder(StyleBorder styleBorder) {
        this.styleBorder = styleBorder;
    }

    /**
     * Boxed overload, so a dimension can be reset to null.
     */
    public void setDimension(Integer dimension) {
        this.dimension = dimension;
    }


}
