package com.ls.erota.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.Toast;

import com.ls.erota.ui.view.font.CustomFontTextSpan;

/**
 * 
 * Toast manager class.
 */
public class ToastManager {

	/**
	 * Toast instance.
	 */
	private static Toast toast;

	/**
	 * Handler.
	 */
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * Prevents from instantiation.
	 */
	private ToastManager() {

	}

	/**
	 * Displays toast text.
	 * 
	 * @param context
	 *            Context.
	 * @param text
	 *            Text message.
	 * @param duration
	 *            Display duration.
	 */
	private static void showText(final Context context, final CharSequence text, final int duration) {
		// The previous toast is cancelled, so rapid messages replace each other instead of
		// queueing.
		if (toast != null) {
			toast.cancel();
		}
		SpannableString str = new SpannableString(text);

	    // The font span covers the whole text, from 0 to its length.
	    str.setSpan(new CustomFontTextSpan("Roboto-Regular.ttf", context), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		toast = Toast.makeText(context, str, duration);
		toast.show();
	}

	/**
	 * Displays text message from UI thread.
	 * 
	 * @param context
	 *            Context.
	 * @param text
	 *            Text message.
	 */
	public static void message(final Context context, final String text) {
		// A null context or null text is ignored and shows nothing.
		if (context != null && text != null) {
			ToastManager.showText(context, text, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Displays text message from non-UI thread.
	 * 
	 * @param context
	 *            Context.
	 * @param text
	 *            Text message.
	 */
	public static void messageSync(final Context context, final String text) {
		if (context != null && text != null) {
			// Toasts must be created on a Looper thread. Posting to the main looper lets any
			// thread call this.
			MAIN_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					ToastManager.message(context, text);
				}
			});
		}
	}
}
