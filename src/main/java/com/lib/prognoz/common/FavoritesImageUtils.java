/*
 * Saves, loads and deletes PNG images for each view in a fixed subfolder of the app's external
 * files directory, using viewId as the file name. All three methods build the same path, so an
 * image written by createFileForFavorites is found by the others.
 */
package com.lib.prognoz.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

public class FavoritesImageUtils {
    private static final String MAIN_PAGE_DIR = "MainPageQueriesImages";
    
    public static File createFileForFavorites(Context context, String viewId) throws IOException {
        File folder = new File(context.getExternalFilesDir(null),MAIN_PAGE_DIR);
        // mkdir creates only this one level; its parent is the external files directory itself.
        if (!folder.exists()) {
            folder.mkdir();
        }
        
        File file = new File(context.getExternalFilesDir(null), MAIN_PAGE_DIR + "/" + viewId + ".png");
        // An image that already exists is left in place and returned, so the caller writes over
        // it.
        file.createNewFile();
        return file;
    }
    
    public static Bitmap getFavoritesImage(Context context, String viewId) throws IOException {
        File file = new File(context.getExternalFilesDir(null), MAIN_PAGE_DIR + "/" + viewId + ".png");
        // Returns null when no image was saved; decodeFile also yields null for a file it cannot
        // decode.
        if (!file.exists()) return null;
        
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
    
    public static void removeFavoritesFile(Context context, String viewId) throws IOException {
        File file = new File(context.getExternalFilesDir(null), MAIN_PAGE_DIR + "/" + viewId + ".png");
        if (file.exists()) {
            file.delete();
        }
    }
    
}
