package com.daldalin.bitterfeld.jakpod.components.ui;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Interface for listeners of the JakPodPropertiesDialog.
 * 
 */
public interface JakPodPropertiesDialogChangedListener extends EventListener {

  /**
   * Called when the properties dialog reports a change; the event's source is whatever the firing
   * code passes.
   */
  public void changed(EventObject e);

}
