/*
 * Shows the end-of-round results. It takes the score from the "pointer" extra, submits it to a
 * WiGame leaderboard, and compares it with the record kept under P_TOP_POINT in default shared
 * preferences, the same key the game scenes display. One button pushes a new GameScene on the
 * shared Director and another opens the leaderboard.
 */
package com.evlenex.game.ddd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wiyun.engine.nodes.Director;
import com.wiyun.game.WiGame;

public class GameOverActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_over);
		// A missing extra yields 0.
		int nowPointer = getIntent().getIntExtra("pointer", 0);
		initAd();
		//提交分数
		WiGame.submitScore("YOUR_LEADERBOARD_ID", nowPointer,null,false);
		TextView textNowPointer = (TextView) findViewById(R.id.textNowPointer);
		TextView textTopPointer = (TextView) findViewById(R.id.textTopPointer);
		TextView textNewRecord = (TextView) findViewById(R.id.textNewRecord);
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		int topPointer = 0;
		topPointer = settings.getInt("P_TOP_POINT", 0);
		textNowPointer.setText("本次得分：" + nowPointer);
		// Only a strictly higher score replaces the record, so a tie shows the encouragement text.
		// commit writes the record before it is displayed.
		if (nowPointer > topPointer) {
			topPointer = nowPointer;
			settings.edit().putInt("P_TOP_POINT", topPointer).commit();
			textNewRecord.setText("恭喜你，获得新纪录！");
		} else {
			textNewRecord.setText("再接再厉，超越就在眼前！");
		}
		textTopPointer.setText("最高记录：" + topPointer);
		Button btnBegin = (Button) findViewById(R.id.btnBegin);
		btnBegin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scene is built with the static MainActivity instance, not this activity, and
				// then this activity finishes.
				Director.getInstance().pushScene(new GameScene(MainActivity.mainInstance));
				finish();
			}
		});

		Button btnViewScore = (Button) findViewById(R.id.btnViewScore);
		btnViewScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WiGame.openLeaderboard("YOUR_LEADERBOARD_ID");
			}
		});
	}
	
	private void initAd(){
		if(MainActivity.isCloseAd){
		}
	}

}
