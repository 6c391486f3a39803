/*
 * Shows either the About page or the Help page in a WebView, chosen by the help_id intent extra.
 * The title and the asset file both follow that id, and the file name includes the current locale.
 * Links tapped in the page are intercepted: mailto addresses open the feedback email through
 * EmailUtils, local file links load in the page itself, and any other URL is opened externally
 * before the screen closes.
 */
package com.almeza.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lib.prognoz.email.EmailUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents the help screen of the application.
 */
public class HelpActivity extends BasicActivity {

    /**
     * Identifier for About page.
     */
    private static final int ID_ABOUT = 1;

    /**
     * Identifier for Help page.
     */
    private static final int ID_HELP = 2;

    /**
     * URL on the About page in the application assets.
     */
    private static final String URL_ASSETS_ABOUT = "file:///android_asset/www/about%.html";

    /**
     * URL on the Help page in the application assets.
     */
    private static final String URL_ASSETS_HELP = "file:///android_asset/www/help%.html";

    /**
     * The web view reference.
     */
    private WebView mHelpContent;

    /**
     * Keeps the id of the current help screen (i.e. About or Help).
     */
    private int mHelpId;

    /**
     * The help screen title reference.
     */
    private TextView mHelpTitle;

    /**
     * Called when about screen is started.
     *
     * @param savedInstanceState Contains the data it most recently supplied in onSaveInstanceState(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the title and the WebView are looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        // determine which page was requested
        Intent requestIntent = getIntent();
        // A missing extra selects About. Any other value, including ID_HELP, falls to the default
        // branches below and selects Help.
        mHelpId = requestIntent.getIntExtra("help_id", HelpActivity.ID_ABOUT);

        // resolve UI controls
        mHelpTitle = (TextView) findViewById(R.id.help_title);
        mHelpContent = (WebView) findViewById(R.id.help_content);

        // Without this client, the WebView would handle link taps itself instead of going through
        // shouldOverrideUrlLoading.
        mHelpContent.setWebViewClient(new AppWebViewClient());
        // Lets the user pinch-zoom the help content.
        mHelpContent.getSettings().setBuiltInZoomControls(true);
        mHelpContent.getScale();
        // Lets the WebView save its own view state when the activity saves its state.
        mHelpContent.setSaveEnabled(true);


        updateTitle();
        updateContent();
    }

    /**
     * Stores some of the variables and components
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // No state of its own is stored. The page is chosen again from the intent in onCreate.
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu on this screen.
        return false;
    }

    /**
     * Updates the page title depending on the content type.
     */
    @SuppressWarnings("deprecation")
    private void updateTitle() {
        // Any id other than ID_ABOUT gets the Help title.
        switch (mHelpId) {
            case HelpActivity.ID_ABOUT:
                mHelpTitle.setText(this.getResources().getText(R.string.page_title_about));
                break;

            default:
                mHelpTitle.setText(this.getResources().getText(R.string.page_title_help));
                break;
        }
    }

    /**
     * Update content part depending on the requested page (i.e. About or Help).
     */
    private void updateContent() {
        switch (mHelpId) {
            case HelpActivity.ID_ABOUT: {
                String url = URL_ASSETS_ABOUT.replace("%", "-" + getLocale().toString().trim());
                mHelpContent.loadUrl(url);
                break;
            }

            default: {
                // Uses the same locale suffix rule as the About page.
                String url = URL_ASSETS_HELP.replace("%", "-" + getLocale().toString().trim());
                mHelpContent.loadUrl(url);
                break;
            }
        }
    }

    /**
     * Fired when user click Close button on the help pages.
     *
     * @param v The actual View reference.
     */
    public void onHelpButtonCloseClick(View v) {
        finish();
    }

    private class AppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The character classes allowed before and after "@" in a mailto link, and a
            // two-to-four letter suffix.
            String sDomen = "[A-Za-z0-9\\.\\_\\-~#]*";
            String sDomen2 = "([a-z]){2,4}";
            Pattern p = Pattern.compile("mailto:" +sDomen+"@"+sDomen+"."+sDomen2);
            // The URL is lowercased first, so an upper-case mailto link also matches.
            Matcher m = p.matcher(url.toLowerCase());
            if (m.matches()) {
                // to open default email client
                EmailUtils.sendFeedback(HelpActivity.this.getBaseContext());
            } else if (url.toLowerCase().startsWith("file:")) {
                // local pages are shown in the WebView itself
                return false;
            } else {
                // to load and display the web site
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_FROM_BACKGROUND);
                try {
                    HelpActivity.this.startActivity(intent);
                    // The help screen closes once the link has been handed off.
                    HelpActivity.this.finish();
                } catch (ActivityNotFoundException e) {
                    // no installed app can open this link; stay on the help screen
                }
            }
            // true means the WebView never loads the tapped URL itself.
            return true;
        }
    }
}
