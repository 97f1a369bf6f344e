/*
 * Swing action with an extra execute method, which the actions here hand to
 * AsynchronousActionExecutor.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import javax.swing.Action;

public interface IJakPodAction extends Action {

	public void execute();
}
