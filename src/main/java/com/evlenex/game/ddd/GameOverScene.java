/*
 * Builds an end-of-round scene. It drops a "time's up" label and a logo from the top with a
 * bounce, shows this score and the best score, and stores the score under P_TOP_POINT in default
 * shared preferences when it beats the stored value. Any touch replaces this scene with a new
 * GameScene.
 */
package com.evlenex.game.ddd;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.ease.EaseBounceIn;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;

/**
 * 游戏结束分数显示场景
 */
public class GameOverScene extends Scene {

	/**
	 * Field initializers run before the constructor body, so the window size is ready for
	 * addBackground and the labels.
	 */
	WYSize s = Director.getInstance().getWindowSize();
	WYColor3B fontColor = WYColor3B.make(37, 69, 159);
	private Context ctx;

	public GameOverScene(Context context, int nowPointer) {
		ctx = context;
		((MainActivity)ctx).adShow(true);
		addBackground();

		float spaceHeight = 40f;
		float labelHeight = 24f;
		Label lblOver = Label.make("游戏时间到,点击继续...", labelHeight);
		lblOver.setColor(fontColor);
		lblOver.setPosition(s.width / 2, s.height);

		this.addChild(lblOver);

		// The move is h/2 - h + 40 = -(h/2) + 40, so the label lands 40 above centre. With a
		// height of 480 it falls from 480 to 280 over 2 s.
		IntervalAction action = (IntervalAction) MoveBy.make(2f, 0,
				(s.height / 2) - s.height + spaceHeight).autoRelease();
		action = EaseBounceIn.make(action);
		lblOver.runAction(action);

		//icon
		Sprite spi = Sprite.make(R.drawable.wi_logo);
		spi.setPosition(s.width / 2, s.height + spaceHeight);
		this.addChild(spi);

		// The logo starts 40 above the top edge and moves by -(h/2) + 80, ending at h/2 + 120.
		// With a height of 480 it goes from 520 to 360, above the label.
		IntervalAction action1 = (IntervalAction) MoveBy.make(2f, 0,
				(s.height / 2) - s.height + spaceHeight + 40).autoRelease();
		action1 = EaseBounceIn.make(action1);
		spi.runAction(action1);
		
		Label label = Label.make("本次得分：" + nowPointer, 22f);
		label.setColor(fontColor);
		label.setPosition(s.width / 2, s.height / 2);
		this.addChild(label);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		int point = settings.getInt("P_TOP_POINT", 0);
		// Only a strictly higher score is saved. The new-record line sits at h/2 - 80, below the
		// record label at h/2 - 40, which then shows the updated value.
		if (nowPointer > point) {
			point = nowPointer;
			settings.edit().putInt("P_TOP_POINT", point).commit();
			label = Label.make("恭喜！获得新纪录！", 28f);
			label.setColor(fontColor);
			label.setPosition(s.width / 2, s.height / 2 - spaceHeight * 2);
			this.addChild(label);
		}

		label = Label.make("最高纪录：" + point, 22f);
		label.setColor(fontColor);
		label.setPosition(s.width / 2, s.height / 2 - spaceHeight);
		this.addChild(label);
		
		this.setTouchEnabled(true);
	}

	private void addBackground() {
		ColorLayer layer = ColorLayer.make(WYColor4B.make(255, 255, 255, 255));
		this.addChild(layer);

		// 加载背景
		Texture2D textureBg = Texture2D.makePNG(R.drawable.block_bg);
		textureBg.autoRelease();
		// A fixed 320×480 dp region of block_bg is centred over an opaque white layer, whatever
		// the window size.
		float bgWidth = ResolutionIndependent.resolveDp(320);
		float bgHeight = ResolutionIndependent.resolveDp(480);
		Sprite spriteBg = Sprite.make(textureBg, WYRect.make(0, 0, bgWidth,
				bgHeight));
		spriteBg.autoRelease();
		this.addChild(spriteBg);
		spriteBg.setPosition(s.width / 2, s.height / 2);
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		// replaceScene swaps this scene out, and the stored context is passed on to the new
		// GameScene.
		Director.getInstance().replaceScene(new GameScene(ctx));
		return true;
	}

}
