package com.almeza.common.svg.parser.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PointF;
import android.util.Log;

import com.almeza.common.ColorScheme;
import com.almeza.common.svg.entry.Indicator;
import com.almeza.common.svg.objects.DisputedBoundariesObjects;
import com.almeza.common.svg.objects.SVGDrawObjects;
import com.almeza.common.svg.util.DetectFastCPU;
import com.almeza.common.svg.util.NumberUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the map SVG into one Path per country and records Pictures from those paths. Paths inside
 * the g element with id "Country" are countries, keyed by their id (the ISO2 code); any other
 * path is a stroke-only line, such as a disputed boundary, drawn over the countries. Pictures are
 * recorded at the root svg width and height, in the file's own units.
 */
public class SVGParser {

	private static final String TAG = "SVGParser";
	private static final String COUNTRY_GROUP_ID = "Country";
	private static final int BORDER_COLOR = 0xFF808080;

	/**
	 * Country shapes keyed by path id, in document order. Taps iterate it on the UI thread while a
	 * reload may clear and refill it; they catch the ConcurrentModificationException.
	 */
	public static Map<String, SVGDrawObjects> mListOfObjects = new LinkedHashMap<String, SVGDrawObjects>();

	private static ArrayList<DisputedBoundariesObjects<Path>> mBoundaries = new ArrayList<DisputedBoundariesObjects<Path>>();
	private static PointF mMapSize = new PointF();
	/**
	 * 0 draws hairline borders, one pixel whatever the zoom; fast CPUs get borders that scale.
	 */
	private static float mBorderWidth = 0;

	public static void clearData() {
		mListOfObjects.clear();
		mBoundaries.clear();
	}

	/**
	 * Reads the SVG resource into mListOfObjects and returns the base map: every country in the
	 * "no data" colour with borders, then the boundary lines. Given a list, it returns those
	 * countries coloured as getPictureFromObjects does. The last three arguments are not read.
	 */
	public static Picture parse(Context context, int resId, ArrayList<Indicator> indicators, int width, int height, boolean scaled) {
		InputStream inStream = context.getResources().openRawResource(resId);
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The handler reads localName, which only a namespace-aware parser fills in.
			spf.setNamespaceAware(true);
			XMLReader xmlReader = spf.newSAXParser().getXMLReader();
			xmlReader.setContentHandler(new SVGHandler());
			xmlReader.parse(new InputSource(inStream));
		} catch (ParserConfigurationException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (SAXException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
			}
		}
		mBorderWidth = DetectFastCPU.drawBoldBorders() ? 0.5f : 0;
		return drawMap(indicators);
	}

	/**
	 * A transparent picture of the parsed map with each listed country filled in its "#rrggbb"
	 * colour, the borders of all countries and the boundary lines. Codes with no shape are
	 * skipped. The last three arguments are not read.
	 */
	public static Picture getPictureFromObjects(Context context, ArrayList<Indicator> indicators, int width, int height, boolean scaled) {
		return drawMap(indicators);
	}

	/**
	 * With no list every country is filled in the "no data" colour.
	 */
	private static Picture drawMap(ArrayList<Indicator> indicators) {
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording((int) mMapSize.x, (int) mMapSize.y);
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (indicators == null) {
			fill.setColor(ColorScheme.MAP_NO_DATA_REGION_COLOR);
			for (SVGDrawObjects object : mListOfObjects.values()) {
				canvas.drawPath(object.getPath(), fill);
			}
		} else {
			for (Indicator indicator : indicators) {
				SVGDrawObjects object = mListOfObjects.get(indicator.getCtrCode());
				if (object != null) {
					fill.setColor(Color.parseColor(indicator.getColor()));
					canvas.drawPath(object.getPath(), fill);
				}
			}
		}
		Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
		border.setStyle(Paint.Style.STROKE);
		border.setColor(BORDER_COLOR);
		border.setStrokeWidth(mBorderWidth);
		for (SVGDrawObjects object : mListOfObjects.values()) {
			canvas.drawPath(object.getPath(), border);
		}
		for (DisputedBoundariesObjects<Path> bound : mBoundaries) {
			canvas.drawPath(bound.getBound(), bound.getPaint());
		}
		picture.endRecording();
		return picture;
	}

	/**
	 * Stroke paint from a path's stroke, stroke-width and stroke-dasharray attributes (an even
	 * number of lengths); grey, one unit wide and solid when they are missing.
	 */
	private static Paint getStrokePaint(Attributes attributes) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		String stroke = attributes.getValue("stroke");
		paint.setColor(stroke != null ? Color.parseColor(stroke) : BORDER_COLOR);
		String strokeWidth = attributes.getValue("stroke-width");
		paint.setStrokeWidth(strokeWidth != null ? NumberUtil.parseFloat(strokeWidth) : 1);
		String dashArray = attributes.getValue("stroke-dasharray");
		if (dashArray != null) {
			StringTokenizer tokens = new StringTokenizer(dashArray, ", ");
			float[] intervals = new float[tokens.countTokens()];
			for (int i = 0; i < intervals.length; i++) {
				intervals[i] = NumberUtil.parseFloat(tokens.nextToken());
			}
			paint.setPathEffect(new DashPathEffect(intervals, 0));
		}
		return paint;
	}

	/**
	 * Reads SVG path data with the commands M, L, H, V, C and Z: upper case takes absolute
	 * coordinates, lower case coordinates relative to the current point. Numbers after a command
	 * repeat it, after M as L. Any other command ends the path.
	 */
	private static Path parsePathData(String d) {
		Path path = new Path();
		PathReader reader = new PathReader(d);
		char command = 0;
		float x = 0, y = 0, startX = 0, startY = 0;
		while (reader.skipSeparators()) {
			if (Character.isLetter(reader.peek())) {
				command = reader.next();
				if (command == 'Z' || command == 'z') {
					path.close();
					x = startX;
					y = startY;
					// Z takes no numbers, so a number right after it has no command.
					command = 0;
					continue;
				}
			} else if (command == 0) {
				break;
			}
			boolean relative = Character.isLowerCase(command);
			float dx = relative ? x : 0;
			float dy = relative ? y : 0;
			switch (Character.toUpperCase(command)) {
			case 'M':
				x = reader.number() + dx;
				y = reader.number() + dy;
				path.moveTo(x, y);
				startX = x;
				startY = y;
				command = relative ? 'l' : 'L';
				break;
			case 'L':
				x = reader.number() + dx;
				y = reader.number() + dy;
				path.lineTo(x, y);
				break;
			case 'H':
				x = reader.number() + dx;
				path.lineTo(x, y);
				break;
			case 'V':
				y = reader.number() + dy;
				path.lineTo(x, y);
				break;
			case 'C':
				float x1 = reader.number() + dx;
				float y1 = reader.number() + dy;
				float x2 = reader.number() + dx;
				float y2 = reader.number() + dy;
				x = reader.number() + dx;
				y = reader.number() + dy;
				path.cubicTo(x1, y1, x2, y2, x, y);
				break;
			default:
				return path;
			}
		}
		return path;
	}

	/**
	 * Walks path data; numbers are separated by blanks, commas or the sign of the next one
	 * ("10-5" is 10 and -5, "0.5.5" is 0.5 and .5).
	 */
	private static class PathReader {
		private final String mData;
		private int mPos = 0;

		PathReader(String data) {
			mData = data;
		}

		/**
		 * Returns false at the end of the data.
		 */
		boolean skipSeparators() {
			while (mPos < mData.length() && (Character.isWhitespace(mData.charAt(mPos)) || mData.charAt(mPos) == ',')) {
				mPos++;
			}
			return mPos < mData.length();
		}

		char peek() {
			return mData.charAt(mPos);
		}

		char next() {
			return mData.charAt(mPos++);
		}

		/**
		 * Throws NumberFormatException where no number stands.
		 */
		float number() {
			skipSeparators();
			int start = mPos;
			boolean dot = false;
			if (mPos < mData.length() && (mData.charAt(mPos) == '-' || mData.charAt(mPos) == '+')) {
				mPos++;
			}
			while (mPos < mData.length()) {
				char c = mData.charAt(mPos);
				if (c >= '0' && c <= '9') {
					mPos++;
				} else if (c == '.' && !dot) {
					dot = true;
					mPos++;
				} else if ((c == 'e' || c == 'E') && mPos > start) {
					// the exponent has no fraction
					dot = true;
					mPos++;
					if (mPos < mData.length() && (mData.charAt(mPos) == '-' || mData.charAt(mPos) == '+')) {
						mPos++;
					}
				} else {
					break;
				}
			}
			return Float.parseFloat(mData.substring(start, mPos));
		}
	}

	/**
	 * Takes the size from the root svg, countries from the g element with id "Country" (at any
	 * depth below it) and every other path as a stroke-only line.
	 */
	private static class SVGHandler extends DefaultHandler {
		private int mGroupDepth = 0;
		/**
		 * Depth of the open country group, 0 outside it.
		 */
		private int mCountryDepth = 0;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (localName.equals("svg")) {
				mMapSize.set(NumberUtil.parseFloat(attributes.getValue("width")), NumberUtil.parseFloat(attributes.getValue("height")));
			} else if (localName.equals("g")) {
				mGroupDepth++;
				if (mCountryDepth == 0 && COUNTRY_GROUP_ID.equals(attributes.getValue("id"))) {
					mCountryDepth = mGroupDepth;
				}
			} else if (localName.equals("path")) {
				Path path = parsePathData(attributes.getValue("d"));
				if (mCountryDepth > 0) {
					String id = attributes.getValue("id");
					mListOfObjects.put(id, new SVGDrawObjects(id, path));
				} else {
					DisputedBoundariesObjects<Path> bound = new DisputedBoundariesObjects<Path>(path);
					bound.setPaint(getStrokePaint(attributes));
					mBoundaries.add(bound);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equals("g")) {
				if (mGroupDepth == mCountryDepth) {
					mCountryDepth = 0;
				}
				mGroupDepth--;
			}
		}
	}
}
