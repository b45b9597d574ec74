package nl.braravel.start.ui;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.DateSelectionField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UserMessageException;

/**
 * Panel on which the user chooses when a report runs: now, during the request (interactive), or
 * as a job at a later date and time (submit).
 */
public class SubmitPanel extends Panel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Execution time: run now.
	 */
	public static final String INTERACTIVE = "interactive";

	/**
	 * Execution time: run as a job at the date and time of the panel.
	 */
	public static final String SUBMIT = "submit";

	/**
	 * Hours and minutes, as 14:30, 14.30 or 1430.
	 */
	private static final Pattern TIME = Pattern.compile("(\\d{1,2})[:.]?(\\d{2})");

	private ComboBox executiontime;

	private DateSelectionField runDate;

	private Field runTime;


	/**
	 * @param name
	 *            name of the panel
	 * @throws Exception
	 */
	public SubmitPanel(String name) throws Exception
	{
		super(name);
		executiontime = new ComboBox("executiontime", new Option[] { new Option("executiontime_interactive", INTERACTIVE),
				new Option("executiontime_submit", SUBMIT) });
		executiontime.setSelectedOptionValue(INTERACTIVE);
		runDate = new DateSelectionField("submit_date");
		runDate.setValue(new Date());
		runTime = new Field("submit_time");
		runTime.setMaxLength(5);
		addUIObject(executiontime);
		addUIObject(runDate);
		addUIObject(runTime);
	}


	/**
	 * @return INTERACTIVE, or SUBMIT when the user chose a later run
	 * @throws Exception
	 */
	public String getExecutiontime() throws Exception
	{
		return SUBMIT.equals(executiontime.getSelectedOptionValue()) ? SUBMIT : INTERACTIVE;
	}


	/**
	 * The moment of a later run: the date of the panel at its time (seconds 0).
	 *
	 * @return the run time, or null for a run now
	 * @throws UserMessageException
	 *             when the date or time is missing or not valid, or the moment has passed
	 * @throws Exception
	 */
	public Timestamp getRunTime() throws Exception
	{
		if (INTERACTIVE.equals(getExecutiontime()))
		{
			return null;
		}
		Date date = runDate.getValueAsDate();
		if (date == null)
		{
			throw new UserMessageException("submit_date_missing");
		}
		Matcher time = TIME.matcher(runTime.getValue().trim());
		if (!time.matches())
		{
			throw new UserMessageException("submit_time_invalid");
		}
		int hours = Integer.parseInt(time.group(1));
		int minutes = Integer.parseInt(time.group(2));
		if (hours > 23 || minutes > 59)
		{
			throw new UserMessageException("submit_time_invalid");
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// A job whose moment has passed would never fire.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis())
		{
			throw new UserMessageException("submit_time_passed");
		}
		return new Timestamp(calendar.getTimeInMillis());
	}
}
