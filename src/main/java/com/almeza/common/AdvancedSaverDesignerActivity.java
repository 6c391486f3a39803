/*
 * Asks the user to name the query being built in the advanced query designer, then saves it
 * through the ByAdvancedQuery state singleton. If the name is already taken, a second dialog asks
 * to overwrite it. Both dialogs cannot be cancelled by tapping outside, so the user must choose OK
 * or Cancel. saveQuery does nothing here because all saving goes through the state singleton.
 */
package com.almeza.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.almeza.common.advancedQuery.ByAdvancedQuery;
import com.almeza.common.database.CustomQueryManager;

public class AdvancedSaverDesignerActivity
	extends AdvancedSaverActivity 
{	
	public Dialog showDialogCreateFavorite() 
	{
		final AlertDialog.Builder alert;
		alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		final EditText input = new EditText(this);
		this.setFilter(input);
		alert.setTitle(this.getCap());
		// The field starts with the name of the query currently open in the designer.
		input.setText(getStateActivity().getQuery().getName());
		alert.setView(input);
		alert.setPositiveButton(getString(R.string.button_ok), new Dialog.OnClickListener() 
		{	
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				final String value = input.getText().toString().trim();
        		
    			// The text is trimmed first, so a name made only of spaces is refused and the
    			// dialog is shown again.
    			if(value.length() == 0)
	        	{
	        		Toast.makeText(AdvancedSaverDesignerActivity.this, R.string.please_set_name, Toast.LENGTH_SHORT).show();        	
	        		showDialogCreateFavorite();
	        	}
	        	else 
	        	{
	        		// Here setName only checks whether the name is free; unlike the parent's
	        		// setName it stores nothing.
	        		if(setName(value))
		        	{   			        		
		        		getStateActivity().saveAsAdvQuery(value);
		        		getStateActivity().setNameQuery(value);
		        		Toast.makeText(getApplicationContext(),value, Toast.LENGTH_SHORT).show();	
		        		dialog.cancel();		        		
		                finish();      		
					}
					else 
					{
						// The taken name is kept in a field, because the overwrite dialog reads it
						// from there.
						AdvancedSaverDesignerActivity.this.name = input.getText().toString().trim();    
						showRewriteFavoriteDialog(dialog);
					}    	            	
	        	}    			
			}
		});
		alert.setNegativeButton(getString(R.string.button_cancel), new Dialog.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				dialog.cancel();
				finish();
			}
		});
		Dialog dialog = alert.show();
		// The soft keyboard is opened as soon as the dialog shows, so the user can type the name
		// at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		return dialog;
	}
	
	/**
	 * Holds the trimmed name that matched an existing query; set just before
	 * showRewriteFavoriteDialog is called.
	 */
	private String name;
	
	protected Dialog showRewriteFavoriteDialog(final DialogInterface dialogCreate) 
	{
		final AlertDialog.Builder alert;
		alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		final EditText input = new EditText(this);
		alert.setTitle(this.getQuestion());
		alert.setView(input);	
		input.setText(name);
		// The name is shown for confirmation only and cannot be edited in this dialog.
		input.setEnabled(false);
		alert.setPositiveButton(getString(R.string.button_ok), new Dialog.OnClickListener() 
		{	
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				final String value = input.getText().toString().trim();
				// The existing query with that name is overwritten, and the designer's title field
				// is updated to show the name.
				getStateActivity().overWriteQuery(name);
				getStateActivity().getTitleQueryEdit().setText(name);
                finish();
				Toast.makeText(getApplicationContext(),value, Toast.LENGTH_SHORT).show();
			}
		});
		alert.setNegativeButton(getString(R.string.button_cancel), new Dialog.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				dialog.cancel();
				// Declining the overwrite goes back to the naming dialog, so the user can pick
				// another name.
				showDialogCreateFavorite();
			}
		});
		Dialog dialog = alert.show();
		return dialog;
	}
	private String setDefaultName(String name){
		// An empty name is checked as a single space, matching how AdvancedSaverActivity stores
		// empty names.
		return name.equals("") ? " " : name;		
	}
	protected boolean setName(String name) 
	{      
		name = setDefaultName(name);
		return !CustomQueryManager.get().containsQueryCustomByName(name);		
    }
	@Override
	protected void saveQuery(){};
		
	@Override
	protected String getCap() {		
		return getString(R.string.menu_adv_query_save_as);
	}
	@Override
	protected String getQuestion() {		
		return getString(R.string.advanced_saver_confirmation_question);
	}
	public ByAdvancedQuery.StateActivity getStateActivity(){
		return ByAdvancedQuery.StateActivity.getInstance();
	}

}
