/*
 * Work item that LooperThread executes on its looper thread.
 */
package com.norrovan;

public interface MessageTask {
	public int execute();
}
