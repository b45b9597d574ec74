/*
 * Stand-in for the web framework's Action (nl.quarara.esp): a button or link. An action of an adapter calls
 * its method with the request's data object; an action that names an adapter class (setAdapter/setMethod)
 * opens that page. A subclass may do its own work in execute().
 */
package nl.quarara.esp.uiobjects;

import java.lang.reflect.InvocationTargetException;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.renderer.Renderer;

public class Action extends UIObject
{
	private static final long serialVersionUID = 1L;

	private Adapter adapter;
	private String adapterName;
	private String method;
	private String icon;
	private boolean validationEnabled;
	private boolean defaultAction;
	private boolean downloadAction;
	private int timeToExecute;

	protected Action()
	{
	}

	public Action( String label )
	{
		this.label = label;
	}

	public Action( String label, Adapter adapter, String method )
	{
		this( label );
		this.adapter = adapter;
		this.method = method;
	}

	public Action( String label, Class adapterClass, String method )
	{
		this( label );
		this.adapterName = adapterClass.getName();
		this.method = method;
	}

	public Action setAdapter( String adapterName )
	{
		this.adapterName = adapterName;
		return this;
	}

	public Action setMethod( String method )
	{
		this.method = method;
		return this;
	}

	public String getMethod()
	{
		return method;
	}

	public Action setIcon( String icon )
	{
		this.icon = icon;
		return this;
	}

	public Action setValidationEnabled( boolean validationEnabled )
	{
		this.validationEnabled = validationEnabled;
		return this;
	}

	public boolean isValidationEnabled()
	{
		return validationEnabled;
	}

	public Action setDefault( boolean defaultAction )
	{
		this.defaultAction = defaultAction;
		return this;
	}

	public Action setIsDownloadAction( boolean downloadAction )
	{
		this.downloadAction = downloadAction;
		return this;
	}

	/** Milliseconds after which the page should run this action by itself; the plain page shows it. */
	public void setTimeToExecute( int timeToExecute )
	{
		this.timeToExecute = timeToExecute;
	}

	/** The page this action opens, or null for an action on the screen it stands on. */
	public String getPage()
	{
		return adapter == null ? adapterName : null;
	}

	/**
	 * Runs the adapter's method; its result becomes the answer of the request. A timed action that was not pressed
	 * is only set to run: the page asks for it again after its time.
	 */
	public boolean execute( DataObject object ) throws Exception
	{
		if ( timeToExecute > 0 && object.getExecutedActionObject() != this && adapter != null )
		{
			object.getScreen().setRefresh( timeToExecute / 1000, adapter.getScreen().getPage(), method );
			return true;
		}
		if ( adapter != null && method != null )
		{
			try
			{
				DataObject result = (DataObject)adapter.getClass().getMethod( method, DataObject.class ).invoke( adapter, object );
				object.setResult( result );
			}
			catch ( InvocationTargetException e )
			{
				throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
			}
			return true;
		}
		if ( adapterName != null )
		{
			object.openPage( adapterName, method );
			return true;
		}
		return false;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		render( renderer, buffer, null );
	}

	/** Writes the action; rowKey ties a row action to its table row. */
	public void render( Renderer renderer, Renderer.Buffer buffer, String rowKey ) throws Exception
	{
		String text = nl.quarara.esp.language.LanguageHelper.getString( label );
		// an action of another page is a link; one of this page posts its form like any button
		if ( getPage() != null && !getPage().equals( renderer.getScreen().getPage() ) )
		{
			buffer.append( "<a href=\"" + renderer.getConfiguration().getServletPath() + "?esp_page=" ).text( adapterName )
				.append( "&amp;esp_action=" ).text( method == null ? "" : method ).append( "\">" ).text( text ).append( "</a> " );
			return;
		}
		String id = renderer.register( this );
		buffer.append( "<button type=\"submit\" name=\"esp_action_id\" value=\"" ).text( rowKey == null ? id : id + "." + rowKey ).append( "\"" )
			.append( downloadAction ? " formtarget=\"_blank\"" : "" ).append( ">" ).text( text ).append( "</button> " );
		if ( timeToExecute > 0 )
		{
			buffer.append( "<small>(" ).text( text ).append( " " + ( timeToExecute / 1000 ) + " s)</small> " );
		}
	}
}
