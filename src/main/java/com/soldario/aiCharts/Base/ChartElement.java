package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base class for XML-inflatable chart parts; subclasses handle their own attributes and return
 * child elements for nested tags.
 */
abstract class ChartElement {

    protected abstract ChartEngine getChart();

    /**
     * Applies the attributes of the current tag to the element and inflates its nested tags.
     */
    protected static void inflate(final ChartElement element, final Resources res,
            final XmlPullParser parser) throws XmlPullParserException, IOException {
        final AttributeSet attributes = Xml.asAttributeSet(parser);
        final int length = attributes.getAttributeCount();
        // The depth is recorded before children are read, so nextTag can detect the end tag that
        // closes this element.
        final int depth = parser.getDepth();

        for (int index = 0; index < length; ++index) {
            element.inflateAttributes(res, attributes.getAttributeName(index), index, attributes);
        }

        String tagName = null;

        // Each child inflates recursively and consumes its own subtree, including its end tag,
        // before the next sibling is read.
        while (null != (tagName = nextTag(parser, depth))) {
            ChartElement child = element.inflateBeginTag(tagName);

            // The base inflateBeginTag returns null, so any nested tag fails unless a subclass
            // recognises it.
            if (child != null)
                inflate(child, res, parser);
            else
                throw new RuntimeException("unknown tag" + tagName);
        }
    }

    protected void inflateAttributes(final Resources res, final String attributeName, final int index, final AttributeSet attributes) {}

    protected ChartElement inflateBeginTag(final String tagName) {
        return null;
    }

    /**
     * Scans for the next start tag.
     * <ul>
     * <li>If a start tag is found, its name is returned.</li>
     * 
     * <li>If the element at {@code maxDepth} ends, or the parser leaves that
     * depth, null is returned.</li>
     * 
     * <li>Other events are skipped.</li>
     * </ul>
     */
    public static String nextTag(final XmlPullParser parser, final int maxDepth)
            throws XmlPullParserException, IOException {
        String result = null;
        boolean loop = true;
        int eventType;

        while (loop) {
            eventType = parser.next();

            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    result = parser.getName();
                    loop = false;
                }
                    break;

                case XmlPullParser.END_TAG: {
                    // Only the end tag at the starting depth ends the scan; deeper end tags belong
                    // to children and are skipped.
                    if (maxDepth == parser.getDepth()) {
                        result = null;
                        loop = false;
                    }
                }
                    break;
            }

            // if depth was changed we do not need to look for nested
            // elements
            if (parser.getDepth() < maxDepth)
                break;
        }

        return result;
    }
}
