/*
 * Records a non-fatal error in Firebase Crashlytics together with a log message.
 */
package com.lordatro.android.firebase.crash;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashUtils {
	private CrashUtils() {
	}

	public static void report(String message, Throwable exception) {
		// Logged first, so the message accompanies the exception recorded next.
		FirebaseCrashlytics.getInstance().log(message);
		FirebaseCrashlytics.getInstance().recordException(exception);
	}
}
