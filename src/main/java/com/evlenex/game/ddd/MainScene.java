/*
 * Builds the game's title screen: a light grey color layer with a centered welcome image, then a
 * vertical menu of four text items that call back into this scene's public methods by name. The
 * constructor also preloads four sound effects. Choosing a game mode first sets MainActivity.TYPE
 * and then pushes the matching scene with a one-second tile transition. The help item opens an
 * Android activity, and the community item hands off to WiGame's own UI.
 */
package com.evlenex.game.ddd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Menu;
import com.wiyun.engine.nodes.MenuItemLabel;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.transitions.RightTopTilesShrinkOutTransition;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.game.WiGame;

/**
 * The main scene.
 */
public class MainScene extends Scene {
    private static final String TAG = "MainScene";

    /**
     * Android context kept for building the scenes pushed from the menu and for starting
     * activities.
     */
    private Context ctx;

    public MainScene(Context ctx) {

        this.ctx = ctx;

        addBackGround();

        addMenu();
        AudioManager.preloadEffect(R.raw.erase, 2);
        AudioManager.preloadEffect(R.raw.wrong, 2);
        AudioManager.preloadEffect(R.raw.readygo, 2);
        AudioManager.preloadEffect(R.raw.over, 2);
        autoRelease(true);

    }

    private void addBackGround() {

        final WYSize s = Director.getInstance().getWindowSize();
        final ColorLayer layer = ColorLayer.make(WYColor4B.make(243, 243, 243, 255));
        addChild(layer);

        final Texture2D textureBg = Texture2D.makePNG(R.drawable.welcome);
        textureBg.autoRelease();

        // load the sprite for background
        float bgWidth = ResolutionIndependent.resolveDp(320);
        float bgHeight = ResolutionIndependent.resolveDp(480);

        Sprite spriteBg = Sprite.make(textureBg, WYRect.make(0, 0, bgWidth, bgHeight));
        spriteBg.autoRelease();
        spriteBg.setPosition(s.width / 2, s.height / 2);
        addChild(spriteBg);
    }

    /**
     * 显示开始菜单
     */
    private void addMenu() {
        WYColor3B fontColor = WYColor3B.make(37, 69, 159);

        // Each item names its callback method as a string, so renaming onStart, onStartChallenge,
        // onHelp or onGameGp breaks the menu without any compile error.
        final MenuItemLabel beginItem = MenuItemLabel.make("开始游戏", "DroidSans", 23.0f, this, "onStart");
        beginItem.setColor(fontColor);

        final MenuItemLabel beginChallengeItem = MenuItemLabel.make("挑战模式", "DroidSans", 23.0f, this, "onStartChallenge");
        beginChallengeItem.setColor(fontColor);

        final MenuItemLabel HelpItem = MenuItemLabel.make("游戏帮助", "DroidSans", 23.0f, this, "onHelp");
        HelpItem.setColor(fontColor);

        final MenuItemLabel gpItem = MenuItemLabel.make("微云社区", "DroidSans", 23.0f, this, "onGameGp");
        gpItem.setColor(fontColor);

        final Menu menu = Menu.make(
                beginItem,
                beginChallengeItem,

                HelpItem,
                gpItem
        );

        menu.alignItemsVertically();

        /** Center menu */
        final WYSize size = Director.getInstance().getWindowSize();
        // alignItemsVertically stacks the items around the menu's own origin; the menu is then
        // centered horizontally and moved 50 dp below the window's middle.
        menu.setPosition(size.width / 2, size.height / 2 - ResolutionIndependent.resolveDp(50));
        addChild(menu);
    }

    /**
     * 游戏模式:倒计时
     */
    public void onStart() {

        // The mode flag is written before GameScene is constructed, so anything that reads it
        // while the scene is being built already sees the limited-time mode.
        MainActivity.TYPE = MainActivity.TYPE_LIMIT;
        Director.getInstance().pushScene(RightTopTilesShrinkOutTransition.make(1.0f, new GameScene(ctx)));
    }


    /**
     * 游戏模式:挑战模式
     */
    public void onStartChallenge() {

        MainActivity.TYPE = MainActivity.TYPE_CHALLENGE;
        // Same order as onStart: the challenge flag is set before GameChallengeScene is created.
        Director.getInstance().pushScene(RightTopTilesShrinkOutTransition.make(1.0f, new GameChallengeScene(ctx)));
    }



    /**
     * 游戏帮助
     */
    public void onHelp() {

        Intent intent = new Intent();
        // Explicit intent to AboutActivity, started from the stored context.
        intent.setClass(ctx, AboutActivity.class);
        ctx.startActivity(intent);

    }

    /**
     * 游戏gp
     */
    public void onGameGp() {

        WiGame.startUI();

    }


    /**
     * ITOO广告
     */
    public void onItoo() {

        String url = "http://203.0.113.1/appfile/00000000000000000000000000000000/itoo_all_update.apk";
        // The link is opened with ACTION_VIEW, so any app that handles the URI can take it.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(it);
    }
}
