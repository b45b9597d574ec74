/*
 * Writes audit rows to the menu log for one user and one installed application by comparing a
 * newly selected set of menu options with the options stored before.
 */
package nl.braravel.start.boadapters;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

import nl.braravel.start.db.MenuLogDataBean;
import nl.braravel.start.db.MenuLogManager;
import nl.braravel.start.db.MenuLogManagerFactory;

public class LogBO extends BOAdapter {

    private static final String DELETE = "*DELETE";
    private static final String ADD = "*ADD";

    /**
     * These three values are fixed per instance and copied into every log record.
     */
    private String as400User;
    private long user_objid;
    private long insap_objid;

    public LogBO(long user_objid, String as400User, long insap_objid) {
        this.user_objid = user_objid;
        this.as400User = as400User;
        this.insap_objid = insap_objid;
    }

    /**
     * Options in the selection but not stored before are logged as *ADD, and stored options
     * missing from the selection as *DELETE; with selected {A, B} and stored {B, C}, A gets *ADD
     * and C gets *DELETE.
     */
    public void log(List selected) throws Exception {

        List<String> selectedOptions = MenuOptionBO.getOptionsFromList(selected);
        List<String> previousOptions = MenuOptionBO.getOptions(user_objid, insap_objid);

        Iterator selectedIterator = selectedOptions.iterator();
        Iterator previousIterator = previousOptions.iterator();

        check(selectedIterator, previousOptions, ADD);
        check(previousIterator, selectedOptions, DELETE);
    }

    private void check(Iterator iterator, List list, String _verwerking) throws Exception {

        while (iterator.hasNext()) {

            String option = (String) iterator.next();
            // The option is trimmed only for the lookup; the untrimmed value is what gets logged.
            if (!list.contains(option.trim())) {
                addLogRecord(option, _verwerking);
            }
        }
    }

    public void addLogRecord(String menuOption, String _bewerking) throws Exception {

        MenuLogManager manager = MenuLogManagerFactory.getInstance();
        MenuLogDataBean bean = new MenuLogDataBean();
        bean.setUSROBJID(user_objid);
        bean.setINSAPOBJID(insap_objid);
        bean.setUser(as400User);
        // Each record is stamped with the current time and created right away.
        bean.setDateChanged(new Timestamp(System.currentTimeMillis()));
        bean.setMenuOption(menuOption);
        bean.setBewerking(_bewerking);
        manager.create(bean);
    }
}
