/*
 * Stand-in for the web framework's Tab (nl.quarara.esp): one page of a tabbed panel; its name is its caption.
 */
package nl.quarara.esp.uiobjects;

public class Tab extends Panel
{
	private static final long serialVersionUID = 1L;

	public Tab( String name )
	{
		super( name );
		this.label = name;
	}

	public void add( UIObject object )
	{
		addUIObject( object );
	}
}
