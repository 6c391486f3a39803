/*
 * Static helpers for collections and locale-aware sorting. They filter a collection through an
 * IFilter or a FilterChain, split a list into batches where the first runs at once and the rest
 * are posted to a Handler, check equality and emptiness without failing on null, and order
 * countries by name with a Collator. The country sort builds its Collator from the locale held in
 * BasicActivity.locale when it is called.
 */
package com.almeza.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.almeza.common.beans.Country;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Utils {
    /**
     * Returns a new list, sized to the source, holding the accepted elements in iteration order; a
     * null filter accepts everything, so the result is then a plain copy.
     */
    public static <T> List<T> filter(Collection<T> src, IFilter<T> filter) {
        List<T> result = new ArrayList<T>(src.size());
        for (T obj : src) {
            if (filter != null && !filter.filter(obj)) {
                continue;
            }
            result.add(obj);
        }
        return result;
    }

    /**
     * The first batch runs synchronously on the calling thread and each later batch is posted to
     * the handler: with 25 items and batchSize 10, items 0-9 run now while 10-19 and 20-24 are
     * queued as two runnables. An exception in the first batch reaches the caller; one in a posted
     * batch is only logged.
     */
    public static <T> void processListDelayed(final List<T> list, final int batchSize, Handler handler, final ISplitter<T> splitter) {
        for (int pos = 0; pos < list.size(); pos += batchSize) {
            if (pos == 0) {
                splitter.process(list.subList(pos, Math.min(pos + batchSize, list.size())));
            } else {
                final int tempPos = pos;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The sublist is cut when the runnable runs, with its end clamped to
                            // the list size at that moment.
                            splitter.process(list.subList(tempPos, Math.min(tempPos + batchSize, list.size())));
                        } catch (Exception e) {
                            Log.e("TableView", Log.getStackTraceString(e));
                        }
                    }
                });
            }
        }
    }

    public interface ISplitter<T> {
        public void process(List<T> list);
    }

    /**
     * Two nulls are equal, a null and a non-null are not, and otherwise x.equals(y) decides.
     */
    public static boolean checkIfEquals(Object x, Object y) {
        return x == null ? y == null : x.equals(y);
    }

    public static <T> boolean isEmpty(Collection<T> data) {
        return data == null || data.isEmpty();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public interface IFilter<T> {
        public boolean filter(T object);
    }

    public static void showMemoryUsage(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        activityManager.getMemoryInfo(mi);
        long memoryClass = activityManager.getMemoryClass();
        // Integer division by 1048576 turns bytes into mebibytes, so 3221225472 bytes gives 3072.
        long availMemMb = mi.availMem / 1048576L;

        StatFs stat = null;

        File path = Environment.getDataDirectory();
        stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes on the data partition are block count times block size, e.g. 1000 blocks of
        // 4096 bytes give 4096000.
        long availableBytes = availableBlocks * blockSize;

    }

    /**
     * Combines filters with logical AND in the order they were added and stops at the first
     * rejection; an empty chain accepts every object.
     */
    public static class FilterChain<T> implements IFilter<T> {

        private List<IFilter<T>> filters = new ArrayList<IFilter<T>>();

        @Override
        public boolean filter(T object) {
            for (IFilter<T> filter : filters) {
                if (!filter.filter(object)) {
                    return false;
                }
            }
            return true;
        }

        public void add(IFilter<T> filter) {
            filters.add(filter);
        }

    }

    public static Collator createCollatorByLocale(Locale locale) {
        // Any Chinese language, whatever its country, is collated with Traditional Chinese rules;
        // every other locale gets its own collator.
        if (locale.getLanguage().equalsIgnoreCase("zh"))
            return Collator.getInstance(Locale.TRADITIONAL_CHINESE);
        return Collator.getInstance(locale);
    }

    /**
     * Sorts the given list in place by country name.
     */
    public static void orderCountriesUsingCurrentLocale(List<Country> countries) {
        final Collator collator = createCollatorByLocale(BasicActivity.locale);
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country lhs, Country rhs) {
                return collator.compare(lhs.getName(), rhs.getName());
            }
        });
    }

}
