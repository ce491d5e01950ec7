/*
 * Handles the alarm broadcast scheduled by OnBoot and asks AppConnect to fetch and show a push ad
 * for the given context.
 */
package com.evlenex.game.ddd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.waps.AppConnect;

//定时2小时弹出广告
public class OnTimeup extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        //trigger waps display offer.
        AppConnect.getInstance(context).getPushAd();
    }
}
