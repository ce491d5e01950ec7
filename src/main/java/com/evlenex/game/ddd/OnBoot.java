/*
 * On any broadcast it receives, schedules a repeating wakeup alarm that sends a broadcast to
 * OnTimeup every two hours of elapsed time.
 */
package com.evlenex.game.ddd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//boot auto alarm: triggers OnTimeup every two hours
public class OnBoot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context, OnTimeup.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, 0);

        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Trigger time 0 on the elapsed-realtime clock is already past, so the first broadcast
        // fires at once; the interval is 2*60*60*1000 = 7,200,000 ms.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, (2 * 60 * 60 * 1000), sender);

    }

}
