/*
 * Stand-in for the web framework's ApplicationUpdateAction (nl.quarara.esp): the admin menu's "update the
 * application" item. A plain page can't update a running web application, so pressed it tells that no update
 * is available here, with the name and version of the running application as its servlet context knows them
 * (the display name, and the Implementation-Version of the application's manifest when it has one).
 */
package nl.quarara.esp.uiobjects;

import java.io.InputStream;
import java.util.jar.Manifest;

import javax.servlet.ServletContext;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.language.LanguageHelper;

public class ApplicationUpdateAction extends Action
{
	private static final long serialVersionUID = 1L;

	public ApplicationUpdateAction()
	{
		super( "MenuItem.ApplicationUpdate" );
	}

	public boolean execute( DataObject object ) throws Exception
	{
		String text = LanguageHelper.getString( "no update available here" );
		if ( object instanceof HttpDataObject && ( (HttpDataObject)object ).getRequest() != null )
		{
			ServletContext context = ( (HttpDataObject)object ).getRequest().getServletContext();
			String name = context.getServletContextName() != null ? context.getServletContextName() : context.getContextPath();
			String version = null;
			InputStream in = context.getResourceAsStream( "/META-INF/MANIFEST.MF" );
			if ( in != null )
			{
				try
				{
					version = new Manifest( in ).getMainAttributes().getValue( "Implementation-Version" );
				}
				finally
				{
					in.close();
				}
			}
			text += ": " + name + ( version == null ? "" : " " + version );
		}
		object.addUIObject( new Message( text ) );
		return true;
	}
}
