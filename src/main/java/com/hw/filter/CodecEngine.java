/*
 * Base class whose lifecycle methods are no-ops returning 0, overridden by engines such as
 * DecodeFormal.
 */
package com.hw.filter;

import android.view.Surface;

public class CodecEngine {

	CodecEngine() {
	}
    
	public int release() {
		return 0;
	}

	public int configure(int i_input0, int i_input1, int i_input2, int i_input3,
			int i_input4, int i_input5, int i_input6) {
		return 0;
	}

	public int start(Surface i_input) {
		return 0;
	}

	public long getTimestamp() {
		return 0;
	}

	public int process() {
		return 0;
	}

}
