/*
 * Provides static number helpers: extracting the first number in a string, finding the maximum of
 * an int array, reformatting a locale-formatted decimal string, rounding to a few decimals, and
 * shortening large values with a unit suffix. The unit suffix is a string resource read through
 * SvgManager's context.
 */
package com.almeza.common.svg.util;

import com.almeza.common.R;
import com.almeza.common.svg.SvgManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtil {

	public static float parseFloat(String floatString){
		float result = 0;
		
		// Takes the first signed decimal with no exponent, for example "width:12.5px" gives 12.5
		// and ".5" gives 0.5. Input with no match returns 0.
		Pattern floatPattern = Pattern.compile("[-+]?[0-9]*\\.?[0-9]+");
	    Matcher floatMatcher = floatPattern.matcher(floatString);
	    if (floatMatcher.find()) { 
			result = Float.parseFloat(floatMatcher.group(0));
		}
		
		return result;
	}
	
	public static int getMaxValue(int[] numbers){
	    // An empty array throws ArrayIndexOutOfBoundsException.
	    int maxValue = numbers[0];
	    for(int i=1; i < numbers.length; i++){
	      if(numbers[i] > maxValue){
	        maxValue = numbers[i];
	      }
	    }
	    return maxValue;
	}
	
	public static String parseDoubleForRegionValue(String value){
		DecimalFormatSymbols formatter = new DecimalFormatSymbols();
		char minus_symbol = formatter.getMinusSign();
		NumberFormat num_f = NumberFormat.getNumberInstance();
		// Keeps grouping and up to four fraction digits using default-locale symbols, for example
		// "1,234.56789" becomes "1,234.5679". On a parse failure the input is returned unchanged.
		NumberFormat numb_f = new DecimalFormat("###,##0.####;" + minus_symbol + "###,##0.####");
		num_f.setMinimumFractionDigits(1);
		num_f.setMaximumFractionDigits(2);
		try {
			Double d = numb_f.parse(value)
					.doubleValue();
			value = numb_f.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static Double roundDoubleValue(Double value, int decimals)   
	{    
		double d = 0;
		// Any value of decimals other than 2 or 3 rounds to one place, for example 3.14159 with
		// decimals 5 gives Math.round(31.4159)/10 = 3.1.
		switch (decimals) {
		case 3: { d = 1000;}; break;
		case 2: { d = 100;}; break;
		default: {d = 10;};
		}
	    return Math.round(value * d) / d;   
	}

	public static String formatIntervals(Double intervalNumberValue) {
		String NumberValueString = "";
		String NumberValueResult = "";
		int NumberValueLength = 0;
		// Counts the characters of the truncated integer part, including a minus sign, so -1500
		// counts as 5. For example, 1234567.0 has 7 digits and becomes "1.23" followed by the
		// million unit.
		NumberValueLength = String.valueOf(intervalNumberValue.longValue()).length();
		
		switch(NumberValueLength){
		case 0:
		case 1:
		case 2:
		case 3:{
			NumberValueResult = String.format("%.2f", intervalNumberValue);
		};break;
		case 4:
		case 5:
		case 6:{
			NumberValueString = String.format("%.2f", intervalNumberValue/1000.0);
			NumberValueResult = NumberValueString + " " + SvgManager.getContext().getResources().getString(R.string.legend_interval_unit_th);
		};break;
		case 7:
		case 8:
		case 9:{
			NumberValueString = String.format("%.2f", intervalNumberValue/1000000.0);
			NumberValueResult = NumberValueString + " " + SvgManager.getContext().getResources().getString(R.string.legend_interval_unit_mln);
		};break;
		case 10:
		case 11:
		case 12:{
			NumberValueString = String.format("%.2f", intervalNumberValue/1000000000.0);
			NumberValueResult = NumberValueString + " " + SvgManager.getContext().getResources().getString(R.string.legend_interval_unit_bln);
		};break;
		case 13:
		case 14:
		case 15:
		case 16:
		case 17: {
			NumberValueString = String.format("%.2f", intervalNumberValue/1000000000000.0);
			NumberValueResult = NumberValueString + " " + SvgManager.getContext().getResources().getString(R.string.legend_interval_unit_trln);
		};break;
		// Values with 18 or more characters produce an empty string.
		default: ;
		}
		
		return NumberValueResult;
	}
	
}
