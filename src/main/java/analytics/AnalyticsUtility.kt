/*
 * Logs each login to Logcat at info level with the method name and source screen; the injectable
 * constructor lets Dagger build it for AppComponent.
 */
package analytics

import android.util.Log
import javax.inject.Inject

class AnalyticsUtility @Inject constructor() {

    fun trackLogin(method: AuthMethod, sourceScreen: String) {
        Log.i(TAG, "login method=$method source=$sourceScreen")
    }

    companion object {
        const val TAG = "Analytics"
    }
}
