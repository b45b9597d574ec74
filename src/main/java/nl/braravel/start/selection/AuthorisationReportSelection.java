package nl.braravel.start.selection;

import java.util.Date;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.DateSelectionField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.jsql.DBData;

/**
 * Selection for user or application authorisations
 */
public class AuthorisationReportSelection extends Selection {

  /**
   * Separates the "key=value" entries of a stored selection. The keys are the P_ constants below.
   */
  public static final String SEPARATOR_PARM = ";";                                                                // Separator in system parameter
  public static final int P_MSID = 0;                                                                             // Msid
  public static final int P_DATE = 1;                                                                             // Testdate
  public static final int P_TYPE = 2;                                                                             // Report type
  public static final int P_TOTALS = 3;                                                                           // Totals
  private DateSelectionField fldTestdate;                                                                         // Testdate for users
  private ComboBox reportType;                                                                                    // Report type
  private CheckBox totals;                                                                                        // include totals
  private int msId;
  private boolean daily;
  private boolean totalize;
  private Panel optionsPanel;
  private Action typeChangeAction = new TypeChangeAction();                                                       // Used to hide the totals option unless type = pdf
  private DBData dbData;

  /**
   * Constructor
   *
   * @throws Exception
   */
  public AuthorisationReportSelection() throws Exception {
    initialize();
  }

  /**
   * Initialize selection
   *
   * @throws Exception
   */
  private void initialize() throws Exception {
    fldTestdate = new DateSelectionField("report_testdate");
    fldTestdate.setMandatory(true);
    reportType = new ComboBox("report_type");
    totals = new CheckBox("report_totals");
  }

  /**
   * Return selected test date
   *
   * @return - ESP date or <code>null</code> if no date selected
   * @throws Exception
   */
  public Date getTestdate() throws Exception {
    return fldTestdate.getValueAsDate();
  }

  /**
   * Return the selected report type
   *
   * @return - String - selected report type option value
   * @throws Exception
   */
  public String getReportType() throws Exception {
    return reportType.getSelectedOptionValue();
  }

  /**
   * Return totalize indicator
   *
   * @return - boolean - <true/> to totalize
   * @throws Exception
   */
  public boolean getTotalize() throws Exception {
    return totals.isChecked();
  }

  /**
   * Get selection panel
   *
   * @return - Panel
   * @throws Exception
   */
  @Override
  public Panel getPanel() throws Exception {
    optionsPanel = new Panel("");
    // Daily mode shows only the test date. Otherwise it shows the report type, plus the totals
    // checkbox when totalize is set. The panel is rebuilt on every call, and the reference is kept
    // so the type change action can mark it modified.
    if (daily) {
      optionsPanel.addUIObject(fldTestdate);
    } else {
      optionsPanel.addUIObject(reportType);
      if (totalize) {
        optionsPanel.addUIObject(totals);
      }
    }
    return optionsPanel;
  }

  /**
   * Set selection fields
   *
   * @param values - Previous selection
   * @throws Exception
   */
  @Override
  public void load(String values) throws Exception {
    fldTestdate.setValue(new Date());                                                                             // Set testdate to today
    if ((values != null) && (values.trim().length() > 0)) {                                                       // If tests were selected previously
      // For example "0=12;2=pdf;3=x;" splits into "0=12", "2=pdf" and "3=x". String.split drops
      // the trailing empty entry. A key that is not an integer throws NumberFormatException out of
      // load.
      String[] parameters = values.split(SEPARATOR_PARM);                                                         // Split system parm on parm separator
      String[] parameter = new String[2];                                                                         // Parm to split on equal sign
      for (int i = 0; i < parameters.length; i++) {                                                               // For all parms
        parameter = parameters[i].split("=");                                                                     //   Split on equal sign
        int key = Integer.parseInt(parameter[0]);                                                                 //   Parm index
        String val = "";                                                                                          //   Parm (no parm if fixed)
        // An entry without "=", or with an empty value such as "2=", keeps val as "". So does an
        // entry with more than one "=".
        if (parameter.length == 2) {
          val = parameter[1];
        }
        switch (key) {
          case P_DATE:                                                                                            //   Date - we need today`s date, so no need to load
            break;
          case P_TYPE:                                                                                            //   Report type
            reportType.setSelectedOptionValue(val);
            break;
          case P_TOTALS:                                                                                          //   Totals
            totals.setValueAsString(val);
            break;
          // P_MSID and unknown keys are ignored, so msId is written by getSelectionAsString but
          // never restored here.
          default:
            break;
        }
      }
    }
    // This must run after the stored type is restored, so that the totals visibility matches the
    // loaded report type.
    typeChangeAction.execute(null);                                                                               // initial execute of change action (show/hide totals checkbox).
  }

  /**
   * Return a system parameter to store the options that were currently selected
   *
   * @return - String with parameters separated by separator
   * @throws Exception
   */
  @Override
  public String getSelectionAsString() throws Exception {
    StringBuffer sb = new StringBuffer();
    // Writes the same "key=value;" format that load reads. P_DATE is never written, because the
    // test date is always reset to today on load.
    sb.append(P_MSID).append("=").append(msId).append(SEPARATOR_PARM);
    sb.append(P_TYPE).append("=").append(reportType.getSelectedOptionValue()).append(SEPARATOR_PARM);
    sb.append(P_TOTALS).append("=").append(totals.getValue()).append(SEPARATOR_PARM);
    return sb.toString();
  }

  /**
   * Panel validation - none at the moment
   *
   * @throws Exception
   */
  @Override
  public void validatePanel() throws Exception {
    // No fields to validate at the moment
  }

  /**
   * On type change
   */
  private class TypeChangeAction extends Action {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean execute(DataObject object) throws Exception {
      totals.setHidden(true);                                                                                     // Hide totalize by default
      // Totals are visible only for report type "pdf". Any other type leaves them hidden.
      if ("pdf".equals(getReportType())) {
        totals.setHidden(false);                                                                                  // Show if type = pdf
      }
      // The panel is null until getPanel has run, for example during load, so it is only flagged
      // for redraw once it exists.
      if (optionsPanel != null) {
        optionsPanel.setModified();
      }
      return true;
    }
  }

}
