/*
 * Runs a timed tile-clearing round. A striped tile map is laid down, a grid of random block
 * sprites is placed over it, and each touch on an empty cell finds the nearest block in each of
 * the four directions and clears those whose tags match. The constructor's order matters: bSprite
 * must be sized before fillSprite fills it, and addLayMap computes the paddings that fillSprite
 * and wyTouchesBegan both use to map between cells and screen points. The score lives in pointer
 * and is shown in lblTotalPointer; when the progress bar's action stops, onRoundEnd hands the
 * score to GameOverActivity and pops the scene.
 */
package com.evlenex.game.ddd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Blink;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.FiniteTimeAction;
import com.wiyun.engine.actions.Hide;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.JumpBy;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.ProgressBy;
import com.wiyun.engine.actions.Repeat;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.ArrayTileMapAtlas;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.Utilities;

import java.util.HashSet;
import java.util.Set;

/**
 * 挑战模式
 */
public class GameChallengeScene extends Scene {
	private static final String TAG = "GameScene";
	/**
	 * Number of background tile columns, each BG_IMG_SIZE wide; the block grid has twice as many
	 * columns because a block is half a tile wide.
	 */
	private int xCount;
	private int yCount;

	private static float ITEM_WIDTH = ResolutionIndependent.resolveDp(32);
	private static float ITEM_HEIGHT = ResolutionIndependent.resolveDp(32);
	private static float BG_IMG_SIZE = ResolutionIndependent.resolveDp(64);

	/**
	 * 得分
	 */
	private int pointer;
	private static final int total_step = 100;
	private int nowStep = total_step;
	/**
	 * padding
	 */
	private int leftPadding;
	private int topPadding;
	ArrayTileMapAtlas mTileMap;
	/**
	 * Indexed [column][row], with row 0 at the bottom because touches are converted to GL
	 * coordinates. Every cell keeps its sprite for the scene's life; a cleared block stays in
	 * place with tag 0.
	 */
	private Sprite[][] bSprite;
	Texture2D m_tex;
	float mWidth;
	float mHeight;
	Label lblTotalPointer = Label.make("得分:0", 16);
	protected Context ctx;

	public GameChallengeScene(Context context) {
		super();
		ctx = context;
		((MainActivity)ctx).adShow(false);
		// 取屏幕宽高
		WYSize s = Director.getInstance().getWindowSize();

		mWidth = s.width;
		mHeight = s.height;
		// 计算横向格子数
		xCount = (int) (mWidth / BG_IMG_SIZE);
		// 计算纵向格子数
		yCount = (int) (mHeight / (BG_IMG_SIZE / 2));
		// Example: a 480×330 window with 64-pixel tiles gives xCount 7 and yCount 10 (330/32
		// truncated), so bSprite is 14 columns by 10 rows.
		bSprite = new Sprite[xCount * 2][yCount];
		// 加载方块图片
		m_tex = Texture2D.makePNG(R.drawable.block);
		m_tex.autoRelease();
		// 背景图片铺垫
		addLayMap();
		// 填充块精灵
		fillSprite();
		// 加入得分标签
		addLable();

		setTouchEnabled(true);
		AudioManager.playEffect(R.raw.readygo);
		// Called last, so the round timer starts only after the grid and labels exist.
		setProcessBar();
	}

	/**
	 * Builds the round timer, a background bar with a ProgressTimer drawn over it 3 pixels above
	 * the bottom edge. Its ProgressBy action ends the round.
	 */
	private void setProcessBar() {
		int processBarY = 3;
		Sprite processBarBg = Sprite.make(R.drawable.process_bar_1);
		processBarBg.setPosition(mWidth / 2, processBarY);
		this.addChild(processBarBg);
		ProgressTimer processBar = ProgressTimer.make(R.drawable.process_bar_0);
		processBar.setStyle(4);
		this.addChild(processBar);
		processBar.setPosition(mWidth / 2, processBarY);
		Action action = (Action) ProgressBy.make(60, 100).autoRelease();
		// In this file, onRoundEnd is called only from this stop callback.
		action.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int arg0, float arg1) {

			}

			@Override
			public void onStop(int arg0) {
				Log.d(TAG, "Game Over...");
				AudioManager.playEffect(R.raw.over);
				onRoundEnd(pointer);
			}

			@Override
			public void onStart(int arg0) {
				Log.d(TAG, "Game started!");
				AudioManager.playEffect(R.raw.readygo);

			}
		});
		processBar.runAction(action);
	}

	/**
	 * Ends the round when its 60 seconds are over.
	 */
	protected void onRoundEnd(int pointer) {
		// The score travels as the "pointer" extra, which GameOverActivity reads with a default of
		// 0. This scene is popped right after the activity is started.
		Intent intent = new Intent();
		intent.setClass(ctx, GameOverActivity.class);
		intent.putExtra("pointer", pointer);
		ctx.startActivity(intent);
		Director.getInstance().popScene();
	}

	private void addLable() {
		WYColor3B fontColor = WYColor3B.make(35,52,100);
		lblTotalPointer.setPosition(60, mHeight - 15);
		lblTotalPointer.setColor(fontColor);
		this.addChild(lblTotalPointer);
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// The record is read once here, so the label does not change during the round;
		// GameOverActivity and GameOverScene write this key.
		int point = settings.getInt("P_TOP_POINT", 0);
		Label label = Label.make("最高记录:" + point, 16f);
		label.setPosition(mWidth - 100, mHeight - 15);
		label.setColor(fontColor);
		this.addChild(label);
	}

	private void addLayMap() {
		Log.d(TAG, "xCount=" + xCount + ", yCount=" + yCount);

		ColorLayer layer = ColorLayer.make(WYColor4B.make(243, 243, 243, 255));
		this.addChild(layer, -1);
		int tiles[][] = new int[xCount][yCount];
		for (int x = 0; x < xCount; x++) {
			for (int y = 0; y < yCount; y++) {
				int t = 0;
				// Even rows use tile 1 and odd rows use tile 3, which gives alternating stripes.
				if (y % 2 == 0) {
					t = 1;
				} else {
					t = 3;
				}
				tiles[x][y] = t;

			}
		}

		// Each map cell is one tile wide and half a tile tall, so one tile row holds one block row
		// and one tile column holds two blocks.
		mTileMap = ArrayTileMapAtlas.make(Texture2D
				.makePNG(R.drawable.background), (int) BG_IMG_SIZE,
				(int) (BG_IMG_SIZE / 2), xCount, yCount);
		mTileMap.setTiles(tiles);
		mTileMap.getTexture().setAntiAlias(false);

		// The cast applies to the difference before halving. Example: width 480 minus map width
		// 448 gives leftPadding 16; height 330 minus map height 320 gives topPadding 5.
		leftPadding = (int) (mWidth - mTileMap.getWidth()) / 2;
		topPadding = (int) (mHeight - mTileMap.getHeight()) / 2;

		// The map is shifted up by topPadding from the centre; the row offset of topPadding * 2 in
		// fillSprite and wyTouchesBegan follows this shift.
		mTileMap.setPosition(mWidth / 2, mHeight / 2 + topPadding);
		this.addChild(mTileMap, -1);

	}

	private void fillSprite() {
		// These offsets give each block's centre. With paddings of 16 and 5 and 32-pixel blocks,
		// cell (0,0) sits at (32, 26) and cell (2,1) at (96, 58).
		float paddingX = ITEM_WIDTH / 2 + leftPadding;
		float paddingY = ITEM_HEIGHT / 2 + topPadding * 2;
		for (int x = 0; x < xCount * 2; x++) {
			for (int y = 0; y < yCount; y++) {
				WYPoint point = WYPoint.make(ITEM_WIDTH * x + paddingX, ITEM_HEIGHT
						* y + paddingY);
				addNewSprite(point, x, y);
			}
		}
	}

	/**
	 * Takes a random frame from a horizontal strip in m_tex, using the frame index times
	 * ITEM_WIDTH as the x offset, and keeps that index as the tag. Throughout this class, tags 1
	 * to 9 count as blocks and any other tag counts as an empty cell.
	 */
	private void addNewSprite(WYPoint location, int x, int y) {
		int index = Utilities.rand(15);
		int width = (int) ITEM_WIDTH * index;
		Sprite sprite = Sprite.make(m_tex, WYRect.make(width, 0, ITEM_WIDTH,
				ITEM_HEIGHT));
		sprite.setTag(index);
		sprite.autoRelease();
		sprite.setPosition(location.x, location.y);
		this.addChild(sprite);
		bSprite[x][y] = sprite;
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		WYPoint location = Director.getInstance().convertToGL(event.getX(),
				event.getY());

		// This is the inverse of fillSprite's placement. With paddings of 16 and 5, a touch at
		// (100, 70) gives column 84/32 = 2 and row 60/32 = 1.
		int x = (int) ((location.x - leftPadding) / ITEM_WIDTH);
		int y = (int) ((location.y - topPadding * 2) / ITEM_HEIGHT);

		Log.d(TAG, "x=" + location.x + ", y=" + location.y + "  x=" + x + ", y="
				+ y);
		// The padding beyond the last column or row holds no cell.
		if (x >= bSprite.length || y >= bSprite[0].length) {
			return true;
		}
		Sprite bs = bSprite[x][y];
		int tag = bs.getTag();
		// 点中的是方块而不是空格时闪烁提示
		if (tag > 0 && tag < 10) {
			// Tapping a block only makes it blink twice per 0.4 s action, repeated twice, and
			// leaves the score unchanged.
			IntervalAction action = (IntervalAction) Blink.make(0.4f, 2)
					.autoRelease();

			Action blinkForever = (Action) Repeat.make(action, 2).autoRelease();
			bs.runAction(blinkForever);
			return true;
		}

		// Holds the nearest block to the left, above, right and below, with null for a direction
		// that has none.
		Sprite sr[] = getBlock(x, y);

		// Collects each found block whose tag equals another found block's tag; the equals check
		// stops a sprite from matching itself. Tags 3,5,3,5 put all four in the set, and tags
		// 3,3,7 with null put in two.
		Set<Sprite> s = new HashSet<Sprite>();
		for (Sprite ts : sr) {
			if (ts != null) {
				for (Sprite tts : sr) {
					if (tts != null) {
						if (ts.equals(tts)) {
							continue;
						}
						if (ts.getTag() == tts.getTag()) {
							s.add(tts);
						}
					}
				}
			}
		}
		for (Sprite item : s) {
			// The tag is zeroed at once, so the cell counts as empty for later touches and
			// getBlock scans while the animation is still running. Each item jumps, falls by the
			// touch point's height rather than its own, and is then hidden.
			item.setTag(0);
			// 跳起
			IntervalAction jumpup = (IntervalAction) JumpBy.make(0.6f,
					ResolutionIndependent.resolveDp(60), 0,
					ResolutionIndependent.resolveDp(30), 1).autoRelease();
			// 下降
			IntervalAction fadeOut = (IntervalAction) MoveBy.make(0.3f, 0, -(location.y))
					.autoRelease();
			// 隐藏
			FiniteTimeAction setInvisible = (FiniteTimeAction) Hide.make()
					.autoRelease();
			// 顺序播放
			IntervalAction action = (IntervalAction) Sequence.make(jumpup,
					fadeOut, setInvisible).autoRelease();
			// 播放连续
			item.runAction(action);

			// 自旋转
			IntervalAction rotate = (IntervalAction) RotateBy.make(0.3f, 360)
					.autoRelease();
			// Spins 360 degrees every 0.3 s alongside the jump sequence, and nothing here stops
			// it.
			Action rotateForever = (Action) RepeatForever.make(rotate)
					.autoRelease();
			item.runAction(rotateForever);
		}
		if (s.size() > 0) {
			// 刷新步数
			computeStep(-1);
			// Each cleared block is worth 10, with a bonus of 20 for three and 40 for four, so
			// two, three and four blocks give 20, 50 and 80.
			int np = s.size() * 10;
			if (s.size() == 3) {
				np = np + 20;
			} else if (s.size() == 4) {
				np = np + 40;
			}
			pointer = pointer + np;
			lblTotalPointer.setText("得分:" + pointer);
			showPointer(location, "+" + np + "分");
			AudioManager.playEffect(R.raw.erase);

			if (s.size() > 2) {
				dropBlock(s);
			}

		} else {
			// A tap on an empty cell that clears nothing costs 10, so the score can drop below
			// zero.
			pointer = pointer - 10;
			lblTotalPointer.setText("得分:" + pointer);
			showPointer(location, "-10分");
			AudioManager.playEffect(R.raw.wrong);
		}
		return true;
	}

	private void dropBlock(Set<Sprite> s) {
		for (Sprite sprite : s) {
			String name = sprite.getName();
			String[] index = name.split(",");
		}
	}

	private void computeStep(int minus) {
		nowStep = nowStep + minus;
	}

	/**
	 * Shows a floating score label at the touch point. Two actions run on it at the same time: a
	 * 0.3 s slide left 60 dp and up 30 dp, and a sequence that fades it from full to zero opacity
	 * over 0.6 s and then hides it.
	 */
	private void showPointer(WYPoint location, String content) {
		Label labelPointer = Label.make(content, 16.0f);
		labelPointer.setColor(WYColor3B.make(181, 52, 13));
		labelPointer.autoRelease();
		labelPointer.setPosition(location.x, location.y);
		this.addChild(labelPointer);
		// 向左上方滑动
		IntervalAction fadeOut = (IntervalAction) MoveBy.make(0.3f,
				-ResolutionIndependent.resolveDp(60),
				ResolutionIndependent.resolveDp(30)).autoRelease();
		labelPointer.runAction(fadeOut);
		// 消失
		IntervalAction ac = (IntervalAction) FadeTo.make(0.6f, 255, 0)
				.autoRelease();
		// 是显示变成隐藏
		FiniteTimeAction setInvisible = (FiniteTimeAction) Hide.make().autoRelease();
		// 显示得分
		IntervalAction action = (IntervalAction) Sequence.make(ac,
				setInvisible).autoRelease();

		labelPointer.runAction(action);
	}

	/**
	 * Scans outward from (x, y) in each direction and stops at the first cell tagged 1 to 9,
	 * passing over empty and cleared cells. Rows grow upward, so "top" searches higher rows. Each
	 * hit is named "column,row", and the result is ordered left, top, right, bottom.
	 */
	private Sprite[] getBlock(int x, int y) {
		Sprite left = null;
		Sprite top = null;
		Sprite right = null;
		Sprite bottom = null;
		// 上
		for (int i = y + 1; i < bSprite[0].length; i++) {
			Sprite sr = bSprite[x][i];
			int tag = sr.getTag();
			if (tag > 0 && tag < 10) {
				top = bSprite[x][i];
				top.setName(x + "," + i);
				break;
			}
		}
		// 下
		for (int i = y - 1; i >= 0; i--) {
			if (i >= 0) {
				Sprite sr = bSprite[x][i];
				int tag = sr.getTag();
				if (tag > 0 && tag < 10) {
					bottom = bSprite[x][i];
					bottom.setName(x + "," + i);
					break;
				}
			}
		}
		// 左
		for (int i = x - 1; i >= 0; i--) {
			if (i >= 0) {
				Sprite sr = bSprite[i][y];
				int tag = sr.getTag();
				if (tag > 0 && tag < 10) {
					left = bSprite[i][y];
					left.setName(i + "," + y);
					break;
				}
			}
		}
		// 右
		for (int i = x + 1; i < bSprite.length; i++) {
			Sprite sr = bSprite[i][y];
			int tag = sr.getTag();
			if (tag > 0 && tag < 10) {
				right = bSprite[i][y];
				right.setName(i + "," + y);
				break;
			}
		}

		return new Sprite[] { left, top, right, bottom };
	}
}
