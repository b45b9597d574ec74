/*
 * Stand-in for the web framework's UIObject (nl.quarara.esp): an element of a screen. Each element writes
 * itself as plain HTML through the Renderer; containers name their children so the servlet can walk a screen.
 */
package nl.quarara.esp.uiobjects;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import nl.quarara.esp.renderer.Renderer;

public abstract class UIObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected String name;
	protected String label;
	protected boolean hidden;
	protected String width;
	protected String height;
	protected String cssClass;
	protected String helpId;

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden( boolean hidden )
	{
		this.hidden = hidden;
	}

	public void setWidth( int width )
	{
		this.width = String.valueOf( width );
	}

	public void setWidth( String width )
	{
		this.width = width;
	}

	public void setHeight( int height )
	{
		this.height = String.valueOf( height );
	}

	public void setCSSClass( String cssClass )
	{
		this.cssClass = cssClass;
	}

	public void setHelpId( String helpId )
	{
		this.helpId = helpId;
	}

	/** The elements inside this one. */
	public List<UIObject> getChildren()
	{
		return Collections.emptyList();
	}

	/** Writes this element as HTML; hidden elements are left out by the renderer. */
	public abstract void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception;
}
