/*
 * Reads the width and height of the root svg element into a PointF, then throws a SAXException to
 * stop the parse there. The caller catches that exception and reads getMapResolution. Without an
 * svg element, the point stays (0,0).
 */
package com.almeza.common.svg.parser;

import android.graphics.PointF;

import com.almeza.common.svg.util.NumberUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SVGRootTagHandler extends DefaultHandler {
	
	private final static String WIDTH_ATTRIBUTE="width";
	private final static String HEIGHT_ATTRIBUTE="height";
	private PointF mapResolution = new PointF();
 
	public PointF getMapResolution( ){
		return mapResolution;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equals("svg")) {
			String width = attributes.getValue(WIDTH_ATTRIBUTE);
			String height = attributes.getValue(HEIGHT_ATTRIBUTE);
			mapResolution.set(NumberUtil.parseFloat(width), NumberUtil.parseFloat(height));
			// The exception serves as an early stop signal, so the rest of the document is never
			// read.
			throw new SAXException("Root SVG Attribute found");
		}
	}

}
