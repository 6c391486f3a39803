package com.lib.prognoz.email;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.lib.prognoz.common.ExportFileNameUtils;
import com.prognoz.export.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Locale;

public class EmailUtils {
    public static Intent getIntentForGmail(Context context) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        // The query uses type text/plain, before the callers change the type to message/rfc822.
        List<ResolveInfo> activities = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo info = null;
        for (ResolveInfo infoThis : activities)
        {
            // The first activity whose package ends in ".gm" or whose class name contains "gmail"
            // wins.
            if (infoThis.activityInfo.packageName.endsWith(".gm") || infoThis.activityInfo.name.toLowerCase(Locale.US).contains("gmail"))
            {
                info = infoThis;
                break;
            }
        }

        // With no match the intent stays implicit and the system chooses the handler.
        if (info != null)
        {
            emailIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        
        return emailIntent;
    }

	/**
	 * Leaves the HTML file on disk and sends it with body text.
	 */
	public static void sendHtml(Context context, DataExportable dataExportable, String titleTable) {
		try {
			File file = ExportFileNameUtils.createFileForTableWithTitle(context, ".html", titleTable);
			// The stream is closed even if the export or the write throws; the error is logged.
			FileOutputStream fileInputStream = new FileOutputStream(file);
			try {
				dataExportable.exportsHtml(fileInputStream, titleTable);
				fileInputStream.flush();
			} finally {
				fileInputStream.close();
			}
			String pathToAttach = file.getPath();
			// This runs only after the stream is closed, so the attached file is complete.
			sendFileWithText(context, pathToAttach);
		} catch (IOException e) {
			Log.e("EmailUtils", "HTML export was not sent", e);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	public static void sendCsv(Context context, DataExportable dataExportable, String titleTable) {
		try {
			File file = ExportFileNameUtils.createFileForTableWithTitle(context, ".csv", titleTable);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				dataExportable.exportsCsv(fileOutputStream, titleTable);
				fileOutputStream.flush();
			} finally {
				fileOutputStream.close();
			}
			// Uses sendFile, so unlike sendHtml no body text is added.
			sendFile(context, file.getPath());
			// This is marked only after startActivity has returned, and deletion waits until the
			// VM exits, so the file is still there for the mail app.
			file.deleteOnExit();
		} catch (IOException e) {
			Log.e("EmailUtils", "CSV export was not sent", e);
		} catch (ActivityNotFoundException e) {
		}
	}
	
    public static void sendHtmlWithContent(Context context, String textExport)
    {
        try
        {
            // No title is passed, so the name is just the prefix and the timestamp.
            File f = ExportFileNameUtils.createFileForTable(context, ".html");
            OutputStreamWriter or = new OutputStreamWriter(new FileOutputStream(f));
            try
            {
                String tag="<html>\n";
                
                tag+="<head>";
                tag+="<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n";
                tag+="</head>";
                tag+="<body>\n";
                tag+="<table class=\"class_table\">\n";
                or.write(tag);
                
                // split drops trailing empty strings: "a\nb\n" gives two rows, and an empty string
                // gives one empty row. A null textExport throws, and the error is logged below.
                String[] rows = textExport.split("\n");
                for (int i = 0; i < rows.length; i++)
                {
                    // Each line goes unchanged into its own left-aligned header cell.
                    or.write("<tr><th ALIGN=LEFT> " + rows[i] + "</th></tr>\n");
                }
                String headerTag = "</table>";
                headerTag += "</body>\n";
                headerTag += "</html>";
                or.write(headerTag);
                or.flush();
            }
            finally
            {
                or.close();
            }
            String pathToAttach = f.getPath();
            EmailUtils.sendFileWithText(context, pathToAttach);
        }
        catch (Exception e)
        {
            Log.e("EmailUtils", "HTML content was not sent", e);
        }
    }
    
    public static void sendCsvWithContent(Context context, String textExport, String titleTable)
    {
        try
        {
            // Unlike sendHtmlWithContent, this file name includes the title with reserved
            // characters replaced.
            File f = ExportFileNameUtils.createFileForTableWithTitle(context, ".csv", titleTable);
            OutputStreamWriter or = new OutputStreamWriter(new FileOutputStream(f));
            
            try
            {
                // The text is copied verbatim, so any CSV formatting comes from the caller.
                or.write(textExport);
                or.flush();
            }
            finally
            {
                or.close();
            }
            String pathToAttach = f.getPath();
            
            // Unlike sendCsv, the file is not marked for deletion.
            EmailUtils.sendFile(context, pathToAttach);
        }
        catch (Exception e)
        {
            Log.e("EmailUtils", "CSV content was not sent", e);
        }
        
    }

	public static void sendFeedback(Context context) {
		try {
			Intent emailIntent = EmailUtils.getIntentForGmail(context);
			// EXTRA_EMAIL expects a String array, hence the array with one element.
			String[] TO = { context.getString(R.string.feedback_email) };
			// setFlags replaces any existing flags; NEW_TASK lets startActivity work from a
			// context that is not an Activity.
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					context.getString(R.string.feedback_subject));
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			// An explicit Gmail class set earlier still applies; an implicit intent now resolves
			// by message/rfc822.
			emailIntent.setType("message/rfc822");

			context.startActivity(emailIntent);
		} catch (Exception e) {
		}
	}

	public static void sendFile(Context context, String pathToAttach) {
		try {
			Uri uri = Uri.parse("file://" + pathToAttach);
			Intent emailIntent = EmailUtils.getIntentForGmail(context);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					context.getString(R.string.WorldDevelopmentIndicators));
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			emailIntent.setType("message/rfc822");

			context.startActivity(emailIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * Same as sendFile, but also fills EXTRA_TEXT from a resource string.
	 */
	public static void sendFileWithText(Context context, String pathToAttach) {
		try {
			Uri uri = Uri.parse("file://" + pathToAttach);
			Intent emailIntent = EmailUtils.getIntentForGmail(context);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					context.getString(R.string.WorldDevelopmentIndicators));
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			emailIntent.putExtra(Intent.EXTRA_TEXT,
					context.getString(R.string.share_freind_email_text));
			emailIntent.setType("message/rfc822");

			context.startActivity(emailIntent);
		} catch (Exception e) {
		}
	}

}
