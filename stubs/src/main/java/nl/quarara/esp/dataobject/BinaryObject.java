/*
 * Stand-in for the web framework's BinaryObject (nl.quarara.esp): a download: bytes with their content type,
 * and the file name the browser saves them under.
 */
package nl.quarara.esp.dataobject;

public class BinaryObject extends DataObject
{
	private final byte[] bytes;
	private final String contentType;
	private String fileName;

	public BinaryObject( byte[] bytes, String contentType, DataObject dataObject )
	{
		this.bytes = bytes;
		this.contentType = contentType;
	}

	public void openSaveAsDialog( String fileName )
	{
		this.fileName = fileName;
	}

	public byte[] getBytes()
	{
		return bytes;
	}

	public String getContentType()
	{
		return contentType;
	}

	public String getFileName()
	{
		return fileName;
	}
}
