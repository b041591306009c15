// Stand-in for the Firebase Crashlytics crash-report service, which is not served here: it
// records nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
    }

    /**
     * The exception is dropped, unlike Crashlytics, which reports it as non-fatal.
     */
    public void recordException(Throwable throwable) {
    }
}
