// Stand-in of the engine's AudioManager: there is no sound device, so it only notes the effects' ids.
package com.wiyun.engine.sound;

import java.util.ArrayList;
import java.util.List;

public class AudioManager {
	private static final List<Integer> PRELOADED = new ArrayList<Integer>();
	private static final List<Integer> PLAYED = new ArrayList<Integer>();

	public static void preloadEffect(int id, int format) {
		// The format is ignored and nothing is loaded.
		PRELOADED.add(id);
	}

	public static void playEffect(int id) {
		PLAYED.add(id);
	}
}
