/*
 * Stand-in for the web framework's CommonTable (nl.quarara.esp): a table of objects, one column a property
 * (read through its getter), all rows on one page. A row can be selected (a box before it) and carries the
 * row actions; the header actions stand above it, with the downloads of its rows as CSV or PDF. The search
 * panel narrows the rows by the values typed in its fields.
 */
package nl.quarara.esp.uiobjects;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Renderer;
import nl.quarara.esp.util.Transformer;
import nl.quarara.jsql.sql.AttributeAccessor;

public abstract class CommonTable extends UIObject
{
	private static final long serialVersionUID = 1L;

	protected String[] columnNames = new String[0];
	protected String[] columnLabels;
	protected Transformer[] transformers;
	protected Map inputComponents = new HashMap();
	protected final List<TableRow> rows = new ArrayList<TableRow>();
	protected final Map<String, InputComponent> searchFields = new LinkedHashMap<String, InputComponent>();
	protected final List<Action> headerActions = new ArrayList<Action>();
	protected final List<ContextAction> rowActions = new ArrayList<ContextAction>();
	protected TableRowMethod rowMethod;
	protected boolean selectable = true;
	protected String orderColumn;
	private String[] pointer;

	/** The objects of the table, narrowed by the search fields. */
	protected abstract Collection<?> fetch() throws Exception;

	public void setColumnNames( String[] columnNames )
	{
		this.columnNames = columnNames;
	}

	public void setColumnLabels( String[] columnLabels )
	{
		this.columnLabels = columnLabels;
	}

	/** Column widths, types and text codes are for a styled page; the plain page does without. */
	public void setColumnSizes( short[] sizes )
	{
	}

	public void setColumnTypes( String[] types )
	{
	}

	public void setTextCodeMultipleObjects( String code )
	{
	}

	public void setTextCodeSingleObject( String code )
	{
	}

	public void setIgnoreContext( Boolean ignore )
	{
	}

	public void setSortable( boolean sortable )
	{
	}

	public void setDisplayTransformers( Transformer[] transformers )
	{
		this.transformers = transformers;
	}

	/** The search inputs for columns that take a choice instead of a text (column name to input). */
	public void setInputComponents( Map inputComponents )
	{
		this.inputComponents = inputComponents;
	}

	public void setSelectable( boolean selectable )
	{
		this.selectable = selectable;
	}

	public void setMultipleSelectable()
	{
		selectable = true;
	}

	public void setMultipleSelect( boolean multiple )
	{
		selectable = true;
	}

	/** All rows stand on one page. */
	public void setFirstPage()
	{
	}

	public void setLastPage()
	{
	}

	public void setHeaderActions( Action[] actions )
	{
		headerActions.clear();
		if ( actions != null )
		{
			Collections.addAll( headerActions, actions );
		}
	}

	public void setRowActions( Action[] actions )
	{
		rowActions.clear();
		for ( int i = 0; actions != null && i < actions.length; i++ )
		{
			rowActions.add( new ContextAction( actions[i] ) );
		}
	}

	public void setTableRowMethod( TableRowMethod rowMethod )
	{
		this.rowMethod = rowMethod;
	}

	/** After the next reload the row of the object whose property holds the value is the current one (selected, if asked). */
	public void setPointer( String property, String value, boolean select )
	{
		pointer = select ? new String[] { property, value } : null;
	}

	public void orderByColumn( String column )
	{
		orderColumn = column;
	}

	/** Reads the rows anew. */
	public void reload() throws Exception
	{
		rows.clear();
		List<Object> objects = new ArrayList<Object>( fetch() );
		if ( orderColumn != null )
		{
			final AttributeAccessor accessor = new AttributeAccessor();
			Collections.sort( objects, new Comparator<Object>()
			{
				public int compare( Object a, Object b )
				{
					try
					{
						return String.valueOf( accessor.getObjectAttribute( a, orderColumn ) ).compareTo(
							String.valueOf( accessor.getObjectAttribute( b, orderColumn ) ) );
					}
					catch ( Exception e )
					{
						return 0;
					}
				}
			} );
		}
		for ( Object object : objects )
		{
			TableRow row = new TableRow( object, cells( object ) );
			row.setSelected( pointer != null && pointer[1].equals( String.valueOf( new AttributeAccessor().getObjectAttribute( object, pointer[0] ) ) ) );
			postprocesCreatedRow( row );
			if ( rowMethod != null )
			{
				rowMethod.postprocesCreatedRow( row, rowActions.toArray( new ContextAction[rowActions.size()] ) );
			}
			rows.add( row );
		}
	}

	public void reloadPage() throws Exception
	{
		reload();
	}

	/** Hook for a subclass: a row just made. */
	protected void postprocesCreatedRow( TableRow row ) throws Exception
	{
	}

	private ArrayList<UIObject> cells( Object object ) throws Exception
	{
		AttributeAccessor accessor = new AttributeAccessor();
		ArrayList<UIObject> cells = new ArrayList<UIObject>();
		for ( int i = 0; i < columnNames.length; i++ )
		{
			Object value = accessor.getObjectAttribute( object, columnNames[i] );
			if ( transformers != null && i < transformers.length && transformers[i] != null )
			{
				value = transformers[i].transform( value );
			}
			if ( value instanceof UIObject )
			{
				cells.add( (UIObject)value );
			}
			else
			{
				Field cell = new Field( columnNames[i] );
				cell.setValue( value == null ? "" : value.toString() );
				cell.setReadonly( true );
				cells.add( cell );
			}
		}
		return cells;
	}

	/** Replaces the row of an object (the same object, changed) by a new one. */
	public void updateRow( Object object ) throws Exception
	{
		for ( int i = 0; i < rows.size(); i++ )
		{
			if ( rows.get( i ).getObject() == object )
			{
				TableRow row = new TableRow( object, cells( object ) );
				if ( rowMethod != null )
				{
					rowMethod.postprocesCreatedRow( row, rowActions.toArray( new ContextAction[rowActions.size()] ) );
				}
				rows.set( i, row );
			}
		}
	}

	public ArrayList<TableRow> getRows()
	{
		return new ArrayList<TableRow>( rows );
	}

	public ArrayList<TableRow> getSelectedRows()
	{
		ArrayList<TableRow> selected = new ArrayList<TableRow>();
		for ( TableRow row : rows )
		{
			if ( row.isSelected() )
			{
				selected.add( row );
			}
		}
		return selected;
	}

	public ArrayList<Object> getSelectedObjects()
	{
		ArrayList<Object> selected = new ArrayList<Object>();
		for ( TableRow row : getSelectedRows() )
		{
			selected.add( row.getObject() );
		}
		return selected;
	}

	public void unSelect( Object object )
	{
		for ( TableRow row : rows )
		{
			if ( row.getObject() == object )
			{
				row.setSelected( false );
			}
		}
	}

	public void undoSelections()
	{
		for ( TableRow row : rows )
		{
			row.setSelected( false );
		}
	}

	/** The posted selection: the indexes of the selected rows. */
	public void select( String[] indexes )
	{
		undoSelections();
		for ( int i = 0; indexes != null && i < indexes.length; i++ )
		{
			int index = Integer.parseInt( indexes[i] );
			if ( index >= 0 && index < rows.size() )
			{
				rows.get( index ).setSelected( true );
			}
		}
	}

	public Object getRowObject( int index )
	{
		return index >= 0 && index < rows.size() ? rows.get( index ).getObject() : null;
	}

	/** A search field for each column name; a column with an input of its own (setInputComponents) uses that. */
	public SearchPanel createSearchWithFilterPanel( String[] names, String[] labels, boolean filter )
	{
		SearchPanel panel = new SearchPanel();
		for ( int i = 0; i < names.length; i++ )
		{
			InputComponent input = (InputComponent)inputComponents.get( names[i] );
			if ( input == null )
			{
				input = new Field( names[i] );
				input.setLabel( labels != null && i < labels.length ? labels[i] : names[i] );
			}
			searchFields.put( names[i], input );
			panel.addUIObject( input );
		}
		panel.addAction( createFilterAction( names, labels, 0 ) );
		return panel;
	}

	public SearchPanel createSearchWithFilterPanel( String[] names, String[] labels, String[] filterNames, String[] filterLabels, boolean filter )
	{
		return createSearchWithFilterPanel( filterNames, filterLabels, filter );
	}

	public SearchPanel createSearch( String[] names, String[] labels )
	{
		SearchPanel panel = createSearchWithFilterPanel( names, labels, false );
		panel.objects.remove( panel.objects.size() - 1 );
		return panel;
	}

	/** The action that reads the rows again with the values of the search fields. */
	public Action createFilterAction( String[] names, String[] labels, int columns )
	{
		return new Action( "search" )
		{
			private static final long serialVersionUID = 1L;

			public boolean execute( DataObject object ) throws Exception
			{
				reload();
				return true;
			}
		};
	}

	/** The values typed in the search fields, by column; a "*" choice or an empty one searches nothing. */
	protected Map<String, String> searchValues()
	{
		Map<String, String> values = new LinkedHashMap<String, String>();
		for ( Map.Entry<String, InputComponent> field : searchFields.entrySet() )
		{
			String value = field.getValue() instanceof ComboBox ? ( (ComboBox)field.getValue() ).getSelectedOptionValue() : field.getValue().getValue();
			if ( value != null && value.trim().length() > 0 && !"*".equals( value.trim() ) )
			{
				values.put( field.getKey(), value.trim() );
			}
		}
		return values;
	}

	public void addDownloadCSVContextAction( String title )
	{
		headerActions.add( new Action( "download-csv" )
		{
			private static final long serialVersionUID = 1L;

			public boolean execute( DataObject object ) throws Exception
			{
				StringBuilder csv = new StringBuilder();
				for ( List<String> line : lines() )
				{
					for ( int i = 0; i < line.size(); i++ )
					{
						csv.append( i > 0 ? ";" : "" ).append( '"' ).append( line.get( i ).replace( "\"", "\"\"" ) ).append( '"' );
					}
					csv.append( "\r\n" );
				}
				BinaryObject download = new BinaryObject( csv.toString().getBytes( "UTF-8" ), "text/csv", object );
				download.openSaveAsDialog( title + ".csv" );
				object.setResult( download );
				return true;
			}
		} );
	}

	public void addDownloadPDFContextAction( String title )
	{
		headerActions.add( new Action( "download-pdf" )
		{
			private static final long serialVersionUID = 1L;

			public boolean execute( DataObject object ) throws Exception
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				Document document = new Document();
				PdfWriter.getInstance( document, bytes );
				document.open();
				PdfPTable table = new PdfPTable( columnNames.length );
				for ( List<String> line : lines() )
				{
					for ( String cell : line )
					{
						table.addCell( cell );
					}
				}
				document.add( table );
				document.close();
				BinaryObject download = new BinaryObject( bytes.toByteArray(), "application/pdf", object );
				download.openSaveAsDialog( title + ".pdf" );
				object.setResult( download );
				return true;
			}
		} );
	}

	/** The labels and the shown values of the rows. */
	private List<List<String>> lines()
	{
		List<List<String>> lines = new ArrayList<List<String>>();
		List<String> header = new ArrayList<String>();
		for ( int i = 0; i < columnNames.length; i++ )
		{
			header.add( LanguageHelper.getString( columnLabels != null && i < columnLabels.length ? columnLabels[i] : columnNames[i] ) );
		}
		lines.add( header );
		for ( TableRow row : rows )
		{
			List<String> line = new ArrayList<String>();
			for ( UIObject cell : row.getUIObjects() )
			{
				line.add( cell instanceof InputComponent ? ( (InputComponent)cell ).getValue() : String.valueOf( cell.getLabel() ) );
			}
			lines.add( line );
		}
		return lines;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		String id = renderer.register( this );
		renderer.renderChildren( this, headerActions, buffer );
		buffer.append( "<input type=\"hidden\" name=\"esp_table_" + id + "\" value=\"true\"><table name=\"" ).text( name ).append( "\"><tr>" )
			.append( selectable ? "<th></th>" : "" );
		for ( int i = 0; i < columnNames.length; i++ )
		{
			buffer.append( "<th>" ).text( LanguageHelper.getString( columnLabels != null && i < columnLabels.length ? columnLabels[i] : columnNames[i] ) )
				.append( "</th>" );
		}
		buffer.append( "</tr>\n" );
		for ( int r = 0; r < rows.size(); r++ )
		{
			TableRow row = rows.get( r );
			buffer.append( "<tr>" );
			if ( selectable )
			{
				buffer.append( "<td><input type=\"checkbox\" name=\"esp_select_" + id + "\" value=\"" + r + "\"" + ( row.isSelected() ? " checked" : "" )
					+ "></td>" );
			}
			for ( UIObject cell : row.getUIObjects() )
			{
				buffer.append( "<td>" );
				if ( cell instanceof InputComponent && ( (InputComponent)cell ).readonly )
				{
					buffer.text( ( (InputComponent)cell ).getValue() );
				}
				else
				{
					renderer.render( this, cell, buffer );
				}
				buffer.append( "</td>" );
			}
			buffer.append( "<td>" );
			for ( ContextAction action : rowActions )
			{
				action.render( renderer, buffer, id + "." + r );
			}
			buffer.append( "</td></tr>\n" );
		}
		buffer.append( "</table>\n" );
	}

	/** The search fields of a table and its search action. */
	public static class SearchPanel extends Panel
	{
		private static final long serialVersionUID = 1L;

		public void addAction( Action action )
		{
			addUIObject( action );
		}
	}
}
