/*
 * Parses a paged JSON response of indicator values as a stream, using one fixed char buffer that
 * is refilled in place. parse reads the first chunk and decodes the leading page, pages and total
 * object. It then walks the buffer from one {"indicator marker to the next and hands each slice to
 * parseIndicator. That method maps the country and indicator ids through the maps given to parse
 * and collects IndicatorValue objects. All search helpers share the static buff and bufEnd, so
 * they only see characters read so far.
 */
package com.almeza.common.cache;

import android.util.Log;

import com.almeza.common.MRVSupport;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.config.Config;
import com.almeza.common.config.GlobalCfg;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WBParser2
{
    /**
     * Number of valid chars in buff; every search helper stops here rather than at buff.length.
     */
    private static int bufEnd = 0;
    /**
     * Working buffer of 20480 chars, shared by all calls and overwritten as entries are consumed.
     */
    private static char[] buff = new char[20 * 1024];
    /**
     * When true, the date field is read as a string that may hold the Most Recent Value label.
     */
    private static boolean mrvIsString;
    private static Map<String, Country> countryCodes;
    private static Map<String, Indicator> indicatorCodes;
    /**
     * Text that opens each value entry, {"indicator; entry boundaries are found by searching for
     * it.
     */
    private static char[] indicator = new char[]{'{', '"', 'i', 'n', 'd', 'i', 'c', 'a', 't', 'o', 'r'};

    /**
     * Returns an empty result without paging data when the first chunk holds no brace pair, and
     * one with paging but no data when total is 0.
     */
    public static QueryResult parse(InputStream inStream, Map<String, Country> countryCodes, Map<String, Indicator> indicatorCodes)
            throws IOException
    {
        WBParser2.indicatorCodes = indicatorCodes;
        WBParser2.countryCodes = countryCodes;
        // Set on each call from the global config: only the JOBS application reads dates as
        // strings.
        mrvIsString = Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.JOBS;
        List<IndicatorValue> data = new ArrayList<IndicatorValue>();
        QueryResult res = new QueryResult();
        res.setData(data);

        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(inStream)));

            bufEnd = reader.read(buff);
            // The header is taken from the first '{' to the first '}' in the first chunk, so it
            // cannot contain a nested object.
            int objStart = findObjectStart(buff, 0);
            int objEnd = findObjectEnd(buff, 0);

            if (objStart == -1 || objEnd == -1)
            {
                return res;
            }

            JSONObject obj = new JSONObject(new String(buff, objStart, objEnd - objStart + 1));
            int page = obj.getInt("page");
            int pages = obj.getInt("pages");
            int total = obj.getInt("total");
            res.setPage(page);
            res.setPages(pages);
            res.setTotal(total);

            Log.w("ANDREY", "page = " + page);
            Log.w("ANDREY", "pages = " + pages);
            Log.w("ANDREY", "total = " + total);

            if (total == 0)// nothing to do here
            {
                return res;
            }

            int firstIndicatorPos = findIndicator(buff, 0);
            int currentIndicatorPos = 0;
            int nextIndicatorPos = 0;

            // A -1 here means the first chunk holds no entry marker, so nothing is parsed.
            if(firstIndicatorPos<=0)
            {
                return res;
            }
            currentIndicatorPos = firstIndicatorPos;

            while(true)
            {
                // If no later marker is buffered, the current entry may be cut off at bufEnd, so
                // its text is moved to the front and more input is appended after it.
                if(!hasIndicator(buff, currentIndicatorPos + 1))
                {
                    // move the unfinished entry to the buffer start and read more after it
                    copyBuff(buff, buff, currentIndicatorPos, bufEnd-1, 0);
                    // Example: with bufEnd 20480 and the marker at 20000, tail is 480 and those
                    // chars now sit at 0..479.
                    int tail = bufEnd - currentIndicatorPos;
                    // Requests about half the free space plus up to 100 chars: with tail 480,
                    // (20480 - 480) / 2 is 10000 by integer division, so 10000 to 10100 chars are
                    // asked for.
                    int desired = (int) Math.round((buff.length - tail) / 2 + Math.random() * 100);
                    int numRead = reader.read(buff, tail, desired);
                    bufEnd = tail + numRead;
                    currentIndicatorPos=0;

                    // While input remains, the loop checks the refilled buffer for a next marker
                    // again, reading until one appears or the stream ends.
                    if(numRead!=-1)
                    {
                        continue;
                    }
                    // At end of stream the remaining buffered text is parsed as the final entry
                    // and the loop stops.
                    parseIndicator(data, buff, currentIndicatorPos, bufEnd);
                    break;
                }

                // Each entry is the slice from its own marker up to, but not including, the next
                // marker.
                nextIndicatorPos = findIndicator(buff, currentIndicatorPos + 1);
                parseIndicator(data, buff, currentIndicatorPos, nextIndicatorPos);
                currentIndicatorPos = nextIndicatorPos;
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // JSON errors in the header, such as a missing page, pages or total key, reach the
            // caller as IOException.
            throw new IOException(e);
        }

        return res;
    }

    /**
     * Adds a value only when both its country id and its indicator id are found in the maps given
     * to parse. Malformed JSON or a date that is not a number is printed and the entry is dropped,
     * so the remaining entries are still parsed.
     */
    private static void parseIndicator(List<IndicatorValue> res, char[] buf, int currentIndicatorPos, int nextIndicatorPos)
            throws IOException
    {
        try
        {
            String strEntry = new String(buf, currentIndicatorPos, nextIndicatorPos - currentIndicatorPos);
            JSONObject entry = new JSONObject(strEntry);
            String strValue = entry.getString("value");
            int date;

            if (mrvIsString)
            {
                String strDate = entry.getString("date");
                // The label is matched ignoring case and becomes MRVSupport's MRV number; any
                // other text must be a plain integer year.
                if (strDate.equalsIgnoreCase("Most Recent Value"))
                {
                    date = MRVSupport.getMRVInt();
                }
                else
                {
                    date = Integer.parseInt(strDate);
                }
            }
            else
            {
                date = entry.getInt("date");
            }

            String indicatorID = entry.getJSONObject("indicator").getString("id");
            String countryID = entry.getJSONObject("country").getString("id");
            Country country = null;
            Indicator indicator = null;

            try
            {
                country = countryCodes.get(countryID);
                indicator = indicatorCodes.get(indicatorID);

                if (country != null && indicator != null)
                {
                    // The year becomes a DateRange, and the value keeps the text form it had in
                    // the response.
                    IndicatorValue value = new IndicatorValue(DateRange.getByYear(date), strValue, indicator.getId(), country.getId());
                    res.add(value);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True only when every char of match is present from pos within bufEnd. A marker that runs
     * past bufEnd counts as no match, which is how parse spots an entry cut off at the buffer end.
     */
    public static boolean equalsFull(char[] source, int pos, char[] match)
    {
        boolean result = false;

        for (int i = 0; i < match.length; i++)
        {
            if (pos + i >= bufEnd)
            {
                return result;
            }

            if (source[pos + i] != match[i])
            {
                return result;
            }
        }

        return true;
    }

    /**
     * Scans from index for the first char of match, then confirms the rest; returns the start
     * position or -1.
     */
    public static int findFirstEqual(char[] source, int index, char[] match)
    {
        for (int i = index; i < bufEnd; i++)
        {
            if (source[i] == match[0])
            {
                if (equalsFull(source, i, match))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first '}' at or after index within bufEnd, or -1; nesting is not tracked.
     */
    public static int findObjectEnd(char[] source, int index)
    {
        for (int i = index; i < bufEnd; i++)
        {
            if (source[i] == '}')
            {
                return i;
            }
        }
        return -1;
    }

    public static int findObjectStart(char[] source, int index)
    {
        for (int i = index; i < bufEnd; i++)
        {
            if (source[i] == '{')
            {
                return i;
            }
        }
        return -1;
    }

    private static boolean hasIndicator(char[] inBuf, int start)
    {
        if (findFirstEqual(inBuf, start, indicator) != -1)
        {
            return true;
        }
        return false;
    }

    /**
     * Copies source[start..end] inclusive to dest from destStart in ascending order, so moving a
     * tail to the front of the same array works while destStart is not after start.
     */
    private static void copyBuff(char[] source, char[] dest, int start, int end, int destStart)
    {
        int destPos = destStart;

        for (int i = start; i <= end; i++)
        {
            dest[destPos] = source[i];
            destPos++;
        }
    }

    private static int findIndicator(char[] inBuf, int start)
    {
        return findFirstEqual(inBuf, start, indicator);
    }
}
