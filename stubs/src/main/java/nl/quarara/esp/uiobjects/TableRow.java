/*
 * Stand-in for the web framework's TableRow (nl.quarara.esp): a row of a table: its object, one element a
 * column, and whether it is selected.
 */
package nl.quarara.esp.uiobjects;

import java.io.Serializable;
import java.util.ArrayList;

public class TableRow implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Object object;
	private final ArrayList<UIObject> cells;
	private boolean selected;

	public TableRow( Object object, ArrayList<UIObject> cells )
	{
		this.object = object;
		this.cells = cells;
	}

	public Object getObject()
	{
		return object;
	}

	public ArrayList<UIObject> getRowData()
	{
		return cells;
	}

	public ArrayList<UIObject> getUIObjects()
	{
		return cells;
	}

	public void replaceUIObject( UIObject old, UIObject replacement )
	{
		Screen.replaceUIObject( (ArrayList)cells, old, replacement );
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected( boolean selected )
	{
		this.selected = selected;
	}
}
