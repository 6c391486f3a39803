/*
 * Decides where the SQLite database file lives, creates it with the IndicatorValue table, copies
 * the asset directory "database_values" into a companion file, and records the outcome in the
 * default SharedPreferences. The constructor compares the stored version with the requested one.
 * On a mismatch, upgradeDB deletes the old file and calls createDatabase. On a match with no
 * recorded path, it calls createDatabase directly. createDatabase runs Upgrade for the schema,
 * then copyBinaryFile, then finishInitialization, which persists the keys that isDatabaseExists,
 * isFullDBCopied and getcurDataBase read later.
 */
package com.almeza.common.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.almeza.common.WBInitException;
import com.almeza.common.util.Logg;
import com.almeza.common.util.MemoryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBHelper {
	
	/**
	 * An empty dbPath means no database location has been recorded yet.
	 */
	private String dbName, dbPath;
	
	/**
	 * These keys hold the file path, the storage location, the schema version and whether the
	 * asset copy was made; finishInitialization writes all four in one commit.
	 */
	private static final String DB_STORE_PATH = "storepath_key";
	public static final String STORE_DB_INTERNALLY = "storedb_key";
	private static final String STORE_VERSION = "version_key";
	private static final String STORE_FULL_DB = "storefulldb_key";
	
	private Context context;
	private SQLiteDatabase currDataBase = null;
	private boolean storeDBInternally = false;
	private int version = 0;
	
	/**
	 * Enum toString supplies the identifiers: TABLE_NAME gives "IndicatorValue", and the other
	 * constants give their own names, such as "COUNTRY_ID".
	 */
	private static final String CREATE_TABLES = String.format("CREATE TABLE %s ( %s INTEGER not null PRIMARY KEY, %s INTEGER not null, %s INTEGER not null, %s INTEGER not null,"
			+ "%s NUMERIC) ",
			IndicatorValueDBPeer.Constants.TABLE_NAME, IndicatorValueDBPeer.Constants.INDICATORVALUE_ID, IndicatorValueDBPeer.Constants.COUNTRY_ID, IndicatorValueDBPeer.Constants.INDICATOR_ID,
			IndicatorValueDBPeer.Constants.DATE, IndicatorValueDBPeer.Constants.VALUE);

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int vers)
			throws WBInitException {
		this.context = context;
		this.dbName = name;
		this.version = vers;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		dbPath = prefs.getString(DB_STORE_PATH, "");
		storeDBInternally = prefs.getBoolean(STORE_DB_INTERNALLY, true);
		// A missing key reads as 1. Example with vers 32: on the first run, 1 != 32, so the
		// database is built without setting DATABASE_WAS_UPDATED; later runs read 32 and skip
		// creation while a path is stored.
		int storedVers = prefs.getInt(STORE_VERSION, 1);
		if (storedVers != version) {
			// Only a recorded version other than the default 1 marks existing data as replaced.
			if (storedVers != 1)
				Database.DATABASE_WAS_UPDATED = true;
			upgradeDB(storedVers, version);
		} else {
			if ("".equals(dbPath)) {
				createDatabase();
			}
		}
	}
	
	public static boolean isDatabaseExists(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.contains(DB_STORE_PATH);
	}

	public static boolean isFullDBCopied(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(STORE_FULL_DB, false);
	}
	
	/**
	 * The companion file is the database path with "f" appended, so ".../worldbank.db" becomes
	 * ".../worldbank.dbf".
	 */
	public String getFDBPath(){
		return this.dbPath + "f";
	}
	
	
	public void createDatabase() throws WBInitException {
		boolean copyFullDB = true;
		
		double availMemory = MemoryUtils.getInternalMemory();
		double externalMemory = MemoryUtils.getAvailableOnSD();

		// The requirement is the asset total plus 1,048,576 bytes of headroom; for 5,000,000 bytes
		// of assets that gives 6,048,576. Internal storage is tried first, then external.
		double requaredSize = getRequaredSize() + 1024*1024;

		if (availMemory > requaredSize)
			this.storeDBInternally = true;
		else if (externalMemory > requaredSize)
			this.storeDBInternally = false;
		else {
			// With room nowhere, the asset copy is skipped and a small database stays internal;
			// the false flag later keeps Database from building a FullIndicatorValuePeer.
			copyFullDB = false;
			this.storeDBInternally = true;
		}
				
		
		SQLiteDatabase db = null;
		if (storeDBInternally) {
			this.dbPath = context.getFileStreamPath(dbName).getPath();
			db = SQLiteDatabase.openOrCreateDatabase(
					context.getFileStreamPath(dbName), null);
		} else {
			File filesDir = context.getExternalFilesDir(null);
			File dbFile = new File(filesDir, dbName);
			this.dbPath = dbFile.getPath();
			db = SQLiteDatabase.openOrCreateDatabase(this.dbPath, null);
		}
		// A freshly created file reports version 0, so Upgrade creates the table.
		Upgrade(db, db.getVersion());
		currDataBase = db;
		
		//Creating full database (copied from assets)
		if (copyFullDB == true) {
			try {
				// Overwrite is requested so that a leftover companion file from an earlier run is
				// replaced.
				copyBinaryFile(true, "database_values", getFDBPath());
			} catch (IOException e) {
				Log.e("TableView", Log.getStackTraceString(e));
				throw new WBInitException(WBInitException.WereWasError.COPY_BINARY_FILE);
			}
		}
		
		// Preferences are written only after the copy succeeds; a thrown WBInitException leaves
		// the previous keys in place.
		finishInitialization(copyFullDB);
	}

	/**
	 * Sums InputStream.available() of each asset file. On IOException it returns the partial sum,
	 * which can be 0, leaving only the 1 MiB headroom as the requirement.
	 */
	private long getRequaredSize(){
		long requaredSize = 0;
		try {
			String files[] = this.context.getAssets().list("database_values");
			
			for (String fileName : files){
				InputStream myInput = context.getAssets().open("database_values/" + fileName);
				requaredSize += myInput.available();
				myInput.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return requaredSize;
	}
	
	private void finishInitialization(boolean copyFullDB) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(DB_STORE_PATH, dbPath);
		editor.putBoolean(STORE_DB_INTERNALLY, storeDBInternally);
		editor.putBoolean(STORE_FULL_DB, copyFullDB);
		editor.putInt(STORE_VERSION, this.version);
		editor.commit();
	}

	/**
	 * Concatenates every asset under path, in the order list returns them, into one output file.
	 * An existing file is left untouched when overwriteIfExists is false. Any failure closes both
	 * streams, deletes the partial output and rethrows as a plain IOException.
	 */
	private void copyBinaryFile(boolean overwriteIfExists, String path, String filePath)
			throws IOException {
		File outFile = new File(filePath);
		if (outFile.exists() == true) {
			if (overwriteIfExists == false) { 
				return ;
			}
		} else {
			File dirPath = outFile.getParentFile();
			if (!dirPath.exists()) {
				if (!dirPath.mkdirs()) {
					throw new IllegalStateException("Couldn't create dir: "  + dirPath);
				}
			}
			outFile.createNewFile();
		}
		FileOutputStream myOutput = null;
		InputStream myInput = null;
		try {
			myOutput = new FileOutputStream(outFile);
			String files[] = this.context.getAssets().list(path);
			
			for (String fileName : files){
				myInput = context.getAssets().open(path + "/" + fileName);
				byte[] buffer = new byte[2048];
				int length;
				// Copies in 2048-byte chunks until read returns 0 or -1.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myInput.close();
			}
			myOutput.close();
		} catch (Exception e) {
			Log.e("TableView", Log.getStackTraceString(e));
			try { if (myInput != null) myInput.close(); } catch (IOException e3) { }
			try { if (myOutput != null) myOutput.close(); } catch (IOException e3) { }
			
			try {
				outFile.delete();
			} catch (Exception e2) {
				Log.e("TableView", Log.getStackTraceString(e));
				Log.e("TableView","Could not remove File after error");
			}

			throw new IOException();
		}

	}
	
	/**
	 * Reloads the old path from preferences and deletes that file before createDatabase chooses a
	 * location again. A failed delete is only logged, and openOrCreateDatabase then reuses the
	 * file if the new path matches.
	 */
	private void upgradeDB(int oldVersion, int newVersion)
			throws WBInitException {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		dbPath = prefs.getString(DB_STORE_PATH, "");
		storeDBInternally = prefs.getBoolean(STORE_DB_INTERNALLY, true);
		if (!"".equals(dbPath)) {
			File f = new File(dbPath);
			boolean res = f.delete();
			if (res == false) {
				Log.e("TableView","File is not deleted on upgrade: " + f);
			}
		}
		createDatabase();
	}
	
	/**
	 * Each case migrates one version and recurses into the next. Case 0 creates the table and
	 * stamps version 1, and case 1 stops. A new schema step would go in case 1 and lead on to 2.
	 */
	private void Upgrade(SQLiteDatabase db, int version) {
		switch (version) {
		case 0:
			RunSQL(db, CREATE_TABLES);
			db.setVersion(1);
			Upgrade(db, 1);
			break;
		case 1:
		default:
			break;
		}
	}
	

	/**
	 * Returns the cached handle, or reopens the database from preferences. It returns null when no
	 * path is recorded. The internal branch reopens through getFileStreamPath(dbName) rather than
	 * the stored string.
	 */
	public SQLiteDatabase getcurDataBase(){
		SQLiteDatabase ret = null;
		if (currDataBase != null){
			ret = currDataBase;
		}else{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String tmpDbPath = prefs.getString(DB_STORE_PATH, "");
			boolean tmpStoreDBInternally = prefs.getBoolean(STORE_DB_INTERNALLY, true);
			
			if("".equals(tmpDbPath)){
				Logg.w(Logg.Developer.ANDREY, " Empty path on DB open");
			}else{
				if (tmpStoreDBInternally) {
					currDataBase = SQLiteDatabase.openOrCreateDatabase(
							context.getFileStreamPath(dbName), null);
				} else {
					currDataBase = SQLiteDatabase.openOrCreateDatabase(tmpDbPath, null);
				}
				ret = currDataBase;
			}
		}
		return ret;
	}
	
	/**
	 * The where text is appended after a space, so it must carry its own WHERE keyword. The method
	 * returns column 0 of the first row as a string, or null when the query yields no rows.
	 */
	public String getValue(String tableName, String fieldName, String where, Context context){
		SQLiteDatabase db = getcurDataBase();
		Cursor cursor = db.rawQuery("SELECT " + fieldName + " FROM " + tableName + " " + where, null);
		String res = null;
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			res = cursor.getString(0);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * An exception is printed and swallowed, so setTransactionSuccessful is skipped and
	 * endTransaction rolls back; the caller is not told.
	 */
	private void RunSQL(SQLiteDatabase db, String sql) {
		try{
			db.beginTransaction();
			db.execSQL(sql);
			db.setTransactionSuccessful();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			db.endTransaction();
		}
	}

}
