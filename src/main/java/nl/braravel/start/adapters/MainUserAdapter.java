/*
 * Shows a sortable, searchable table of users and lets the operator add, edit or delete them
 * through a popup window. show builds the screen, and the float bar and row menu call addForm,
 * editForm and delete by method name; the window's OK action calls save. The add flag, user,
 * window and form fields are instance state set by addForm or editForm and read later by formUser,
 * the ID listener and save, so save depends on a form having been opened first. A new user ID is
 * checked against existing users and against a user profile on the host system, and that lookup
 * also fills the read-only user name.
 */
package nl.braravel.start.adapters;

import com.ibm.as400.access.ObjectDescription;

import nl.braravel.start.StartDBConfig;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserInstalledApsManagerFactory;
import nl.braravel.start.db.UserManagerFactory;
import nl.braravel.start.helpers.DBPropertiesHelper;
import nl.braravel.start.helpers.LoginHelper;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.Window;

public class MainUserAdapter extends Adapter {
	private static final long serialVersionUID = -1593939724891666577L;
	private User user;
	private CollectionTable tableUsers;
	/**
	 * The three column arrays are matched by index, so they must keep the same length and order;
	 * NAMES and LABELS also feed the search panel.
	 */
	private static final String[] NAMES = { "userID", "userName", "isAdministrator" };
	private static final String[] LABELS = { "userId", "user", "isAdministrator" };
	private static final short[] SIZES = { 100, 500, 100 };
	private CommonTable.SearchPanel searchPanelUsers;
	private FloatBar fbShow = new FloatBar();
	/**
	 * True while the open form creates a new user, false while it edits the selected one; formUser
	 * and save branch on it.
	 */
	private boolean add;
	/**
	 * These actions are placed in each row's menu and call editForm and delete on this adapter by
	 * method name.
	 */
	private Action edit = new Action("edit", this, "editForm");
	private Action delete = new Action("delete", this, "delete");
	private TabbedPanel tabPanel = new TabbedPanel();
	private Window window;
	private Field userId = new Field("userID");
	private Field userName = new Field("userName");
	private Field userMail = new Field("email");
	private CheckBox admin = new CheckBox("isAdministrator");
	private CheckBox shortCuts = new CheckBox("shortCuts");
	private String message;

	public MainUserAdapter(DataObject dataObject) {
		super(dataObject);
		setSingleton(true);
		initialize();
	}

	/**
	 * Fills the float bar once per adapter: the add button opens an empty form and exit calls
	 * finish.
	 */
	private void initialize() {
		Action add = new Action("button-add", this, "addForm");
		add.setIcon("add.png");
		fbShow.addAction(add);
		fbShow.addAction(new Action("button-exit", this, "finish"));
	}

	public DataObject show(DataObject dataObject) throws Exception {
		clearScreen(true, true, false);

		dataObject.addUIObject(getHeader());
		// The table is recreated on every show, which rereads the user list and also replaces
		// searchPanelUsers, so it must be built before the panel is added.
		tableUsers = createTable("users");
		dataObject.addUIObject(searchPanelUsers);
		dataObject.addUIObject(tableUsers);
		dataObject.addUIObject(fbShow);

		return dataObject;
	}

	/**
	 * Builds a 12-row table over the current users with a search panel, an edit/delete row menu
	 * and CSV and PDF downloads; the table and its text code always use the name users.
	 */
	private CollectionTable createTable(String typeUsers) throws Exception {
		CollectionTable table = new CollectionTable(User.class, UserBOAdapter.getUsers(), 12);
		table.setSortable(true);
		String name = "users";
		table.setName(name);
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		table.setColumnSizes(SIZES);
		table.setTextCodeMultipleObjects(name);

		// Kept in a field so show can place the panel above the table.
		searchPanelUsers = table.createSearchWithFilterPanel(NAMES, LABELS, true);

		TableHelper.createMenu(table, null, new Action[] { edit, delete });
		table.addDownloadCSVContextAction(translate(name));
		table.addDownloadPDFContextAction(translate(name));
		table.reload();

		return table;
	}

	protected Header getHeader() throws Exception {
		return new Header("users", "screen_name", null);
	}

	public DataObject addForm(DataObject object) throws Exception {
		add = true;
		createForm(object);
		window.setLabel("title-add-user");
		return object;
	}

	public DataObject editForm(DataObject object) throws Exception {
		user = (User) TableHelper.getSelectedItem(object);
		// add must be false before createForm, because formUser chooses between blank and
		// prefilled fields by this flag.
		add = false;
		createForm(object);
		window.setLabel("title-edit-user");
		return object;
	}

	/**
	 * Opens a fresh window and recreates the ID, name, email and administrator inputs so no value
	 * or listener from an earlier form stays attached; shortCuts is reused and formUser sets its
	 * value instead.
	 */
	public DataObject createForm(DataObject object) throws Exception {
		user = (User) TableHelper.getSelectedItem(object);
		window = new Window();
		window.setTop("10");

		userId = new Field("userID");
		userId.setType("upper");
		// User IDs are limited to 10 characters both in display width and accepted input.
		userId.setLength(10);
		userId.setMaxLength(10);
		userName = new Field("userName");
		userMail = new Field("email");
		userMail.setLength(40);
		userMail.setMaxLength(90);

		admin = new CheckBox("isAdministrator");
		formUser(object);
		return object;
	}

	/**
	 * Lays out the form in the current window: for add the ID is blank, mandatory and editable;
	 * for edit it is read-only and the other fields are filled from user.
	 */
	public DataObject formUser(DataObject object) throws Exception {
		message = null;
		FieldGroup fgUser = new FieldGroup();
		fgUser.forceBorder(false);
		if (add) {
			userId.setValue();
			userId.setMandatory(true);
			userId.setReadonly(false);
		} else {
			userId.setValue(user.getUserID());
			userId.setMandatory(false);
			userId.setReadonly(true);
			userName.setValue(user.getUserName());
			// checkAS400User reads the ID set just above and overwrites userName with the profile
			// text, or with a translated unknown marker when the lookup fails.
			checkAS400User();
			userMail.setValue(user.getEmail());
			admin.setValue(user.getIsAdministrator());
		}
		// Runs on each ID change: old messages are removed first so at most one warning shows, and
		// an existing user is reported before a missing profile. An empty ID skips both checks.
		userId.addOnChangeListener(new EventListener() {
			private static final long serialVersionUID = -5113024480153744855L;

			@Override
			public void event(UIObject object, String type) throws Exception {
				window.removeUIObjects(Message.class, true);
				if (!"".equals(userId.getValue())) {
					if (checkUser(userId.getValue())) {
						window.add(new Message("msg-user-already-exists"));
					} else if (!checkAS400User()) {
						window.add(new Message("msg-user-does-not-exist-on-as400"));
					}
				}
			}
		});
		fgUser.add(userId);
		// The name is only ever filled by the profile lookup, never typed.
		userName.setReadonly(true);
		fgUser.add(userName);
		fgUser.add(userMail);
		fgUser.add(admin);

		if (message == null && add) {
			userId.setValue();
			userName.setValue();
		}
		tabPanel = new TabbedPanel();

		Tab commonTab = new Tab("common");
		tabPanel.add(commonTab);

		FieldGroup fgCommon = new FieldGroup();
		fgCommon.forceBorder(false);
		commonTab.add(fgCommon);

		fgCommon.add(shortCuts);
		// New users start with shortcuts on; edited users show their stored setting.
		if (add) {
			shortCuts.setValue(true);
		} else {
			shortCuts.setValue(user.getShortcuts());
		}

		Panel panel = new Panel();
		panel.addUIObject(fgUser);
		panel.addUIObject(tabPanel);
		window.add(panel);

		Action ok = new Action("OK", this, "save");
		// Validation enforces the mandatory ID before save runs.
		ok.setValidationEnabled(true);
		ok.setDefault(true);
		window.add(ok);

		if (message != null) {
			window.add(new Message(message));
		}

		object.addUIObject(window);
		return object;
	}

	/**
	 * For a new user it repeats the listener's two checks so an ID that is taken or has no host
	 * profile is refused; the message is added and the window stays open. Otherwise the user's
	 * fields are copied from the form, with group always false.
	 */
	public DataObject save(DataObject object) throws Exception {
		if (add) {
			if (checkUser(userId.getValue())) {
				window.add(new Message("msg-user-already-exists"));
				return object;
			} else if (!checkAS400User()) {
				window.add(new Message("msg-user-does-not-exist-on-as400"));
				return object;
			} else {
				// Only reached after both checks pass; for an edit the user chosen in editForm is
				// updated in place.
				user = UserManagerFactory.getInstance().create();
			}
		}

		user.setUserID(userId.getValue());
		user.setUserName(userName.getValue());
		user.setEmail(userMail.getValue());
		user.setIsAdministrator(admin.getValueAsBoolean());
		user.setGroup(false);
		user.setShortcuts(shortCuts.isChecked());

		// After closing, an add rebuilds the whole screen so the table is recreated from the user
		// list, while an edit only reloads the existing table.
		window.closeWindow(object);
		if (add) {
			return show(object);
		} else {
			tableUsers.reload();
			return object;
		}
	}

	/**
	 * Removes the UserInstalledAps entries tied to the selected user's object ID before deleting
	 * the user itself, then redraws the screen with a fresh table.
	 */
	public DataObject delete(DataObject object) throws Exception {
		user = (User) TableHelper.getSelectedItem(object);
		// remove entries  
		UserInstalledApsManagerFactory.getInstance().generalDelete("uSEROBJID = " + user.getObjId());
		user.delete();
		return show(object);
	}

	/**
	 * True when a user with this ID is found, false when the lookup returns null.
	 */
	private boolean checkUser(String userId) throws Exception {
		User chkUser = UserBOAdapter.getUser(userId);

		if (chkUser == null) {
			return false;
		}

		return true;
	}

	/**
	 * Logs on to the host named in the database URL with the database credentials; a null login
	 * result is taken as success. It then reads the USRPRF object named by the ID field from the
	 * library list and copies one of its values into userName; any exception there shows the
	 * unknown marker and returns false. A failed login returns false without touching userName,
	 * and logout runs on every path.
	 */
	private boolean checkAS400User() throws Exception {
		LoginHelper loginHelper = new LoginHelper(DBPropertiesHelper.extractSystemFromURL(StartDBConfig.getURL()), StartDBConfig.getUser(),
				StartDBConfig.getPassword());
		if (loginHelper.login() == null) {
			ObjectDescription desc = new ObjectDescription(loginHelper.getAs400(), "*LIBL", userId.getValue(), "USRPRF");
			try {
				userName.setValue(desc.getValueAsString(203));
			} catch (Exception e) {
				userName.setValue(translate("userid_unknown"));
				return false;
			} finally {
				loginHelper.logout();
			}

			return true;
		}

		loginHelper.logout();

		return false;
	}

	public String getShortDescription() {
		return "users";
	}
}
