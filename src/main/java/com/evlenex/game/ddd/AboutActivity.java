/*
 * Displays a static screen: onCreate only inflates R.layout.about, so it keeps no state and
 * handles no input.
 */
package com.evlenex.game.ddd;

import android.app.Activity;
import android.os.Bundle;

/**
 * 游戏帮助: the layout holds the title and the rules.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
