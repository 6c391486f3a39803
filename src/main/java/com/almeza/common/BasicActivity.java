/*
 * Serves as the common base screen: it applies the saved language, a bundled font, full-screen
 * mode and shared menu handling to every activity built on it. Lifecycle callbacks drive shared
 * state. onCreate loads locale and typefaces, onStart registers the connectivity and loading
 * receivers, and onResume rebuilds the loading indicator and refreshes the offline icon. onStop
 * tears the indicator down and unregisters the receivers. Static fields (locale, typefaces,
 * menu-enabled flag, last prepared menu, restart flag) are shared by all instances, so a change
 * made in one screen is seen by the next. Menu selections dispatch to overridable hooks, several
 * of which build screenshots and hand them to email, Twitter or Facebook flows.
 */
package com.almeza.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.prognoz.activities.FacebookActivity;
import com.lib.prognoz.activities.TwitterLoginActivity;
import com.lib.prognoz.email.EmailUtils;
import com.lib.prognoz.twitter.TwitterUtils;
import com.almeza.common.screenshot.ScreenShotBuilder;
import com.almeza.common.screenshot.ScreenShotFactory;
import com.almeza.common.util.Logg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Basic activity, all activities of application should be extended from it
 */
public class BasicActivity extends FragmentActivity implements WaitHelper.IBasicActivityProgress{
	/**
	 * Log tag used by the locale methods below.
	 */
	public static final String TAG = "PovertyStatistics";
	/**
	 * Shared by all activities; setLocale writes it and requestInitializeLocale clears it.
	 */
	public static Locale locale = null;
	/**
	 * Filled from the asset fonts in onCreate, so it stays null until the first activity has been
	 * created.
	 */
	private static Typeface defaultTypeFace = null;
	private static Typeface defaultTypeFaceBold = null;
    /**
     * Global flag read in onPrepareOptionsMenu to enable or dim every menu item; Back, the home
     * button and updateMenuOptions set it back to true.
     */
    public static boolean isMenuEnabled = true;

    public static final String DEFAULT_LOCALE = "en";

    /**
     * Same values as the platform ActivityInfo sensor-landscape and sensor-portrait orientation
     * constants.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 7;

    protected static final int ITEMS_COUNT_ON_ADVANSED_QUERY = 20;
  
    /**
     * Default font size in application
     */
    private static int DEFAULT_FONT_SIZE = 0;
    
    /**
     * Intent action with cache loading signal
     */
    public static final String LOADING_INTENT_ACTON = "com.almeza.common.BasicActivity.CACHE_LOADING";
    
    static {
    	// Measures the platform's default paint text size once per process, before any activity
    	// exists, so getDEFAULT_FONT_SIZE needs no context.
    	final TextPaint tp = new TextPaint();
        tp.setTypeface(Typeface.DEFAULT);
        DEFAULT_FONT_SIZE = (int)tp.getTextSize();
    }
    
    /**
     * Key of this activity instance
     */
    protected String keyActivity;

    private LoadingProgressIndicator mLoadingProgressIndicator = null;
    
    /**
     * Called when progress has to be turned off
     */    
	private void deferredStopProgress() {
		// The handler is created in onCreate, so this must not run before then.
		final Handler h = mHideTimerHandler;
		// The 500 ms delay paired with the 1 ms start in deferredStartProgress keeps the indicator
		// on screen for about half a second per loading broadcast.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopLoadingProgress();
			}
		}, 500);
	}
    
	/**
     * Called when progress has to be turned on
     */
	private void deferredStartProgress() {
		// The start is also posted rather than run directly, so it lands on the handler's thread
		// before the 500 ms stop runs.
		final Handler h = mHideTimerHandler;
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				runLoadingProgress(BasicActivity.this);
			}
		}, 1);
	}
	   
	/**
	 * Runs loading progress on the screen
	 * @param activity Activity to apply loading label
	 */
	public void runLoadingProgress(final Activity activity) {
		// The indicator is null between onStop and the next onResume, so a broadcast arriving then
		// shows nothing.
		if (mLoadingProgressIndicator != null) {
			mLoadingProgressIndicator.runLoadingProgress(activity);
		}
    }


    /**
     * Stops loading process on the screen
     */	
    public void stopLoadingProgress() {
		if (mLoadingProgressIndicator != null) {
			mLoadingProgressIndicator.stopLoadingProgress();
		}
	}

    /**
     * Initializes loading progress
     */	
    public void initLoadingProgressIndicator() {
        // Guards against creating a second indicator on repeated onResume calls; onStop nulls the
        // field so the next resume builds a fresh one.
        if (mLoadingProgressIndicator == null){
            mLoadingProgressIndicator = new LoadingProgressIndicator();
            mLoadingProgressIndicator.initLoadingProgress(this);
            // Called after the indicator exists so the wake lock can be handed to it.
            initWakeLock();
        }
    }

	/**
	 * Key for showing progress
	 */
	public static final int DIALOG_PROGRESS = 42;	
	
	/**
	 * Handler to turn off loading icon after its appearing
	 */
	private Handler mHideTimerHandler =  null;
	
	/**
	 * If this flag is true - onStart called of this activity already called
	 * and onStop not yet called
	 */
	private boolean isStarted = false;
	
	/**
	 * If this flag is true - this activity is not stopped
	 * if that's not paused - it could be not visible but still active (like after showdialog())
	 */
	private boolean isActive = false;
	
	/**
	 * If this flag is true - this activity is paused or not active
	 */
	private boolean isPaused = false;
	
	
	/**
	 * Progress which should be shown while getting data from asynchronous call
	 */
	private WaitHelper.BasicActivityProgress mBasicActivityProgress = null;
	
	/**
	 * Shows a notification that the tweet was sent
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		// Not referenced elsewhere in this class; intended to be posted to a handler after a tweet
		// is sent.
		@Override
		public void run() {
			Toast.makeText(getBaseContext(), 
					getString(R.string.Tweet_sent), 
					Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // initLocale runs immediately so that resources loaded later in onCreate and by the
        // subclass use the chosen language.
        super.onCreate(savedInstanceState);
        initLocale();
        Logg.w(Logg.Developer.ANDREY, " BasicActivity.OnCreate started");

        //Reset the flag of the storage-is-full dialog
        WorldbankApplication.isFirstStorageIsFullDialog = true;
        // Makes this instance the application's current activity; each new screen overwrites the
        // previous one.
        WorldbankApplication.setCurrentActivity(this); 
        // The instance's toString text serves as the per-instance key.
        keyActivity = toString();
        
        // Window features must be requested before any content is set, which is why this precedes
        // the subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        //Initialize loading timer handler
        mHideTimerHandler = new Handler(); 
        
        // Set here as well as in onStart, so isActive already reads true between creation and
        // start.
        isActive = true;

        //Initialize default TypeFaces
        defaultTypeFace = Typeface.createFromAsset(getAssets(), DEFAULT_FONT_ASSEST);
        // Both typefaces must be loaded before setContentView, because setDefaultFonts applies
        // whatever these statics hold.
        defaultTypeFaceBold = Typeface.createFromAsset(getAssets(), DEFAULT_FONT_ASSEST_BOLD);
        // On first creation the indicator is still null, so the lock is only attached later by
        // initLoadingProgressIndicator.
        initWakeLock();
        Logg.w(Logg.Developer.ANDREY, " BasicActivity.OnCreate completed");
	}


    private void initWakeLock() {
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen bright; it is only created here, and acquiring or
        // releasing it is left to the indicator.
        final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
        if (mLoadingProgressIndicator != null) {
        	mLoadingProgressIndicator.setWakeLock(wl);
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	// Pressing Back re-enables the menu in case a screen had dimmed it.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		isMenuEnabled = true;
    	}
		// Falls through to default handling, so Back still finishes the activity as usual.
		return super.onKeyDown(keyCode, event);
	}
    
    
    public static final String DEFAULT_FONT_ASSEST = "fonts/arial.ttf";
    public static final String DEFAULT_FONT_ASSEST_BOLD = "fonts/arialbd.ttf";

	/**
	 * Returns null until some activity's onCreate has run.
	 */
	public static Typeface getDefaultTypeFace() {
		return defaultTypeFace;
	}

	public static Typeface getDefaultTypeFaceBold() {
		return defaultTypeFaceBold;
	}
    
    
	/**
	 * @param layoutResID
	 * @see android.app.Activity#setContentView(int)
	 */
	public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload rescans the whole decor view, so fonts are applied to the
        // newly inflated layout too.
        setDefaultFonts((ViewGroup)getWindow().getDecorView());
	}

	
	/**
	 * @param view
	 * @param params
	 * @see android.app.Activity#setContentView(android.view.View, android.view.ViewGroup.LayoutParams)
	 */
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setDefaultFonts((ViewGroup)getWindow().getDecorView());
	}

	
	/**
	 * @param view
	 * @see android.app.Activity#setContentView(android.view.View)
	 */
	public void setContentView(View view) {
        super.setContentView(view);
        setDefaultFonts((ViewGroup)getWindow().getDecorView());
	}
	
    /**
     * Recursively sets default fonts on ViewGroup 
     * @param root Root view group to scan all child elements
     */
	protected void setDefaultFonts(final ViewGroup root){
        // A null root is ignored, which keeps the recursion safe for an empty window.
        if (root != null){
        	final int childCount = root.getChildCount();
        	for(int i = 0; i < childCount; i++){
        		final View v = root.getChildAt(i);
    			// Button and EditText are TextView subclasses, so the cast below holds for all
    			// three checks; text views are not descended into.
    			if (v instanceof Button || v instanceof EditText
        				|| v instanceof TextView) {
    				// Identity comparison: only views whose typeface is exactly the platform bold
    				// instance get the bold asset font, and every other text view, including other
    				// styles, gets the regular one.
    				if (((TextView)v).getTypeface() == Typeface.DEFAULT_BOLD){
        		        ((TextView)v).setTypeface(getDefaultTypeFaceBold());
        			} else {
        				((TextView)v).setTypeface(getDefaultTypeFace());
        			}
    			} else
                if (v instanceof ViewGroup){
                	// Non-text containers are walked depth-first, so nested layouts of any depth
                	// are covered.
                	setDefaultFonts((ViewGroup)v);
                }
        	}
        }
    }



	/***
	 * Receiver to handle signal from connection manager
	 */
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        // Fires on every connectivity change while the activity is between onStart and onStop.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra can be absent; the overload below treats a null info as disconnected.
            final NetworkInfo currentNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            showNetworkStatus(currentNetworkInfo);
        }
    }; 
    
    /***
     * Receiver to handle signal from loading service
     */
	private BroadcastReceiver mLoadingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Ignored while paused so no indicator is posted for a screen that is not in front.
        	if (intent != null && LOADING_INTENT_ACTON.equals(intent.getAction()) && !isPaused) {
        		// Start and stop are both scheduled at once, producing a short blink rather than a
        		// progress state that tracks the real load.
        		deferredStartProgress();
        		deferredStopProgress();
        	}
        }
    }; 
	
    
    
    /**
     * Turns on or off network icon by given network info
     * @param currentNetworkInfo Current network info from conn manager
     */
    private void showNetworkStatus(final NetworkInfo currentNetworkInfo){
    	// Only the CONNECTED state counts as online; CONNECTING or SUSPENDED show the offline
    	// icon.
    	if (currentNetworkInfo != null && currentNetworkInfo.getState() == NetworkInfo.State.CONNECTED){
    	       showNetworkStatus(true);
    	   } else {
    		   showNetworkStatus(false);
    	   }
    }
    
    /**
     * Registers connection and loading receivers
     */
    private void registerReceivers(){
    	// Called from onStart and paired with unRegisterReceivers in onStop; unregistering a
    	// receiver that was never registered makes the platform throw, so the two must stay
    	// balanced.
    	registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    	registerReceiver(mLoadingReceiver, new IntentFilter(LOADING_INTENT_ACTON));
    }
    
    /**
     * Unregisters connection and loading receivers
     */
    private void unRegisterReceivers(){
        unregisterReceiver(mConnReceiver);
        unregisterReceiver(mLoadingReceiver);    	
    }
	

    /**
     * Returns default font used in application
     * @return Default font used in application
     */
    public static int getDEFAULT_FONT_SIZE() {
		// Value comes from the static initializer, measured in pixels by TextPaint.
		return DEFAULT_FONT_SIZE;
	}
	


    
    public static void requestInitializeLocale() {
    	Log.d(TAG, "requestInitializeLocale");
    	// Clearing the shared locale makes the next initLocale call rebuild it from preferences.
    	locale = null;
	}
    
    public Locale getLocale() {
    	return locale;
    }

    public void setLocale(Locale locale) {
    	// Writes the static field, so the new locale is seen by every activity, not only this one.
    	BasicActivity.locale = locale;
    }
    

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // isActive becomes false both here and in onStop.
        isActive = false;
	}


	/***
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		isStarted = true;
        isActive = true;
        // Receivers live only while started, so network icon updates stop when the screen is
        // hidden.
        registerReceivers();

        // A pending restart request is acted on by whichever activity starts next.
        checkFlagAndRestart();
	}

    public void onBackPressed() {
        //Remove from stack of activity when we back to main on main screens
        TreeNavigation.getInstance().remove(BasicActivity.this.getClass().toString());
        super.onBackPressed();
    }

	/***
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
        // Stops the visible indicator and halts it before the reference is dropped, so no posted
        // runnable keeps using a stopped screen's indicator.
        if (mLoadingProgressIndicator != null){
            mLoadingProgressIndicator.stopLoadingProgress();
            mLoadingProgressIndicator.halt();
        }
        mLoadingProgressIndicator = null;
		super.onStop();
		isStarted = false;
        isActive = false;
        unRegisterReceivers();
        // Lets the wait helper react to this screen leaving the foreground; onResume sends the
        // matching resume signal.
        WaitHelper.onStopWaitProccess(this);
	}
	
    
    /***
     * @see android.app.Activity#onPause()
     */
    @Override
	protected void onPause() {
        super.onPause();
        // Makes mLoadingReceiver ignore loading broadcasts until onResume clears the flag.
        isPaused = true;
    }
    
    
    /***
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
    
      
    /***
     * @see android.app.Activity#onResume()
     */
    @Override
	protected void onResume() {
        // Runs before super.onResume so the indicator exists by the time loading broadcasts are
        // acted on.
        initLoadingProgressIndicator();
        super.onResume();
        // The result is unused; the call is made to refresh the offline icon for the current
        // network state.
        isConnectInternernet();
        // Cleared only after the network check, so loading broadcasts are honoured from here on.
        isPaused = false;
        
        Utils.showMemoryUsage(this);
        setQueryTitle();       
        // Pairs with the onStop call so the wait helper can restore any pending wait state for
        // this screen.
        WaitHelper.onResumeWaitProccess(this);
        
    }
    
    /***
     * Offers to open wireless settings if there is no internet connection
     */
    public void openWifiSettingsWithoutInternet(){
    	// The dialog appears only when offline; when connected the method does nothing.
    	if (!isConnectInternernet()){
    		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		String message = (String) getResources().getText(R.string.wifi_dialog_message);
    		String ok = (String) getResources().getText(R.string.wifi_dialog_ok);
    		String cancel = (String) getResources().getText(R.string.wifi_dialog_cancel);  		

    		builder.setMessage(message);
    		builder.setCancelable(true);

    		builder.setPositiveButton(ok, 
    				new DialogInterface.OnClickListener() {
    					public void onClick(final DialogInterface dialog, final int id) {
    						dialog.cancel();
    						// Opens the system wireless settings screen; the dialog is cancelled
    						// first so it is not left behind.
    						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    					}
    				});

    		builder.setNegativeButton(cancel, 
    				new DialogInterface.OnClickListener() {
    					public void onClick(final DialogInterface dialog, final int which) {
    						dialog.cancel();
    					}
    				});

    		// Cancelable, so Back or an outside touch also closes it without opening settings.
    		final Dialog dialog = builder.create();
    		dialog.show();
    	}    	
    }
    
	/***
	 * Show network connect icon if connection is presented else hide icon
	 * @return true if there is a connected active network
	 */				  
	public boolean isConnectInternernet() {
		// Queries the active network twice: the first call updates the offline icon, and the
		// second decides the result.
		final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    showNetworkStatus(connManager.getActiveNetworkInfo());
        
		  NetworkInfo anActiveNetwork = connManager.getActiveNetworkInfo();
		  // Returns true only when an active network exists and is CONNECTED; no network at all
		  // returns false.
		  if (anActiveNetwork != null && 
			  anActiveNetwork.getState() == NetworkInfo.State.CONNECTED){
		   return true;
		  } 
		  return false;
	}
	
	
    /**
     * Shows or hides network icon
     * @param isConnected if it's true network icon will be hidden
     */
    private void showNetworkStatus(final boolean isConnected){
    	   // Screens whose layout lacks the offline icon get a null view and are skipped silently.
    	   final ImageView image = (ImageView)findViewById(R.id.topPanel_offlineIcon);
    	   if (image != null){
    	       // The icon signals offline, so it is shown when disconnected and removed from
    	       // layout when connected.
    	       if (!isConnected) {
    	    	   image.setVisibility(View.VISIBLE);
    	       } 
    	       else {
    	    	   image.setVisibility(View.GONE);
    	       }
    	   }
    }
	
	
	
	
    
    
    /**
     * Updates query title; implemented in subclasses.
     */
    public void setQueryTitle() {
       	
	}
	
    /***
     * Returns true if this activity is started (and stopped not called) 
     * @return
     */
	public boolean isStarted(){
		// True from onStart until onStop.
		return isStarted;
	}
	
	
	
    /***
     * Returns true activity is not stopped (onStop() not called)
     * @return
     */
	public boolean isActive(){
		return isActive;
	}
	
	
    /***
     * Returns true activity is paused
     * @return
     */
	public boolean isPaused(){
		// True from onPause until onResume; it starts false.
		return isPaused;
	}
	
    
	/**
	 * Called when options item is selected
	 */
	public boolean onOptionsItemSelected(final MenuItem item) {
	    // Returns true only for the ids listed; any other item returns false without reaching the
	    // superclass.
	    boolean bOk = false;
	    final int itemId = item.getItemId();
	    if (itemId == R.id.menu_options) { //options
	        optionItemOnClick();
	        bOk = true;
		} else if (itemId == R.id.menu_compare) { //compare
			compareItemOnClick();
	        bOk = true;
		} else if (itemId == R.id.menu_country) {
			countryItemOnClick();
	        bOk = true;
		} else if (itemId == R.id.menu_countries) {
			countriesItemOnClick();
	        bOk = true;
		} else if (itemId == R.id.menu_indicator) {
			indicatorItemOnClick();
	        bOk = true;
		} else if (itemId == R.id.menu_years) {
			yearsItemOnClick();
	        bOk = true;
		} else if (itemId == R.id.menu_share_emailscreenshot) {
			screenShotItemOnClick();
	        bOk = true;
		}else if (itemId == R.id.menu_about_about) {
			aboutItemOnClick();
	        bOk = true;
		} else if (itemId == R.id.menu_about_help) {
			helpItemOnClick();
	        bOk = true;
		} else if (itemId == R.id.menu_feedback_email) {
			feedbackEmailItemOnClick();
	        bOk = true;
		} else if (itemId == R.id.menu_feedback_app) {
			feedbackAppItemOnClick();
	        bOk = true;
		} else if (itemId == R.id.menu_share_facebook) {
			shareFacebookOnClick();
	        bOk = true;
		} else if (itemId == R.id.menu_share_twitter) {
			shareTwitterOnClick(); 
			bOk = true;	
		} else if (itemId == R.id.menu_share_tellafriend) {
    		tellaFriendOnClick();
    		bOk = true;
    	} else if (itemId == R.id.menu_share_emailascsv){
    		emailascsv();
    		bOk = true;
    	} else if (itemId == R.id.menu_favorite_add){
    		createFavoriteQuery();
    		bOk = true;
    	} else if (itemId == R.id.menu_favorite_rmv){
    	    removeFavoriteQuery();
    	    bOk = true;
    	}  else if (itemId == R.id.menu_adv_query_save){
    		saveAdvQuery();
    		bOk = true;
    	} else if (itemId == R.id.menu_adv_query_save_as) {
    		    saveAsAdvQuery();
    	        bOk = true;
	    }
	    	// The screens' own hooks do the work, so a subclass changes behaviour by overriding
	    	// the hook, not this dispatch.
	    	return bOk;   
	}

	/**
	 * This method save current query as a new query by Name. 
	 * 
	 * Every method must be implemented in a child of an activity.
	 */
	public void saveAsAdvQuery() {
		
	}

	/**
	 * This method save current changes of the advance query.
	 * Every method must be implemented in a child of an activity.
	 */
	public void saveAdvQuery() {
		
	}
	


	/**
	 * Menu actions here.
	 */
	protected void removeFavoriteQuery() {
		
	}
	
	/**
	 * Menu actions here.
	 */
	protected void createFavoriteQuery() {
		
	}
	
	/**
	 * Holds the most recently prepared menu across all activities so the static updateMenuOptions
	 * can re-enable it.
	 */
	private static Menu mMenu = null;
	
	/**
	 * Set menu properties (enabled\disabled)
     * static -> describes global things
	 */
    public static void updateMenuOptions() {
        // Forces the enabled state, then applies it to the stored menu once and drops the
        // reference, so later calls do nothing until the next onPrepareOptionsMenu.
        isMenuEnabled = true; 
    	if (mMenu != null) {
        	setMenuEnabled(mMenu, isMenuEnabled);
        	mMenu = null;
        }
    }

    /**
     * Sets menu item visible \ gone based on type of connection
     * @param menu
     */
    protected void setShareItems(final Menu menu){
    	// Offline hides both share targets; online shows both again.
    	if (!isConnectInternernet()) {
    		setMenuVisible(menu, R.id.menu_share_facebook, false);
    		setMenuVisible(menu, R.id.menu_share_twitter, false);
 		} else {
       	    setMenuVisible(menu, R.id.menu_share_facebook, true);
    		setMenuVisible(menu, R.id.menu_share_twitter, true);
 		}
    }
	
    /**
     * Will be called for each activities when a menu will be created
     */
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is stored even when the screen is about to dim it, so updateMenuOptions can
		// undo that later.
		super.onPrepareOptionsMenu(menu);
		 mMenu = menu;
        if (mMenu != null){
            setMenuEnabled(menu, isMenuEnabled);
        }
		
		// Offline hides Facebook, Twitter and app feedback; online restores only app feedback,
		// leaving the share items to setShareItems or their menu defaults.
		if (!isConnectInternernet()){
			setMenuVisible(menu, R.id.menu_share_facebook, false);
			setMenuVisible(menu, R.id.menu_share_twitter, false);
			setMenuVisible(menu, R.id.menu_feedback_app, false);
		}
		else{
			setMenuVisible(menu, R.id.menu_feedback_app, true);
		}
		// Always true, so the menu is always shown.
		return true;
	}
		
	/**
	 * Sets the menu items enabled
     *
	 * @param menu menu object to control
	 * @param isEnabled flag to enable or disable menu
	 */
	private static void setMenuEnabled(final Menu menu, final boolean isEnabled) {
		if (menu != null) {
			// Applies the same state to every top-level item; submenu items are not visited.
			final int count = menu.size();
    		for(int i = 0; i < count; i++){
				 final MenuItem item = menu.getItem(i);
				 if (item != null){
					 final Drawable image = item.getIcon();
					 // Disabled items are drawn at alpha 70 of 255, about 27% opacity, and enabled
					 // ones fully opaque.
					 image.setAlpha(isEnabled ? 255 : 70);
					 item.setIcon(image);
					 item.setEnabled(isEnabled);
				 }
    		}
		}
	}
	
    /**
     * Sets the menu item visible
     * @param menu menu object to control
     * @param id Item ID to sets the needed visibility
     * @param isVisible
     */
	protected void setMenuVisible(final Menu menu, final int id, final boolean isVisible) {
		// Ids missing from this menu are skipped, so screens with a reduced menu can share the
		// same calls.
		final MenuItem item = menu.findItem(id);
		if (item != null) {
			item.setVisible(isVisible);
		}
    }
    
    /**
     * Exports email for different activities.	
     */
    protected void emailascsv() {

    }

	/**
   	 * Share via email.
   	 */
   	protected void tellaFriendOnClick() {
   		
   	}

	/**
   	 * Share via Twitter.
   	 */
       public void shareTwitterOnClick() {
       	// Offline calls do nothing; the screenshot is taken only when connected.
       	if (isConnectInternernet()) {
	          	 ScreenShotFactory screenShotFactory = new ScreenShotFactory();
	          	 ScreenShotBuilder screenShotBuilder = screenShotFactory.getScreenShotBuilder(ScreenShotFactory.Type.FORTABLE, this);
	          	 screenShotBuilder.getScreenShot(new ScreenShotBuilder.IFeedback() {

	          		 @Override
	          		 public void run(final List<String> files) {
	          			 // An empty or null file list ends the callback with an exception rather
	          			 // than posting without an image.
	          			 if (Utils.isEmpty(files)) {
	          				 Log.e("TableView", "Cannot send screenshot by twitter. No files were generated");
	          				 throw new IllegalArgumentException("Cannot send screenshot by twitter. No files were generated");
	          			 }
	          			 // Read here from the base context so the background task receives the
	          			 // preferences as its only parameter.
	          			 final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			
	          			 new AsyncTask<SharedPreferences, Object, Boolean >() {
	          				@Override
	          				protected Boolean doInBackground(final SharedPreferences... params) {
	          					// The authentication check runs off the UI thread, and its result
	          					// comes back to onPostExecute on the UI thread.
	          					return TwitterUtils.isAuthenticated(params[0]);
	          				};
	          				 
	          				protected void onPostExecute(final Boolean isAuthenticated) {
	          					// Only the first generated screenshot is posted, even if several
	          					// files were produced.
	          					String path = files.get(0);
	          		            if (isAuthenticated) {
	          		        		TwitterUtils.sendAll(getBaseContext(), 
	          		        				getString(R.string.share_post_facebook), 
	          		        				path);
	          		            } else {
	          		                // Without stored authentication the user is sent to the login
	          		                // screen, which receives the message plus the current local
	          		                // date and time, and the image path.
	          		                Intent i = new Intent(getApplicationContext(), TwitterLoginActivity.class);
	          		                i.putExtra("tweet_msg", getString(R.string.share_post_facebook) 
	          		                		+ " " + new Date().toLocaleString()); 
	          		                i.putExtra("path_image", path);
	          		                startActivity(i);
	          		            }
	          				};
			      		}.execute(prefs);
	          	}
          	});
       	}
       }
       
   
   	/**
   	 * Share via Facebook.
   	 */
       public void shareFacebookOnClick() {
       	if (isConnectInternernet()) {
	          	 ScreenShotFactory screenShotFactory = new ScreenShotFactory();
	          	 // The cropped variant is used here, and all generated files are passed on instead
	          	 // of only the first.
	          	 ScreenShotBuilder screenShotBuilder = screenShotFactory.getScreenShotBuilder(ScreenShotFactory.Type.FORTABLECROP, this);
	          	 screenShotBuilder.getScreenShot(new ScreenShotBuilder.IFeedback() {
	
	          		 @Override
	          		 public void run(final List<String> listPatch) {
	          			 // Any failure building or starting the Facebook screen is logged, not
	          			 // thrown.
	          			 try {
	          			 Intent ss_intent = new Intent(BasicActivity.this, FacebookActivity.class);
	          			 // Copied into an ArrayList because the intent extra needs that concrete
	          			 // type.
	          			 ss_intent.putStringArrayListExtra("FacebookActivity_screen_shot_files", new ArrayList<String>(listPatch));
	          			 
	          	           startActivity(ss_intent);
	          			 } catch (Exception e) {
	          				 Log.e("TableView", "Facebook error found");	
	          			 }
	          		 }
	          	});
       	}
       }
	 
       public void feedbackAppItemOnClick() {
   		// Errors from a missing browser are absorbed inside openBrowser.
   		openBrowser(getString(R.string.page_app));    	
       }
   
       /**
        * Sends feedback by email
        */
       public void feedbackEmailItemOnClick() {
       	// Runs from the base context rather than the activity.
       	EmailUtils.sendFeedback(getBaseContext());
       }
   
       public void optionItemOnClick() {    
       	final Intent intent = new Intent(this, Options.class);
           startActivity(intent);
       }
   
       public void compareItemOnClick() {
       	
       }
   
       public void countryItemOnClick() {
       	
       }
   
       public void countriesItemOnClick() {
       	
       }
   
       public void indicatorItemOnClick() {
       	
       }
       
       public void yearsItemOnClick() {
       	
       }
       
       public void aboutItemOnClick() {
    	   // ID_ABOUT and ID_HELP travel as the help_id extra, which lets one HelpActivity show
    	   // either page.
    	   showHelpActivity(ID_ABOUT);
       }

	   public void helpItemOnClick() { 
	 	   showHelpActivity(ID_HELP);
	   }
	   
       public void screenShotItemOnClick() {
    	   // Emails the screenshot without checking the network first, unlike the Twitter and
    	   // Facebook paths.
    	   ScreenShotFactory screenShotFactory = new ScreenShotFactory();
    	   ScreenShotBuilder screenShotBuilder = screenShotFactory.getScreenShotBuilder(ScreenShotFactory.Type.FORTABLE, this);
    	   screenShotBuilder.getScreenShot(new ScreenShotBuilder.IFeedback() {

    		   @Override
    		   public void run(final List<String> files) {
    			   // An empty or null list throws from inside the callback, so no mail is sent.
    			   if (Utils.isEmpty(files)) {
    				   Log.e("TableView", "cannot send screenshot by email. No files were generated");
    				   throw new IllegalArgumentException("cannot send screenshot by email. No files were generated");
    			   }
    			   final String path = files.get(0);
    			   EmailUtils.sendFile(getBaseContext(), path);
    		   }
    	   });
       }
       
   
       public void homeButtonOnClick(final View v) {
       	final Intent intent = new Intent();
       	// Starts a new MainActivity without clearing the task, so the current screens stay on the
       	// back stack.
       	intent.setClass(this, MainActivity.class);

		startActivity(intent);
		
		// Re-enables the menu globally for the next screen.
		isMenuEnabled = true;
       }
       
       public void mapButtonOnClick(final View v) {
   	   	// Throws on every call, so screens that show a map button must override this.
   	   	throw new UnsupportedOperationException("Logic error: Reimplement this method in subclassec");
       }

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Locale is applied again before inflating, so menu titles follow the current language
		// even if it changed after onCreate.
		initLocale();
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}
	
	private static final int ID_ABOUT = 0x01;
	private static final int ID_HELP = 0x02;
	/**
	 * Static so the request survives across activities and is consumed by the next onStart.
	 */
	private static boolean isRestart = false;
	
	private void checkFlagAndRestart() {
		if (isRestart) {
			// Cleared before restarting so the flag cannot trigger a second restart.
			isRestart = false;
			restartApp();
		}
	}
	
	public static void setRestart() {
		isRestart = true;
	}
	
	private void initLocale() {
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		// The saved "Language" preference wins; without it the device language is used if the app
		// supports it.
		final String lang = p.getString("Language", geDefaultLanguageByLocale());
		setLocale(new Locale(lang));
		// Sets the process-wide default locale, which later Locale.getDefault calls rely on.
		Locale.setDefault(getLocale());
		final Configuration config = new Configuration();
		config.locale = getLocale();
		// A fresh Configuration carries only the locale; it is applied to this context's resources
		// so later string lookups use it.
		getBaseContext().getResources().updateConfiguration(config, null);
		Log.d(TAG, "initLocale = " + Locale.getDefault().toString());
	}
	
	/**
	 * For example, if the device language is "de" and entryvalues_lang lists "de", the result is
	 * "de"; if it is not listed, the result is "en".
	 */
	private String geDefaultLanguageByLocale() {
		String locale = DEFAULT_LOCALE;
		
		final String[] langsVal = getResources().getStringArray(R.array.entryvalues_lang);
		final String currentLanguage = Locale.getDefault().getLanguage();
		for(final String language : langsVal) {
			// Case is ignored, and the device's own casing is returned.
			if (currentLanguage.equalsIgnoreCase(language)) {
				locale = currentLanguage;
				break;
			}
		}
		
		return locale;
	}


	private void restartApp() {
		// Targets MainActivity so the relaunched process starts from the main screen.
		final PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0,
			      new Intent(this, MainActivity.class), 0);
		final AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			      // The alarm fires about one second after the process is killed, relaunching the
			      // app with freshly initialised static state.
			      mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent);
		// Killing the process wipes all static fields, including the locale and typefaces, so they
		// are reloaded on the fresh start.
		android.os.Process.killProcess(android.os.Process.myPid());
	    System.exit(1); 
	}
	
	
	private void showHelpActivity(final int helpId) {
		final Intent intent = new Intent();
       	intent.setClass(this, HelpActivity.class);
       	intent.putExtra("help_id", helpId);
		startActivity(intent);
	}
	
    public void openBrowser(String url){
    	// A new_window extra is added to the view intent for the browser.
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		final Bundle b = new Bundle();
		b.putBoolean("new_window", true); 
		intent.putExtras(b);
		// With no app able to open the URL the exception is swallowed and nothing is shown.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no installed app can open this link
		}
    }

	@Override
	public void onBasicActivityProgressShow() {
		// Marshalled onto the UI thread because callers such as WaitHelper may invoke it from
		// background work.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // Reuses the existing dialog if one is held; otherwise WaitHelper builds a new one
               // for this activity.
               if (mBasicActivityProgress != null) {
                    mBasicActivityProgress.show();
               } else {
            	   mBasicActivityProgress = WaitHelper.getMyProgressDialog(BasicActivity.this);
            	   mBasicActivityProgress.show();
               }
			}
		});
	}


	@Override
	public void onBasicActivityProgressHide() {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Cancel and dismiss both run, and then the field is cleared, so the next show
            	// builds a fresh dialog instead of reusing a dismissed one.
            	if (mBasicActivityProgress != null) {
                    mBasicActivityProgress.cancel();
                    mBasicActivityProgress.dismiss();
                    mBasicActivityProgress = null;
                }
			}
		});
		
	}

}
