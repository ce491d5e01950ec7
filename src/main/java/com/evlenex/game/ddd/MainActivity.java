/*
 * Hosts the game engine: at creation it reads the ad setting, puts a GL view into the layout,
 * attaches the shared Director to it and starts on MainScene. Its static fields are shared with
 * the scenes, which set the mode and reach the activity through mainInstance to toggle the ad
 * footer. The options menu has one entry, which opens RemoveAdActivity.
 */
package com.evlenex.game.ddd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.WYGLSurfaceView;

/**
 * 启动界面: shows the engine's view and runs MainScene.
 */
public class MainActivity extends Activity {

	public static final int TYPE_LIMIT = 1;
	public static final int TYPE_CHALLENGE = 2;
	/**
	 * The mode of the game that was started last, set by MainScene.
	 */
	public static int TYPE = TYPE_LIMIT;
	/**
	 * Read once at start from P_IS_CLOSE_AD, which RemoveAdActivity stores.
	 */
	public static boolean isCloseAd = false;
	/**
	 * Overwritten on every onCreate, so it always points to the most recently created instance.
	 */
	public static MainActivity mainInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainInstance = this;
		// This class sets the static flag only here, so a value saved later reaches adShow only
		// once the activity is created again.
		isCloseAd = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("P_IS_CLOSE_AD", false);
		setContentView(R.layout.main);

		// The view goes into layTop first, is then handed to the Director, and only after that is
		// MainScene run; GameTest finds this view as layTop's first child.
		WYGLSurfaceView glView = new WYGLSurfaceView(this);
		((ViewGroup) findViewById(R.id.layTop)).addView(glView);
		Director.getInstance().attachInView(glView);
		Director.getInstance().runWithScene(new MainScene(this));
	}

	@Override
	protected void onDestroy() {
		Director.getInstance().end();
		super.onDestroy();
	}

	/**
	 * 显示或隐藏广告; the scenes call it from the engine's thread.
	 */
	public void adShow(final boolean show) {
		// show is captured now, but isCloseAd is read when the Runnable runs; when adShow is
		// called on the UI thread itself, the Runnable runs at once.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The saved flag wins: show=true with isCloseAd set still gives GONE.
				findViewById(R.id.listFooter_main).setVisibility(
						show && !isCloseAd ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("去除广告");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 去除广告 is the only item.
		startActivity(new Intent(this, RemoveAdActivity.class));
		return true;
	}
}
