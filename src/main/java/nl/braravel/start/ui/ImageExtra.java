/*
 * Image that also carries a HashMap of extra data, which is empty by default and replaced as a
 * whole through setExtra.
 */
package nl.braravel.start.ui;

import java.util.HashMap;

import nl.quarara.esp.uiobjects.Image;

public class ImageExtra extends Image {
  private static final long serialVersionUID = 9180690799607569604L;

  private HashMap           extra            = new HashMap();

  public ImageExtra(String key) {
    super(key);
  }

  /**
   * Keeps the given map itself, so later changes by the caller show through getExtra.
   */
  public void setExtra(HashMap extra) {
    this.extra = extra;
  }

  public HashMap getExtra() {
    return extra;
  }
}
