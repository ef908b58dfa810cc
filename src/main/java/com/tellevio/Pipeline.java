/*
 * Wraps a GiftEngine for playback: create builds it, open loads a folder, play starts its manager,
 * and fetchFrame or fetchEntry look up what to show at a time. deadline arms a one-shot notice, so
 * the next lookup that gets no path clears the flag and calls the listener with the manager's base
 * path.
 */
package com.tellevio;

import com.tellevio.info.GiftEngine;

public class Pipeline {
	private static final String logTag = "GiftCtrl";
	private GiftEngine engine = null;
	private boolean waiting = false;
	private PipelineConfig listener = null;

	public int setListener(PipelineConfig l){
		listener = l;
		return 0;
	}

	/**
	 * This must run before the other methods, which use engine without a null check.
	 */
	public int create() {
		engine = new GiftEngine();
		if (engine == null)
			return -1;
		return 0;
	}

	public int open(String location) {
		return engine.load(location);
	}

	/**
	 * Returns the current wall-clock time plus maxduration, and arms the finish notice that
	 * fetchFrame and fetchEntry fire.
	 */
	public long deadline(long effectduration, long maxduration) {
		long current_time = System.currentTimeMillis();
		waiting = true;
		return current_time + maxduration;
	}

	public int play() {
		if (engine.getManager() != null) {
			engine.getManager().start();
			return 0;
		}
		return -1;
	}

	public String fetchFrame(long ts) {
		if (engine.getManager() == null)
			return null;
		String str = engine.getManager().getFramePath(ts);
		if (str == null || str.equals("")) {
			if (waiting) {
				waiting = false;
				if (listener != null) {
					listener.onFinished(engine.getManager().getBasePath());
				}
			}
		}
		return str;
	}

	/**
	 * Finish handling matches fetchFrame, but a found path is turned into an entry by the engine,
	 * and null is returned when no path is found.
	 */
	public GiftEngine.Entry fetchEntry(long ts) {
		if (engine.getManager() == null)
			return null;
		String str = engine.getManager().getFramePath(ts);
		GiftEngine.Entry entry = null;
		if (str == null || str.equals("")) {
			if (waiting) {
				waiting = false;
				if (listener != null) {
					listener.onFinished(engine.getManager().getBasePath());
				}
			}
		} else
			entry = engine.parseEntry(str);
		return entry;
	}

	public double getStartY() {
		if (engine.getManager() == null)
			return 0.0d;
		return engine.getManager().getStartY(0);
	}

	public int getWidth() {
		if (engine.getManager() == null)
			return 0;
		return engine.getManager().getWidth(0);
	}

	public int getHeight() {
		if (engine.getManager() == null)
			return 0;
		return engine.getManager().getHeight(0);
	}

	public int getInverse() {
		if (engine.getManager() == null)
			return 0;
		return engine.getManager().getInverse(0);
	}

	public int release() {
		if (engine != null) {
			engine.release();
			engine = null;
		}
		return 0;
	}

}
