/*
 * Stand-in for the persistence runtime's AttributeAccessor (nl.quarara.jsql): reads and sets a property of an
 * object through its getter and setter (the name matched without regard to case); a value is converted to the
 * setter's type.
 */
package nl.quarara.jsql.sql;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class AttributeAccessor
{
	public Object getObjectAttribute( Object object, String name ) throws Exception
	{
		for ( Method method : object.getClass().getMethods() )
		{
			if ( method.getParameterTypes().length == 0
				&& ( method.getName().equalsIgnoreCase( "get" + name ) || method.getName().equalsIgnoreCase( "is" + name ) ) )
			{
				return method.invoke( object );
			}
		}
		throw new NoSuchMethodException( object.getClass().getName() + ".get" + name );
	}

	public void setAttribute( Object object, String name, Object value ) throws Exception
	{
		for ( Method method : object.getClass().getMethods() )
		{
			if ( method.getParameterTypes().length == 1 && method.getName().equalsIgnoreCase( "set" + name ) )
			{
				method.invoke( object, convert( value, method.getParameterTypes()[0] ) );
				return;
			}
		}
		throw new NoSuchMethodException( object.getClass().getName() + ".set" + name );
	}

	private static Object convert( Object value, Class type )
	{
		if ( value == null )
		{
			return type == boolean.class ? Boolean.FALSE : type.isPrimitive() ? convert( Integer.valueOf( 0 ), type ) : null;
		}
		if ( type == String.class )
		{
			return value.toString();
		}
		if ( type == long.class || type == Long.class )
		{
			return Long.valueOf( ( (Number)value ).longValue() );
		}
		if ( type == int.class || type == Integer.class )
		{
			return Integer.valueOf( ( (Number)value ).intValue() );
		}
		if ( type == boolean.class || type == Boolean.class )
		{
			return value instanceof Boolean ? value : Boolean.valueOf( "true".equalsIgnoreCase( value.toString().trim() ) );
		}
		if ( type == BigDecimal.class )
		{
			return new BigDecimal( value.toString() );
		}
		if ( type == Timestamp.class && value instanceof java.util.Date )
		{
			return new Timestamp( ( (java.util.Date)value ).getTime() );
		}
		return value;
	}
}
