// Stand-in of the engine's Label: keeps its text and font size.
package com.wiyun.engine.nodes;

public class Label extends Node {
	private String text;
	float fontSize;

	public static Label make(String text, float fontSize) {
		Label label = new Label();
		label.text = text;
		label.fontSize = fontSize;
		return label;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
