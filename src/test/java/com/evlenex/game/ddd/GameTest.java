/*
 * Drives the whole app under Robolectric: MainActivity is launched before each test, and helpers
 * find menu items and labels among the running scene's direct children and tap them by dispatching
 * touches to the engine's view. Board tests reach the round's private bSprite grid by reflection,
 * clear it and place tagged tiles, so each tap has a known result. Time is advanced on the main
 * looper's clock to end 60-second rounds. Outcomes are read from the running scene, started
 * intents, dialogs, preferences and log messages.
 */
package com.evlenex.game.ddd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.waps.AppConnect;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Menu;
import com.wiyun.engine.nodes.MenuItemLabel;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.game.WiGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private MainActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Scene running() {
		return Director.getInstance().getRunningScene();
	}

	/** A touch on the engine's view at (x, y) in the engine's coordinates. */
	private void touch(float x, float y) {
		View view = ((ViewGroup) activity.findViewById(R.id.layTop)).getChildAt(0);
		float h = Director.getInstance().getWindowSize().height;
		// The engine's y grows upward and the view's grows downward, so y is flipped against the
		// window height and x is used as given; only a down event is sent.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, h - y, 0));
	}

	private List<String> menuItems() {
		List<String> items = new ArrayList<String>();
		for (Node node : running().getChildren()) {
			if (node instanceof Menu) {
				for (Node item : node.getChildren()) {
					// Every child of a Menu is cast to MenuItemLabel, so any other kind of child
					// would throw here.
					items.add(((MenuItemLabel) item).getText());
				}
			}
		}
		return items;
	}

	private void tapMenu(String text) {
		for (Node menu : running().getChildren()) {
			for (Node item : menu instanceof Menu ? menu.getChildren() : new ArrayList<Node>()) {
				if (text.equals(((MenuItemLabel) item).getText())) {
					// An item's position is relative to its menu, so the menu's position is added
					// to get the scene coordinate the touch needs.
					touch(menu.getPositionX() + item.getPositionX(), menu.getPositionY() + item.getPositionY());
				}
			}
		}
	}

	private List<String> labels() {
		List<String> texts = new ArrayList<String>();
		for (Node node : running().getChildren()) {
			if (node instanceof Label) {
				texts.add(((Label) node).getText());
			}
		}
		return texts;
	}

	private void idle(int seconds) {
		// Moves the looper's clock forward so that anything scheduled within that many seconds
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The round's board, emptied: every cell a gap. */
	private Sprite[][] emptyBoard() throws Exception {
		// bSprite is private in GameChallengeScene, and getDeclaredField looks only there, which
		// also works for the GameScene subclass.
		Field field = GameChallengeScene.class.getDeclaredField("bSprite");
		field.setAccessible(true);
		Sprite[][] board = (Sprite[][]) field.get(running());
		for (Sprite[] column : board) {
			for (Sprite cell : column) {
				cell.setTag(0);
			}
		}
		return board;
	}

	private void tap(Sprite cell) {
		touch(cell.getPositionX(), cell.getPositionY());
	}

	private String dialogTitle() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getTitle().toString();
	}

	private boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void launchShowsTheMenu() {
		assertTrue(running() instanceof MainScene);
		assertEquals("[开始游戏, 挑战模式, 游戏帮助, 微云社区]", menuItems().toString());
	}

	@Test
	public void countdownRoundScoresAndEndsInGameOverScene() throws Exception {
		tapMenu("开始游戏");
		assertTrue(running() instanceof GameScene);
		Sprite[][] b = emptyBoard();

		// Two tiles with tag 1 and only gaps between them, one on each side of the tapped gap: the
		// score goes from 0 to 20.
		b[1][2].setTag(1);
		b[3][2].setTag(1);
		tap(b[2][2]);
		assertTrue(labels().contains("得分:20"));
		// The cleared tile is hidden only after time passes, so the looper is advanced first.
		idle(1);
		assertFalse(b[1][2].isVisible());

		// A tap on a gap that lines up with no pair costs 10: 20 becomes 10.
		tap(b[5][5]);
		assertTrue(labels().contains("得分:10"));

		b[7][7].setTag(2);
		// A tap on a tile scores nothing and leaves its tag as it was.
		tap(b[7][7]);
		assertTrue(labels().contains("得分:10"));
		assertEquals(2, b[7][7].getTag());

		// Three tiles at different distances from the tapped gap, with gaps between: 10 becomes
		// 60, so three give 50.
		b[0][8].setTag(3);
		b[4][8].setTag(3);
		b[2][10].setTag(3);
		tap(b[2][8]);
		assertTrue(labels().contains("得分:60"));

		// Four tiles, one in each direction: 60 becomes 140, so four give 80.
		b[6][11].setTag(4);
		b[9][11].setTag(4);
		b[7][13].setTag(4);
		b[7][9].setTag(4);
		tap(b[7][11]);
		assertTrue(labels().contains("得分:140"));

		// The full 60 seconds ends the countdown round.
		idle(60);
		assertTrue(running() instanceof GameOverScene);
		assertTrue(labels().contains("本次得分：140"));
		assertTrue(labels().contains("恭喜！获得新纪录！"));
		// Preferences start empty in each test, so 140 is a new record and is stored as the best.
		assertEquals(140, PreferenceManager.getDefaultSharedPreferences(activity).getInt("P_TOP_POINT", 0));
		// A touch anywhere on GameOverScene starts a new countdown round.
		touch(10, 10);
		assertTrue(running() instanceof GameScene);
	}

	@Test
	@Config(qualifiers = "w360dp")
	public void challengeRoundEndsInGameOverActivity() throws Exception {
		tapMenu("挑战模式");
		// Checked by exact class, because GameScene is a subclass and would also pass an
		// instanceof test.
		assertTrue(running().getClass() == GameChallengeScene.class);
		Sprite[][] b = emptyBoard();
		b[0][0].setTag(5);
		b[2][0].setTag(5);
		tap(b[1][0]);
		// The padding strip right of the last column holds no cell and costs nothing.
		touch(350, b[1][0].getPositionY());

		idle(60);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameOverActivity.class.getName(), intent.getComponent().getClassName());
		// 20 means the touch in the strip cost nothing; a miss on the board would have left 10.
		assertEquals(20, intent.getIntExtra("pointer", -1));
		assertTrue(running() instanceof MainScene);
	}

	@Test
	public void gameOverActivityKeepsTheBestAndRestarts() {
		// The score arrives as the "pointer" extra, just as the challenge round sends it.
		Intent intent = new Intent(activity, GameOverActivity.class).putExtra("pointer", 80);
		GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class, intent).setup().get();
		assertEquals("恭喜你，获得新纪录！", ((TextView) over.findViewById(R.id.textNewRecord)).getText().toString());
		assertEquals("最高记录：80", ((TextView) over.findViewById(R.id.textTopPointer)).getText().toString());
		// The first 80 beats the empty best, so it is shown as a new record and submitted to the
		// leaderboard.
		assertTrue(WiGame.getScores("YOUR_LEADERBOARD_ID").contains(80));

		// A second launch with the same 80 is not a new record, since it only equals the best, and
		// the stored best stays 80.
		over = Robolectric.buildActivity(GameOverActivity.class, intent).setup().get();
		assertEquals("再接再厉，超越就在眼前！", ((TextView) over.findViewById(R.id.textNewRecord)).getText().toString());
		assertEquals(80, PreferenceManager.getDefaultSharedPreferences(activity).getInt("P_TOP_POINT", 0));

		over.findViewById(R.id.btnViewScore).performClick();
		assertTrue(logged("openLeaderboard YOUR_LEADERBOARD_ID"));
		// Starting again replaces the engine's scene with GameScene and finishes this activity.
		over.findViewById(R.id.btnBegin).performClick();
		assertTrue(running() instanceof GameScene);
		assertTrue(over.isFinishing());
	}

	@Test
	public void helpCommunityAndLink() {
		tapMenu("游戏帮助");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The help item starts an activity instead of changing scene, so the intent is taken and
		// launched by hand.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.textContent)).getText().toString().contains("60秒"));

		tapMenu("微云社区");
		assertTrue(logged("startUI"));

		((MainScene) running()).onItoo();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().endsWith("itoo_all_update.apk"));
	}

	@Test
	public void removingAdsNeedsTwoHundredPoints() {
		View footer = activity.findViewById(R.id.listFooter_main);
		// adShow is called on the main thread here, so its Runnable has already run when
		// visibility is checked.
		activity.adShow(true);
		assertEquals(View.VISIBLE, footer.getVisibility());
		activity.adShow(false);
		assertEquals(View.GONE, footer.getVisibility());

		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("去除广告", menu.getItem(0).getTitle().toString());
		activity.onOptionsItemSelected(menu.getItem(0));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		RemoveAdActivity removeAd = Robolectric.buildActivity(RemoveAdActivity.class, intent).setup().get();

		removeAd.findViewById(R.id.btnRemoveAd).performClick();
		// Points start at 0, so the dialog says all 200 are still needed.
		assertEquals("现有积分不足", dialogTitle());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("还需200"));

		// The failure callback is called directly to check the error dialog.
		removeAd.getUpdatePointsFailed("no network");
		assertEquals("提示信息", dialogTitle());

		// The points live in a static singleton, so they are put back to 0 in finally to keep
		// other tests from seeing 200.
		AppConnect.getInstance(removeAd).setPointsForTest(200);
		try {
			removeAd.findViewById(R.id.btnRemoveAd).performClick();
			assertEquals("广告去除完毕", dialogTitle());
		} finally {
			AppConnect.getInstance(removeAd).setPointsForTest(0);
		}
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("P_IS_CLOSE_AD", false));

		// A fresh activity reads the saved flag again, which now hides the footer even when
		// adShow(true) is called.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(MainActivity.isCloseAd);
		activity.adShow(true);
		assertEquals(View.GONE, activity.findViewById(R.id.listFooter_main).getVisibility());
	}

	@Test
	public void bootSchedulesTheTwoHourAlarm() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A boot broadcast is expected to log the push-ad start and set a repeating alarm.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("push ads start for YOUR_AIRPUSH_APP_ID"));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// 7200000 ms is two hours.
		assertEquals(7200000, alarm.getIntervalMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(OnTimeup.class.getName(), fired.getComponent().getClassName());

		// Firing the alarm's PendingIntent should reach OnTimeup, which is checked through the
		// getPushAd log line.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("getPushAd"));
	}
}
