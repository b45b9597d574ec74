/*
 * Stand-in for jt400's ProgramCallDocument (a real one calls a program on an IBM i system): reads a PCML document
 * from the classpath (the document name with its dots as slashes, plus ".pcml"; a serialized document ".pcml.ser"
 * is read first when present) and keeps the values of its data elements, addressed as PROGRAM.FIELD or
 * PROGRAM.STRUCT.FIELD. Types: char (a String, cut to its length), packed and zoned (a BigDecimal of length digits,
 * precision of them decimals); a data element of type struct takes the fields of the struct it names, and a
 * struct may also stand inside the program. callProgram signs on to the stand-in system and takes the program's
 * output from its store (StandInSystem, keys pcml.<PROGRAM>.<path after the program>).
 */
package com.ibm.as400.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.StandInSystem;

public class ProgramCallDocument implements Serializable
{
	private static final long serialVersionUID = 1L;

	private transient AS400 system;
	private final String documentName;
	private LinkedHashMap<String, PcmlNode> programs;

	public ProgramCallDocument( AS400 system, String documentName ) throws PcmlException
	{
		this.system = system;
		this.documentName = documentName;
		String resource = documentName.replace( '.', '/' ) + ".pcml";
		ClassLoader loader = ProgramCallDocument.class.getClassLoader();
		try
		{
			InputStream serialized = loader.getResourceAsStream( resource + ".ser" );
			if ( serialized != null )
			{
				ObjectInputStream in = new ObjectInputStream( serialized );
				try
				{
					programs = readPrograms( in );
				}
				finally
				{
					in.close();
				}
				return;
			}
			InputStream source = loader.getResourceAsStream( resource );
			if ( source == null )
			{
				throw new PcmlException( "PCML document " + documentName + " not found (" + resource + ")" );
			}
			try
			{
				programs = parse( source );
			}
			finally
			{
				source.close();
			}
		}
		catch ( PcmlException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new PcmlException( "PCML document " + documentName + " could not be read: " + e, e );
		}
	}

	@SuppressWarnings( "unchecked" )
	private static LinkedHashMap<String, PcmlNode> readPrograms( ObjectInputStream in ) throws Exception
	{
		return (LinkedHashMap<String, PcmlNode>)in.readObject();
	}

	public Object getValue( String path ) throws PcmlException
	{
		return find( path ).value;
	}

	public void setValue( String path, Object value ) throws PcmlException
	{
		PcmlNode node = find( path );
		node.value = node.convert( value );
	}

	/** Runs the program: true when the system gave its answer, false when the system has none for it. */
	public boolean callProgram( String program ) throws PcmlException
	{
		if ( !programs.containsKey( program ) )
		{
			throw new PcmlException( "Program " + program + " is not declared in " + documentName );
		}
		if ( system == null )
		{
			throw new PcmlException( "No system to call program " + program + " on" );
		}
		Properties store;
		try
		{
			system.connectService( AS400.SIGNON );
			store = StandInSystem.load();
		}
		catch ( Exception e )
		{
			throw new PcmlException( "Program " + program + " could not be called: " + e.getMessage(), e );
		}
		String prefix = "pcml." + program + ".";
		boolean answered = false;
		for ( String key : store.stringPropertyNames() )
		{
			if ( key.regionMatches( true, 0, prefix, 0, prefix.length() ) )
			{
				setValue( program + "." + key.substring( prefix.length() ), store.getProperty( key ) );
				answered = true;
			}
		}
		return answered;
	}

	/** Writes the parsed document (its element tree) as a Java object. */
	public void serialize( OutputStream outputStream ) throws IOException
	{
		ObjectOutputStream out = new ObjectOutputStream( outputStream );
		out.writeObject( programs );
		out.flush();
	}

	private PcmlNode find( String path ) throws PcmlException
	{
		String[] names = path.split( "\\." );
		PcmlNode node = programs.get( names[0] );
		for ( int i = 1; node != null && i < names.length; i++ )
		{
			node = node.children.get( names[i] );
		}
		if ( node == null || names.length < 2 || node.isStruct() )
		{
			throw new PcmlException( "Data element " + path + " is not declared in " + documentName );
		}
		return node;
	}

	private static LinkedHashMap<String, PcmlNode> parse( InputStream source ) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
		Element root = factory.newDocumentBuilder().parse( source ).getDocumentElement();
		Map<String, Element> structs = new HashMap<String, Element>();
		for ( Element child : elements( root ) )
		{
			if ( "struct".equals( child.getTagName() ) )
			{
				structs.put( child.getAttribute( "name" ), child );
			}
		}
		LinkedHashMap<String, PcmlNode> programs = new LinkedHashMap<String, PcmlNode>();
		for ( Element child : elements( root ) )
		{
			if ( "program".equals( child.getTagName() ) )
			{
				PcmlNode program = new PcmlNode( child.getAttribute( "name" ), "struct", 0, 0 );
				addChildren( program, child, structs );
				programs.put( program.name, program );
			}
		}
		return programs;
	}

	private static void addChildren( PcmlNode parent, Element element, Map<String, Element> structs ) throws PcmlException
	{
		for ( Element child : elements( element ) )
		{
			String name = child.getAttribute( "name" );
			String type = "struct".equals( child.getTagName() ) ? "struct" : child.getAttribute( "type" );
			PcmlNode node = new PcmlNode( name, type, number( child, "length" ), number( child, "precision" ) );
			if ( node.isStruct() )
			{
				Element struct = "struct".equals( child.getTagName() ) ? child : structs.get( child.getAttribute( "struct" ) );
				if ( struct == null )
				{
					throw new PcmlException( "Struct " + child.getAttribute( "struct" ) + " of " + name + " is not declared" );
				}
				addChildren( node, struct, structs );
			}
			else
			{
				node.value = node.convert( child.hasAttribute( "init" ) ? child.getAttribute( "init" ) : null );
			}
			parent.children.put( name, node );
		}
	}

	private static List<Element> elements( Element parent )
	{
		List<Element> list = new ArrayList<Element>();
		for ( Node child = parent.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			if ( child instanceof Element )
			{
				list.add( (Element)child );
			}
		}
		return list;
	}

	private static int number( Element element, String attribute ) throws PcmlException
	{
		String value = element.getAttribute( attribute ).trim();
		try
		{
			return value.length() == 0 ? 0 : Integer.parseInt( value );
		}
		catch ( NumberFormatException e )
		{
			throw new PcmlException( attribute + " of " + element.getAttribute( "name" ) + " is not a number: " + value );
		}
	}

	/** A program, a struct or a data element of the document. */
	private static class PcmlNode implements Serializable
	{
		private static final long serialVersionUID = 1L;

		final String name;
		final String type;
		final int length;
		final int precision;
		final LinkedHashMap<String, PcmlNode> children = new LinkedHashMap<String, PcmlNode>();
		Object value;

		PcmlNode( String name, String type, int length, int precision ) throws PcmlException
		{
			if ( !"struct".equals( type ) && !"char".equals( type ) && !"packed".equals( type ) && !"zoned".equals( type ) )
			{
				throw new PcmlException( "Type " + type + " of " + name + " is not supported" );
			}
			this.name = name;
			this.type = type;
			this.length = length;
			this.precision = precision;
		}

		boolean isStruct()
		{
			return "struct".equals( type );
		}

		/** A value for this element: char a String cut to its length; packed and zoned a BigDecimal that fits. */
		Object convert( Object value ) throws PcmlException
		{
			if ( "char".equals( type ) )
			{
				String text = value == null ? "" : value.toString();
				return length > 0 && text.length() > length ? text.substring( 0, length ) : text;
			}
			BigDecimal number;
			try
			{
				number = new BigDecimal( value == null ? "0" : value.toString().trim() ).setScale( precision, RoundingMode.HALF_UP );
			}
			catch ( RuntimeException e )
			{
				throw new PcmlException( "Value " + value + " of " + name + " is not a number" );
			}
			if ( number.precision() - number.scale() > length - precision )
			{
				throw new PcmlException( "Value " + value + " does not fit " + name + " (" + length + "," + precision + ")" );
			}
			return number;
		}
	}
}
