package com.lorvibex.fuse;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the engine stand-in received, from its RRZ log. */
public final class Engine {
	/** The messages logged under a tag, as the stand-ins record their calls. */
	public static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	public static List<String> calls() {
		return logged("RRZ");
	}

	/** The calls since the first n. */
	public static List<String> since(int n) {
		List<String> calls = calls();
		return calls.subList(n, calls.size());
	}

	/** How many Update ticks the game loop has given the engine. */
	public static int ticks() {
		return Collections.frequency(calls(), "OnEvent 0 1 0 0 0");
	}

	/** Whether three more Update ticks reach the engine within 5 s. */
	public static boolean ticking() throws InterruptedException {
		int n = ticks() + 3;
		for (int i = 0; i < 500 && ticks() < n; i++)
			Thread.sleep(10);
		return ticks() >= n;
	}

	public static boolean got(String name) {
		for (String call : calls())
			if (call.equals(name) || call.startsWith(name + " "))
				return true;
		return false;
	}
}
