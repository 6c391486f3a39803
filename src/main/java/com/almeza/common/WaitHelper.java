/*
 * Keeps one process-wide "wait in progress" flag and turns it into show and hide calls on an
 * IBasicActivityProgress callback, under a shared lock. addWaitProccess sets the flag and shows.
 * endWaitProccess clears it and hides. onStopWaitProccess hides without clearing the flag, so a
 * later onResumeWaitProccess shows the progress again only while a wait is still open.
 */
package com.almeza.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class WaitHelper {

	public interface IBasicActivityProgress {
		void onBasicActivityProgressShow();

		void onBasicActivityProgressHide();
	}

	static class BasicActivityProgress extends Dialog {
		public BasicActivityProgress(Context context) {
			super(context, R.style.CustomDialogTheme);
		}

		private static BasicActivityProgress getBasicActivityProgress(Context context) {
			return getBasicActivityProgress(context, "", "", false, false, null);
		}

		/**
		 * Creates the themed dialog and adds a wrap-content ProgressBar drawn with the app's
		 * indeterminate drawable; the one-argument overload passes an empty title and makes it
		 * non-cancelable.
		 */
		private static BasicActivityProgress getBasicActivityProgress(Context context, CharSequence title,
				CharSequence message, boolean indeterminate, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			BasicActivityProgress dialog = new BasicActivityProgress(context);
			dialog.setTitle(title);
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
			ProgressBar mProgress = new ProgressBar(context);
			mProgress.setIndeterminateDrawable(context.getResources().getDrawable(
					R.drawable.progress_indeterminate_horizontal));
			dialog.addContentView(mProgress, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}
	}

	/**
	 * Shared by every caller of this helper and only read or written while holding synhObject.
	 */
	private static boolean isShowing = false;
	private static Object synhObject = new Object();

	public static void addWaitProccess(IBasicActivityProgress iMyProgress) {
		synchronized (synhObject) {
			isShowing = true;
			Show(iMyProgress);
		}
	}

	public static void onResumeWaitProccess(IBasicActivityProgress iMyProgress) {
		synchronized (synhObject) {
			Show(iMyProgress);
		}
	}

	public static void onStopWaitProccess(IBasicActivityProgress iMyProgress) {
		synchronized (synhObject) {
			Hide(iMyProgress);
		}
	}

	public static void endWaitProccess(IBasicActivityProgress iMyProgress) {
		synchronized (synhObject) {
			isShowing = false;
			Hide(iMyProgress);
		}
	}

	private static void Show(IBasicActivityProgress iMyProgress) {
		if (isShowing) {
			iMyProgress.onBasicActivityProgressShow();
		}
	}

	private static void Hide(IBasicActivityProgress iMyProgress) {
		// Unlike Show, this runs whether or not a wait is open.
		iMyProgress.onBasicActivityProgressHide();
	}

	public static BasicActivityProgress getMyProgressDialog(Context context) {
		return BasicActivityProgress.getBasicActivityProgress(context);
	}

}
