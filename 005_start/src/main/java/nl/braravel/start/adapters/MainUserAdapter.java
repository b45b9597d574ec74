/*
 * Backs the user-maintenance screen: show lists all users in a sortable, searchable table, and the
 * row menu and float bar open a shared add/edit window or delete the selected user. Because the
 * adapter is a singleton, its fields carry state between calls. addForm or editForm sets the add
 * flag and fresh input fields, formUser builds the window from them, and save then either creates
 * a user or updates the one picked in editForm. Before a new user is stored, its ID must be
 * unknown locally and must resolve to a message queue on the AS/400 host, and that lookup also
 * fills in the display name.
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

	/**
	 * Record being edited, or the one just created by save; set by editForm, save and delete, and
	 * read by formUser and save.
	 */
	private User user;

	private CollectionTable tableUsers;

	/**
	 * NAMES, LABELS and SIZES are parallel arrays: entry i of each describes the same column, so
	 * they must keep the same length and order.
	 */
	private static final String[] NAMES = { "userID", "userName" };
	private static final String[] LABELS = { "userId", "user" };
	private static final short[] SIZES = { 100, 500 };

	private CommonTable.SearchPanel searchPanelUsers;

	private FloatBar fbShow = new FloatBar();

	/**
	 * True after addForm and false after editForm; formUser and save branch on it, so one of those
	 * two must run first.
	 */
	private boolean add;
	private Action edit = new Action("edit", this, "editForm");
	private Action delete = new Action("delete", this, "delete");
	private TabbedPanel tabPanel = new TabbedPanel();
	
	private Window window;

	private Field userId = new Field("userID");;
	private Field userName = new Field("userName");
	private CheckBox shortCuts = new CheckBox("shortCuts");

	private String message;

	/**
	 * Marked singleton so the same instance, and thus its field state, serves every action of the
	 * screen.
	 */
	public MainUserAdapter(DataObject dataObject) {
		super(dataObject);
		setSingleton(true);
		initialize();
	}

	private void initialize() {
		// Button add
		Action add = new Action("Button.Add", this, "addForm");
		add.setIcon("add.png");
		fbShow.addAction(add);
		fbShow.addAction(new Action("Button.Exit", this, "finish"));
	}

	public DataObject show(DataObject dataObject) throws Exception {
		clearScreen(true, true, false);

		dataObject.addUIObject(getHeader());

		// createTable also assigns searchPanelUsers as a side effect, so it must run before the
		// search panel is added on the next line.
		tableUsers = createTable("users");
		dataObject.addUIObject(searchPanelUsers);
		dataObject.addUIObject(tableUsers);
		dataObject.addUIObject(fbShow);

		return dataObject;
	}

	private CollectionTable createTable(String typeUsers) throws Exception {
		CollectionTable table = new CollectionTable(User.class,
				UserBOAdapter.getUsers(), 12);
		table.setSortable(true);
		String name = "users";
		table.setName(name);
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		table.setColumnSizes(SIZES);
		table.setTextCodeMultipleObjects(name);
		// The search panel filters on the same columns the table shows.
		searchPanelUsers = table.createSearchWithFilterPanel(NAMES, LABELS, true);
		// Edit and delete sit in the row menu, so editForm and delete can take the clicked row
		// through TableHelper.getSelectedItem.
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
		window = new Window();
		window.setTop("10");

		add = true;

		// New field objects are made on every open, so the change listener that formUser attaches
		// belongs only to this form's ID field.
		userId = new Field("userID");
		userId.setType("upper");
		userId.setLength(10);
		userId.setMaxLength(10);
		userName = new Field("userName");
		
		window.setLabel("title-add-user");

		formUser(object);

		return object;
	}

	public DataObject editForm(DataObject object) throws Exception {
		// The selected table row becomes the user that formUser pre-fills and save later updates.
		user = (User) TableHelper.getSelectedItem(object);

		window = new Window();
		window.setTop("10");

		add = false;

		userId = new Field("userID");
		userId.setType("upper");
		userId.setLength(10);
		userId.setMaxLength(10);
		userName = new Field("userName");
		
		window.setLabel("title-edit-user");

		formUser(object);

		return object;
	}

	public DataObject formUser(DataObject object) throws Exception {
		message = null;

		FieldGroup fgUser = new FieldGroup();
		fgUser.forceBorder(false);

		// On add the ID is empty, mandatory and editable; on edit it is shown read-only, so an
		// existing user's ID cannot change.
		if (add) {
			userId.setValue();
			userId.setMandatory(true);
			userId.setReadonly(false);
		} else {
			userId.setValue(user.getUserID());
			userId.setMandatory(false);
			userId.setReadonly(true);
			userName.setValue(user.getUserName());
		}
		// Re-validates on every ID change: old messages are removed first so at most one warning
		// shows, and an empty value skips both checks.
		userId.addOnChangeListener(new EventListener() {
			private static final long serialVersionUID = -5113024480153744855L;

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
		
		// The name is never typed; checkAS400User fills it from the host lookup.
		userName.setReadonly(true);
		fgUser.add(userName);

		if (message == null) {
			if (add) {
				userId.setValue();
				userName.setValue();
			}
		}
	
		tabPanel = new TabbedPanel();

		Tab commonTab = new Tab("common");
		tabPanel.add(commonTab);
		
		FieldGroup fgCommon = new FieldGroup();
		fgCommon.forceBorder(false);
		commonTab.add(fgCommon);
		
		fgCommon.add(shortCuts);
		if (add) {
			shortCuts.setValue(true);
		} else {
			shortCuts.setValue(user.getShortcuts());
		}

		Panel panel = new Panel();
		panel.addUIObject(fgUser);
		panel.addUIObject(tabPanel);
		
		window.add(panel);

		// Validation is enabled, so the mandatory ID must be filled before save runs.
		Action ok = new Action("OK", this, "save");
		ok.setValidationEnabled(true);
		ok.setDefault(true);
		window.add(ok);

		if (message != null) {
			window.add(new Message(message));
		}

		object.addUIObject(window);

		return object;
	}

	public DataObject save(DataObject object) throws Exception {
		if (add) {
			// The listener's checks are repeated here because the form can be submitted without a
			// change event; on failure the window stays open with the message.
			if (checkUser(userId.getValue())) {
				window.add(new Message("msg-user-already-exists"));
				return object;
			}
			if (!checkAS400User()) {
				window.add(new Message("msg-user-does-not-exist-on-as400"));
				return object;
			}
			// Only new users get a fresh record; edits write onto the user chosen in editForm.
			user = UserManagerFactory.getInstance().create();
		}
		 
		user.setUserID(userId.getValue());
		user.setUserName(userName.getValue());
		// Users saved here are always stored as non-group entries.
		user.setGroup(false);
		user.setShortcuts(shortCuts.isChecked());
		
		window.closeWindow(object);
		
		// Add re-renders the whole page through show; edit only reloads the existing table.
		if (add) {
			return show(object);
		}
		
		tableUsers.reload();
		
		return object;
	}
	
	public DataObject delete(DataObject object) throws Exception {
		user = (User) TableHelper.getSelectedItem(object);
		// also remove all installedApps to which this user is connected.
		UserInstalledApsManagerFactory.getInstance().generalDelete("uSEROBJID = " + user.getObjId());
		user.delete();

		return show(object);
	}	

	private boolean checkUser(String userId) throws Exception {
		User chkUser = UserBOAdapter.getUser(userId);
		if(chkUser == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Logs in with the configured database system and credentials and looks up a message queue
	 * named after the entered ID in *LIBL. It returns true only when both the login and the
	 * attribute read succeed; as a side effect userName receives the read value, or the translated
	 * unknown-user text on failure.
	 */
	private boolean checkAS400User() throws Exception {

		LoginHelper loginHelper = new LoginHelper(DBPropertiesHelper
				.extractSystemFromURL(StartDBConfig.getURL()), StartDBConfig
				.getUser(), StartDBConfig.getPassword());

		String errorMessage = loginHelper.login();
		if (errorMessage == null) {
			// No login problems, look up the user's message queue on the host
			ObjectDescription desc = new ObjectDescription(
					loginHelper.getAs400(), "*LIBL", userId.getValue(),
					"MSGQ");

			try {
				userName.setValue(desc
						.getValueAsString(203));
			} catch (Exception e) {
				userName.setValue(translate("userid_unknown"));
				return false;
			} finally {
				// Runs on both success and the caught lookup failure, so the host session is
				// always closed once login has succeeded.
				loginHelper.logout();
			}
		} else {
			// there was an error logging in on the AS/400 system
			loginHelper.logout();
			return false;
		}

		return true;
	}	

	@Override
	public String getShortDescription() {
		return "users";
	}	
}
