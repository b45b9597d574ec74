/*
 * Stand-in for the web framework's servlet (nl.quarara.esp): hosts the adapters of a session. A request names
 * a page (esp_page, an adapter class, or process:adapter) and either a method (esp_action) or an action of the
 * screen last shown (esp_action_id, with the form esp_form whose inputs it posts). Posted values go into the
 * inputs of that form, changes tell their listeners, a validating action first checks the mandatory inputs,
 * then the action runs. The answer is the page's screen as plain HTML, a download, or a redirect. Without a
 * sign-on every request gets the login page. Init parameters: loginPage, mainPage, renderer.
 */
package nl.quarara.esp.servlet;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.adapter.ProcessAwareAdapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.AjaxRenderer;
import nl.quarara.esp.renderer.Renderer;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ErrorWindow;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Screen;
import nl.quarara.esp.uiobjects.TabActivateAction;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jeelog.Log;

public class ESPServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	public static final String AUTHENTICATED = "esp_authenticated";
	private static final String DATAOBJECT = "esp_dataobject";
	private static final String ADAPTERS = "esp_adapters";
	private static final String ERRORS = "esp_errors";

	private Configuration config;
	private String rendererClass;

	public void init() throws ServletException
	{
		config = new Configuration( getInitParameter( "loginPage" ), getInitParameter( "mainPage" ), "esp" );
		rendererClass = getInitParameter( "renderer" ) == null ? AjaxRenderer.class.getName() : getInitParameter( "renderer" );
	}

	protected void service( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		request.setCharacterEncoding( "UTF-8" );
		HttpSession session = request.getSession();
		HttpDataObject object = (HttpDataObject)session.getAttribute( DATAOBJECT );
		if ( object == null )
		{
			object = new HttpDataObject();
			session.setAttribute( DATAOBJECT, object );
		}
		synchronized ( object )
		{
			object.begin( request, response );
			DataObject previous = ESPSessionContext.enter( object );
			try
			{
				handle( request, response, session, object );
			}
			catch ( IOException e )
			{
				throw e;
			}
			catch ( Exception e )
			{
				throw new ServletException( e );
			}
			finally
			{
				ESPSessionContext.leave( previous );
			}
		}
	}

	private void handle( HttpServletRequest request, HttpServletResponse response, HttpSession session, HttpDataObject object )
		throws Exception
	{
		boolean authenticated = session.getAttribute( AUTHENTICATED ) != null;
		String page = request.getParameter( "esp_page" );
		String method = request.getParameter( "esp_action" );
		String actionId = request.getParameter( "esp_action_id" );
		if ( page == null || page.length() == 0 || ( !authenticated && !page.equals( config.getLoginPage() ) ) )
		{
			page = authenticated ? config.getMainPage() : config.getLoginPage();
			method = null;
			actionId = null;
		}
		Adapter adapter = adapter( session, page, object, actionId == null );
		Screen screen = adapter.getScreen();
		object.setScreen( screen );
		adapter.setDataObject( object );
		try
		{
			if ( actionId != null && screen.getLastRenderer() != null )
			{
				runAction( request, object, screen.getLastRenderer(), actionId );
				// an action that names this page runs its method here, with the values just posted
				if ( object.isPageOpened() && page.equals( object.getNextPage() ) && object.getNextMethod() != null )
				{
					String next = object.getNextMethod();
					Object row = object.getSelectedRow();
					object.reset();
					object.setSelectedRow( row );
					call( adapter, next, object );
				}
			}
			else
			{
				if ( method == null || method.length() == 0 )
				{
					method = page.equals( config.getLoginPage() ) ? "main" : "show";
				}
				call( adapter, method, object );
			}
		}
		catch ( UserMessageException e )
		{
			screen.add( new Message( e.getMessage() ) );
		}
		catch ( Exception e )
		{
			Log.error( e );
			screen.add( new Message( e.toString(), "error" ) );
		}
		if ( object.isSessionEnded() )
		{
			session.invalidate();
			response.sendRedirect( config.getServletPath() );
			return;
		}
		if ( object.getResult() instanceof BinaryObject )
		{
			download( response, (BinaryObject)object.getResult() );
			return;
		}
		for ( RedirectAction redirect : Screen.getUIObjects( screen.getUIObjects(), RedirectAction.class, false ) )
		{
			screen.remove( redirect );
			object.openPage( redirect.getPage(), redirect.getMethod() );
		}
		if ( object.isPageOpened() )
		{
			// an error window stays in view on the page that comes next
			List<ErrorWindow> errors = Screen.getUIObjects( screen.getUIObjects(), ErrorWindow.class, false );
			Screen.removeUIObjects( screen.getUIObjects(), ErrorWindow.class, false );
			session.setAttribute( ERRORS, errors );
			String next = object.getNextPage() == null ? config.getMainPage() : object.getNextPage();
			response.sendRedirect( config.getServletPath() + "?esp_page=" + next + ( object.getNextMethod() == null ? "" : "&esp_action=" + object.getNextMethod() ) );
			return;
		}
		if ( session.getAttribute( ERRORS ) != null )
		{
			screen.getUIObjects().addAll( (List<ErrorWindow>)session.getAttribute( ERRORS ) );
			session.removeAttribute( ERRORS );
		}
		Renderer renderer = (Renderer)Class.forName( rendererClass ).getConstructor( Configuration.class, Screen.class ).newInstance( config, screen );
		MenuBar menuBar = session.getAttribute( AUTHENTICATED ) != null && adapter.isTaskBarShown() ? (MenuBar)session.getAttribute( Adapter.MENUBAR )
			: null;
		String html = ( (AjaxRenderer)renderer ).renderPage( menuBar, LanguageHelper.getString( adapter.getClass().getSimpleName() ) );
		screen.setLastRenderer( renderer );
		// a message is shown once
		Screen.removeUIObjects( screen.getUIObjects(), Message.class, false );
		response.setContentType( "text/html;charset=UTF-8" );
		response.getWriter().write( html );
	}

	/**
	 * The session's adapter of a page, made when first asked for, and anew when a page that is not a singleton is
	 * opened; "process:adapter" makes the adapter in its process.
	 */
	private Adapter adapter( HttpSession session, String page, DataObject object, boolean opened ) throws Exception
	{
		Map<String, Adapter> adapters = (Map<String, Adapter>)session.getAttribute( ADAPTERS );
		if ( adapters == null )
		{
			adapters = new HashMap<String, Adapter>();
			session.setAttribute( ADAPTERS, adapters );
		}
		Adapter adapter = adapters.get( page );
		if ( adapter == null || ( opened && !adapter.isSingleton() ) )
		{
			int colon = page.indexOf( ':' );
			try
			{
				if ( colon > 0 )
				{
					ESPProcess process = (ESPProcess)Class.forName( page.substring( 0, colon ) ).newInstance();
					Constructor constructor = Class.forName( page.substring( colon + 1 ) ).getConstructor( ESPProcess.class, DataObject.class );
					adapter = (Adapter)constructor.newInstance( process, object );
					( (ProcessAwareAdapter)adapter ).setPageName( page );
				}
				else
				{
					adapter = (Adapter)Class.forName( page ).getConstructor( DataObject.class ).newInstance( object );
				}
			}
			catch ( InvocationTargetException e )
			{
				throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
			}
			adapters.put( page, adapter );
		}
		return adapter;
	}

	private static void call( Adapter adapter, String method, DataObject object ) throws Exception
	{
		try
		{
			Object result = adapter.getClass().getMethod( method, DataObject.class ).invoke( adapter, object );
			if ( result instanceof BinaryObject )
			{
				object.setResult( (DataObject)result );
			}
		}
		catch ( InvocationTargetException e )
		{
			throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
		}
	}

	/** Posts the form's values, then runs the pressed action (an id, and for a row action ".table.row"). */
	private static void runAction( HttpServletRequest request, DataObject object, Renderer renderer, String actionId ) throws Exception
	{
		String form = request.getParameter( "esp_form" ) == null ? "main" : request.getParameter( "esp_form" );
		List<InputComponent> changed = new ArrayList<InputComponent>();
		List<InputComponent> inForm = new ArrayList<InputComponent>();
		for ( Map.Entry<String, List<InputComponent>> entry : renderer.getInputs().entrySet() )
		{
			if ( !entry.getKey().startsWith( form + "|" ) )
			{
				continue;
			}
			inForm.addAll( entry.getValue() );
			String[] values = request.getParameterValues( entry.getKey().substring( form.length() + 1 ) );
			List<InputComponent> inputs = entry.getValue();
			for ( int i = 0; values != null && i < inputs.size(); i++ )
			{
				if ( inputs.get( i ).post( values.length == inputs.size() ? values[i] : values[values.length - 1] ) )
				{
					changed.add( inputs.get( i ) );
				}
			}
		}
		for ( Map.Entry<String, CommonTable> table : renderer.getTables().entrySet() )
		{
			if ( request.getParameter( "esp_table_" + table.getKey() ) != null )
			{
				table.getValue().select( request.getParameterValues( "esp_select_" + table.getKey() ) );
			}
		}
		for ( InputComponent input : changed )
		{
			input.fireChange();
		}
		String[] parts = actionId.split( "\\." );
		Action action = renderer.getActions().get( parts[0] );
		if ( action == null )
		{
			return;
		}
		if ( parts.length == 3 && renderer.getTables().get( parts[1] ) != null )
		{
			object.setSelectedRow( renderer.getTables().get( parts[1] ).getRowObject( Integer.parseInt( parts[2] ) ) );
		}
		if ( action.isValidationEnabled() )
		{
			boolean valid = true;
			for ( InputComponent input : inForm )
			{
				if ( input.isMandatory() && !input.isHidden() && input.getValue().trim().length() == 0 )
				{
					input.setInvalidTag();
					valid = false;
				}
			}
			if ( !valid )
			{
				throw new UserMessageException( LanguageHelper.getString( "msg-mandatory-fields" ) );
			}
		}
		object.setExecutedActionObject( action );
		if ( action instanceof TabActivateAction )
		{
			( (TabActivateAction)action ).activate();
		}
		action.execute( object );
	}

	private static void download( HttpServletResponse response, BinaryObject binary ) throws IOException
	{
		response.setContentType( binary.getContentType() );
		if ( binary.getFileName() != null )
		{
			response.setHeader( "Content-Disposition", "attachment; filename=\"" + binary.getFileName() + "\"" );
		}
		response.getOutputStream().write( binary.getBytes() );
	}
}
