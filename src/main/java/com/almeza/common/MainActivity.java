/*
 * Shows a launcher splash while the application is still initializing, then swaps in the main menu
 * with a localized welcome web page and opens a section screen from each menu button. onCreate
 * registers this activity as the init callback and picks a layout from the init status;
 * onInitFinished later posts through the handler made in onCreate to rebuild the main layout.
 * onStart checks free storage and resets TreeNavigation, and onResume shows a dialog for each
 * finished-init outcome. Every button handler records the section in Config before starting its
 * activity.
 */
package com.almeza.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almeza.common.advancedQuery.ByAdvancedQuery;
import com.almeza.common.config.Config;
import com.almeza.common.util.Logg;
import com.almeza.common.util.MemoryUtils;

import java.util.Locale;

public class MainActivity extends BasicActivity implements OnInitFinished{

	
    /**
     * The logo side is the shorter screen side divided by this, e.g. a 720x1280 display gives 720
     * / 2.5 = 288 px.
     */
    private static double LOGO_SCALE = 2.5;
    /**
     * Extra pixels added to the title height when lifting the logo above the screen centre.
     */
    private static int DT_TITLE_TOP_MARGIN = 10; //DT = Development Indicators
    /**
     * Text size in sp where the title-growing loop starts.
     */
    private static float START_TEXT_SIZE = 15;
    
	/**
	 * The % is replaced by "-" plus the locale string, e.g. "welcom-en.html".
	 */
	private String URL_WELCOM_PANEL = "file:///android_asset/www/welcom%.html";
	/**
	 * Created in onCreate; onInitFinished posts its layout switch through it and does nothing
	 * while it is null.
	 */
	private Handler handler;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);


		
		//init start
		WorldbankApplication.setCallBack(this);
		handler = new Handler();
		
		// Only IN_PROGRESS shows the launcher; any other status, error ones included, shows the
		// menu at once and leaves the error dialogs to onResume.
		if(WorldbankApplication.getInitStatus() == WorldbankApplication.InitStatus.IN_PROGRESS)
		{
			setContentView(R.layout.launcher);

			initLogoSize();
		}
		else{
	        setContentView(R.layout.main_activity);
	        
	        Button homeButton = (Button) this.findViewById(R.id.homeButton);
	        // onInitFinished repeats this hiding after its own setContentView.
	        homeButton.setVisibility(View.GONE);
	        
			WebView welcomPanel = (WebView)findViewById(R.id.welcom_webview);			
			welcomPanel.loadUrl(getUrlForWelcomPanel());
		}

    }

    protected String getUrlForWelcomPanel() {
		String url;
		
		url = URL_WELCOM_PANEL.replace("%", "-"+
				getLocale().toString().trim());
		
		
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		int screenHeigh = this.getResources().getDisplayMetrics().heightPixels;
		
		// Both sides must exceed 640 pixels, e.g. 800x1280 turns "welcom-en.html" into
		// "welcom-en-large.html".
		if(screenWidth>640 && screenHeigh>640)
			url=url.replaceAll(".html", "-large.html");
		
		return url;
	}
    

	private void initLogoSize() {
    	
    	Display display;
    	
        display=this.getWindowManager().getDefaultDisplay();
    	
    	ImageView logo = (ImageView)findViewById(R.id.launcher_logo);
    	
    	 int w = display.getWidth();
    	 int h = display.getHeight();
    	 
    	 int firstDimetion = (w > h) ? h : w;
    	 
    	 
    	 
    	 // Continuing the example, 288 px sizes the logo and is also the width the title must
    	 // outgrow.
    	 int logoDimention = (int)(firstDimetion/LOGO_SCALE);
    	 int DFTitleEnd = initDFTitleSize(logoDimention);
    	 // The title's pixel height plus 10 is how far the logo is raised above the centre.
    	 int toAddTopMargin = DFTitleEnd + DT_TITLE_TOP_MARGIN;
    	 
    	 // Without a logo view the title is still resized but no logo layout is applied.
    	 if(logo != null){
    		 
    		 RelativeLayout.LayoutParams logoLayout = new RelativeLayout.LayoutParams(logoDimention, logoDimention);
    		 int left = (w - logoDimention)/2;
    		 // With h = 1280 and logo 288 this is 496 minus the title height and margin.
    		 int top = (h - logoDimention)/2 - toAddTopMargin;
    		 
    		 logoLayout.leftMargin = left;
    		 logoLayout.topMargin = top;
    		  		 
    		 logo.setLayoutParams(logoLayout);
    	 }
    	 
    }
    


	/**
	 * The loop runs at least once, because widthOfText starts at 0, and each pass raises the size
	 * by 1 sp. The size it applies last is the first that makes the text wider than areaDimention.
	 * Without a title view it returns 0, so the logo is lifted only by the margin.
	 */
	private int initDFTitleSize(int areaDimention) {
		
		TextView dfTitle = (TextView)findViewById(R.id.df);
		
		if(dfTitle != null){
			
			float currentPointerPosition = START_TEXT_SIZE;
			
			int widthOfText = 0;
			
			// grow the title until it is wider than the given area
			while(widthOfText <= areaDimention){
				
				dfTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP ,currentPointerPosition);
				
				// The paint already carries the size set just above, so this measures the new
				// width.
				widthOfText = (int)dfTitle.getPaint().measureText(dfTitle.getText().toString());
				
				currentPointerPosition += 1; 
			}
			
			// The returned value is the size last applied, in pixels, as the caller subtracts it
			// from pixel offsets.
			return (int)dfTitle.getTextSize();
		}
		
		return 0; 
	}



    @Override
    protected void onStart() {

    	if (MemoryUtils.isFullStorage(this)) {
    		// The base onStart runs in both branches, before the dialog here and after the
    		// navigation reset below.
    		super.onStart();
    		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Device storage is full. Application could not be started.");
			// Back cancels the dialog without calling finish, so the activity stays open.
			builder.setCancelable(true);
			builder.setPositiveButton("Ok", 
			    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int id) {
			             dialog.cancel();
			             dialog.dismiss();
			             finish();
			        }
			});
	
			Dialog dialog = builder.create();
			dialog.show();
			
		}else{
    	
			// The navigation trail restarts each time this screen starts, with the localized
			// indicators title as its first entry.
			TreeNavigation.getInstance().clear();
	
			String valueActivity = getString(R.string.WorldDevelopmentIndicators);
			TreeNavigation.getInstance().putFirst(valueActivity);
			super.onStart();
		}
		
		
		Logg.w(Logg.Developer.ANDREY, " MainActivity.OnStart ended");
    }


	@Override
	protected void onStop(){

		
		super.onStop();
	}

	@Override
	protected void onResume(){
		super.onResume();

		// Coming back to the menu leaves advanced-query mode and clears its no-cached-data flag.
		WorldbankApplication.isAQMode = false;
		ByAdvancedQuery.isNoDataFromCach = false;
		// The three status checks are independent; for a database update the application is told
		// before the dialog is posted.
		if(WorldbankApplication.getInitStatus() == WorldbankApplication.InitStatus.FINISHED_WITH_DB_UPDATE){
			
			WorldbankApplication.dbUpdateDialogWasShown();
			constructDialog(R.string.new_version_dialog, false);
			
			
		}
		
		if(WorldbankApplication.getInitStatus() == WorldbankApplication.InitStatus.ERROR_COPY_DB){
			
			constructDialog(R.string.is_full_wrong_copy_dialog_text, true);
			
		}
		
		if(WorldbankApplication.getInitStatus() == WorldbankApplication.InitStatus.WAS_ERROR){
			constructDialog(R.string.error_in_init, true);
			
		}
		
	}

	/**
	 * The dialog is built in a Runnable posted to a new Handler, so it appears after the current
	 * callback returns. It cannot be cancelled, so OK is the only way out, and it finishes the
	 * activity only when finistActivity is true.
	 */
	private void constructDialog(final int msgID, final boolean finistActivity) {
		
		Handler handler = new Handler();
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(MainActivity.this);
				
				builder.setMessage(msgID);
				builder.setCancelable(false);
				builder.setPositiveButton(getString(R.string.button_ok_only), 
				    new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							 dialog.cancel();
				             dialog.dismiss();
				             if (finistActivity) {
				            	 finish();
							}
						}
					});
				
				Dialog dialog = builder.create();
				dialog.show();
			}
			
		});
	}

	public void byCountryButtonOnClick(View view) {

		// The section is set before the activity starts, as in the other button handlers.
		Config.setSection(WorldbankApplication.Section.BY_COUNTRY);
		Intent newIntent = new Intent();
		newIntent.setClass(this, ByCountryActivity.class);
		
		startActivity(newIntent);

	}

	public void favoriteButtonOnClick(View view) {
		
		Config.setSection(WorldbankApplication.Section.FAVORITES);
		
		Intent newIntent = new Intent();
		newIntent.setClass(this, FavoriteActivity.class);
		
		startActivity(newIntent);

	}
	
	public void byIndicatorButtonOnClick(View view) {
		
		Config.setSection(WorldbankApplication.Section.INDICATORS);
		
		Intent newIntent = new Intent();
		newIntent.setClass(this, ByIndicatorActivity.class);
		
		startActivity(newIntent);

	}

	public void byTopicButtonOnClick(View view) {

		Config.setSection(WorldbankApplication.Section.BY_TOPIC);
		Intent newIntent = new Intent();
		newIntent.setClass(this, ByTopicActivity.class);
		
		startActivity(newIntent);

	}
	
	public void byAdvancedQueryButtonOnClick(View view) {

		Config.setSection(WorldbankApplication.Section.AQ);
		// With a connection the advanced query opens directly; without one the user is asked
		// first.
		if(this.isConnectInternernet()){
			Intent newIntent = new Intent();
			newIntent.setClass(this, ByAdvancedQuery.class);
			
			startActivity(newIntent);
		}
		else{
			// The "Language" preference, "en" when unset, becomes the default locale and the base
			// resources' locale before the dialog is built, so its strings resolve in that
			// language.
			String lang = PreferenceManager.getDefaultSharedPreferences(this).getString("Language", "en");
	        Locale l = new Locale(lang);
	        Locale.setDefault(l);
	        Configuration config = new Configuration();
	        config.locale = l;
	        getBaseContext().getResources().updateConfiguration(config, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.no_connection_dialog_message);
			builder.setCancelable(true);
			// Continue still opens the advanced query without a connection.
			builder.setPositiveButton(R.string.no_connection_dialog_continue,
				new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	dialog.cancel();
		        	dialog.dismiss();
					Intent newIntent = new Intent();
					newIntent.setClass(MainActivity.this, ByAdvancedQuery.class);
					MainActivity.this.startActivity(newIntent);
		        }
			});
			builder.setNegativeButton(R.string.no_connection_dialog_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					dialog.dismiss();
				}
			});

			Dialog dialog = builder.create();
			dialog.show();
		}
		

	}


	@Override
	public void onInitFinished() {
	
		if(handler != null)
		{
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// The locale is applied before the layout is inflated so the menu's strings
					// load in it.
					Configuration config = new Configuration();
					config.locale = getLocale();
					MainActivity.this.getBaseContext().getResources().updateConfiguration(config, null);
					MainActivity.this.setContentView(R.layout.main_activity);
					
					Button homeButton = (Button) MainActivity.this.findViewById(R.id.homeButton);
			        homeButton.setVisibility(View.GONE);
			        
			        
					WebView welcomPanel = (WebView)findViewById(R.id.welcom_webview);			        
					welcomPanel.loadUrl(getUrlForWelcomPanel());
				}
			});
		}
	}

}
