// Stand-in of the engine's WYGLSurfaceView: a plain View that draws nothing and hands touches to the running scene.
package com.wiyun.engine.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Menu;
import com.wiyun.engine.nodes.MenuItemLabel;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.types.WYPoint;

import java.util.List;

public class WYGLSurfaceView extends View {
	public WYGLSurfaceView(Context context) {
		super(context);
	}

	/**
	 * A touch going down goes to the running scene's wyTouchesBegan if the scene is touch-enabled,
	 * else to the item under it (see Menu.itemAt) of a visible Menu among the scene's children,
	 * topmost first. Always returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Scene scene = Director.getInstance().getRunningScene();
		// Only a touch going down is passed on here, and every other event is dropped, though true
		// is still returned.
		if (scene == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (scene.isTouchEnabled()) {
			// The handled result is ignored.
			scene.wyTouchesBegan(event);
			return true;
		}
		WYPoint p = Director.getInstance().convertToGL(event.getX(), event.getY());
		List<Node> children = scene.getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			Node child = children.get(i);
			if (child instanceof Menu && child.isVisible()) {
				MenuItemLabel item = ((Menu) child).itemAt(p.x, p.y);
				if (item != null) {
					item.activate();
					break;
				}
			}
		}
		return true;
	}
}
