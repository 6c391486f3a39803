/*
 * Creates empty, timestamped export files in the app's external files directory and returns them
 * for callers to write into. Each name is built from the cached resource prefix, then, in the
 * titled variants, the title with reserved characters turned into underscores followed by "_",
 * then a local timestamp, then, in the iteration variants, "_" and a 1-based number, and finally
 * the extension. The table methods take the extension from the caller. The screenshot methods
 * always use ".png".
 */
package com.lib.prognoz.common;

import android.content.Context;

import com.prognoz.export.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ExportFileNameUtils {
    /**
     * Each title character is looked up here with indexOf, so the order and any repeats in this
     * string make no difference.
     */
    private static final String RESERVED_CHARS = "|\\?*<\":>+[]/'%@\u00e2\u201e\u2013?^";
    /**
     * The pattern resolves to whole seconds, so two calls with the same arguments in the same
     * second give the same file name.
     */
    private static final String TIME_STAMP_FORMATTER = "yyyy-MM-dd_HH-mm-ss";
    /**
     * Filled on the first getPrefix call and reused for the rest of the process without being
     * reloaded.
     */
    private static String namePrefix = null;
    
    /**
     * Only the Context from the first call is used to read the resource; later calls return the
     * cached string whatever context they pass.
     */
    private static String getPrefix(Context context) {
        if (namePrefix == null) namePrefix = context.getString(R.string.export_filename_prefix);
        return namePrefix;
    }
    
    public static File createFileForTableWithTitle(Context context, String extension, String titleTable) throws IOException {
        String fixedTitleTable = createPrefixFromTitleTable(titleTable);
        
        // Locale.US keeps the digits and separators of the timestamp independent of the device
        // locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_STAMP_FORMATTER, Locale.US);
        String timeStamp=simpleDateFormat.format(Calendar.getInstance().getTime());
        
        // For a title of "Sales/Q1" the name is prefix + "Sales_Q1" + "_" + timestamp + extension.
        // If that file already exists, createNewFile leaves it as it is and the same File is
        // returned.
        File file = new File(context.getExternalFilesDir(null),getPrefix(context)+ fixedTitleTable + "_"+ timeStamp+extension);
        file.createNewFile();
        return file;
    }
    
    public static File createFileForTable(Context context, String extension) throws IOException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_STAMP_FORMATTER, Locale.US);
        String timeStamp=simpleDateFormat.format(Calendar.getInstance().getTime());
        
        // There is no title segment here, so the timestamp follows the prefix directly.
        File file = new File(context.getExternalFilesDir(null),getPrefix(context)+ timeStamp+extension);
        file.createNewFile();
        return file;
    }
    
    public static File createFileForScreenShot(Context context) throws IOException
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_STAMP_FORMATTER, Locale.US);
        String timeStamp=simpleDateFormat.format(Calendar.getInstance().getTime());
        
        File file = new File(context.getExternalFilesDir(null), getPrefix(context)+ timeStamp+".png");
        file.createNewFile();
        return file;
    }
    
    public static File createFileForScreenShot(Context context, String titleTable) throws IOException {
        String fixedTitleTable = createPrefixFromTitleTable(titleTable);
        
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_STAMP_FORMATTER, Locale.US);
        String timeStamp=simpleDateFormat.format(Calendar.getInstance().getTime());
        
        File file = new File(context.getExternalFilesDir(null),getPrefix(context)+ fixedTitleTable + "_"+ timeStamp+".png");
        file.createNewFile();
        
        return file;
    }
    
    public static File createFileForScreenShotWithIteration(Context context, int iteration) throws IOException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_STAMP_FORMATTER, Locale.US);
        // iteration is zero-based but the suffix is 1-based, so iteration 0 ends the name with
        // "_1" and iteration 2 with "_3".
        String timeStamp=simpleDateFormat.format(Calendar.getInstance().getTime())+"_";
        timeStamp+=Integer.toString(iteration+1);
        
        File file = new File(context.getExternalFilesDir(null),getPrefix(context)+ timeStamp+".png");
        file.createNewFile();
        return file;
    }
    
    public static File createFileForScreenShotWithIteration(Context context, String titleTable, int iteration) throws IOException {
        // A null or empty title gives an empty segment, which leaves prefix + "_" + timestamp.
        String fixedTitleTable = createPrefixFromTitleTable(titleTable);
        
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_STAMP_FORMATTER, Locale.US);
        String timeStamp=simpleDateFormat.format(Calendar.getInstance().getTime())+"_";
        timeStamp+=Integer.toString(iteration+1);
        
        File file = new File(context.getExternalFilesDir(null),getPrefix(context)+ fixedTitleTable + "_"+ timeStamp+".png");
        file.createNewFile();
        return file;
    }
    
    // Replaces characters not allowed in file names with underscores
    private static String createPrefixFromTitleTable(String titleTable) {
        // The capacity of 30 is only a starting size; the buffer grows to fit longer titles.
        StringBuffer nameBuffer = new StringBuffer(30);
        if (titleTable != null) {
            // Each character is either kept or swapped for '_', so the output has the same length
            // as the input.
            for (int i = 0; i < titleTable.length(); i++) if (RESERVED_CHARS.indexOf(titleTable.charAt(i)) == -1) nameBuffer.append(titleTable.charAt(i)); else nameBuffer.append('_');
        }
        return nameBuffer.toString();
    }
}
