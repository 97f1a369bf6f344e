package com.daldalin.bitterfeld.jakpod.utils;

import com.daldalin.bitterfeld.jakpod.actions.IJakPodAction;

/**
 * This runnable is used internally to execute a IJakPodAction
 * asynchronously.
 */
public class AsynchronousActionExecutor implements Runnable {

	private IJakPodAction jakPodAction;

	/**
	 * Creates a runnable that executes the action given
	 * as parameter.
	 * 
	 * @param jakPodAction to execute
	 */
	public AsynchronousActionExecutor(IJakPodAction jakPodAction) {
		this.jakPodAction = jakPodAction;
	}

	/**
	 * Executes the IJakPodAction supplied in the constructor.
	 */
	public void run() {
		// Runs the action on whichever thread calls run(); each call executes it again, since
		// nothing records that it already ran.
		jakPodAction.execute();
	}
}
