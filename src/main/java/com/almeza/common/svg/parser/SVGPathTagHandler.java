/*
 * A SAX handler that rebuilds an SVG map so it holds only the country paths listed in the color
 * list, each path filled with its indicator's color. When the svg element starts, the handler
 * begins a builder with a fixed header. Each path whose id matches an indicator's country code is
 * re-emitted, and the closing svg tag appends the matching footer. The caller sets the list before
 * parsing and reads getSvgFull afterwards.
 */
package com.almeza.common.svg.parser;

import com.almeza.common.svg.entry.Indicator;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SVGPathTagHandler extends DefaultHandler{

    private boolean currentElement = false;
    private StringBuilder svgFull;
    /**
     * The header opens the svg element and two nested g layers, and the footer closes exactly
     * those three elements in reverse order.
     */
    private final static String svgHeader = "<svg version=\"1.1\" id=\"\" xmlns:p5=\"http://www.mapvendor.example\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"841.896px\" height=\"545.188px\" xml:space=\"preserve\"> <g id=\"MainLayer\" p5:ItemType=\"Layer\"><g id=\"Country\" p5:ItemType=\"Layer\">";
    private final static String svgFooder = "</g></g></svg>";
    private ArrayList<Indicator> countryColorList = null;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        if(localName.equals("svg")) {
            // Each svg start replaces the builder, so any output from an earlier parse is
            // discarded.
            svgFull = new StringBuilder(svgHeader);
        } else if (localName.equals("path")) {
            String id = attributes.getValue("id");
            // The loop never breaks, so if two indicators share a code, the path is written twice,
            // once with each fill.
            for (int i=0;i<countryColorList.size();i++) {
                // Matching ignores case; a path with no id attribute is skipped.
                if(id != null && id.equalsIgnoreCase(countryColorList.get(i).getCtrCode())){
                    String d = attributes.getValue("d");
                    // Only id, fill and d are copied; every other attribute of the source path is
                    // dropped.
                    svgFull.append("<path id=\""+id+"\" fill=\""+countryColorList.get(i).getColor()+"\" d=\""+d+"\"/> ");
                }
            }
        }
    }


    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;
        if (localName.equalsIgnoreCase("svg")) {
            svgFull.append(svgFooder);
        }
    }


    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            currentElement = false;
        }
    }

    public ArrayList<Indicator> getCountryColorList() {
        return countryColorList;
    }

    public void setCountryColorList(ArrayList<Indicator> countryColorList) {
        this.countryColorList = countryColorList;
    }

    /**
     * Returns the live builder, which stays null until an svg element has started.
     */
    public StringBuilder getSvgFull() {
        return svgFull;
    }

}
