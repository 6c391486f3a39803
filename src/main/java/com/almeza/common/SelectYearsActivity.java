/*
 * Shows two spinners for choosing a first and a last year and returns the choice to the calling
 * activity. onCreate reads the incoming years, falling back to the ten years that end at the last
 * display year. It then decides whether an MRV entry is offered, fills both spinners from one
 * shared list and preselects the current years. The item listener keeps mFirstYear and mLastYear
 * in step with the spinners. OK checks that first is not after last and shows a dialog if it is;
 * OK and Cancel both set the result through passResults and finish.
 */
package com.almeza.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.almeza.common.config.Config;

import java.util.ArrayList;
import java.util.List;

public class SelectYearsActivity extends BasicActivity 
{
	private static final int ID_DIALOG_INVALID_YEARS = 100;

	private Spinner mSpinnerFirstYear;
	private Spinner mSpinnerLastYear;

	private Integer mFirstYear;
	private Integer mLastYear;
	
	private List<CharSequence> mAllYears;
	
	public static String FROM_ACTIVITY = "FROM_ACT"; 
	/**
	 * These flags are static, so they outlive the activity instance; onCreate resets both on every
	 * creation.
	 */
	private static boolean isFirstSpinnerMRV = false;
	private static boolean isSecondSpinnerMRV = false;

	
	
	public static enum FromActivity {fromMAP, fromCHART};
	
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.selectyears);

		// A value of 0 means the caller passed no year; if either year is missing, both fall back
		// to the defaults below.
		mFirstYear = getIntent().getIntExtra("first_year", 0);
		mLastYear = getIntent().getIntExtra("last_year", 0);
		
		if( mFirstYear == 0 || mLastYear == 0)
		{
			// For example, a last display year of 2020 gives a default range of 2011 to 2020.
			mFirstYear = Config.getGlobalCfg().getLastDisplayYear()-9;
			mLastYear = Config.getGlobalCfg().getLastDisplayYear();
		}
		
		// MRV is offered unless the screen was opened from the chart
		boolean fromMapOrChartToYears = Config.getGlobalCfg().isMrvInControls();
		if (getIntent().getStringExtra(FROM_ACTIVITY) != null)
		{
			// valueOf throws IllegalArgumentException if the extra does not name a FromActivity
			// constant.
			if (FromActivity.valueOf(getIntent().getStringExtra(FROM_ACTIVITY)) == FromActivity.fromCHART)
				fromMapOrChartToYears = false;
		}
		
		if (fromMapOrChartToYears)
		{
			isFirstSpinnerMRV = isMRVvalue(mFirstYear);
			isSecondSpinnerMRV = isMRVvalue(mLastYear);
		}
		else
		{
			isFirstSpinnerMRV = false;
			isSecondSpinnerMRV = false;
			// Set the latest year instead of MRV when MRV is not offered.
			if (mLastYear == MRVSupport.getMRVInt())
				mLastYear = Config.getGlobalCfg().getLastDisplayYear();
		}
		
		mSpinnerFirstYear = (Spinner)findViewById(R.id.spinner_first_year);
		mSpinnerLastYear = (Spinner)findViewById(R.id.spinner_last_year);

		mAllYears = new ArrayList<CharSequence>();
		
		// The list holds every year from the first year in the database to the last display year,
		// inclusive. When MRV is offered it is appended last, and both spinners share this list,
		// so a position means the same entry in either one.
		for( int i = Config.getGlobalCfg().getFirstYearInDB(); i <= Config.getGlobalCfg().getLastDisplayYear(); i++ )
			mAllYears.add(String.valueOf(i));
		
		if (fromMapOrChartToYears)
			mAllYears.add(MRVSupport.MRV_STR);
		
		ArrayAdapter<CharSequence> adapterFirstYear = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, mAllYears);
		ArrayAdapter<CharSequence> adapterLastYear = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, mAllYears);
		
		adapterFirstYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterLastYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		mSpinnerFirstYear.setAdapter(adapterFirstYear);
		mSpinnerLastYear.setAdapter(adapterLastYear);

		int posFirst, posLast;
		
		// getPosition returns -1 when the year is not in the list, for example when it lies
		// outside the database range.
		if (isFirstSpinnerMRV)
			posFirst = adapterFirstYear.getPosition(MRVSupport.MRV_STR);
		else
			posFirst = adapterFirstYear.getPosition(String.valueOf(mFirstYear));
		mSpinnerFirstYear.setSelection(posFirst);

		if (isSecondSpinnerMRV)
			posLast = adapterLastYear.getPosition(MRVSupport.MRV_STR);
		else
			posLast = adapterLastYear.getPosition(String.valueOf(mLastYear));
		
		mSpinnerLastYear.setSelection(posLast);
		
		mSpinnerFirstYear.setOnItemSelectedListener(new SelectYearsActivity_OnItemSelectedListener());
		mSpinnerLastYear.setOnItemSelectedListener(new SelectYearsActivity_OnItemSelectedListener());
	}

    private boolean isMRVvalue(int inYear)
    {
            return (inYear == MRVSupport.getMRVInt());
    }
    
	/**
	 * One listener class serves both spinners. It tells them apart by the parent view id, and
	 * anything other than the first-year spinner is treated as the last-year spinner.
	 */
	public class SelectYearsActivity_OnItemSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
		{
			if(parent.getId() == R.id.spinner_first_year)
			{
				// The MRV entry maps to MRVSupport.getMRVInt(); every other entry is parsed as a
				// year number.
				mFirstYear = MRVSupport.MRV_STR.equals(mAllYears.get(pos)) ? 
						MRVSupport.getMRVInt() : 
						Integer.valueOf(mAllYears.get(pos).toString());
				isFirstSpinnerMRV = MRVSupport.MRV_STR.equals(mAllYears.get(pos));
			}
			else
			{
				mLastYear = MRVSupport.MRV_STR.equals(mAllYears.get(pos)) ? 
						MRVSupport.getMRVInt() : 
						Integer.valueOf(mAllYears.get(pos).toString());
				isSecondSpinnerMRV = MRVSupport.MRV_STR.equals(mAllYears.get(pos));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	}		
	
	public void onButtonOkClick(View v)
	{
		// Only the order is checked, so equal years pass, for example 2015 to 2015.
		if (!validUserInput())
		{
			showDialog(ID_DIALOG_INVALID_YEARS);
		}
		else
		{
			passResults(RESULT_OK);
			this.finish();
		}
	}

	public void onButtonCancelClick(View v)
	{
		passResults(RESULT_CANCELED);
		this.finish();
	}

	/**
	 * Years are attached only for RESULT_OK, so a cancelled result carries an intent with no
	 * extras. The component is set only when a calling activity exists.
	 */
	private void passResults(int resultCode)
	{
		Intent intent = new Intent();
		if (getCallingActivity() != null)
			intent.setComponent(getCallingActivity());
		if (resultCode == RESULT_OK)
		{
			intent.putExtra("first_year", this.mFirstYear);
			intent.putExtra("last_year", this.mLastYear);
		}
		this.setResult(resultCode, intent);
	}

	private boolean validUserInput()
	{
		if(this.mFirstYear > this.mLastYear)
			return false;
		
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning false shows no options menu on this screen.
		return false;
	}

	/**
	 * Builds the dialog requested through showDialog; any id other than ID_DIALOG_INVALID_YEARS
	 * gives null.
	 */
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		AlertDialog.Builder builder;
		
		builder = new AlertDialog.Builder(this);
		
		switch (id) 
		{
		case ID_DIALOG_INVALID_YEARS:
			String messageInvalidYearsText = (String) getResources().getText(R.string.msg_invalid_years);
			String buttonOkText = (String) getResources().getText(R.string.button_ok);

			builder.setMessage(messageInvalidYearsText);
			builder.setCancelable(true);
			builder.setPositiveButton(buttonOkText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog = builder.create();
			break;

		default:
			dialog = null;
		}

		return dialog;
	}
	
}
