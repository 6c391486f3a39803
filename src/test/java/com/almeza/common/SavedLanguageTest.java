package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.dravera.ui.table.view.TableView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The launch after a language change: a new process whose saved Language is fr (the config is read
 * once per process, so this start has its own class).
 */
@Config(application = SavedLanguageTest.SavedFrench.class)
public class SavedLanguageTest extends AppTestBase {

	/** The device after Options saved fr and restarted the app. */
	public static class SavedFrench extends HostApplication {
		@Override
		public void onCreate() {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Language", "fr").commit();
			super.onCreate();
		}
	}

	@Test
	public void savedFrenchStartsTheAppInFrench() throws Exception {
		MainActivity main = startApp();
		assertEquals("file:///android_asset/www/welcom-fr.html", shadowOf((WebView) main.findViewById(R.id.welcom_webview)).getLastLoadedUrl());
		main.getAssets().open("www/welcom-fr.html").close();
		assertEquals("À propos", menu(main).findItem(R.id.menu_about).getTitle().toString());
		click(main, "Par thème");
		TableView topics = (TableView) next(main, ByTopicActivity.class).findViewById(R.id.tableview);
		assertEquals("Économie", topics.getModel().getCell(0, 0).getValue());
		choose(main, R.id.menu_options);
		assertEquals("Français", text(next(main, Options.class), R.id.options_TextViewLangName));
		choose(main, R.id.menu_about_help);
		HelpActivity help = next(main, HelpActivity.class);
		assertEquals("Aide", text(help, R.id.help_title));
		assertEquals("file:///android_asset/www/help-fr.html", shadowOf((WebView) help.findViewById(R.id.help_content)).getLastLoadedUrl());
		help.getAssets().open("www/help-fr.html").close();
		help.getAssets().open("www/about-fr.html").close();
	}
}
