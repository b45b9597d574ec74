/*
 * Base action for the authorisation reports. execute() opens a window holding a SubmitPanel and an
 * OK button. OK calls print(), which closes the window and then either builds the report at once
 * through the subclass's getReport() or schedules a job with the subclass's job type.
 * writeReport() renders a PdfHelper and saves it under the report folder. print() depends on the
 * window and panel that execute() creates, so execute() has to run first.
 */
package nl.braravel.start.reports;

import java.io.FileOutputStream;
import java.sql.Timestamp;

import nl.braravel.start.Constants;
import nl.braravel.start.selection.Selection;
import nl.braravel.start.ui.SubmitPanel;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.reporting.itext.PdfHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.quartz.SubmittedJobHelper;

public abstract class AuthorisationAction extends Action
{

    private static final long serialVersionUID = 1L;

    public static final String ORDER = "uSROBJID,iNSAPOBJID";

    public static final String[][] LABELS = { { LanguageHelper.getString("userID"), LanguageHelper.getString("application"),
            LanguageHelper.getString("Menu_Options") }
    };

    public static final int[] SIZES = { 5, 5, 20 };

    @SuppressWarnings("unused")
    private Selection selection;

    protected SubmitPanel submitPanel;

    /**
     * The SubmittedJobTypeEnum code passed to createJob when the report is scheduled instead of
     * run now.
     */
    protected int jobtype;

    @SuppressWarnings("unused")
    private Window window;


    /**
     * Constructor
     *
     * @param menuItem
     *            menuitem
     * @param pJobtype
     *            jobtype
     */
    public AuthorisationAction(String menuItem, int pJobtype)
    {
        super(menuItem);
        this.jobtype = pJobtype;
    }


    /**
     * @throws Exception
     *             de exception
     */
    @Override
    public boolean execute(DataObject object) throws Exception
    {

        submitPanel = new SubmitPanel("");

        FloatBar fb = new FloatBar();
        // The OK action runs with validation enabled and is the default, so confirming the dialog
        // calls print on this outer action.
        fb.addAction(new Action("OK") {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean execute(DataObject object) throws Exception
            {
                AuthorisationAction.this.print(object);
                return true;
            }
        }.setDefault(true).setValidationEnabled(true));

        Panel form = new Panel();
        form.addUIObject(submitPanel);
        form.addUIObject(fb);

        window = new Window();
        window.add(form);

        object.addUIObject(window);
        return true;
    }


    /**
     * @param object
     *            data object
     * @return data object
     * @throws Exception
     *             de excaption
     */
    public DataObject print(DataObject object) throws Exception
    {
        // Uses the window set in execute(). Closing it first removes the dialog before any report
        // work starts.
        window.closeWindow(object);

        submitPanel.getRunTime();

        // Only the INTERACTIVE execution time runs the report in this request. Any other choice
        // schedules it.
        boolean interactive = submitPanel.getExecutiontime().equals(SubmitPanel.INTERACTIVE);

        if (!interactive)
        {
            submit();
        }
        else
        {
            getReport();
        }

        return object;
    }


    /**
     * @return dit of dat
     * @throws Exception
     *             de excaption
     * 
     */
    protected abstract boolean getReport() throws Exception;


    /**
     * submit action
     * 
     * @return succesfull
     * @throws Exception
     *             de exception
     */
    public boolean submit() throws Exception
    {
        // return the runtime to know when we have to create this job
        Timestamp runTime = submitPanel.getRunTime();

        // Schedules a job with this action's type at the chosen run time. The two null arguments
        // and "START" are fixed for every authorisation report.
        SubmittedJobHelper.createJob(jobtype, null, null, runTime, "START");
        return true;
    }


    /**
     * schrijft rapport
     * 
     * @param report
     *            iTextRapport
     * @param filename
     *            Bestandsnaam
     * 
     * @return dit of dat
     * @throws Exception
     *             de exception
     */
    public boolean writeReport(PdfHelper report, String filename) throws Exception
    {
        String basePath = Constants.getReportFolder();
        // The file name is appended straight after the folder with no separator added. For
        // example, a folder "reports/" and "UserAuthorisationreport.pdf" give
        // "reports/UserAuthorisationreport.pdf".
        StringBuilder file = new StringBuilder(basePath).append(filename);
        FileOutputStream fos = new FileOutputStream(file.toString());
        try
        {
            // The whole PDF is built in memory before writing. The finally block closes the file
            // even if rendering fails, which may leave an empty file.
            fos.write(report.createPdf().toByteArray());
        }
        finally
        {
            fos.close();
        }
        return true;
    }
}
