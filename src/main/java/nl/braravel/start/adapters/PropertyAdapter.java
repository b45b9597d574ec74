/*
 * Lets the operator view, edit and download the name/value entries of a properties file picked in
 * a combo box. show builds the table lazily and caches it in table; choosing another file drops
 * the cache so the next show rereads the file. edit remembers the selected pair and which input it
 * used, and save writes that value into the table's collection and saves the whole list to the
 * selected file. Names containing password are masked in the table and edited in a password field.
 */
package nl.braravel.start.adapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.util.NameValuePair;
import nl.quarara.util.PropertiesHelper;

public class PropertyAdapter extends Adapter {
	private static final long serialVersionUID = -881327376301481405L;
	/**
	 * Used as the table name.
	 */
	public static final String PAGE = PropertyAdapter.class.getName();

	private FloatBar fbShow = new FloatBar();
	private FloatBar fbEdit = new FloatBar();

	private Action[] rowActions;
	private Action[] headerActions;
	private CollectionTable table = null;

	private static final String[] LABELS = new String[] { "Label.Name", "Label.Value" };
	private static final short[] SIZES = new short[] { 200, 500 };

	private NameValuePair pair;

	private Field name = new Field("Label.Name");
	private Field value = new Field("Label.Value");
	private CheckBox cbValue = new CheckBox("Label.Value");
	/**
	 * True while the edited pair is sql_transfer, which is edited as a checkbox; save reads it to
	 * pick the input.
	 */
	private boolean cbbValue = false;

	private HeaderPanel headerPanel = new HeaderPanel();
	/**
	 * Each name is paired with its file name, e.g. jeeLog with jeeLog.properties.
	 */
	private static final String FILES[] = { "jeeLog" };
	private ComboBox files;

	/**
	 * Masks password values in each created row.
	 */
	protected TableRowMethod tableRowMethod = new FileRowMethod();

	public PropertyAdapter(DataObject object) throws Exception {
		super(object);
		showTaskBar(false);

		Option[] options = new Option[FILES.length];
		for (int i = 0; i < FILES.length; i++) {
			options[i] = new Option(FILES[i], FILES[i] + ".properties");
		}
		this.files = new ComboBox("PropertiesFile", options);
		this.files.setWidth("200");
		// Selecting another file runs FileChangeAction, which clears the cached table.
		FileChangeAction fileChangeAction = new FileChangeAction();
		files.add(fileChangeAction);
		headerPanel.addUIObject(files);

		value.setLength(60);

		Action download = new Action("Button.Download", this, "download");
		download.setIsDownloadAction(true);

		fbShow.addAction(download);

		// Edit is offered per row; download sits in the table header as well as the float bar.
		Action edit = new Action("Button.Edit", this, "edit");
		rowActions = new Action[] { edit };
		headerActions = new Action[] { download };

		Action save = new Action("Button.OK", this, "save");
		save.setDefault(true);
		// Cancel just redraws the list; nothing was written to the pair, so the cached table is
		// unchanged.
		Action cancel = new Action("Button.Cancel", this, "show");

		fbEdit.addAction(save);
		fbEdit.addAction(cancel);
	}

	public DataObject show(DataObject object) throws Exception {
		clearScreen(true, false, true);
		object.addUIObject(new Header("Title.Properties", "screen_name", null));

		object.addUIObject(headerPanel);

		// Reusing the table keeps paging, sorting and saved edits across redraws until the file
		// changes.
		if (table == null) {
			createTable();
		}
		object.addUIObject(table);
		object.addUIObject(fbShow);

		return object;
	}

	private void createTable() throws Exception {
		// Loads the selected file's entries, 12 rows per page, ordered by name.
		table = new CollectionTable(NameValuePair.class, PropertiesHelper.getPropertyList(files.getSelectedOptionValue()), 12);
		table.setName(PAGE);
		table.setColumnNames(NameValuePair.NAMES);
		table.setColumnLabels(LABELS);
		table.setColumnSizes(SIZES);
		table.orderByColumn("name");
		table.setSortable(true);
		TableHelper.createMenu(table, headerActions, rowActions, tableRowMethod);
		table.reload();
	}

	public DataObject edit(DataObject object) throws Exception {
		pair = (NameValuePair) TableHelper.getSelectedItem(object);
		clearScreen(true, false, true);
		object.addUIObject(new Header("Title.Properties", "screen_name", null));
		FieldGroup fg = new FieldGroup();
		name.setValue(pair.getName());
		name.setReadonly(true);
		fg.add(name);
		// Matching ignores case, so SQL_TRANSFER also gets a checkbox.
		cbbValue = pair.getName().equalsIgnoreCase("sql_transfer");
		if (cbbValue) {
			cbValue.setValueAsString(pair.getValue());
			fg.add(cbValue);
		} else {
			value.setValue(pair.getValue());
			// Any name containing password in any case, such as dbPassword, gets a password input.
			value.setType(pair.getName().toLowerCase().indexOf("password") >= 0 ? "password" : "text");
			fg.add(value);
		}
		object.addUIObject(fg);
		object.addUIObject(fbEdit);
		return object;
	}

	public DataObject save(DataObject object) throws Exception {
		// Depends on edit having run first, since pair and cbbValue come from it.
		pair.setValue(cbbValue ? cbValue.getValue() : value.getValue());
		table.updateRow(pair);
		table.reloadPage();
		// The table's whole collection is passed on, so every entry is written, and a non-null
		// result is shown as a message.
		List<?> list = (List<?>) table.getCollection();
		String fileName = files.getSelectedOptionValue();
		String message = PropertiesHelper.savePropertyList(list, fileName);
		if (message != null)
			object.addUIObject(new Message(message));
		return show(object);
	}

	public DataObject download(DataObject object) throws Exception {
		// The bytes come from the table's current collection and are offered under the selected
		// file name.
		BinaryObject bobj = new BinaryObject(PropertiesHelper.getBytes((List<?>) table.getCollection()), "text/plain", object);
		bobj.openSaveAsDialog(files.getSelectedOptionValue());
		return bobj;
	}

	public String getDescription() {
		return translate("Process.Properties");
	}

	public String getShortDescription() {
		return "Process.Properties.short";
	}

	private class FileRowMethod implements TableRowMethod, java.io.Serializable {

		private static final long serialVersionUID = 5587843220765380751L;

		/**
		 * Column 1 holds the value; only the displayed field text is replaced, and the pair keeps
		 * its real value.
		 */
		public void postprocesCreatedRow(TableRow row, ContextAction[] rowActions) throws Exception {
			NameValuePair pair = (NameValuePair) row.getObject();
			if (pair.getName().toLowerCase().indexOf("password") >= 0) {
				ArrayList<?> array = row.getRowData();
				Field obj = (Field) array.get(1);
				obj.setValue("**********");
			}

		}
	}

	private class FileChangeAction extends Action {

		private static final long serialVersionUID = -5754487294837754394L;

		/**
		 * Dropping the table forces show to rebuild it from the newly selected file.
		 */
		public boolean execute(DataObject dataObject) throws Exception {
			dataObject.clearScreen();
			table = null;
			show(dataObject);
			return true;
		}
	}
}
