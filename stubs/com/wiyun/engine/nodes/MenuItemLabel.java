// Stand-in of the engine's MenuItemLabel: a text item that calls its target's method when touched.
package com.wiyun.engine.nodes;

import java.lang.reflect.InvocationTargetException;

public class MenuItemLabel extends Label {
	private Object target;
	private String selector;

	public static MenuItemLabel make(String text, String fontName, float fontSize, Object target, String selector) {
		// The font name is ignored here, unlike in the engine.
		MenuItemLabel item = new MenuItemLabel();
		item.setText(text);
		item.fontSize = fontSize;
		item.target = target;
		item.selector = selector;
		return item;
	}

	/** Calls the target's public no-arg method named by the selector. */
	public void activate() {
		try {
			target.getClass().getMethod(selector).invoke(target);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
