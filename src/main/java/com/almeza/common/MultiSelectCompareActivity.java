/*
 * Shows a table of countries and regions in which the user ticks several countries. It then
 * returns their codes to the calling activity. The ticked codes live in mSelectedCountries. That
 * list is saved and restored across recreation under the bundle key "countries", and is sent back
 * under the same extra name on Back. initTable chooses which entries to list from the application
 * name and Config's section. createCell turns negative-id entries into plain region cells and the
 * rest into checkbox cells that start checked when their code is already selected.
 */
package com.almeza.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.CellString;
import com.dravera.ui.table.model.DefaultTableModel;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableViewInterface;
import com.almeza.common.beans.Country;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.config.Config;
import com.almeza.common.config.QueriesSorting;
import com.almeza.common.config.GlobalCfg;
import com.almeza.common.style.StyleLGray;
import com.almeza.common.table.CellCheckBox;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Activity for multi select countries for compare.
 */
public class MultiSelectCompareActivity extends AbstractSelectCompareActivity
{
	// region: Fields and constants
	
	private static final int ID_DIALOG_INVALID_COUNTRIES = 101;

	private ArrayList<String> mSelectedCountries;

	// endregion
	
	// region: Override methods
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// custom header
		if(Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV)
			setCustomTitlePoverty();
		else
			setCustomTitle();
		
		if (savedInstanceState != null)
		{
			// Restores the selection kept by onSaveInstanceState, so ticks survive recreation such
			// as rotation.
			mSelectedCountries = savedInstanceState.getStringArrayList("countries");
		}
		else
		{
			// A new list is built so the add and remove calls in selectCountry edit this
			// activity's own list and not the collection returned by getCountryCodes().
			mSelectedCountries = new ArrayList<String>(getCountryCodes());
		}
	}

	@Override
	public void selectCountry(TableViewInterface view, CellClickableInterface cell, int rowNum, int columnNum)
	{
		// A new CellCheckBox copies the clicked cell's style, value and code with the checked flag
		// flipped, replaces the cell in the model, and only that cell is redrawn.
		String code = ((CellCheckBox)cell).getCode();
		CellCheckBox cellNew = new CellCheckBox();
		cellNew.setStyle(((CellCheckBox)cell).getStyle());
		cellNew.setValue(((CellCheckBox)cell).getValue());
		cellNew.setCode(code);
		cellNew.setChecked(!((CellCheckBox)cell).isChecked());
		view.getModel().setCell(cellNew, rowNum, columnNum);
		table.refreshCell(rowNum, columnNum);
		
		// Toggles the code in the selection. The contains check keeps a code from being added
		// twice, so ticking, unticking and ticking "FRA" leaves it listed once.
		if (mSelectedCountries.contains(code))
			mSelectedCountries.remove(code);
		else
			mSelectedCountries.add(code);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate.
		outState.putStringArrayList("countries", mSelectedCountries);
	}
	
	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent();
		intent.setComponent(getCallingActivity());
		// An empty selection is replaced by the full getCountryCodes() list before returning.
		if (!validUserInput())
			mSelectedCountries = getCountryCodes();
		intent.putExtra("countries", mSelectedCountries);
		setResult(RESULT_OK, intent);
		// setResult must run before super.onBackPressed() finishes the activity, or the caller
		// never gets the codes.
		super.onBackPressed();
	}
	
	@Override
	protected void initTable(String searchText)
	{
		saveSortedCountries(new ArrayList<Country>(CacheManager.get().getAllCountries(searchText)));
		if(Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV)
		{
			// In the POV application, the INDICATORS and BY_COUNTRY sections list only non-region
			// countries that have a country type. BY_TOPIC lists only regions, and any other
			// section lists everything.
			if(Config.getSection() == WorldbankApplication.Section.INDICATORS ||
					Config.getSection() == WorldbankApplication.Section.BY_COUNTRY)
				fillTable(filterCountries(CacheManager.get().getAllCountries(searchText)));
			else if(Config.getSection() == WorldbankApplication.Section.BY_TOPIC)
				fillTable(filterRegions(CacheManager.get().getAllCountries(searchText)));
			else 
				fillTable(CacheManager.get().getAllCountries(searchText));
		}
		else
		{
		    fillTable(CacheManager.get().getAllCountries(searchText));
		}
	}
	
	@Override
	protected Cell createCell(Country country, DefaultTableModel tableModel)
	{
		Cell cell;
		// Entries with a negative id are shown as non-checkable region-style text cells.
		if (country.getId() < 0)
		{
			cell = new CellString();
			cell.setStyle(StyleLGray.createRegionCellStyle(this));
		}
		else
		{
			cell = new CellCheckBox();
			((CellCheckBox)cell).setCode(country.getCode());
			((CellCheckBox)cell).setId(country.getId());
			Style style = getStyleFlag(country.getCode());
			cell.setStyle(style);
			// The field is null until onCreate reaches its assignment, so a cell built before that
			// starts unchecked.
			if (mSelectedCountries != null)
			{
				if (mSelectedCountries.contains(country.getCode()))
					((CellCheckBox)cell).setChecked(true);
			}
		}
		return cell;
	}
	// endregion

	// region :
	/**
	 * @return true if user can navigate to Result activity.
	 */
	private boolean validUserInput()
	{
		// The result is true as soon as at least one code is selected.
		if (mSelectedCountries.size() > 0)
			return true;
		else
			return false;
	}
	
	
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch (id)
		{
			// Builds a cancelable message dialog whose OK button just cancels it.
			case ID_DIALOG_INVALID_COUNTRIES:
			{
				String messageText = (String) getResources().getText(R.string.msg_invalid_countries);
				String buttonOkText = (String) getResources().getText(R.string.button_ok);
				
				builder.setMessage(messageText);
				builder.setCancelable(true);
				builder.setPositiveButton(buttonOkText, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
		                dialog.cancel();
					}
				});
				dialog = builder.create();
				break;
			}
		}
		return dialog;
	}
	private void setCustomTitle()
	{
		TextView headerText = (TextView) findViewById(R.id.title_textview);
		if (headerText != null)
		{
			headerText.setText(getResources().getText(R.string.title_select_countries));
		}
	}
	private void setCustomTitlePoverty()
	{
		TextView headerText = (TextView) findViewById(R.id.title_textview);
		if (headerText != null)
		{
			// BY_TOPIC lists regions, so it gets the regions title; every other section gets the
			// countries title.
			if(Config.getSection() != WorldbankApplication.Section.BY_TOPIC)
			{
				headerText.setText(getString(R.string.title_select_countries));
			}
			else
			{
				headerText.setText(getString(R.string.title_select_regions));
			}
		}
	}
    /* (non-Javadoc)
     * @see com.almeza.common.AbstractSelectCompareActivity#shiftCurrentEntityQuery(int)
     */
    @Override
    public void shiftCurrentEntityQuery(int shift)
    {
        // The shift argument is ignored; the only effect is setting this static flag on
        // WorldbankApplication.
        WorldbankApplication.isFirstStorageIsFullDialog = true;
    }
	// endregion
    private Collection<Country>   filterCountries(Collection<Country>  countries){
    	
    	Collection<Country>  filteredCountries= new ArrayList<Country>();
    	for (Country country : countries)
    	{	
    		// An entry is kept only if it is not a region and its country type is non-null.
    		if( !country.isRegion()&&(country.getCountryType()!=null)){
					filteredCountries.add(country);
					}
    	}
    	return filteredCountries;
    }
    private Collection<Country>   filterRegions(Collection<Country>  countries){
    	
    	Collection<Country>  filteredCountries= new ArrayList<Country>();
    	for (Country country : countries)
    	{	
    		// Scanning stops at the first entry with id -3, so later regions are dropped:
    		// [regionA, id -3 entry, regionB] gives [regionA].
    		if(country.getId()==-3){
    			break;
    		}
    		else{
    		if(country.isRegion()){
					filteredCountries.add(country);
					}
    		}
    	}
    	return filteredCountries;
    }
    private void saveSortedCountries(List<Country> countries)
	{
    	
		final Collator collator = Collator.getInstance(BasicActivity.locale);
		QueriesSorting.sortWithGroups(countries, collator);
	}
}
