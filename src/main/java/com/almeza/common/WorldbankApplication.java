/*
 * Prepares the app at process start. It stores the context, hands it to the database, cache and
 * config managers, applies the saved language, then runs the heavy initialization on a background
 * thread. That thread loads the database, cache, XML config and custom queries in order, sets a
 * volatile InitStatus, and notifies a weakly held OnInitFinished callback on the same background
 * thread. Other code reads the outcome through getInitStatus or getInitThread. It also keeps the
 * current Activity so a one-off storage-full alert can be shown on its UI thread.
 */
package com.almeza.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.almeza.common.cache.CacheManager;
import com.almeza.common.config.Config;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.database.Database;
import com.almeza.common.database.DatabaseManager;
import com.almeza.common.util.Logg;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class WorldbankApplication extends Application {

    /**
     * Set to the application itself in onCreate, so it stays valid for the process lifetime.
     */
    public static Context appContext;

    /**
     * notifyInitCompleteListener sets this to null, so getInitThread returns null once init has
     * ended, whether it succeeded or failed.
     */
    private static Thread initialization;

    /**
     * A listener registered after init has ended is never called, so callers must also check
     * getInitStatus.
     */
    private static WeakReference<OnInitFinished> callBack;

    /**
     * Written by the init thread and read from other threads; volatile so readers see the latest value.
     */
    private static volatile InitStatus status = InitStatus.IN_PROGRESS;

    public enum InitStatus {
        IN_PROGRESS, FINISHED_OK, FINISHED_WITH_DB_UPDATE, WAS_ERROR, ERROR_COPY_DB
    }

    public static Activity currentActivity;

    /**
     * Cleared the first time showStorageIsFullDialog runs, so the alert is attempted at most once
     * per process.
     */
    public static boolean isFirstStorageIsFullDialog = true;

    public static boolean isAQMode = false;

    public enum Section {
        BY_COUNTRY, BY_TOPIC, INDICATORS, AQ, FAVORITES,
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logg.w(Logg.Developer.ANDREY, "CREATING APPLICATION OBJECT START");
        
        appContext = this;
        Logg.initPerfomanceCounter();
        DatabaseManager.initContext(this);
        CacheManager.initContext(this);
        Config.initContext(this);
        // Must run before runInitThread, because the thread captures Locale.getDefault(), which
        // initLanguage replaces with the saved language.
        initLanguage();
        runInitThread();
        Logg.w(Logg.Developer.ANDREY, "CREATING APPLICATION OBJECT END");
    }

    /**
     * Logs a SHA digest of each signing certificate as colon-separated hex and as Base64; a failed
     * package lookup or digest algorithm is ignored.
     */
    void getFingerPrint() {
        try {
            String packageName = getApplicationContext().getPackageName();
            Log.e("DEVELOPER", " packageName = " + packageName);
            PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                byte[] array = md.digest();

                Log.e("DEVELOPER", " KEY DEBUG");
                Log.e("DEVELOPER", " fingerprint = " + byteArrayToHex(array));
                Log.e("DEVELOPER", Base64.encodeToString(array, 0));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Each byte becomes two uppercase hex digits followed by a colon, the last one included, so
     * {0x0a, 0xff} gives "0A:FF:".
     */
    String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder();
        for(byte b: a){
            sb.append(String.format("%02x", b&0xff).toUpperCase(Locale.US)).append(":");

        }
        return sb.toString();
    }


    private void runInitThread() {

        final Locale locale = Locale.getDefault();

        initialization = new Thread() {
            @Override
            public void run() {
                try {
                    initialize(locale);
                } catch (WBInitException e) {
                    Log.e("TableView", Log.getStackTraceString(e));
                    // A failed database copy gets its own status; every other init failure,
                    // including unchecked exceptions, becomes WAS_ERROR.
                    if (e.getWereWasError() == WBInitException.WereWasError.COPY_BINARY_FILE) {
                        status = InitStatus.ERROR_COPY_DB;
                    } else {
                        status = InitStatus.WAS_ERROR;
                    }
                    notifyInitCompleteListener();
                    return;
                } catch (Exception e) {
                    Log.e("TableView", Log.getStackTraceString(e));
                    status = InitStatus.WAS_ERROR;
                    notifyInitCompleteListener();
                    return;
                }
            }
        };

        initialization.start();

    }

    /**
     * Runs the steps in a fixed order and logs the time each one takes; any exception stops the
     * remaining steps and is mapped to a status in runInitThread.
     */
    private void initialize(Locale locale) throws WBInitException {
        long time = System.currentTimeMillis();

        Logg.initPerfomanceCounter();
        DatabaseManager.initialize();
        Logg.d(Logg.Developer.ANDREY, "DatabaseManager.initialize(): " + Logg.getPerfomanceData());

        CacheManager.initialize();
        Logg.d(Logg.Developer.ANDREY, "CacheManager.initialize(): " + Logg.getPerfomanceData());

        Config.get().loadFromXML(getAssets());
        Logg.d(Logg.Developer.ANDREY, "Config.get().loadFromXML(): " + Logg.getPerfomanceData());

        CustomQueryManager.get().initialize(getApplicationContext());
        Logg.d(Logg.Developer.ANDREY, "QueryManager.get().initialize(): " + Logg.getPerfomanceData());

        CustomQueryManager.get().load();
        Logg.d(Logg.Developer.ANDREY, "QueryManager.get().load(): " + Logg.getPerfomanceData());
        Utils.showMemoryUsage(getApplicationContext());

        Logg.initPerfomanceCounter();
        Config.get().initBinaryCashe();
        Logg.d(Logg.Developer.ANDREY, "Config.get().initBinaryCashe(): " + Logg.getPerfomanceData());

        status = InitStatus.FINISHED_OK;
        // Clearing the database-updated flag here means the update is reported once, as
        // FINISHED_WITH_DB_UPDATE, until dbUpdateDialogWasShown resets it.
        if (Database.DATABASE_WAS_UPDATED) {
            Database.DATABASE_WAS_UPDATED = false;
            status = InitStatus.FINISHED_WITH_DB_UPDATE;
        }
        notifyInitCompleteListener();

        Logg.w(Logg.Developer.ANDREY, " Full init took " + Long.toString(System.currentTimeMillis() - time) + "ms");

    }

    private void notifyInitCompleteListener() {
        // Cleared before the callback runs, so the callback already sees getInitThread() return
        // null; the callback runs on the init thread, not the UI thread.
        initialization = null;
		if (callBack != null) {
			OnInitFinished call = callBack.get();
			if (call != null) {
				call.onInitFinished();
			}
		}
	}

	private void initLanguage() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Uses the saved "Language" preference and falls back to the device language when that is
		// one of the supported values.
		String lang = preferences.getString("Language", geDefaultLanguageByLocale());

		Locale locale = new Locale(lang);
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;
		BasicActivity.locale = locale;
		getBaseContext().getResources()
				.updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Returns the device language if it appears in entryvalues_lang, compared ignoring case, and
	 * "en" otherwise; a device set to a language missing from the array therefore gets "en".
	 */
	private String geDefaultLanguageByLocale() {
		String[] langsVal = getResources().getStringArray(R.array.entryvalues_lang);
		String currentLanguage = Locale.getDefault().getLanguage();
		for (String language : langsVal) {
			if (currentLanguage.equalsIgnoreCase(language)) {
				return currentLanguage;
			}
		}
		return "en";
	}

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void showStorageIsFullDialog() {
        if (isFirstStorageIsFullDialog) {
            isFirstStorageIsFullDialog = false;
            showButtonOkOnlyDialog(R.string.is_full_dialog_text);
        }
    }

    /**
     * Builds and shows the dialog on the current activity's UI thread, so callers on any thread
     * can use it; nothing is shown when no activity is set.
     */
    private static void showButtonOkOnlyDialog(final int textId, final DialogInterface.OnClickListener onOkClickListener) {
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setMessage(textId).setCancelable(true)
                            .setPositiveButton(R.string.button_ok_only, onOkClickListener);
                    Dialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }

    private static void showButtonOkOnlyDialog(final int textId) {
        DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                dialog.dismiss();
            }
        };

        showButtonOkOnlyDialog(textId, onOkClickListener);
    }

	public static void setCallBack(OnInitFinished back) {
		callBack = new WeakReference<OnInitFinished>(back);
	}

	public static InitStatus getInitStatus() {
		return status;
	}

	/**
	 * Moves FINISHED_WITH_DB_UPDATE back to FINISHED_OK so the update is reported only once; other
	 * statuses are left unchanged.
	 */
	public static void dbUpdateDialogWasShown() {
		if (status == InitStatus.FINISHED_WITH_DB_UPDATE) {
			status = InitStatus.FINISHED_OK;
		}
	}

    public static Thread getInitThread() {
        return initialization;
    }

}
