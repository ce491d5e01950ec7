// Stand-in of the push-ad service: it only logs that push ads start for the app id.
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class Airpush {

	public Airpush(Context context, String appId, String apiKey, boolean test, boolean enablePush, boolean enableIcon) {
		Log.i("Airpush", "push ads start for " + appId);
	}
}
