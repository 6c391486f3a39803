package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Alone in its class: choosing a language leaves the restart pending, and the next screen to start
 * would end the process (BasicActivity.restartApp), which is the device's part of the job.
 */
public class LanguageTest extends AppTestBase {

	@Test
	public void languageChosenInOptionsIsSavedAndTheAppRestartsIntoIt() throws Exception {
		MainActivity main = startApp();
		choose(main, R.id.menu_options);
		Options options = next(main, Options.class);
		TextView shown = (TextView) options.findViewById(R.id.options_TextViewLangName);
		assertEquals("English", shown.getText().toString());
		((View) shown.getParent()).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(options.getString(R.string.LanguageTitle), shadowOf(dialog).getTitle());
		shadowOf(dialog).clickOnItem(1);
		assertEquals("fr", prefs().getString("Language", null));
		assertEquals("Français", prefs().getString("LanguageName", null));
		assertEquals("Français", shown.getText().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
	}
}
