/*
 * Stand-in for the web framework's Option (nl.quarara.esp): a choice of a combo box: the name shown
 * (translated) and the value it stands for.
 */
package nl.quarara.esp.uiobjects;

import java.io.Serializable;

public class Option implements Serializable
{
	private static final long serialVersionUID = 1L;

	final String name;
	final String value;

	public Option( String name, String value )
	{
		this.name = name == null ? "" : name;
		this.value = value == null ? "" : value;
	}
}
