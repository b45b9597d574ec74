/*
 * An AjaxRenderer built from the given configuration and screen. Its only change is an extension
 * hook that writes nothing to the buffer for any object.
 */
package nl.braravel.start.renderer;

import nl.quarara.esp.renderer.AjaxRenderer;
import nl.quarara.esp.renderer.Renderer;
import nl.quarara.esp.servlet.Configuration;
import nl.quarara.esp.uiobjects.Screen;
import nl.quarara.esp.uiobjects.UIObject;

public class StartRenderer extends AjaxRenderer
{
  public StartRenderer(Configuration config, Screen screen)
  {
    super(config, screen);
  }

  protected void rendererExtensionPoint(UIObject parent, UIObject object, Renderer.Buffer buffer)
  {
  }
}
