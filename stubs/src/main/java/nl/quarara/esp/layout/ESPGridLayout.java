/*
 * Stand-in for the web framework's ESPGridLayout (nl.quarara.esp): elements placed in the rows and columns of
 * a grid, written as a table. An element takes its cell at (row, column), or a block of rowSpan rows and
 * columnSpan columns from there; elements placed in the same cell (or in one a block covers) share it.
 * getChildren() lists the elements in the order they were added.
 */
package nl.quarara.esp.layout;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.renderer.Renderer;
import nl.quarara.esp.uiobjects.UIObject;

public class ESPGridLayout extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final List<Cell> cells = new ArrayList<Cell>();
	private short[] columnWidths;
	private short[] rowHeights;

	public void add( UIObject object, int row, int column )
	{
		add( object, row, column, 1, 1 );
	}

	/** Places an element in a block of rowSpan rows and columnSpan columns; constraints from ESPGridLayoutConstraints. */
	public void add( UIObject object, int row, int column, int rowSpan, int columnSpan, int... constraints )
	{
		cells.add( new Cell( object, row, column, Math.max( 1, rowSpan ), Math.max( 1, columnSpan ), constraints ) );
	}

	/** The widths of the columns in pixels. */
	public void setColumnWidths( short[] columnWidths )
	{
		this.columnWidths = columnWidths;
	}

	/** The heights of the rows in pixels. */
	public void setRowHeights( short[] rowHeights )
	{
		this.rowHeights = rowHeights;
	}

	/** The elements, as a list that changes the grid when it is changed. */
	public List<UIObject> getChildren()
	{
		return new AbstractList<UIObject>()
		{
			public UIObject get( int index )
			{
				return cells.get( index ).object;
			}

			public UIObject set( int index, UIObject object )
			{
				UIObject old = cells.get( index ).object;
				cells.get( index ).object = object;
				return old;
			}

			public UIObject remove( int index )
			{
				return cells.remove( index ).object;
			}

			public int size()
			{
				return cells.size();
			}
		};
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		int rows = rowHeights == null ? 0 : rowHeights.length;
		int columns = columnWidths == null ? 0 : columnWidths.length;
		for ( Cell cell : cells )
		{
			rows = Math.max( rows, cell.row + cell.rowSpan );
			columns = Math.max( columns, cell.column + cell.columnSpan );
		}
		// the block that owns each position of the grid: the first element placed there, with its span
		Cell[][] owner = new Cell[rows][columns];
		List<List<Cell>> blocks = new ArrayList<List<Cell>>();
		int[][] block = new int[rows][columns];
		for ( Cell cell : cells )
		{
			if ( cell.row < 0 || cell.column < 0 )
			{
				continue;
			}
			if ( owner[cell.row][cell.column] != null )
			{
				blocks.get( block[cell.row][cell.column] ).add( cell );
				continue;
			}
			List<Cell> list = new ArrayList<Cell>();
			list.add( cell );
			blocks.add( list );
			for ( int r = cell.row; r < cell.row + cell.rowSpan; r++ )
			{
				for ( int c = cell.column; c < cell.column + cell.columnSpan; c++ )
				{
					if ( owner[r][c] == null )
					{
						owner[r][c] = cell;
						block[r][c] = blocks.size() - 1;
					}
				}
			}
		}
		buffer.append( "<table" ).append( width == null ? "" : " style=\"width:" + length( width ) + "\"" ).append( ">" );
		if ( columnWidths != null )
		{
			buffer.append( "<colgroup>" );
			for ( short columnWidth : columnWidths )
			{
				buffer.append( "<col style=\"width:" + columnWidth + "px\">" );
			}
			buffer.append( "</colgroup>" );
		}
		buffer.append( "\n" );
		// a block is written as one cell spanning the largest rectangle it owns from its first position
		boolean[][] written = new boolean[rows][columns];
		for ( int r = 0; r < rows; r++ )
		{
			buffer.append( rowHeights != null && r < rowHeights.length ? "<tr style=\"height:" + rowHeights[r] + "px\">" : "<tr>" );
			for ( int c = 0; c < columns; c++ )
			{
				Cell cell = owner[r][c];
				if ( written[r][c] )
				{
					continue;
				}
				if ( cell == null || cell.row != r || cell.column != c )
				{
					buffer.append( "<td></td>" );
					continue;
				}
				int columnSpan = 1;
				while ( c + columnSpan < columns && owner[r][c + columnSpan] == cell && !written[r][c + columnSpan] )
				{
					columnSpan++;
				}
				int rowSpan = 1;
				while ( r + rowSpan < rows && owns( owner, written, cell, r + rowSpan, c, columnSpan ) )
				{
					rowSpan++;
				}
				for ( int i = r; i < r + rowSpan; i++ )
				{
					for ( int j = c; j < c + columnSpan; j++ )
					{
						written[i][j] = true;
					}
				}
				buffer.append( "<td" ).append( rowSpan > 1 ? " rowspan=\"" + rowSpan + "\"" : "" )
					.append( columnSpan > 1 ? " colspan=\"" + columnSpan + "\"" : "" ).append( " style=\"vertical-align:top" )
					.append( cell.has( ESPGridLayoutConstraints.GRID_ANCHOR_WEST ) ? ";text-align:left" : "" ).append( "\">" );
				for ( Cell placed : blocks.get( block[r][c] ) )
				{
					renderer.render( this, placed.object, buffer );
				}
				buffer.append( "</td>" );
			}
			buffer.append( "</tr>\n" );
		}
		buffer.append( "</table>\n" );
	}

	private static boolean owns( Cell[][] owner, boolean[][] written, Cell cell, int row, int column, int columnSpan )
	{
		for ( int c = column; c < column + columnSpan; c++ )
		{
			if ( owner[row][c] != cell || written[row][c] )
			{
				return false;
			}
		}
		return true;
	}

	/** A width in CSS: a number is pixels. */
	private static String length( String width )
	{
		return width.matches( "\\d+" ) ? width + "px" : width;
	}

	/** An element with its place in the grid. */
	private static class Cell implements Serializable
	{
		private static final long serialVersionUID = 1L;

		UIObject object;
		final int row;
		final int column;
		final int rowSpan;
		final int columnSpan;
		final int[] constraints;

		Cell( UIObject object, int row, int column, int rowSpan, int columnSpan, int[] constraints )
		{
			this.object = object;
			this.row = row;
			this.column = column;
			this.rowSpan = rowSpan;
			this.columnSpan = columnSpan;
			this.constraints = constraints;
		}

		boolean has( int constraint )
		{
			for ( int i = 0; constraints != null && i < constraints.length; i++ )
			{
				if ( constraints[i] == constraint )
				{
					return true;
				}
			}
			return false;
		}
	}
}
