package com.daldalin.bitterfeld.jakpod.components.ui;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * This is an extended ImageIcon that can hold a BufferedImage.
 */
public class JakPodImageIcon extends ImageIcon {

  private static final long serialVersionUID = 2707689778024568233L;

  /**
   * Kept apart from the image the icon paints; stays null until setOriginalImage is called.
   */
  private BufferedImage originalImage = null;

  /**
   * @return Returns the originalImage.
   */
  public BufferedImage getOriginalImage() {
    return originalImage;
  }

  /**
   * @param originalImage
   *          The originalImage to set.
   */
  public void setOriginalImage(BufferedImage originalImage) {
    this.originalImage = originalImage;
  }

}
