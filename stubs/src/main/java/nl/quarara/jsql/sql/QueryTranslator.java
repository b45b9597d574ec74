/*
 * Stand-in for the persistence runtime's QueryTranslator (nl.quarara.jsql): turns the Java field names in a
 * query text into the column names of the business objects' tables. Left as they are: text in quotes, a name
 * after ### (already a table or column name), a name after a dot, an alias after AS and every name that is no
 * Java field. Class.field becomes TABLE.COLUMN. A named parameter ?name becomes ? and its name is listed. The Java
 * comparison == becomes =.
 */
package nl.quarara.jsql.sql;

import java.util.ArrayList;
import java.util.List;

public class QueryTranslator
{
	public static String translateObjectQuery( String query, PersistenceMetaData pmd, ConnectionProvider provider ) throws Exception
	{
		return translate( query, new PersistenceMetaData[] { pmd }, provider, new ArrayList<String>() );
	}

	public static String translate( String query, PersistenceMetaData[] pmds, ConnectionProvider provider, List<String> parameterNames )
		throws Exception
	{
		StringBuilder sql = new StringBuilder();
		boolean literal = false;
		String previousWord = "";
		char previous = ' ';
		int i = 0;
		while ( i < query.length() )
		{
			char ch = query.charAt( i );
			if ( query.startsWith( "###", i ) )
			{
				literal = true;
				i += 3;
				continue;
			}
			if ( query.startsWith( "==", i ) )
			{
				sql.append( '=' );
				i += 2;
				previous = '=';
				previousWord = "";
				continue;
			}
			if ( ch == '\'' )
			{
				int end = query.indexOf( '\'', i + 1 );
				while ( end > 0 && end + 1 < query.length() && query.charAt( end + 1 ) == '\'' )
				{
					end = query.indexOf( '\'', end + 2 );
				}
				end = end < 0 ? query.length() - 1 : end;
				sql.append( query, i, end + 1 );
				i = end + 1;
				previous = '\'';
				continue;
			}
			if ( ch == '?' && i + 1 < query.length() && Character.isJavaIdentifierStart( query.charAt( i + 1 ) ) )
			{
				int end = wordEnd( query, i + 1 );
				parameterNames.add( query.substring( i + 1, end ) );
				sql.append( '?' );
				i = end;
				previous = '?';
				continue;
			}
			if ( Character.isJavaIdentifierStart( ch ) )
			{
				int end = wordEnd( query, i );
				String word = query.substring( i, end );
				String column = null;
				if ( !literal && previous != '.' && !"AS".equalsIgnoreCase( previousWord ) )
				{
					if ( end + 1 < query.length() && query.charAt( end ) == '.' && Character.isJavaIdentifierStart( query.charAt( end + 1 ) ) )
					{
						int fieldEnd = wordEnd( query, end + 1 );
						column = qualified( word, query.substring( end + 1, fieldEnd ), pmds, provider );
						if ( column != null )
						{
							end = fieldEnd;
						}
					}
					else
					{
						column = column( word, pmds, provider );
					}
				}
				sql.append( column == null ? word : column );
				literal = false;
				previousWord = word;
				previous = 'a';
				i = end;
				continue;
			}
			sql.append( ch );
			if ( !Character.isWhitespace( ch ) )
			{
				previous = ch;
				previousWord = "";
			}
			i++;
		}
		return sql.toString();
	}

	private static int wordEnd( String query, int start )
	{
		int end = start;
		while ( end < query.length() && Character.isJavaIdentifierPart( query.charAt( end ) ) )
		{
			end++;
		}
		return end;
	}

	private static String column( String javaName, PersistenceMetaData[] pmds, ConnectionProvider provider )
	{
		for ( PersistenceMetaData pmd : pmds )
		{
			if ( pmd.containsJavaVariable( javaName ) )
			{
				String column = pmd.getFieldNameForJavaField( javaName, provider );
				if ( column != null )
				{
					return column;
				}
			}
		}
		return null;
	}

	private static String qualified( String className, String javaName, PersistenceMetaData[] pmds, ConnectionProvider provider )
	{
		for ( PersistenceMetaData pmd : pmds )
		{
			if ( className.equals( pmd.getBusinessObjectName() ) )
			{
				String column = column( javaName, new PersistenceMetaData[] { pmd }, provider );
				return column == null ? null : pmd.getTableName( provider ) + "." + column;
			}
		}
		return null;
	}
}
