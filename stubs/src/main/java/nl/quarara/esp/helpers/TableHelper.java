/*
 * Stand-in for the web framework's TableHelper (nl.quarara.esp): the menus of a table and its selection. The
 * selected item is the row whose row action was pressed, else the first ticked row of a table on the screen.
 */
package nl.quarara.esp.helpers;

import java.util.List;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.Screen;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;

public class TableHelper
{
	public static void createMenu( CommonTable table, Action[] headerActions, Action[] rowActions )
	{
		table.setHeaderActions( headerActions );
		table.setRowActions( rowActions );
	}

	public static void createMenu( CommonTable table, Action[] headerActions, Action[] rowActions, TableRowMethod rowMethod )
	{
		createMenu( table, headerActions, rowActions );
		table.setTableRowMethod( rowMethod );
	}

	public static Object getSelectedItem( DataObject object )
	{
		if ( object.getSelectedRow() != null )
		{
			return object.getSelectedRow();
		}
		for ( CommonTable table : Screen.getUIObjects( object.getScreen().getUIObjects(), CommonTable.class, true ) )
		{
			List<Object> selected = table.getSelectedObjects();
			if ( !selected.isEmpty() )
			{
				return selected.get( 0 );
			}
		}
		return null;
	}

	public static Object[] getSelectedItems( CommonTable table, DataObject object )
	{
		if ( object.getSelectedRow() != null )
		{
			return new Object[] { object.getSelectedRow() };
		}
		return table.getSelectedObjects().toArray();
	}

	public static void selectAllRows( CommonTable table, DataObject object, boolean selected )
	{
		for ( TableRow row : table.getRows() )
		{
			row.setSelected( selected );
		}
	}
}
