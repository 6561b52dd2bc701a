package com.lorvibex.fuse;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the engine stand-in received, from its RRZ log. */
public final class Engine {
	public static List<String> calls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RRZ"))
			calls.add(item.msg);
		return calls;
	}

	/** The calls since the first n. */
	public static List<String> since(int n) {
		List<String> calls = calls();
		return calls.subList(n, calls.size());
	}

	/** How many times the engine received exactly this call. */
	public static int count(String call) {
		return Collections.frequency(calls(), call);
	}

	public static boolean got(String name) {
		for (String call : calls())
			if (call.equals(name) || call.startsWith(name + " "))
				return true;
		return false;
	}
}
