/*
 * Builds a PDF report in memory with the com.lowagie (iText) library, laying out each object of a
 * collection as one row of a striped table under black header rows. Subclasses turn objects into
 * cell strings by overriding getRowValues or processObject. The constructors set up the document,
 * fonts and first table, and createPdf then opens the writer, adds every row, appends the optional
 * group and grand-total rows and closes. The class registers itself as the page event handler, so
 * its page methods draw the title, selections and footer and finally the page count. Group totals
 * share state across rows: previous holds the last value per level, and totalAmount and
 * totalGenAmount accumulate amounts.
 */
package nl.braravel.start.reports;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPTableEvent;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.quarara.jeelog.Log;

public abstract class PdfHelper extends PdfPageEventHelper {
	/**
	 * Page sizes in points for subclasses to pass to setPageSize; landscape is wider than tall.
	 */
	protected static final Rectangle A4LANDSCAPE = new Rectangle(1400, 1000);
	protected static final Rectangle A4PORTRAIT = new Rectangle(1000, 1400);
	protected Document document;
	private String reportTitle;
	private Collection<?> collection;
	public static final String FILETYPE = "pdf";
	protected boolean[] rightAlign;
	private String[][] selections;
	protected PdfPTable table = null;
	private PdfPCell defaultCell;
	/**
	 * Stripe toggle: rows alternate between white (gray fill 1) and light gray (0.9), and every
	 * new table starts white again.
	 */
	private boolean odd = true;
	/**
	 * Page-count template, created on page 1 and stamped by every footer; its text is written only
	 * at close, so all pages show the final count.
	 */
	private PdfTemplate tpl;
	private BaseFont baseFont;
	private Font boldFont;
	protected String[] sortFields;
	protected String[][] labels;
	protected boolean[] translateLabel;
	/**
	 * Column count, taken from the first label row in createTable; spacer rows use it.
	 */
	private int antColumns;
	private int[] sizes;
	/**
	 * Per-column buffers filled by setCell and sent by addTableRow(); a subclass must allocate
	 * them with one entry per column before calling setCell.
	 */
	protected String[] value;
	protected boolean[] translate;
	protected boolean[] bold;
	protected boolean hasDescription[];
	protected String[] totals;
	protected List<?> fields;
	/**
	 * Entries are parsed as integers that index previous and the second dimension of totalAmount;
	 * null entries are skipped, and the level loops never read entry 0.
	 */
	protected String[] level;

	protected int lastLevel = 0;
	/**
	 * Last value seen per level index; null means that level has no open group.
	 */
	protected String[] previous;
	/**
	 * Running sum of total column c inside the current group of each level; entries stay null
	 * until updateLevelTotals first meets that level.
	 */
	protected BigDecimal[][] totalAmount;
	protected BigDecimal[] totalGenAmount;
	protected final static BigDecimal ZERO = new BigDecimal(0);
	protected String totalText = "Total";
	protected String totalGenText = "General";
	protected String[][] reportLabels;
	protected int[] reportSizes;
	protected boolean[] reportRightAlign;
	protected int nrOfVariableFields;
	protected int nrOfFixedFields;
	protected int nrOfHeaderRows;
	protected int stdDecimals = 2;
	protected int collectionSize;

	/**
	 * Grouped-report constructor: totals must be non-null because its length sizes the grand
	 * totals, which all start at ZERO.
	 */
	protected PdfHelper(String reportTitle, String[][] selections, Collection<?> collection, String[][] labels, int[] sizes, boolean[] rightAlign, List<?> fields, String[] sortFields, String[] level, String[] totals)
			throws Exception {
		this(reportTitle, selections, collection, labels, sizes, rightAlign);
		this.sortFields = sortFields;
		this.fields = fields;
		this.level = level;
		this.totals = totals;
		totalGenAmount = new BigDecimal[totals.length];
		for (int c = 0; c < totals.length; c++) {
			totalGenAmount[c] = ZERO;
		}
		if (level != null) {
			previous = new String[level.length];
			totalAmount = new BigDecimal[totals.length][level.length];
		}
	}

	/**
	 * Each of labels' first row, sizes and rightAlign needs one entry per column, since the first
	 * table and its header are built here.
	 */
	protected PdfHelper(String reportTitle, String[][] selections, Collection<?> collection, String[][] labels, int[] sizes, boolean[] rightAlign) throws Exception {
		this(reportTitle, selections, collection);
		this.labels = labels;
		this.sizes = sizes;
		this.rightAlign = rightAlign;
		createTable(false);
		addTableHeader();
	}

	/**
	 * collection must be non-null because its size is read at once; margins are left 20, right 5,
	 * top 40 and bottom 40 points.
	 */
	protected PdfHelper(String reportTitle, String[][] selections, Collection<?> collection) throws Exception {
		this.reportTitle = reportTitle;
		this.selections = selections;
		this.collection = collection;
		collectionSize = collection.size();
		document = new Document();
		document.setMargins(20, 5, 40, 40);
		document.addTitle(reportTitle);
		// Helvetica in WinAnsi encoding, not embedded; used for all text drawn on the page and for
		// width measurements.
		baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
		boldFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, BaseFont.WINANSI, false);
	}

	protected void createTable(boolean border, String[][] labels, int[] sizes, boolean[] rightAlign, boolean[] translateLabel) throws Exception {
		this.labels = labels;
		this.sizes = sizes;
		this.rightAlign = rightAlign;
		this.translateLabel = translateLabel;
		createTable(border);
	}

	/**
	 * If a table already exists, it is added to the document before being replaced, so a report
	 * can hold several tables in sequence.
	 */
	protected void createTable(boolean border) throws Exception {
		if (table != null) {
			document.add(table);
		}
		odd = true;
		antColumns = labels[0].length;
		table = new PdfPTable(antColumns);
		// Widths are relative: sizes {250, 750} give the columns 25% and 75% of the full text
		// width set below.
		table.setWidths(sizes);
		table.setWidthPercentage(100);
		defaultCell = table.getDefaultCell();
		defaultCell.setBorder(0);
		defaultCell.setPaddingBottom(5);

		if (border) {
			table.setTableEvent(new TableEvent());
		}
	}

	/**
	 * Single use: the document is closed at the end, so a second call on the same instance cannot
	 * reuse it.
	 */
	public ByteArrayOutputStream createPdf() throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		PdfWriter writer = PdfWriter.getInstance(document, stream);
		// Registering this helper makes iText call onStartPage, onEndPage and onCloseDocument.
		writer.setPageEvent(this);
		document.open();
		if (selections != null && selections.length > 1) {
			document.newPage();
		}
		if (Log.debug()) {
			Log.debug("" + collection.size());
		}

		for (Iterator<?> iterator = collection.iterator(); iterator.hasNext();) {
			processObject(iterator.next());
		}
		// Open groups are closed before the grand total so that the group totals print above it.
		addTotalRow();
		addTotalGenRow();
		// The current table is held only in memory until it is added here; without this step its
		// rows would be lost.
		if (table != null) {
			document.add(table);
		}
		// Closing fires onCloseDocument, which fills in the page count, and completes the PDF in
		// the stream.
		document.close();
		writer.close();
		if (Log.debug()) {
			Log.debug("" + stream.size());
		}
		return stream;
	}

	/**
	 * Default row path: one row per object, with no translation and no bold.
	 */
	protected void processObject(Object object) throws Exception {
		addTableRow(getRowValues(object), null, null);
	}

	/**
	 * An empty array adds no cells, so a subclass that overrides neither method gets a table with
	 * only its header.
	 */
	protected String[] getRowValues(Object object) throws Exception {
		return new String[0];
	}

	protected void addTableHeader() throws Exception {
		Font font = FontFactory.getFont(FontFactory.HELVETICA_BOLD);
		font.setColor(Color.WHITE);
		// All label rows become header rows, which the table repeats on each page it spans.
		table.setHeaderRows(labels.length);
		for (int i = 0; i < labels.length; i++) {
			for (int j = 0; j < labels[0].length; j++) {
				String value = labels[i][j];
				if (translateLabel != null && !translateLabel[j]) {
				}
				PdfPCell cell = new PdfPCell(new Paragraph(value, font));
				cell.setBackgroundColor(Color.BLACK);
				if (rightAlign[j]) {
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				}
				table.addCell(cell);
			}
		}
	}

	protected void setCell(int i, String value, boolean translate, boolean bold) throws Exception {
		this.value[i] = value;
		this.translate[i] = translate;
		this.bold[i] = bold;
	}

	protected void addTableRow() throws Exception {
		addTableRow(value, translate, bold);
	}

	protected void addTableRow(String[] value) throws Exception {
		addTableRow(value, null, null);
	}

	protected void addTableRow(String[] value, boolean[] translate) throws Exception {
		addTableRow(value, translate, null);
	}

	/**
	 * Each call adds exactly value.length cells, and the table wraps to a new row after antColumns
	 * cells, so value needs one entry per column. A null entry becomes a blank cell, and
	 * handleCumulator sees the values before they are rendered.
	 */
	protected void addTableRow(String[] value, boolean[] translate, boolean[] bold) throws Exception {
		handleCumulator(value);
		// Cells added as strings or phrases copy the default cell, so its fill and alignment must
		// be set before each addCell.
		defaultCell = table.getDefaultCell();
		if (odd) {
			defaultCell.setGrayFill(1);
			odd = false;
		} else {
			defaultCell.setGrayFill(0.9f);
			odd = true;
		}
		for (int i = 0; i < value.length; i++) {
			if (value[i] == null) {
				table.addCell(" ");
				continue;
			}
			// The alignment is reset for every non-null cell so that a right-aligned column does
			// not carry over to the next one.
			defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
			if (rightAlign[i]) {
				defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			}
			if (translate != null && translate[i]) {
				value[i] = value[i];
			}
			if (bold != null && bold[i]) {
				table.addCell(new Phrase(value[i], boldFont));
			}
			else {
				table.addCell(value[i]);
			}
		}
	}
	
	/**
	 * Hook called before each row is rendered; empty by default.
	 */
	protected void handleCumulator(String[] values) throws Exception {
	}

	protected void addLevelBreakRow(String[] value) throws Exception {
		defaultCell = table.getDefaultCell();
		if (odd) {
			defaultCell.setGrayFill(1);

			odd = false;
		} else {
			defaultCell.setGrayFill(0.9f);
			odd = true;
		}
		for (int i = 0; i < value.length; i++) {
			if (rightAlign[i]) {
				defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			} else {
				defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
			}
			table.addCell(new Phrase(value[i], boldFont));
		}
	}

	/**
	 * Spacer row made of single spaces, one per column; it still toggles the stripe and passes
	 * through handleCumulator.
	 */
	protected void addEmptyTableRow() throws Exception {
		String[] value = new String[antColumns];
		for (int i = 0; i < value.length; i++) {
			value[i] = " ";
		}
		addTableRow(value);
	}

	/**
	 * Walks the levels from finest to coarsest, skipping entry 0. k pairs non-null levels with
	 * sortFields from the end, and fields.indexOf gives that field's column. When a value changes,
	 * a total row for the old group is printed. Finer levels are reset to this row's amount and
	 * the changed level to ZERO, with its previous entry cleared. The shared add below then gives
	 * the new group this amount. Example: group totals of 5 and 3 and a new value with amount 4
	 * print the old label, and the group restarts at 4. Every amount also goes to the grand total.
	 */
	protected void updateLevelTotals(String[] value, BigDecimal[] amount) throws Exception {
		String newValue = null;
		int k = sortFields.length;
		for (int i = level.length - 1; i > 0; i--) {
			String sIndex = level[i];
			if (sIndex != null) {
				int index = Integer.parseInt(sIndex);
				newValue = value[fields.indexOf(sortFields[--k])];
				if (previous[index] == null) {
					for (int c = 0; c < totals.length; c++) {
						totalAmount[c][index] = ZERO;
					}
				} else {
					if (!newValue.equals(previous[index])) {
						addTotalRow(index);
						lastLevel = i;
						for (int j = level.length - 1; j >= i; j--) {
							sIndex = level[j];
							if (sIndex != null) {
								int jindex = Integer.parseInt(sIndex);
								for (int c = 0; c < totals.length; c++) {
									totalAmount[c][jindex] = j > i ? amount[c] : ZERO;
								}
								if (j == i) {
									previous[jindex] = null;
								}
							}
						}
					}
				}
				previous[index] = newValue;
				for (int c = 0; c < totals.length; c++) {
					totalAmount[c][index] = totalAmount[c][index].add(amount[c]);
				}
			}
		}
		for (int c = 0; c < totals.length; c++) {
			totalGenAmount[c] = totalGenAmount[c].add(amount[c]);
		}
	}

	/**
	 * The label goes in the first cell and the closing group's value in the second, the other
	 * cells stay blank, and a spacer row follows; the table needs at least two columns.
	 */
	protected void addTotalRow(int index) throws Exception {
		String[] value = new String[rightAlign.length];
		value[0] = totalText;
		value[1] = previous[index];
		addTableRow(value);
		addEmptyTableRow();
	}

	protected void addTotalRow() throws Exception {
		// Closes the groups still open at the end, finest level first. Without levels, no row is
		// added.
		if (level == null) {
			return;
		}
		for (int i = level.length - 1; i > 0; i--) {
			String sIndex = level[i];
			if (sIndex != null && previous[Integer.parseInt(sIndex)] != null) {
				addTotalRow(Integer.parseInt(sIndex));
			}
		}
	}
	
	/**
	 * Only the two label cells are filled here, the rest stay blank; nothing is added when totals
	 * is null.
	 */
	protected void addTotalGenRow() throws Exception {
		if (totals == null) {
			return;
		}
		
		String[] value = new String[rightAlign.length];
		value[0] = totalText;
		value[1] = totalGenText;
		addTableRow(value);
	}

	/**
	 * Alternative grand total: a blank row first goes through handleCumulator so a subclass can
	 * fill amounts, then a second row shows the line count, e.g. "12 lines". reportRightAlign must
	 * be set to size both rows.
	 */
	protected void addTotalGenRow2() throws Exception {
		String[] cell = new String[reportRightAlign.length];
		Arrays.fill(cell, "");
		handleCumulator(cell);
		cell[0] = totalText + " " + totalGenText;
		addLevelBreakRow(cell);
		cell = new String[reportRightAlign.length];
		Arrays.fill(cell, "");
		cell[0] = collectionSize + " " + "lines";
		addLevelBreakRow(cell);
	}

	/**
	 * Draws a rectangle around the whole table.
	 */
	private class TableEvent implements PdfPTableEvent {
		/**
		 * width[0] holds the column border positions of the first row, so its first and last
		 * entries are the table's edges, and heights runs from top to bottom. canvases[3] is the
		 * line canvas, drawn above the cell content.
		 */
		public void tableLayout(PdfPTable table, float[][] width, float[] heights, int headerRows, int rowStart, PdfContentByte[] canvases) {
			float[] widths = width[0];
			PdfContentByte cb = canvases[3];
			cb.saveState();
			cb.rectangle(widths[0], heights[heights.length - 1], widths[widths.length - 1] - widths[0], heights[0] - heights[heights.length - 1]);
			cb.stroke();
			cb.restoreState();
		}
	}

	/**
	 * The title appears on every page; only page 1 of a report with more than one selection also
	 * gets the logo and the selection list.
	 */
	public void onStartPage(PdfWriter writer, Document document) {
		PdfContentByte cb = writer.getDirectContent();
		cb.saveState();
		if (writer.getPageNumber() == 1) {
			// template for the total page count, filled in when the document is closed
			tpl = writer.getDirectContent().createTemplate(100, 100);
			tpl.setBoundingBox(new Rectangle(-20, -20, 100, 100));
		}
		if (selections != null && selections.length > 1 && writer.getPageNumber() == 1) {
			addImage(cb);
			addReportTitle(cb);
			if (selections != null) {
				addSelections(cb);
			}
		} else {
			addReportTitle(cb);
		}
		String text = "x";
		int size = 12;
		// The width is measured so the text ends exactly at the right margin.
		float textSize = baseFont.getWidthPoint(text, size);

		cb.beginText();
		cb.setFontAndSize(baseFont, size);
		// Twenty points above the content top places the text inside the top margin.
		float textBase = document.top() + 20;
		cb.setTextMatrix(document.right() - textSize, textBase);
		cb.showText(text);
		cb.endText();
		cb.restoreState();
	}

	/**
	 * The logo is loaded from the classpath root and placed 60 points left of center and 50 points
	 * below the content top; if anything fails, the page is drawn without it.
	 */
	protected void addImage(PdfContentByte cb) {
		try {
			ClassLoader cl = PdfHelper.class.getClassLoader();
			URL url = cl.getResource("PrintLogo.gif");
			Image image = Image.getInstance(url);
			image.setAbsolutePosition(-60 + ((document.left() + document.right()) / 2), document.top() - 50);
			cb.addImage(image);
		} catch (Exception e) {
		}
	}

	protected void addReportTitle(PdfContentByte cb) {
		cb.beginText();
		int size = 14;
		float textBase = document.top() + 20;
		cb.setFontAndSize(baseFont, size);
		// A single selection is shown at the left of the title line as name:value.
		if (selections != null && selections.length == 1) {
			cb.setTextMatrix(20, textBase);
			cb.showText(selections[0][0] + ":");
			cb.showText(selections[0][1]);
		} else {
		}
		String text = reportTitle;
		float textSize = baseFont.getWidthPoint(text, size);
		// Centers the title: with left 20, right 995 and a width of 100, the position is (1015 -
		// 100) / 2 = 457.5.
		float position = ((document.left() + document.right()) - textSize) / 2;
		cb.setTextMatrix(position, textBase);
		cb.showText(text);
		cb.endText();
	}

	protected void addSelections(PdfContentByte cb) {
		cb.beginText();
		int size = 12;
		cb.setFontAndSize(baseFont, size);
		float position = document.left() + 150;
		// Rows start 90 points below the content top, after the decrement, and are 20 points
		// apart; names sit 150 points in and values 150 points further right.
		float textBase = document.top() - 70;
		for (int i = 0; i < selections.length; i++) {
			textBase = textBase - 20;
			cb.setTextMatrix(position, textBase);
			cb.showText(selections[i][0] + ":");
			cb.setTextMatrix(position + 150, textBase);
			cb.showText(selections[i][1]);
		}
		cb.endText();
	}

	/**
	 * The footer text is centered 20 points below the content area, with the page-count template
	 * drawn right after it.
	 */
	public void onEndPage(PdfWriter writer, Document document) {
		PdfContentByte cb = writer.getDirectContent();
		cb.saveState();
		String text = "Footer";
		int size = 12;
		float textSize = baseFont.getWidthPoint(text, size);
		float textBase = document.bottom() - 20;
		cb.beginText();
		cb.setFontAndSize(baseFont, size);
		float position = ((document.left() + document.right()) - textSize) / 2;
		cb.setTextMatrix(position, textBase);
		cb.showText(text);
		cb.endText();
		cb.addTemplate(tpl, position + textSize, textBase);
		cb.restoreState();
	}

	/**
	 * Runs once at close, when getPageNumber is one past the last page, hence the minus one: a
	 * 3-page report writes "3".
	 */
	public void onCloseDocument(PdfWriter writer, Document document) {
		tpl.beginText();
		tpl.setFontAndSize(baseFont, 12);
		tpl.setTextMatrix(0, 0);
		tpl.showText("" + (writer.getPageNumber() - 1));
		tpl.endText();
	}
}
