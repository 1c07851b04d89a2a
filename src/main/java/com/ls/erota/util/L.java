package com.ls.erota.util;

import android.util.Log;

/**
 * Logging Logic.
 */
public final class L {

    /**
     * Selects which android.util.Log method log() calls.
     */
    public static enum  LogType{
        e,i,d,w,v
    }
    
	/**
	 * Logging tag.
	 */
	public static String LOG_TAG = "Undefined";

	/**
	 * Prevents instantiation.
	 */
	private L() {

	}

	/**
	 * Logs an error message with the given tag.
	 * 
	 * @param tag
	 *            Tag.
	 * @param cause
	 *            Throwable object.
	 */
	public static void e( final String tag, final Throwable cause) {

		// The Log tag is always LOG_TAG. The caller's tag goes into the message, wrapped in
		// brackets.
		L.log(LogType.e, L.LOG_TAG, "[" + tag + "]", cause);
	}

	/**
	 * Logs an error message with the given tag.
	 * 
	 * @param tag
	 *            Tag.
	 */
	public static void e(final String tag) {
		// Frame 1 is the direct caller, so its source file name becomes the prefix. This holds
		// only while the method is called directly. If the file name is unavailable, the prefix
		// reads "[null]".
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		String className = ste.getFileName();
		L.log(LogType.e, L.LOG_TAG, "[" + className + "] " + tag, null);

	}

	/**
	 * Logs a warning message with the given tag.
	 * 
	 * @param tag
	 *            Tag.
	 * @param cause
	 *            Throwable object.
	 */
	public static void w( final String tag, final Throwable cause) {
		// This one goes straight to Log.w, so long messages logged through it are not chunked.
		Log.w(L.LOG_TAG, "[" + tag + "]", cause);
	}

	/**
	 * Logs a warning message with the given tag.
	 * 
	 * @param tag Tag.
	 */
	public static void w(final String tag) {
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		String className = ste.getFileName();
		L.log(LogType.w, L.LOG_TAG, "[" + className + "] " + tag, null);

	}

	
	/**
	 * Logs an info message with the given tag.
	 * 
	 * @param tag Tag.
	 * @param cause Throwable object.
	 */
	public static void i( final String tag, final Throwable cause) {
		L.log(LogType.i, L.LOG_TAG, "[" + tag + "]", cause);
	}
	
	/**
	 * Logs an info message with the given tag.
	 * 
	 * @param tag
	 *            Tag.
	 */
	public static void i(final String tag) {
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		String className = ste.getFileName();
		L.log(LogType.i, L.LOG_TAG, "[" + className + "] " + tag, null);

	}

	/**
	 * Debug logging is disabled; does nothing.
	 * 
	 * @param tag Tag.
	 * @param cause Throwable object.
	 */
	public static void d( final String tag, final Throwable cause) {
	}
	
	/**
	 * Debug logging is disabled; does nothing.
	 * 
	 * @param tag Tag.
	 */
	public static void d(final String tag) {
	}
	
	/**
	 * Verbose logging is disabled; does nothing.
	 * 
	 * @param tag Tag.
	 * @param cause Throwable object.
	 */
	public static void v( final String tag, final Throwable cause) {
	}
	
	/**
	 * Verbose logging is disabled; does nothing.
	 * 
	 * @param tag Tag.
	 */
	public static void v(final String tag) {
	}

	/**
	 * Chunk size in characters. Logcat truncates entries longer than about 4 KB.
	 */
	private static final int MAX_LENGTH = 3950; //size in which we chunk the log message

	/**
	 * Logs the message; messages of MAX_LENGTH characters or more are split into chunks.
	 * @param type L.LogType
	 * @param tag Tag.
	 * @param data message body
	 * @param tr Throwable object
	 */
	public static void log(LogType type, String tag, String data, Throwable tr){

		// data must be non-null, because its length is read before anything is logged.
		if (data.length() < MAX_LENGTH){
			// short enough to log in one piece
			switch (type) {
				case e:
					Log.e(tag, data, tr);
					break;

				case i:
					Log.i(tag, data, tr);
					break;

				case d:
					Log.d(tag, data, tr);
					break;

				case w:
					Log.w(tag, data, tr);
					break;

				case v:
					Log.v(tag, data, tr);
					break;

				default:
					break;
			}

			return;
		}

		//otherwise we split text into chunks
		if (tr != null){
			switch (type) {
				case e:
					Log.e(tag, "eroor, see details below", tr);
					break;

				case i:
					Log.i(tag, "info, see details below", tr);
					break;

				case d:
					Log.d(tag, "debug, see details below", tr);
					break;

				case w:
					Log.w(tag, "warning, see details below", tr);
					break;

				case v:
					Log.v(tag, "verbose, see details below", tr);
					break;

				default:
					break;
			}
		}

		// For example, 8000 chars gives maxEntries 2 and the chunks [0,3950), [3950,7900) and
		// [7900,8000). A length of exactly 7900 also logs an empty chunk[2].
		int maxEntries = data.length() / MAX_LENGTH;
		for (int i = 0; i <= maxEntries; ++i){
			String shortData;
			int start = i * MAX_LENGTH;
			int end = (i + 1) * MAX_LENGTH;
			if (end > data.length()) {
				end = data.length();
			}
			// The index prefix keeps chunks in order when read back. No separator follows it.
			shortData = "chunk["+i+"]" + data.substring(start, end);

			switch (type) {
				case e:
					Log.e(tag, shortData );
					break;

				case i:
					Log.i(tag, shortData );
					break;

				case d:
					Log.d(tag, shortData );
					break;

				case w:
					Log.w(tag, shortData );
					break;

				case v:
					Log.v(tag, shortData );
					break;

				default:
					break;
			}

		}

	}

}
