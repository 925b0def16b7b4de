// Stand-in for the crash-reporting service (see README): it reports nothing.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
	}
}
