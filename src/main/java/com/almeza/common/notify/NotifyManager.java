/*
 * Shows user messages as short toasts for INFO only; ERROR messages show nothing. The private
 * constructor means a Context must be supplied.
 */
package com.almeza.common.notify;

import android.content.Context;
import android.widget.Toast;

public class NotifyManager {

	public enum NotifyType {
		ERROR,
		INFO,
	}
	
	private Context context;
	
	@SuppressWarnings("unused")
	private NotifyManager() {}
	
	public NotifyManager(Context context) {
		this.context = context;
	}
	
	public void addMessage(NotifyType type,String message) {
		if (type == NotifyType.INFO) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
	
}
