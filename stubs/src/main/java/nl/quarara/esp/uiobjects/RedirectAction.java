/*
 * Stand-in for the web framework's RedirectAction (nl.quarara.esp): put on a screen, it sends the browser to
 * another page (adapter class) and method; the servlet turns it into a redirect, so it writes nothing.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Renderer;

public class RedirectAction extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final String page;
	private final String method;

	public RedirectAction( String page, String method )
	{
		this.page = page;
		this.method = method;
	}

	public String getPage()
	{
		return page;
	}

	public String getMethod()
	{
		return method;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
	}
}
