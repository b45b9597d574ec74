/*
 * Declares the persisted view of a submitted job: typed getters and setters for its columns, a
 * data bean snapshot, and delete and update operations, all declared to throw Exception.
 */
package nl.braravel.start.db;

import java.sql.Timestamp;

import nl.quarara.jsql.BusinessObject;

public interface SubmittedJob extends BusinessObject {

  /**
   * Property name strings for the job fields; parameters and runSchedule have no constant here.
   */
  public static final String JOB_NUMBER               = "jobNumber";
  public static final String TYPE                     = "type";
  public static final String RUN_TIME                 = "runTime";
  public static final String USER_ID                  = "userId";
  public static final String LOCALE                   = "locale";
  public static final String BLOCKED                  = "blocked";

  /**
   * The job number can be read but has no setter, so it can only be supplied through
   * SubmittedJobManager.create or findOrCreate.
   */
  public long getJobNumber() throws Exception;
  public int getType() throws Exception;
  public String getParameters() throws Exception;
  public String getRunSchedule() throws Exception;
  public Timestamp getRunTime() throws Exception;
  public String getUserId() throws Exception;
  public String getLocale() throws Exception;
  public boolean getBlocked() throws Exception;

  public void setType(int type) throws Exception;
  public void setParameters(String parameters) throws Exception;
  public void setRunSchedule(String runSchedule) throws Exception;
  public void setRunTime(Timestamp runTime) throws Exception;
  public void setUserId(String userId) throws Exception;
  public void setLocale(String locale) throws Exception;
  public void setBlocked(boolean blocked) throws Exception;

  /**
   * Both methods return a SubmittedJobDataBean, the same type update accepts to write values back.
   */
  public SubmittedJobDataBean getDataBean() throws Exception;
  public SubmittedJobDataBean getSubmittedJobDataBean() throws Exception;
  public void delete() throws Exception;
  public void update(SubmittedJobDataBean dataBean) throws Exception;
}
