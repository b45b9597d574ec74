/*
 * Combo box labelled "Printoptions" with three entries, each using the same string as value and
 * display text. The public constants let callers compare getValue() against a choice.
 */
package nl.braravel.start.ui;

import nl.quarara.esp.uiobjects.ComboBox;

public class PrintOptionsComboBox extends ComboBox {
	private static final long serialVersionUID = 9180690799607569604L;
	private static final String LABEL = "Printoptions";
	public static final String USERS = "Users";
	public static final String APPLICATIONS = "Applications";
	public static final String LOGGING = "Logging";
	 

	public PrintOptionsComboBox() {
		super(LABEL);
		setWidth("300");
		addOption(USERS, USERS);
		addOption(APPLICATIONS, APPLICATIONS);
		addOption(LOGGING, LOGGING);
	}
}
