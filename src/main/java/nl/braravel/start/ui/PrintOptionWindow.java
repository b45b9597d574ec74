/*
 * Dialog for producing an authorisation report as a PDF. It holds a print-option combo box and two
 * buttons. "print" loads all MenuOption records ordered by "uSROBJID", builds an
 * AuthorisationReport from them, and offers the PDF as "Autorisaties.pdf" before closing the
 * window. "back" only closes the window. The panel and combo box are created once in the
 * constructor and shared by both buttons.
 */
package nl.braravel.start.ui;

import java.util.Collection;

import nl.braravel.start.db.MenuOption;
import nl.braravel.start.db.MenuOptionManagerFactory;
import nl.braravel.start.reports.AuthorisationReport;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.layout.ESPGridLayoutConstraints;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;

public class PrintOptionWindow extends Window {

	Panel panel;
	PrintOptionsComboBox options;

	/**
	 * createPrintOptionWindow must run before add(panel), because it is what assigns panel.
	 */
	public PrintOptionWindow(Adapter adapter) throws Exception {
		setLabel("options");
		createPrintOptionWindow(adapter);
		add(panel);
		setTop("20%");
		setLeft("20%");
	}

	private void createPrintOptionWindow(Adapter adapter) throws Exception {
		FloatBar buttonBar = new FloatBar();
		panel = new Panel();

		/**
		 * Generate Report button
		 */
		buttonBar.addAction(new Action("print") {
			@Override
			public boolean execute(DataObject object) throws Exception {
				// If print throws, closeWindow is never reached, so the window stays open when
				// report generation fails.
				PrintOptionWindow.this.print(object);
				PrintOptionWindow.this.closeWindow(object);
				return true;
			}
		}.setValidationEnabled(true).setIcon("add.png"));
		
		/**
		 * Close button
		 */
		buttonBar.addAction(new Action("back") {
			@Override
			public boolean execute(DataObject object) throws Exception {
				PrintOptionWindow.this.closeWindow(object);
				return true;
			}
		}.setIcon("resultset_previous.png"));
		
		/*
		 * Input fields: Print options
		 */
		options = new PrintOptionsComboBox();
		
		ESPGridLayout grid = new ESPGridLayout();
		// Three columns of 100, 300 and 100 pixels; the combo box is set to width 300 in its own
		// class.
		grid.setColumnWidths(new short[] { 100, 300, 100 });

		grid.add(options, 0, 0, 1, 2, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
		
		panel.addUIObject(grid);
		panel.addUIObject(buttonBar);
	}

	private DataObject print(DataObject dataObject) throws Exception {
		if (options.getValue().equals(PrintOptionsComboBox.USERS)) {
			
		}
		// The same ordering is used to sort the query and is passed to the report, so the two stay
		// consistent.
		String ordering = "uSROBJID";
		try {
			Query query = QueryFactory.create(MenuOption.class);
			query.setOrdering(ordering);
			Collection<?> collection = MenuOptionManagerFactory.getInstance().getCollection(query);
			AuthorisationReport report = new AuthorisationReport("AuthorisationReport", collection, ordering);
			// Wraps the generated PDF bytes with the application/pdf type, tied to the current
			// data object.
			BinaryObject bobj = new BinaryObject(report.createPdf().toByteArray(), "application/pdf", dataObject);
			bobj.openSaveAsDialog("Autorisaties.pdf");
			return bobj;
		} catch (Exception e) {
			// On any error the exception is passed on, so the window stays open and the error is
			// reported to the caller.
			throw e;
		}
	}
}
