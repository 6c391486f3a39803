package com.almeza.common.svg.parser;

import android.content.Context;
import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SVGTagHelper {

    /**
     * <p>
     *     This method return a SVG Resource size
     * </p>
     * @param mContext Context to parsed
     * @param resSVG SVG Resource
     * @return point (0,0) if not found
     */
    public static PointF getSVGMapResolution(Context mContext, int resSVG) {
        PointF pointF = null;
        XMLReader xmlReader;
        SVGRootTagHandler myXMLHandler = new SVGRootTagHandler();
        try{
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);

            SAXParser sp = spf.newSAXParser();

            xmlReader = sp.getXMLReader();

            // The stream is closed once parsing ends or aborts.
            InputStream inStream = mContext.getResources().openRawResource(resSVG);

            xmlReader.setContentHandler(myXMLHandler);
            try {
				xmlReader.parse(new InputSource(inStream));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
            // Reached only if the file has no svg element, leaving the point at (0,0).
            pointF = myXMLHandler.getMapResolution();
            
        }catch(ParserConfigurationException e) {
        	// On a parser setup failure the result stays null, not (0,0).
        	e.printStackTrace();
        }catch(SAXException e) {
        	// the root handler aborts parsing once the size is read
        	pointF = myXMLHandler.getMapResolution();
        }
        return pointF;
    }
}
