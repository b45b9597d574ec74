/*
 * Runs a stored submitted job when Quartz fires its trigger. It reads the job from the job data
 * map, logs in with the configured system credentials, and sets the locale from the job. It then
 * dispatches by job type and removes the job once its trigger has no next fire time. Logout
 * happens in finally whenever a LoginHelper was created.
 */
package nl.quarara.quartz;

import java.util.Locale;

import nl.braravel.start.StartDBConfigProperties;
import nl.braravel.start.db.SubmittedJob;
import nl.braravel.start.enums.SubmittedJobTypeEnum;
import nl.braravel.start.helpers.LoginHelper;
import nl.braravel.start.ui.UserContext;
import nl.quarara.jeelog.Log;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class QuartzJob implements Job 
{
	public static final String CLASSNAME = QuartzJob.class.getName();
	/**
	 * Key under which SubmittedJobHelper.addQuartzJob stores the SubmittedJob; both sides must use
	 * the same key.
	 */
	public static final String QUARTZ_SUBMITTEDJOB = "QZ_SBMJOB";

	public void execute(JobExecutionContext context) throws JobExecutionException
	{
		LoginHelper loginHelper = null;
		
		try
		{
			final String system   = StartDBConfigProperties.getSystem();
			final String userId   = StartDBConfigProperties.getUser();
			final String password = StartDBConfigProperties.getPassword();

			JobDataMap jobParameters = context.getJobDetail().getJobDataMap();
			final SubmittedJob submittedJob = (SubmittedJob) jobParameters.get(QUARTZ_SUBMITTEDJOB);

			loginHelper = new LoginHelper(system, userId, password);
			loginHelper.login();
			
			// The stored locale is Locale.toString form such as nl_NL; the replacement turns it
			// into the language tag nl-NL.
			UserContext.setLocale(Locale.forLanguageTag(submittedJob.getLocale().replace('_', '-')));
			final int jobType = submittedJob.getType();
			Log.info("Quartz: Start " + SubmittedJobTypeEnum.getValue(jobType) + " (msid = " + submittedJob.getJobNumber() + ")");

			SubmittedJobHelper.executeJob(jobType, submittedJob.getParameters());
			
			// A one-time schedule built from a run time carries a year, so after its single firing
			// it has no next fire time and the job is deleted.
			if(!SubmittedJobHelper.hasNextRun(submittedJob))
			{
				SubmittedJobHelper.deleteJob(submittedJob);
			}

			Log.info("Quartz: End " + SubmittedJobTypeEnum.getValue(jobType));
		}
		catch (final Exception e)
		{
			Log.info("Quartz: Error -> " + e.getMessage());
			e.printStackTrace();
			// Every failure, including a missing job, reaches Quartz as a JobExecutionException.
			throw new JobExecutionException("Quartz: Fout bij uitvoeren geplande taak: " + e.getMessage());
		}
		finally
		{
			if(loginHelper!=null)
			{
				loginHelper.logout();
			}
		}
	}
}
