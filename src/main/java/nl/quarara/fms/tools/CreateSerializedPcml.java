/*
 * Command-line tool that, run from the directory holding bin, loads each .pcml file in
 * bin/nl/quarara/api/fms/pcml/ as a ProgramCallDocument and writes its serialized form beside it.
 */
package nl.quarara.fms.tools;

import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateSerializedPcml 
{
	
	public static void main(String []args)   
	{
		String pcmlDirName="nl/quarara/api/fms/pcml/";
		// Turns the path into a resource prefix, so ekypxfr.pcml becomes
		// nl.quarara.api.fms.pcml.ekypxfr, the name EKYPXFRAdapter uses.
		String packageName=pcmlDirName.replace('/', '.');
		        
		try {
			File pcmldir=new File("bin/" + pcmlDirName);
		    // list() gives null when the directory is missing or cannot be read, which leads to
		    // the geen bestanden branch.
		    String[] files = pcmldir.list();
		    // The list of files can also be retrieved as File objects
		    if (files!=null)
		    {
		    	for (int loop=0;loop<files.length;loop++)
		    	{
		    		String file=files[loop];
		    		if (file.endsWith(".pcml"))
		    		{
		    			System.out.println(file);
			    		// No AS400 system is passed, since only parsing and serialization happen
			    		// here.
			    		ProgramCallDocument pcml=new ProgramCallDocument(null,packageName + file.substring(0, file.length() - ".pcml".length()));
				        
		        		// The output keeps the .pcml extension, giving for example
		        		// ekypxfr.pcml.ser.
		        		File outputFile=new File("bin/" + pcmlDirName + file + ".ser");
		        		FileOutputStream outputStream=new FileOutputStream(outputFile);
		        		try {
		        			pcml.serialize(outputStream);
		        		} finally {
		        			// Closing in finally releases the file even when serialization throws.
		        			outputStream.close();
		        		}
		    		}			    		
		    	}	
		    }
		    else
		    	System.out.println("geen bestanden");

	        System.out.println("geserialiseerd.");
		} 
		catch (PcmlException pe){System.out.println("dus niet");}
		catch (FileNotFoundException e)	{e.printStackTrace();}
		catch (IOException e)	{e.printStackTrace();}
	}

}
