/*
 * Reuses the whole challenge round and overrides only its ending, so a countdown round finishes in
 * GameOverScene inside the engine rather than in an activity.
 */
package com.evlenex.game.ddd;

import android.content.Context;

import com.wiyun.engine.nodes.Director;

/**
 * 游戏模式:倒计时. The board, rules and 60-second bar are GameChallengeScene's; only the end of
 * the round differs.
 */
public class GameScene extends GameChallengeScene {

	public GameScene(Context context) {
		super(context);
	}

	@Override
	protected void onRoundEnd(int pointer) {
		// pointer is the round's final score; GameOverScene shows it and compares it with the
		// stored best.
		Director.getInstance().replaceScene(new GameOverScene(ctx, pointer));
	}
}
