// Stand-in of the engine's Menu: lays its items out in a column and finds the item under a touch.
package com.wiyun.engine.nodes;

public class Menu extends Node {
	public static Menu make(MenuItemLabel... items) {
		Menu menu = new Menu();
		for (MenuItemLabel item : items) {
			menu.addChild(item);
		}
		return menu;
	}

	/**
	 * Stacks the items one line (their font size) each, the first on top, centred on the menu's
	 * position. Item positions are relative to the menu's: with n items of font size f, item i
	 * (from 0) gets (0, f * ((n - 1) / 2 - i)), so its centre in the window is at menu position
	 * plus item position, in view coordinates (menuX, windowHeight - menuY - f * ((n - 1) / 2 - i)).
	 */
	public void alignItemsVertically() {
		float top = 0;
		for (Node child : getChildren()) {
			top += ((Label) child).fontSize / 2;
		}
		for (Node child : getChildren()) {
			float size = ((Label) child).fontSize;
			child.setPosition(0, top - size / 2);
			top -= size;
		}
	}

	/**
	 * The first visible item whose box, text length x font size wide by font size high, centred
	 * on menu position + item position, holds (x, y) in the engine's coordinates; else null.
	 */
	public MenuItemLabel itemAt(float x, float y) {
		for (Node child : getChildren()) {
			MenuItemLabel item = (MenuItemLabel) child;
			float dx = Math.abs(x - getPositionX() - item.getPositionX());
			float dy = Math.abs(y - getPositionY() - item.getPositionY());
			// The box is estimated from text length and font size rather than from measured text.
			if (item.isVisible() && dx <= item.getText().length() * item.fontSize / 2 && dy <= item.fontSize / 2) {
				return item;
			}
		}
		return null;
	}
}
