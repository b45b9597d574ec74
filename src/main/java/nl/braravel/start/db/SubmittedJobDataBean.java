/*
 * Serializable holder for one job's field values, the form SubmittedJob and SubmittedJobManager
 * take and return when passing a job's data as a whole.
 */
package nl.braravel.start.db;

import java.io.Serializable;
import java.sql.Timestamp;

public class SubmittedJobDataBean implements Serializable {

  /**
   * Defaults are job number and type 0, user ID the empty string, locale nl_NL and blocked false.
   * Parameters, runSchedule and runTime start as null, so readers of a fresh bean must allow null
   * in those three.
   */
  protected long jobNumber = 0;
  protected int type = 0;
  protected String parameters;
  protected String runSchedule;
  protected Timestamp runTime;
  protected String userId = "";
  protected String locale = "nl_NL";
  protected boolean blocked = false;

  public long getJobNumber() { return jobNumber; }
  public int getType() { return type; }
  public String getParameters() { return parameters; }
  public String getRunSchedule() { return runSchedule; }
  public Timestamp getRunTime() { return runTime; }
  public String getUserId() { return userId; }
  public String getLocale() { return locale; }
  public boolean getBlocked() { return blocked; }

  public void setJobNumber(long _jobNumber) { jobNumber = _jobNumber; }
  public void setType(int _type) { type = _type; }
  public void setParameters(String _parameters) { parameters = _parameters; }
  public void setRunSchedule(String _runSchedule) { runSchedule = _runSchedule; }
  public void setRunTime(Timestamp _runTime) { runTime = _runTime; }
  public void setUserId(String _userId) { userId = _userId; }
  public void setLocale(String _locale) { locale = _locale; }
  public void setBlocked(boolean _blocked) { blocked = _blocked; }
}
