/*
 * Writes a one-row, two-column sample report to Test.pdf in the working directory. The constructor
 * builds the table around a single name/value pair, getRowValues maps the pair to cells, and main
 * saves the bytes returned by createPdf.
 */
package nl.braravel.start.reports;

import com.lowagie.text.Rectangle;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.util.NameValuePair;

public class TestPdf extends PdfHelper {
	private static final String FILENAME = "Test.pdf";
	private static final String REPORTTITLE = "Test";
	private static final String[][] LABELS = { { "Name", "Value" } };
	private static final int[] SIZES = { 250, 750 };
	private static final boolean[] RIGHTALIGN = { false, false };

	public TestPdf() throws Exception {
		super(REPORTTITLE, null, getCollection(), LABELS, SIZES, RIGHTALIGN);
		// The portrait size is set after the base constructor but before createPdf opens the
		// document, so the first page uses it.
		document.setPageSize(new Rectangle(1000, 1400));
	}

	public static void main(String[] args) throws Exception {
		FileOutputStream fos = new FileOutputStream(FILENAME);
		fos.write(new TestPdf().createPdf().toByteArray());
		fos.flush();
		fos.close();
		System.exit(0);
	}

	public static Collection<?> getCollection() throws Exception {
		Collection<NameValuePair> collection = new ArrayList<NameValuePair>();
		// Long strings test how cell text wraps inside the 25/75 column split.
		collection.add(new NameValuePair("12345678901234567890123456789012345678901234567890","1234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890"));
		return collection;
	}

	@Override
	protected String[] getRowValues(Object object) throws Exception {
		NameValuePair pair = (NameValuePair) object;
		// Fills the inherited value buffer, replacing it with a new array for each row.
		value = new String[rightAlign.length];
		value[0] = pair.getName();
		value[1] = pair.getValue();
		return value;
	}
}
