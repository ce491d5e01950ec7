// Stand-in of the offer wall whose points buy the removal of ads. It answers unpaid: the points
// start at 0 and only a test's own call to setPointsForTest raises them.
package com.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static final String TAG = "AppConnect";
	private static AppConnect instance;
	private int points;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void setPointsForTest(int points) {
		this.points = points;
	}

	public void getPushAd() {
		Log.i(TAG, "getPushAd");
	}

	public void showOffers(Context context) {
		Log.i(TAG, "showOffers");
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("积分", points);
	}
}
