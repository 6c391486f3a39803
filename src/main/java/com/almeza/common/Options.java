/*
 * Options screen showing the current language, the default country and the cache database size. It
 * lets the user change the first two and clear the cache. Both choices are stored in default
 * SharedPreferences and built as single-choice dialogs through showDialog and onCreateDialog.
 * Picking a language saves it, reinitializes the locale, marks a restart and starts MainActivity.
 * Picking a country only saves its code and refreshes the label. The fallback country code depends
 * on the configured application name.
 */
package com.almeza.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.almeza.common.beans.Country;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.config.Config;
import com.almeza.common.config.QueriesSorting;
import com.almeza.common.util.MemoryUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Activity of Options menu.
 * 
 */
public class Options extends BasicActivity
{
	// region Fields and constants
	
	public static final String DEF_VALUE_LANGUAGE = "en";
	/**
	 * Display name paired with DEF_VALUE_LANGUAGE.
	 */
	public static final String DEF_VALUE_LANGUAGE_NAME = "English";
	/**
	 * Preference key for the chosen country code; getCountryDialog writes the literal "Country",
	 * which must stay equal to it.
	 */
	public static final String KEY_COUNTRY = "Country";
	
	/**
	 * The language dialog writes the literals "Language" and "LanguageName", which must stay equal
	 * to these keys.
	 */
	private static final String KEY_LANGUAGE = "Language";
	private static final String KEY_LANGUAGE_NAME = "LanguageName";

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; they must differ from each
	 * other.
	 */
	private final int IDD_LANGUAGE = 3;
	private final int IDD_COUNTRY = 4;

    /**
     * Fallback country codes, chosen per application in geCountryCodeByApplicationName.
     */
    public final static String DF_DEF_COUNTRY_CODE = "WLD";
    public final static String UNDP_DEF_COUNTRY_CODE = "RUS";
    public final static String ADI_DEF_COUNTRY_CODE = "AFR";


    
    // endregion

	/* (non-Javadoc)
	 * @see com.almeza.common.BasicActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The options entry is hidden because the user is already on this screen.
		super.onCreateOptionsMenu(menu);
		//disable option menu button
		menu.findItem(R.id.menu_options).setVisible(false);
		return true;
	}

    public static  String getDefaultCountryCode()
    {
        // The application's fallback code is resolved through the cache, and the code of the
        // cached entry is returned.
        Country country =  CacheManager.get().getCountryByCodeLocale(geCountryCodeByApplicationName());
        return country.getCode();
    }

    public static  String geCountryCodeByApplicationName()
    {
        // DF, and any application name without a case, keep "WLD"; UNDP gives "RUS" and ADI gives
        // "AFR".
        String countryCode = Options.DF_DEF_COUNTRY_CODE;
        switch(Config.getGlobalCfg().getApplicationName()){
            case DF:
                break;
            case UNDP:
                countryCode = Options.UNDP_DEF_COUNTRY_CODE;
                break;
            case ADI:
                countryCode = Options.ADI_DEF_COUNTRY_CODE;
                break;
        }
        return countryCode;
    }
    /**
	 * Called on Clear cache menu button press. Clears cache.
	 */
	public void resetCacheOnClick(View v)
	{
		// The size label is refreshed after clearing so it shows the emptied database.
		CacheManager.get().clear();
		setMemoryUsage();
		Toast.makeText(this, "Cache has been cleared", Toast.LENGTH_SHORT).show();
	}
	
	// region BasicActivity methods
	/**
	 * Called when the activity is starting. This is where most initialization
	 * should go.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set first, because the setters below find their TextViews in it.
		setContentView(R.layout.options);
		setCurrentLanguage();
		setCurrentCountry();
		setMemoryUsage();
	}
	
	private void setMemoryUsage()
	{
		TextView textViewMemUsage = (TextView) findViewById(R.id.options_TextViewMemoryUsage);
		// The raw database size is turned into readable text by MemoryUtils.
		String size = MemoryUtils.convertToStringRepresentation(CacheManager.get().getDataBaseSize());
		textViewMemUsage.setText(String.valueOf(size));
	}
	// endregion
	
	// region Override methods

	/**
	 * Called on user click on option langauge select
	 */
	public void onClickOptionLangSelect(View view)
	{
	   showDialog(IDD_LANGUAGE);
	}
	
	/**
	 * Called on user click on option country select
	 */
	public void onClickOptionCountrySelect(View view)
	{
	   showDialog(IDD_COUNTRY);
	}

	private void setCurrentLanguage()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		// With no saved choice, the device language is used if the app supports it, otherwise
		// "en".
		String currentLng = prefs.getString(KEY_LANGUAGE, geDefaultLanguageByLocale());

		String[] langsVal = getResources().getStringArray( R.array.entryvalues_lang );
		String[] langs = getResources().getStringArray( R.array.entries_lang );
		// entryvalues_lang and entries_lang are read as parallel arrays, so a code's index also
		// picks its display name.
		int currentIndexLang = getIndexInArray(langsVal, currentLng);

		TextView tv = (TextView) findViewById(R.id.options_TextViewLangName);
		if(tv != null)
		{
			tv.setText(langs[currentIndexLang]);
		}
		
	}
	
	private void setCurrentCountry()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The saved country code is used, or the application's fallback when none is saved.
		String currentCountryCode = prefs.getString(KEY_COUNTRY, getDefaultCountryCode());
		Country country = CacheManager.get().getCountryByCodeLocale(currentCountryCode);

		TextView tv = (TextView) findViewById(R.id.options_TextViewCountryName);
		// The label is left unchanged when the code is not found in the cache.
		if(tv != null && country != null)
		{
			tv.setText(country.getName());
		}
	}
	
	private String geDefaultLanguageByLocale()
	{
		String[] langsVal = getResources().getStringArray( R.array.entryvalues_lang );
		String currentLanguage = Locale.getDefault().getLanguage();
		
		// Matching ignores case and returns the device's own value. A device language "fr" that
		// appears in the list gives "fr"; one that is absent gives DEF_VALUE_LANGUAGE.
		for (String language : langsVal) {
			if (currentLanguage.equalsIgnoreCase(language)) {
				return currentLanguage;
			}
		}
		
		return DEF_VALUE_LANGUAGE;
	}
	
	private Dialog getLanguageDialog()
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String currentLng = prefs.getString(KEY_LANGUAGE, geDefaultLanguageByLocale());
		final String[] langsVal = getResources().getStringArray( R.array.entryvalues_lang );
		final String[] langs = getResources().getStringArray( R.array.entries_lang );
		// This index preselects the current language in the dialog.
		int currentIndexLang = getIndexInArray(langsVal, currentLng);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.LanguageTitle));
		builder.setSingleChoiceItems(langs, currentIndexLang,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						// Saves the code and its display name, closes the dialog and updates the
						// label. It then reinitializes the locale, marks a restart and opens
						// MainActivity so screens pick up the new language.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("Language", langsVal[item]);
						editor.putString("LanguageName", langs[item]);
						editor.commit();
	                    dialog.cancel();
	                  	setCurrentLanguage();
	                  	
	                  	requestInitializeLocale();
	                  	setRestart();
	                    Intent intent = new Intent();
	                    intent.setClass(Options.this, MainActivity.class);
	                    startActivity(intent);
					}
				});
		AlertDialog alert = builder.create();
		return alert;
	}

	private Dialog getCountryDialog()
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String currentCountryCode = prefs.getString(KEY_COUNTRY, getDefaultCountryCode());
		
		ArrayList<String> listCountryNames = new ArrayList<String>();
		ArrayList<String> listCountryCode = new ArrayList<String>();
		// The index stays -1 when the saved code is not listed, and with -1 the dialog shows no
		// item as checked. i counts only the items actually added, so it stays in step with both
		// lists.
		int currentIndexCountry=-1, i = 0;

        // Of all region entries, only this one aggregate is offered: "AFR" for ADI and "WLD" for
        // every other application.
        String includedAggregate = DF_DEF_COUNTRY_CODE;

        switch(Config.getGlobalCfg().getApplicationName()){
            case  ADI:
                includedAggregate = ADI_DEF_COUNTRY_CODE;
                break;
        }


        List<Country> sortedCountries = getSortedCountries();

		for (Country country : sortedCountries)
		{
			// Entries with id 0 or below are skipped. With DF and positive-id entries WLD
			// (region), AFR (region) and FRA, the lists become [WLD, FRA], and a saved "FRA" gives
			// index 1.
			if (country.getId() > 0)
			{
				if (country.isRegion())
				{
					if (includedAggregate.equals(country.getCode()))
					{
						listCountryNames.add(country.getName());
						listCountryCode.add(country.getCode());
						
						if (country.getCode().equals(currentCountryCode))
						{
							currentIndexCountry=i;
						}
					i++;
					}
				}
				else
				{
					listCountryNames.add(country.getName());
					listCountryCode.add(country.getCode());
					
					if (country.getCode().equals(currentCountryCode))
					{
						currentIndexCountry=i;
					}
				i++;
				}
			}
		}
		// convert ArrayList to String[]
		final String[] countryNames = listCountryNames.toArray(new String[listCountryNames.size()]);
		final String[] countryCode = listCountryCode.toArray(new String[listCountryCode.size()]);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.CountryTitle));
		builder.setSingleChoiceItems(countryNames, currentIndexCountry,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						// The code is taken from the array parallel to the names, at the same
						// clicked index.
						prefs.edit().putString("Country", countryCode[item]).commit();
	                    dialog.cancel();
	                  	setCurrentCountry();
					}
				});
		AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * Linear search returning the first index whose element equals find, or -1 when none does; a
	 * null find also gives -1.
	 */
	private int getIndexInArray(String[] array, String find)
	{
		int i;
        for (i = 0; i < array.length; i++)
		{
			if (array[i].equals(find))
			{
                break;
            }
		}
		if (i >= array.length)
			i = -1;
		return i;
	}
	
	private List<Country> getSortedCountries()
	{
		// Copies the cached countries into a list and sorts it with group sorting and a Collator
		// for BasicActivity.locale.
		Collection<Country> countriesCollection = CacheManager.get().getAllCountries();
		List<Country> countries = new ArrayList<Country>(countriesCollection);
		final Collator collator = Collator.getInstance(BasicActivity.locale);
		QueriesSorting.sortWithGroups(countries, collator);
		
		return countries;
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case IDD_LANGUAGE:
			{
				dialog = getLanguageDialog();
				break;
			}
			case IDD_COUNTRY:
			{
				dialog = getCountryDialog();
				break;
			}
			default:
			{
				// Any other id goes to BasicActivity's dialogs.
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return dialog;
	}

	// endregion
}
