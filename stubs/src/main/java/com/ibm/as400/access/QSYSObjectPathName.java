/*
 * Stand-in for jt400's QSYSObjectPathName: the integrated file system path of a library object,
 * /QSYS.LIB/<library>.LIB/<object>.<type>, with %LIBL% for *LIBL.
 */
package com.ibm.as400.access;

public class QSYSObjectPathName
{
	private final String path;

	public QSYSObjectPathName( String library, String object, String type )
	{
		path = "/QSYS.LIB/" + ( "*LIBL".equals( library ) ? "%LIBL%" : library ) + ".LIB/" + object + "." + type;
	}

	public String getPath()
	{
		return path;
	}

	/** Library, object and type of a path made as above. */
	static String[] parse( String path )
	{
		String[] parts = path.split( "/" );
		String library = parts[2].substring( 0, parts[2].length() - ".LIB".length() );
		int dot = parts[3].lastIndexOf( '.' );
		return new String[] { "%LIBL%".equals( library ) ? "*LIBL" : library, parts[3].substring( 0, dot ), parts[3].substring( dot + 1 ) };
	}
}
