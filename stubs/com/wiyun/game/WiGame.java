// Stand-in of the game community and leaderboard service: scores stay in memory, nothing is shown.
package com.wiyun.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WiGame {
	private static final String TAG = "WiGame";
	private static final Map<String, List<Integer>> scores = new HashMap<String, List<Integer>>();

	public static synchronized void submitScore(String leaderboardId, int score, byte[] blob, boolean silent) {
		if (!scores.containsKey(leaderboardId)) {
			scores.put(leaderboardId, new ArrayList<Integer>());
		}
		// The blob and silent arguments are ignored.
		scores.get(leaderboardId).add(score);
	}

	public static synchronized List<Integer> getScores(String leaderboardId) {
		List<Integer> list = scores.get(leaderboardId);
		return list == null ? new ArrayList<Integer>() : new ArrayList<Integer>(list);
	}

	public static void openLeaderboard(String leaderboardId) {
		Log.i(TAG, "openLeaderboard " + leaderboardId);
	}

	public static void startUI() {
		Log.i(TAG, "startUI");
	}
}
