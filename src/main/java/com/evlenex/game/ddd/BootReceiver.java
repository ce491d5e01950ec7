/*
 * Handles any broadcast it receives by constructing an Airpush instance from the given context,
 * the app ID and API key strings, and three flags.
 */
package com.evlenex.game.ddd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.airpush.android.Airpush;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//启动与手机开机启动同步
		new Airpush(context, "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false, true, true);

	}

}
