/*
 * Stand-in for jt400's JDBC driver: takes jdbc:as400:SYSTEM;... (or jdbc:as400://SYSTEM;...), signs on with
 * the user and password against the stand-in system's profiles and hands every call on to an H2 database in
 * DB2 mode, one database a system name, in the folder named by the system property "as400.db.dir"
 * (default target/as400). The properties after the system name are not used.
 */
package com.ibm.as400.access;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class AS400JDBCDriver implements Driver
{
	private static final String PREFIX = "jdbc:as400:";

	static
	{
		try
		{
			DriverManager.registerDriver( new AS400JDBCDriver() );
		}
		catch ( SQLException e )
		{
			throw new ExceptionInInitializerError( e );
		}
	}

	public Connection connect( String url, Properties info ) throws SQLException
	{
		if ( !acceptsURL( url ) )
		{
			return null;
		}
		String system = url.substring( PREFIX.length() );
		if ( system.startsWith( "//" ) )
		{
			system = system.substring( 2 );
		}
		int end = system.indexOf( ';' );
		system = ( end < 0 ? system : system.substring( 0, end ) ).trim();
		AS400 as400 = new AS400( system, info.getProperty( "user" ), info.getProperty( "password" ) );
		try
		{
			as400.signon();
		}
		catch ( Exception e )
		{
			throw new SQLException( e.getMessage(), "08004", e );
		}
		File folder = new File( System.getProperty( "as400.db.dir", "target/as400" ) );
		return new org.h2.Driver().connect( "jdbc:h2:" + new File( folder, system.toLowerCase() ).getAbsolutePath() + ";MODE=DB2;NON_KEYWORDS=USER,GROUP,VALUE", new Properties() );
	}

	public boolean acceptsURL( String url )
	{
		return url != null && url.startsWith( PREFIX );
	}

	public DriverPropertyInfo[] getPropertyInfo( String url, Properties info )
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return new org.h2.Driver().getMajorVersion();
	}

	public int getMinorVersion()
	{
		return new org.h2.Driver().getMinorVersion();
	}

	public boolean jdbcCompliant()
	{
		return new org.h2.Driver().jdbcCompliant();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
