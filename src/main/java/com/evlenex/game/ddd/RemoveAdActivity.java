/*
 * Lets the user unlock ad removal by earning offer-wall points. Two share buttons open the
 * AppConnect offer wall. The remove-ad button shows a progress dialog and asks AppConnect for the
 * point balance, which comes back through the UpdatePointsNotifier callbacks. Those callbacks
 * dismiss the dialog and post message 11 or 12 to mHandler, and the result dialogs are built in
 * handleMessage. With at least TOTAL_POINT points it stores P_IS_CLOSE_AD=true in the default
 * shared preferences; otherwise it shows how many points are still missing.
 */
package com.evlenex.game.ddd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

//做积分下载解屏蔽广告应用

public class RemoveAdActivity extends Activity implements UpdatePointsNotifier {

    private static String TAG = "RemoveAdActivity";
    /**
     * Progress dialog for the current points query; a new one is made on every remove-ad click and
     * either callback dismisses it.
     */
    private ProgressDialog mProgressDialogAd;

    //需要积分总数
    public static final int TOTAL_POINT = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.remove_ad_layout);

        Button btnShare = (Button) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                //appoffer
                AppConnect.getInstance(RemoveAdActivity.this).showOffers(RemoveAdActivity.this);
            }
        });

        Button btnShare1 = (Button) findViewById(R.id.btnShare1);
        btnShare1.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                //appoffer
                AppConnect.getInstance(RemoveAdActivity.this).showOffers(RemoveAdActivity.this);
            }
        });

        Button btnReturn = (Button) findViewById(R.id.btnReturn);
        btnReturn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                RemoveAdActivity.this.finish();
            }
        });


        //去广告
        initAd();

    }

    //初始化去广告按钮
    private void initAd() {

        Button btn = (Button) findViewById(R.id.btnRemoveAd);
        btn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                // The cancel button's listener is empty, so it only closes the dialog; the
                // getPoints call below is still made and its callback still posts a result.
                mProgressDialogAd = new ProgressDialog(RemoveAdActivity.this);
                mProgressDialogAd.setTitle("请稍候");
                mProgressDialogAd.setMessage("正在查询，请稍候...免费下载应用赚积分.");
                mProgressDialogAd.setButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                mProgressDialogAd.show();

                //积分查询
                AppConnect.getInstance(RemoveAdActivity.this).getPoints(RemoveAdActivity.this);
            }
        });
    }

    /**
     * 关闭广告
     */
    private void checkCloseAd(int pointTotal) {
        // Example: a total of 150 shows the shortfall dialog with 200 - 150 = 50 points still
        // needed; 200 or more writes the preference and shows the completion dialog.
        if (pointTotal >= TOTAL_POINT) {
            Log.d(TAG, "getUpdatePoints OK close Ad! pointTotal=" + pointTotal);

            //setpreference
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            // commit writes the flag synchronously before the dialog appears; the message tells
            // the user the change takes effect after a restart.
            settings.edit().putBoolean("P_IS_CLOSE_AD", true).commit();


            new AlertDialog.Builder(RemoveAdActivity.this)
                    .setTitle("广告去除完毕")
                    .setMessage("谢谢，您已经成功开启所有功能！重新启动后生效。")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            //关闭
                            RemoveAdActivity.this.finish();
                        }
                    }).show();

        } else {

            // Not enough points: the dialog's positive button sends the user back to the offer
            // wall to earn more.
            String ctips = "您已有积分:" + pointTotal + "，还需" + (TOTAL_POINT - pointTotal) + " 积分,即可永久解锁！\n\n安装推荐的软件即可获取积分。";

            new AlertDialog.Builder(RemoveAdActivity.this)
                    .setTitle("现有积分不足")
                    .setMessage(ctips)
                    .setPositiveButton("免费领积分", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            //调用showOffers
                            AppConnect.getInstance(RemoveAdActivity.this).showOffers(RemoveAdActivity.this);

                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * 实现UpdatePointsNotifier接口中的方法，通知应用更新当前积分。
     * 在调用AppConnect类的getPoints()方法后，若操作成功，将自动回调该方法。
     */
    public void getUpdatePoints(String currencyName, int pointTotal) {
        Log.d(TAG, "currencyName=" + currencyName + ", pointTotal=" + pointTotal);

        //关闭进度框
        if (mProgressDialogAd != null) {
            mProgressDialogAd.dismiss();
        }

        // Instead of building a dialog here, the total goes into a Bundle under "pointTotal" and
        // is posted, so checkCloseAd runs on the handler's thread whatever thread the callback
        // comes on.
        Message msg = mHandler.obtainMessage(11);
        Bundle data = new Bundle();
        data.putInt("pointTotal", pointTotal);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * 实现UpdatePointsNotifier接口中的方法，通知查询调用失败。
     * 在调用AppConnect类的getPoints()方法后，若操作失败，将自动回调该方法。
     */
    public void getUpdatePointsFailed(String arg0) {
        if (mProgressDialogAd != null) {
            mProgressDialogAd.dismiss();
        }
        // Code 12 marks a failed query; the error dialog is shown from the handler.
        mHandler.sendEmptyMessage(12);
        Log.d(TAG, "getUpdatePointsFailed arg0=" + arg0);
    }

    //Handler
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 11) {
                Bundle data = msg.getData();
                int pt = data.getInt("pointTotal");
                checkCloseAd(pt);
            } else if (msg.what == 12) {
                new AlertDialog.Builder(RemoveAdActivity.this)
                        .setTitle("提示信息")
                        .setMessage("对不起，查询积分失败，请确认您已经连接网络.或稍后重试！")
                        .setNegativeButton("取消", null)
                        .show();
            }
        }
    };

}
