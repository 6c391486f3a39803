/*
 * Keeps a process-wide singleton holding an ordered list of map Pictures and a separate base
 * picture. Depending on mCanUseExternalCache, the list lives either in memory or as files on
 * external storage, each addressed by a random UUID kept in order. getMapPicture indexes follow
 * the order of setMapPicture calls. In cache mode, every read decodes the file again.
 * clearPicturesData empties both the list and the base picture.
 */
package com.almeza.common.svg.util;

import android.graphics.Picture;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.Vector;

public class MapPicturesManager {
	
	private static final MapPicturesManager _instance = new MapPicturesManager();
	
	private Vector<Picture> mPictures = null;
	private Vector<UUID> mPicturesUUIDs = null;
	private Picture mTopoBasePicture = null;
	private CacheManager mCacheManager = null;
	/**
	 * Chooses which collection the getters read. It must not change while pictures are stored, or
	 * the stored pictures become unreachable through the getters.
	 */
	private boolean mCanUseExternalCache = false;
		
	private MapPicturesManager(){
		mPictures = new Vector<Picture>(0);
		mPicturesUUIDs = new Vector<UUID>(0);
		mTopoBasePicture = new Picture();
		mCacheManager = new CacheManager();
	}
		
	public static MapPicturesManager getInstance(){
		return _instance;
	}
    
    /**
     * In cache mode this returns a newly decoded Picture on each call, or null when the file
     * cannot be read. An index that is out of range throws from Vector.get.
     */
    public Picture getMapPicture(int index){
    	return mCanUseExternalCache ? 
    		mCacheManager.fromCache(mPicturesUUIDs.get(index).toString()) : 
    		mPictures.get(index);
    }
    
    public int getMapPicturesSize(){
    	return mCanUseExternalCache ? 
    		mPicturesUUIDs.size() : 
    		mPictures.size();
    }
    
    public void setMapPicture(Picture picture){
    	if (mCanUseExternalCache){
    		// The UUID is recorded even when toCache writes nothing because of low or missing
    		// storage. In that case the same index later yields null.
    		UUID id = UUID.randomUUID();
    		mPicturesUUIDs.add(id);
    		mCacheManager.toCache(id.toString(), picture);
    	}
    	else
    		mPictures.add(picture);
    }
    
    public Picture getTopoBasePicture(){
    	return mTopoBasePicture;
    }
    
    public void setTopoBasePicture(Picture picture){
    	mTopoBasePicture = picture;
    }
    
    public void clearPicturesData(){
    	mPictures.clear();
    	// getTopoBasePicture returns null after this until setTopoBasePicture is called again.
    	mTopoBasePicture = null;
    	if (mCanUseExternalCache){
    		for (UUID item: mPicturesUUIDs)
    			mCacheManager.deleteCacheItem(item.toString());
    		mPicturesUUIDs.clear();
    	}
    }
	
	
	/**
	 * Stores each picture as <id>.cache inside the WorldBankCache directory under the external
	 * storage root. All failures are logged and not thrown.
	 */
	private final class CacheManager {
		
		private final String LOG_TAG = "mytag";
		
		private static final String WORLD_BANK_CACHE_DIR = "WorldBankCache";
		
		/**
		 * About 50 MB of free external storage is required before any cache file is written.
		 */
		private static final long MINIMUM_CACHE_MEMORY_SIZE = 50000000L;
		
		public CacheManager(){
			this.prepareCacheDir();
					
		}
		
		public boolean cacheExternalAvailable(){
			// Requires mounted external storage and more than 50,000,000 bytes free.
			return  (MemoryStatus.externalMemoryAvailable() && 
					 MemoryStatus.getAvailableExternalMemorySize() > MINIMUM_CACHE_MEMORY_SIZE) ? 
					 true : false;
		}
		
		public void toCache(final String id, final Picture picture){
			try{
				if (id != null && picture != null) {
					if (this.cacheExternalAvailable()){
						File file = new File(MemoryStatus.externalStorageDirectory() + "/" + WORLD_BANK_CACHE_DIR + "/" + id + ".cache");
						// Any existing file with the same id is removed before writing.
						if (file.exists() && file.isFile())
							file.delete();
						// The output stream is closed once the picture has been written.
						FileOutputStream out = new FileOutputStream(file);
						try {
							picture.writeToStream(out);
						}
						finally {
							out.close();
						}
					}
				}
				
			}
			catch (Exception e) {
				Log.e(LOG_TAG, e.getMessage());
			}
		}
		
		public Picture fromCache(final String id){
			Picture picture = null;
			
			// Unlike writing, reading checks only that storage is mounted, not how much space is
			// free.
			if (MemoryStatus.externalMemoryAvailable()){
				if (id != null) {
					try {
						FileInputStream in = new FileInputStream(MemoryStatus.externalStorageDirectory() + "/" + WORLD_BANK_CACHE_DIR + "/" + id + ".cache");
						try {
							picture =  Picture.createFromStream(in);
						}
						finally {
							in.close();
						}
					}
					catch (Exception e) {
						Log.e(LOG_TAG, e.getMessage());
					}
				}
			}	
			
			return picture;
		}
		
		public void deleteCacheItem(final String id){
			if (MemoryStatus.externalMemoryAvailable()){
				if (id != null) {
					try{
						if (MemoryStatus.externalMemoryAvailable()){
							File file = new File(MemoryStatus.externalStorageDirectory() + "/" + WORLD_BANK_CACHE_DIR + "/" + id + ".cache");
							if (file.exists() && file.isFile())
								file.delete();
						}
					}
					catch (Exception e) {
						Log.e(LOG_TAG, e.getMessage());
					}
				}
			}
		}
		
		/**
		 * Runs only from the constructor, and only when the space check passes. Without the
		 * directory, later writes fail and are logged.
		 */
		public void prepareCacheDir(){
			if (this.cacheExternalAvailable()){
				try{
					File f = new File(MemoryStatus.externalStorageDirectory() + "/" + WORLD_BANK_CACHE_DIR);
					f.mkdirs();
				}
				catch (Exception e) {
					Log.e(LOG_TAG, e.getMessage());
				}
			}
		}

	}

	
}
