/*
 * Stand-in for the web framework's Configuration (nl.quarara.esp): the servlet's settings from web.xml: the
 * login page, the main page and the renderer class.
 */
package nl.quarara.esp.servlet;

import java.io.Serializable;

public class Configuration implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String loginPage;
	private final String mainPage;
	private final String servletPath;

	public Configuration( String loginPage, String mainPage, String servletPath )
	{
		this.loginPage = loginPage;
		this.mainPage = mainPage;
		this.servletPath = servletPath;
	}

	public String getLoginPage()
	{
		return loginPage;
	}

	public String getMainPage()
	{
		return mainPage;
	}

	/** The address of the servlet, relative to the page it writes. */
	public String getServletPath()
	{
		return servletPath;
	}
}
