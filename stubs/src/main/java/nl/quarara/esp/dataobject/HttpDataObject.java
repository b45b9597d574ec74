/*
 * Stand-in for the web framework's HttpDataObject (nl.quarara.esp): the data object of an HTTP session; its
 * session attributes are the HTTP session's.
 */
package nl.quarara.esp.dataobject;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HttpDataObject extends DataObject
{
	private transient HttpServletRequest request;
	private transient HttpServletResponse response;
	private transient HttpSession session;

	public void begin( HttpServletRequest request, HttpServletResponse response )
	{
		reset();
		this.request = request;
		this.response = response;
		this.session = request.getSession();
	}

	public HttpServletRequest getRequest()
	{
		return request;
	}

	public HttpServletResponse getResponse()
	{
		return response;
	}

	public Object getSessionAttribute( String name )
	{
		return session.getAttribute( name );
	}

	public void setSessionAttribute( String name, Object value )
	{
		session.setAttribute( name, value );
	}

	public Locale getLocale()
	{
		return request.getLocale();
	}

	public String getRemoteIpAddress()
	{
		return request.getRemoteAddr();
	}
}
