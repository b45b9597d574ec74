/*
 * Manages user groups, which are users flagged as groups: a searchable list of them, screens to
 * create, copy and delete groups, and an edit screen where a group's menu options are picked. Each
 * public method is a screen action that receives and returns the page's DataObject, and the Action
 * objects built in initialize name these methods so the framework calls them. State carries
 * between calls in fields. userGroup is set by create, editForm or copyForm before edit or copy
 * reads it, and userGroups is set by confirmDelete before delete walks it. table is rebuilt by
 * show whenever it is null.
 */
package nl.braravel.start.adapters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.braravel.start.MenuOptionValue;
import nl.braravel.start.boadapters.MenuOptionBO;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.InstalledAppsManagerFactory;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserManagerFactory;
import nl.braravel.start.queries.UserQuery;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.adapter.ProcessAwareAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.jsql.QueryFactory;

public class UserGroupMenuAdapter extends ProcessAwareAdapter {

	private static final long		serialVersionUID	= 2462585062809029808L;

	/**
	 * The full class name, passed to getProcessAdapterPageName so actions route back here, and
	 * used in the table names.
	 */
	public static final String		PAGE				= UserGroupMenuAdapter.class.getName();

	/**
	 * Each action name equals the name of the public method it invokes, e.g. CREATEFORM leads to
	 * createForm.
	 */
	public static final String		REFRESH				= "refresh";
	private static final String		CREATEFORM			= "createForm";
	private static final String		CREATE				= "create";
	private static final String		COPYFORM			= "copyForm";
	private static final String		EDITFORM			= "editForm";
	private static final String		EDIT				= "edit";
	private static final String		CONFIRMDELETE		= "confirmDelete";
	private static final String		DELETE				= "delete";

	/**
	 * Holds the id and desc fields. The create and edit screens share it, so their values carry
	 * over from one screen to the next.
	 */
	private Panel					header				= new HeaderPanel();
	private Field					id					= new Field("Label.Id", "upper");
	private Field					desc				= new Field("Label.Description");
	private FloatBar				fbShow				= new FloatBar();
	private FloatBar				fbCreate			= new FloatBar();
	private FloatBar				fbEdit				= new FloatBar();
	private FloatBar				fbDelete			= new FloatBar();
	/**
	 * Built by createTable together with table, so show can only add it after createTable has run
	 * once.
	 */
	private CommonTable.SearchPanel	searchPanel;
	protected Action[]				ugRowActions;
	protected Action[]				ugHeaderActions;
	/**
	 * The group being created, edited or copied.
	 */
	private User					userGroup;
	/**
	 * Null means show must rebuild the list. refresh and delete reset it to force a fresh query.
	 */
	private ODBTable				table				= null;
	private Window					window;
	/**
	 * Rows selected when copyForm or confirmDelete ran. delete works on this same array.
	 */
	private Object[]				userGroups;
	private Field					toId				= new Field("Label.Id", "upper");
	private Field					toDesc				= new Field("Label.Description");
	/**
	 * Parallel arrays: index 0 is the id column at 120 wide, and index 1 is the description at
	 * 450.
	 */
	private static final String[]	UGNAMES				= { "userID", "userName" };
	private static final String[]	UGLABELS			= { "Label.Id", "Label.Description" };
	private static final short[]	UGSIZES				= { 120, 450 };
	private Action[]				optionsHeaderActions;
	private CollectionTable			optionsTable		= null;
	/**
	 * The rows behind optionsTable, rebuilt by every createOptionsTable call. edit walks them in
	 * this order.
	 */
	private List<Object>			options;
	private static final String[]	OPTIONSNAMES		= { "name" };
	private static final String[]	OPTIONSLABELS		= { "Menu's en menu opties" };
	private static final short[]	OPTIONSSIZES		= { 570 };
	private String					adapterName			= getClass().getName();

	public static final String		START_ACTION		= "show";

	/**
	 * Passed with the group's objId to getOptions, revokeAll and addOptions.
	 */
	private long					insap_objid;
	/**
	 * Field initializers run in textual order, so adapterName is already set when these actions
	 * are built. Keeping them as fields lets several float bars share one instance.
	 */
	private Action					cancel				= (Action) new Action("button-cancel").setAdapter(getProcessAdapterPageName(adapterName)).setMethod("show");
	private Action					back				= (Action) new Action("button-back").setAdapter(getProcessAdapterPageName(adapterName)).setMethod("show");
	private Action					finish				= (Action) new Action("button-exit").setAdapter(getProcessAdapterPageName(adapterName)).setMethod("finish");

	public UserGroupMenuAdapter(ESPProcess process, DataObject data) throws Exception {
		super(process, data);
		initialize(data);

	}

	/**
	 * The same refresh, create, copy and delete instances serve both the list's menus and fbShow.
	 * addAll and removeAll are shared by fbEdit and the options table menu.
	 */
	private void initialize(DataObject data) throws Exception {
		Action refresh = (Action) new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(REFRESH);
		Action create = (Action) new Action("Button.Create").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(CREATEFORM);
		Action copy = (Action) new Action("Button.Copy").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(COPYFORM);
		Action edit = (Action) new Action("Button.Edit").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(EDITFORM);
		Action delete = (Action) new Action("Button.Delete").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(CONFIRMDELETE);

		ugRowActions = new Action[] { edit, copy, delete };
		ugHeaderActions = new Action[] { refresh, create };

		// The id is mandatory and capped at 10 characters. The description allows 50.
		id.setMandatory(true);
		id.setLength(10);
		id.setMaxLength(10);
		id.setHelpId("Label.UserGroupId");
		header.addUIObject(id);
		desc.setLength(50);
		desc.setMaxLength(50);
		header.addUIObject(desc);

		fbShow.addAction(refresh);
		fbShow.addAction(create);
		fbShow.addAction(copy);
		fbShow.addAction(delete);
		fbShow.addAction(finish);

		// Validation is enabled so the mandatory id is checked before create runs.
		Action createOK = (Action) new Action("button-ok").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(CREATE);
		createOK.setValidationEnabled(true);
		createOK.setDefault(true);
		fbCreate.addAction(createOK);
		fbCreate.addAction(cancel);
		fbCreate.addAction(finish);

		Action ok = (Action) new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(EDIT);

		Action addAll = (Action) new Action("Button.AddAll").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("addAll");
		Action removeAll = (Action) new Action("Button.RemoveAll").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("removeAll");

		ok.setValidationEnabled(true);
		ok.setDefault(true);
		fbEdit.addAction(ok);
		fbEdit.addAction(addAll);
		fbEdit.addAction(removeAll);
		fbEdit.addAction(cancel);
		fbEdit.addAction(finish);

		Action okDel = (Action) new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(DELETE);
		fbDelete.addAction(okDel);
		fbDelete.addAction(back);
		fbDelete.addAction(finish);

		optionsHeaderActions = new Action[] { addAll, removeAll };

	}

	/**
	 * Blanks id and desc and keeps the existing list, only clearing its selections. The list is
	 * built only on the first call or after it was reset to null.
	 */
	public DataObject show(DataObject data) throws Exception {
		clearScreen(true, false, true);
		data.addUIObject(new Header("Title.UserGroups", "screen_name"));
		id.setValue();
		desc.setValue();

		if (table == null)
			createTable();
		else
			table.undoSelections();

		data.addUIObject(searchPanel);
		data.addUIObject(table);
		data.addUIObject(fbShow);
		return data;
	}

	private void createTable() throws Exception {
		UserQuery query = new UserQuery();
		table = new ODBTable(User.class, query, new String[] { "userID" }, 12);
		table.setName("UG_" + PAGE);
		// Keeps only users flagged as groups, matching setGroup(true) in create and copy.
		table.setFilter("group ==  'true'", null);

		table.setIgnoreContext(Boolean.TRUE);
		table.setColumnNames(UGNAMES);
		table.setColumnLabels(UGLABELS);
		table.setColumnSizes(UGSIZES);
		table.setSortable(true);
		table.setMultipleSelect(true);
		TableHelper.createMenu(table, ugHeaderActions, ugRowActions);
		searchPanel = table.createSearch(UGNAMES, UGLABELS);
		searchPanel.setCSSClass("headerpanel");
		Action filterAction = table.createFilterAction(UGNAMES, UGLABELS, 3);
		searchPanel.addAction(filterAction);
		// Loaded only after the columns, menus and search are configured.
		table.reload();

	}

	/**
	 * Dropping the table makes show re-run createTable, so the query and the search panel are
	 * rebuilt.
	 */
	public DataObject refresh(DataObject data) throws Exception {
		table = null;
		return show(data);
	}

	/**
	 * The id is editable only here. editFormContinued makes it read-only again.
	 */
	public DataObject createForm(DataObject data) throws Exception {
		clearScreen(true, false, true);
		data.addUIObject(new Header("Title.CreateUserGroup", "screen_name"));
		id.setReadonly(false);
		data.addUIObject(header);
		data.addUIObject(fbCreate);
		return data;
	}

	/**
	 * Builds the new group from the header fields and reloads the list so the group appears in it.
	 * It then goes straight to the edit screen so menu options can be picked.
	 */
	public DataObject create(DataObject data) throws Exception {
		userGroup = UserManagerFactory.getInstance().create();
		userGroup.setUserID(id.getValue());
		userGroup.setUserName(desc.getValue());
		userGroup.setGroup(true);
		table.reload();
		return editFormContinued(data);
	}

	/**
	 * Takes the row the row-menu action was fired on.
	 */
	public DataObject editForm(DataObject data) throws Exception {
		userGroup = (User) TableHelper.getSelectedItem(data);
		return editFormContinued(data);

	}

	/**
	 * Fills the header from userGroup and builds a fresh options table. The id is read-only
	 * because edit uses it to find the group in the list again.
	 */
	private DataObject editFormContinued(DataObject data) throws Exception {
		clearScreen(true, false, true);
		data.addUIObject(new Header("Title.EditUserGroup", "screen_name"));

		// userGroup must be non-null here. editForm sets it from the selected row, create to the
		// new group.
		id.setValue(String.valueOf(userGroup.getUserID()));
		desc.setValue(userGroup.getUserName());

		id.setReadonly(true);
		data.addUIObject(header);
		createOptionsTable(data);

		data.addUIObject(optionsTable);
		data.addUIObject(fbEdit);

		return data;
	}

	/**
	 * Saves the description, then replaces the group's options: all are revoked, then the
	 * remaining selection is added. For example, with rows Menu.A unselected, x selected, Menu.B
	 * selected and y selected, x is removed and y is kept.
	 */
	public DataObject edit(DataObject data) throws Exception {
		userGroup.setUserName(desc.getValue());
		List selected = optionsTable.getSelectedObjects();
		boolean found = false;
		for (Iterator iter = options.iterator(); iter.hasNext();) {
			MenuOptionValue element = (MenuOptionValue) iter.next();
			// options following a deselected menu entry are dropped from the selection
			if (element.getValue().startsWith("Menu.")) {
				found = !selected.contains(element);
			} else {
				if (found)
					selected.remove(element);
			}
		}

		MenuOptionBO.revokeAll(userGroup.getObjId(), insap_objid);
		MenuOptionBO.addOptions(userGroup.getObjId(), insap_objid, selected);
		// Positions the list on the saved group, using its trimmed id.
		table.setPointer("userID", id.getValue().trim(), true);
		table.reload();
		return show(data);

	}

	/**
	 * Needs exactly one selected row, otherwise it shows an error and stays on the list. It then
	 * opens a window with empty target id and description fields, and its OK button calls copy.
	 */
	public DataObject copyForm(DataObject data) throws Exception {
		userGroups = TableHelper.getSelectedItems(table, data);
		if (userGroups.length == 0) {
			data.addUIObject(new Message("NothingSelected", "error"));
			return data;
		}
		if (userGroups.length > 1) {
			data.addUIObject(new Message("OnlyOneSelectionAllowed", "error"));
			return data;
		}
		userGroup = (User) userGroups[0];
		window = new Window(getProcess().getProcessAdapterName(PAGE), "show");
		window.setLabel("Title.CopyUserGroup");
		data.addUIObject(window);
		FieldGroup fg = new FieldGroup();
		toId.setValue();
		toId.setMandatory(true);
		toId.setLength(10);
		toId.setMaxLength(10);
		fg.add(toId);
		toDesc.setValue();
		toDesc.setLength(50);
		toDesc.setMaxLength(50);
		fg.add(toDesc);
		window.add(fg);

		Action confirm = (Action) new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("copy");
		confirm.setValidationEnabled(true);
		confirm.setDefault(true);
		window.add(confirm);
		return data;
	}

	/**
	 * Creates the new group from the window's fields and copies every option from the source objId
	 * to the new one. It then unselects the source and points the list at the copy.
	 */
	public DataObject copy(DataObject data) throws Exception {
		User copy = UserManagerFactory.getInstance().create();
		copy.setUserID(toId.getValue());
		copy.setUserName(toDesc.getValue());
		copy.setGroup(true);
		MenuOptionBO.copyAll(userGroup.getObjId(), copy.getObjId());

		table.unSelect(userGroup);
		table.setPointer("userID", toId.getValue().trim(), true);
		table.reload();
		return show(data);

	}

	/**
	 * Reads the selection before clearing the screen and lists those groups for confirmation. OK
	 * calls delete, and back returns to show.
	 */
	public DataObject confirmDelete(DataObject data) throws Exception {
		userGroups = TableHelper.getSelectedItems(table, data);
		clearScreen(true, false, true);
		data.addUIObject(new Header("Title.DeleteUserGroups", "screen_name"));
		data.addUIObject(createConfirmationTable());
		data.addUIObject(fbDelete);
		return data;

	}

	/**
	 * Copies the selected array into a list sorted by id. An empty selection gives an empty table.
	 */
	private CollectionTable createConfirmationTable() throws Exception {
		ArrayList<Object> list = new ArrayList<Object>(userGroups.length);
		for (int i = 0; i < userGroups.length; i++) {
			list.add(userGroups[i]);
		}
		CollectionTable confirmTable = new CollectionTable(User.class, list, 12);

		confirmTable.setName(PAGE);
		confirmTable.setIgnoreContext(Boolean.TRUE);
		confirmTable.setColumnNames(UGNAMES);
		confirmTable.setColumnLabels(UGLABELS);
		confirmTable.orderByColumn(UGNAMES[0]);
		confirmTable.setColumnSizes(UGSIZES);
		confirmTable.setSortable(true);
		confirmTable.reload();
		return confirmTable;
	}

	/**
	 * For each selected group, its members get groupId 0 before the group is deleted, so no user
	 * keeps the removed group's id. The list is then rebuilt by show.
	 */
	public DataObject delete(DataObject data) throws Exception {
		String message = null;
		for (int i = 0; i < userGroups.length; i++) {
			User userGroup = (User) userGroups[i];
			if ((userGroup != null) && (message != null)) {
				data.addUIObject(new Message(message, "error"));
			}
			// the members leave the group
			for (User member : UserBOAdapter.getUsersFromGroup(userGroup.getObjId())) {
				member.setGroupId(0);
			}
			userGroup.delete();
		}
		if (message != null) {
			return data;
		}
		table = null;
		return show(data);

	}

	/**
	 * Selects every options row and returns the same page. removeAll clears them the same way.
	 */
	public DataObject addAll(DataObject data) throws Exception {
		TableHelper.selectAllRows(optionsTable, data, true);
		return data;
	}

	public DataObject removeAll(DataObject data) throws Exception {
		TableHelper.selectAllRows(optionsTable, data, false);
		return data;
	}

	/**
	 * Called from editFormContinued each time, so it always reflects the group's current options.
	 */
	private void createOptionsTable(DataObject data) throws Exception {
		options = new ArrayList<Object>();
		List list = MenuOptionBO.getOptions(userGroup.getObjId(), insap_objid);
		// Each installed app becomes one option, in objId order, with its objId as the option
		// value. An option starts enabled when the group already has it.
		for (Iterator iter = InstalledAppsManagerFactory.getInstance().getCollection(QueryFactory.create("", "objId")).iterator(); iter.hasNext();) {
			InstalledApps app = (InstalledApps) iter.next();
			// The stored options are matched against the app's objId as a string.
			options.add(new MenuOptionValue(app.getDescription(), String.valueOf(app.getObjId()), list.contains(String.valueOf(app.getObjId()))));

		}
		optionsTable = new CollectionTable(MenuOptionValue.class, options, 12);
		optionsTable.setName("MO_" + PAGE);
		optionsTable.setIgnoreContext(Boolean.TRUE);
		optionsTable.setColumnNames(OPTIONSNAMES);
		optionsTable.setColumnLabels(OPTIONSLABELS);
		optionsTable.setColumnSizes(OPTIONSSIZES);
		optionsTable.setMultipleSelectable();
		TableHelper.createMenu(optionsTable, optionsHeaderActions, null);

		// The table goes to its last page before its rows are walked and back to its first page
		// afterwards, so the edit screen opens on page one with the stored options preselected.
		optionsTable.reload();
		optionsTable.setLastPage();
		for (Iterator iterator = optionsTable.getRows().iterator(); iterator.hasNext();) {
			TableRow row = (TableRow) iterator.next();
			MenuOptionValue option = (MenuOptionValue) row.getObject();
			if (option.getEnabled()) {
				row.setSelected(true);
			}
		}
		optionsTable.setFirstPage();
	}

}
