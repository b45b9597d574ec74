package nl.quarara.quartz;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import nl.braravel.start.Constants;
import nl.braravel.start.db.SubmittedJob;
import nl.braravel.start.db.SubmittedJobDataBean;
import nl.braravel.start.db.SubmittedJobManagerFactory;
import nl.braravel.start.db.impl.SubmittedJobManager_Impl;
import nl.braravel.start.reports.ApplicationAuthorisationAction;
import nl.braravel.start.reports.LogAuthorisationAction;
import nl.braravel.start.reports.UserAuthorisationAction;
import nl.braravel.start.ui.UserContext;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;

import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Keeps SubmittedJob rows and Quartz entries in step. The Quartz job and its trigger are both
 * named by the job number in group "DEFAULT", and every lookup here relies on that.
 */
public abstract class SubmittedJobHelper
{
	/**
	 * Starts the scheduler
	 * @throws Exception
	 */
	public static void startScheduler() throws Exception
	{
	    // Each new StdSchedulerFactory with the default configuration hands back the same shared
	    // scheduler, so these methods all act on one instance.
	    SchedulerFactory schedFact = new org.quartz.impl.StdSchedulerFactory();
	    Scheduler sched = schedFact.getScheduler();
	    sched.start();
	    addAllQuartzJobs(sched);
	    Log.info("Scheduler started");
	}
	
	/**
	 * Stops the scheduler
	 * @throws Exception
	 */
	public static void stopScheduler() throws Exception
	{
	    SchedulerFactory schedFact = new org.quartz.impl.StdSchedulerFactory();
	    Scheduler sched = schedFact.getScheduler();
	    sched.shutdown();
	    Log.info("Scheduler stopped");
	}
	
	/**
	 * Instantiates a new job in the database
	 *
	 * @param jobType the type of the job
	 * @param jobParameters parameters specific for this job (e.g. propertyMap)
	 * @param runSchedule cron schedule for execution
	 * @param runTime execution time
	 * @param userId the id of the user requesting the job 
	 * @return A SubmittedJob object
	 * @throws Exception
	 */
	public static SubmittedJob createJob(int jobType, String jobParameters, String runSchedule, Timestamp runTime, String userId) throws Exception
	{
		Constants.getReportFolder();

	    // A non-empty schedule takes precedence. Only a run time with no schedule becomes a
	    // single-fire cron expression.
	    if(runTime!=null && (runSchedule==null || runSchedule.trim().length()==0))
	    {
	    	runSchedule = retrieveCronString(runTime);
	    }

	    SubmittedJobDataBean dataBean = new SubmittedJobDataBean();
	    dataBean.setJobNumber(getNewJobNumber());
	    dataBean.setType(jobType);
	    dataBean.setParameters(jobParameters);
	    dataBean.setRunSchedule(runSchedule);
	    dataBean.setRunTime(runTime);
	    dataBean.setUserId(userId);
	    // Stored so that QuartzJob can run the job under the submitter's locale.
	    dataBean.setLocale(UserContext.getLocale().toString());
	    dataBean.setBlocked(false);

		SubmittedJob submittedJob = SubmittedJobManagerFactory.getInstance().create(dataBean);
		// If Quartz rejects the schedule, addQuartzJob deletes the row just created and passes the
		// error on.
		addQuartzJob(submittedJob);

	    return submittedJob;
	}
	
	/**
	 * Updates a job in the database
	 *
	 * @param submittedJob a SubmittedJob object
	 * @param newJobParameters parameters specific for this job (e.g. propertyMap)
	 * @param newRunSchedule cron schedule for execution
	 * @param newRunTime execution time
	 * @throws Exception
	 */
	public static void updateJob(SubmittedJob submittedJob, String newJobParameters, String newRunSchedule, Timestamp newRunTime) throws Exception
	{
	    if(newRunTime!=null && (newRunSchedule==null || newRunSchedule.trim().length()==0))
	    {
	    	newRunSchedule = retrieveCronString(newRunTime);
	    }

	    SubmittedJobDataBean dataBean = submittedJob.getSubmittedJobDataBean();
	    dataBean.setParameters(newJobParameters);
	    dataBean.setRunTime(newRunTime);
	    dataBean.setRunSchedule(newRunSchedule);
	    dataBean.setLocale(UserContext.getLocale().toString());
	    
    	submittedJob.update(dataBean);
		// Replaces any existing scheduler entry for this job number.
		addQuartzJob(submittedJob);
	}
	
	/**
	 * Deletes the object and data in the database for this job
	 *
	 * @param submittedJob the SubmittedJob to delete
	 * @throws Exception
	 */
	public static void deleteJob(SubmittedJob submittedJob) throws Exception
	{
		// The scheduler entry goes first, so no trigger can fire for a row that is already gone.
		deleteQuartzJob(submittedJob.getJobNumber());
		submittedJob.delete();
	}

	/**
	 * Blocks the job. The result will be that the entry remains but that it
	 * will not be executed until it's unblocked.
	 * @param submittedJob the submitted job to block.
	 */
	public static void blockJob(SubmittedJob submittedJob) throws Exception
	{
		// addQuartzJob skips blocked jobs, so the job stays off the scheduler until unBlockJob is
		// called.
		submittedJob.setBlocked(true);

	    deleteQuartzJob(submittedJob.getJobNumber());
	}
	
	/**
	 * Unblocks the job so it can be executed as soon as possible.
	 * @param submittedJob the submitted job to unblock.
	 */
	public static void unBlockJob(SubmittedJob submittedJob) throws Exception
	{
		submittedJob.setBlocked(false);

	    addQuartzJob(submittedJob);
	}

	/**
	 * Gets a job by it's type.
	 * NOTE: If multiple jobs of this type are defined the first is returned. Use
	 * retrieve all jobs to check for these multiple jobs.
	 * @param dbData
	 * @param matchSourceId not used by the query
	 * @param jobType, see SubmittedJobTypeEnum
	 * @return the first matching job, or null if none matches
	 * @throws Exception
	 */
	public static SubmittedJob getJob(DBData dbData, int matchSourceId, int jobType) throws Exception
	{
		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * FROM SubmittedJob WHERE ");
			sb.append("type="+jobType);

			FreeQuery qry = QueryFactory.createFreeQuery((SubmittedJobManager_Impl) SubmittedJobManagerFactory.getInstance(dbData), sb.toString());

			return (SubmittedJob) qry.getFirstObject();
		}
		catch(Exception e)
		{
			// Failures reach the caller instead of looking like no match.
			throw e;
		}
	}

	/**
	 * Retrieves the next run of a given job. If there is no run can be found
	 * it will return null;
	 * @param submittedJob a SubmittedJob object
	 * @return Date object with next run
	 * @throws Exception
	 */
	public static Date getNextRun(SubmittedJob submittedJob) throws Exception
	{
		// Blocked jobs report no next run.
		if(submittedJob!=null && !submittedJob.getBlocked())
		{
			return getNextRun(submittedJob.getJobNumber());
		}
		else
		{
			return null;
		}
	}

	/**
	 * False when there is no trigger or the trigger will not fire again. A year-bound cron from
	 * retrieveCronString has no next fire time once it has fired.
	 */
	public static boolean hasNextRun(SubmittedJob submittedJob) throws Exception
	{
		CronTrigger cronTrigger = getTrigger(submittedJob.getJobNumber());
		return (cronTrigger!=null && cronTrigger.getNextFireTime()!=null);
	}

	/**
	 * Schedules every stored job, as addQuartzJob does for one.
	 * @param sched a Scheduler object
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static void addAllQuartzJobs(Scheduler sched) throws Exception
	{
		Iterator<SubmittedJob> jobs = SubmittedJobManagerFactory.getInstance().getCollection(QueryFactory.create(SubmittedJob.class)).iterator();
		while(jobs.hasNext())
		{
			SubmittedJob submittedJob = jobs.next();
			try
			{
				addQuartzJob(submittedJob);
			}
			catch (SchedulerException e)
			{
				// The row of a job that cannot be scheduled is already removed; the others still start.
				Log.info("Job " + submittedJob.getJobNumber() + " not scheduled: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Instantiates a single job. If the job already exists it will
	 * update the existing job.
	 * @param submittedJob an instance of the SubmittedJob class
	 * @throws Exception
	 */
	private static void addQuartzJob(SubmittedJob submittedJob) throws Exception
	{
		// Scheduling a job name that already exists fails in Quartz, so the old entry is always
		// removed first. Blocked or unscheduled jobs therefore end up with no entry.
		deleteQuartzJob(submittedJob.getJobNumber());

	    if(!submittedJob.getBlocked()
	   		&& submittedJob.getRunSchedule()!=null
	    	&& submittedJob.getRunSchedule().trim().length()!=0)
	    {
	        String jobNumberText = ""+submittedJob.getJobNumber();
	        // The name and group must match those used by deleteQuartzJob and getTrigger.
	        JobDetail jobDetail = new JobDetail(jobNumberText, "DEFAULT", Class.forName(QuartzJob.CLASSNAME));
	        JobDataMap jdm = jobDetail.getJobDataMap();
	        HashMap<String, Object> jobParameters = new HashMap<String, Object>();
	        jobParameters.put(QuartzJob.QUARTZ_SUBMITTEDJOB, submittedJob);
	        jdm.putAll(jobParameters);
	        
	    	// Invalid cron syntax fails in this constructor and propagates to the caller.
	    	CronTrigger cronTrigger = new CronTrigger(jobNumberText, "DEFAULT", jobNumberText, "DEFAULT", submittedJob
					.getRunSchedule());

	    	Scheduler sched = new org.quartz.impl.StdSchedulerFactory().getScheduler();
	    	
	    	try
		    {
				// Quartz also throws here when the trigger would never fire, for example a one-off
				// time already in the past. That path removes the row.
				sched.scheduleJob(jobDetail, cronTrigger);
				
				// Reads the stored entry back and logs its class and expression.
				jobDetail = sched.getJobDetail(jobNumberText, "DEFAULT");
				Log.info(jobDetail.getJobClass().getName());
				cronTrigger = (CronTrigger) sched.getTrigger(jobNumberText, "DEFAULT");
				Log.info(cronTrigger.getCronExpression());
			} 
	    	catch (SchedulerException e)
	    	{
	    		// A job that cannot be scheduled is removed from the database
	    		submittedJob.delete();
	    		throw e;
	    	}
	    }
	}
	
	/**
	 * Deletes a job from the scheduler
	 * @param jobNumber the nummer of the job
	 * @throws Exception
	 */
	private static void deleteQuartzJob(long jobNumber) throws Exception
	{
  	  	Scheduler sched = new org.quartz.impl.StdSchedulerFactory().getScheduler();

  	  	if(sched.getJobDetail(""+jobNumber, "DEFAULT")!=null)
	    {
	    	sched.deleteJob(""+jobNumber, "DEFAULT");
	    }
	}
	
    /**
     * This method returns the last run for the given trigger
     * @param jobNumber the jobnumber of the job
     * @return A Date of the last run
     * @throws Exception
     */
    public static Date getLastRun(long jobNumber) throws Exception
	{
		CronTrigger ct = getTrigger(jobNumber);
	    return ct==null ? null : ct.getPreviousFireTime();
	}

    /**
     * This method returns the next run for the given trigger
     * @param jobNumber the jobnumber of the job
     * @return A Date of the next run
     * @throws Exception
     */
	private static Date getNextRun(long jobNumber) throws Exception
	{
		CronTrigger ct = getTrigger(jobNumber);
	    return ct==null ? null : ct.getNextFireTime();
	}
    
	/**
	 * This method returns a CronTrigger for the given jobNumber
	 * @param jobNumber the jobnumber of the job
	 * @return A CronTrigger object
	 * @throws Exception
	 */
	private static CronTrigger getTrigger(long jobNumber) throws Exception
	{
		Scheduler sched = new org.quartz.impl.StdSchedulerFactory().getScheduler();
	    CronTrigger ct = (CronTrigger) sched.getTrigger(""+jobNumber, "DEFAULT");
	    return ct;
	}
		
	/**
	 * Retrieves a new random job number
	 * @return A random long value
	 * @throws Exception
	 */
    private static long getNewJobNumber() throws Exception
    {
	    // The job number comes from a fresh Random and carries no creation order.
	    long jobNumber = Math.abs(new Random().nextInt());
	    return jobNumber;
    }
    
    /**
     * Builds a cron string that fires once at the given time
     * @return A cron string for the given time
     * @throws Exception
     */
    private static String retrieveCronString(Timestamp in) throws Exception
    {
		// Uses the JVM default time zone, which is also the default for CronTrigger.
		Calendar tmpCal = Calendar.getInstance();
		tmpCal.setTime(in);

		// Seconds are fixed at 0, so any seconds in the time are dropped. Calendar.MONTH is
		// zero-based, hence +1. Day-of-week is "?" because day-of-month is set. The year field
		// limits firing to once. Example: 14:07 on 5 March gives "0 7 14 5 3 ?" followed by the
		// year.
		StringBuffer runSchedule = new StringBuffer("0 ");
		runSchedule.append(tmpCal.get(Calendar.MINUTE)).append(" ");
		runSchedule.append(tmpCal.get(Calendar.HOUR_OF_DAY)).append(" ");
		runSchedule.append(tmpCal.get(Calendar.DAY_OF_MONTH)).append(" ");
		runSchedule.append(tmpCal.get(Calendar.MONTH)+1).append(" ? ");
		runSchedule.append(tmpCal.get(Calendar.YEAR));

		return runSchedule.toString();
    }

	/**
	 * Actual execution of a job
	 * @param jobType the type of the job
	 * @param parameters the parameters used for the job
	 * @throws Exception
	 */
	public static void executeJob(int jobType, String parameters) throws Exception
	{
		if(UserContext.getLocale()==null)
		{
			// Falls back to Dutch when no locale is set on this thread.
			UserContext.setLocale(new Locale("nl"));
		}

		// Only codes 100 to 102 produce a report. Any other type does nothing.
		switch(jobType)
		{
			case 100:
			{
				new UserAuthorisationAction().getReport();
				break;
			}
			case 101:
			{
				new ApplicationAuthorisationAction().getReport();
				break;
			}
			case 102:
			{
				new LogAuthorisationAction().getReport();
				break;
			}
		}
	}
	
}
