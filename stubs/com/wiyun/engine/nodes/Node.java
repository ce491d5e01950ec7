// Stand-in of the engine's Node: keeps position, colour, tag, name, visibility and children, and runs actions on the main looper; draws nothing.
package com.wiyun.engine.nodes;

import android.os.Handler;
import android.os.Looper;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYColor3B;

import java.util.ArrayList;
import java.util.List;

public class Node {
	private static Handler handler;

	private final List<Node> children = new ArrayList<Node>();
	private int z;
	private float x;
	private float y;
	private WYColor3B color;
	private int tag;
	private String name;
	private boolean visible = true;

	protected Node() {
	}

	public Node autoRelease() {
		// Nothing is released here; the method only returns this node.
		return this;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setColor(WYColor3B color) {
		this.color = color;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void addChild(Node child) {
		addChild(child, 0);
	}

	public void addChild(Node child, int z) {
		child.z = z;
		int i = children.size();
		while (i > 0 && children.get(i - 1).z > z) {
			i--;
		}
		children.add(i, child);
	}

	/** A copy of the children in z order, then order of adding. */
	public List<Node> getChildren() {
		return new ArrayList<Node>(children);
	}

	/**
	 * Calls the action's callback onStart now; once its duration has passed on the main looper
	 * (posted even for duration 0), applies its end effect to this node and calls onStop. An action
	 * of infinite duration never ends.
	 */
	public void runAction(final Action action) {
		if (action.getCallback() != null) {
			action.getCallback().onStart(0);
		}
		if (Float.isInfinite(action.getDuration())) {
			return;
		}
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only the end effect is applied, in one step after the delay, with no in-between
				// steps as in the engine.
				action.end(Node.this);
				if (action.getCallback() != null) {
					action.getCallback().onStop(0);
				}
			}
		}, Math.round(action.getDuration() * 1000));
	}

	/** Drops the ends of all actions still running (Director.end). */
	static void cancelActions() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
