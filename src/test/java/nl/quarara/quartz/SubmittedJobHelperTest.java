/*
 * Checks the scheduler helper in three cases. A job submitted with a one-off cron time fires once,
 * writes its report into the configured folder and is removed. A run time in the past is refused
 * without leaving a row. A job row written straight to the database before start is picked up and
 * run. Each test points the report folder at a new temp directory and stops the scheduler in
 * finally.
 */
package nl.quarara.quartz;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Hashtable;

import nl.braravel.start.Constants;
import nl.braravel.start.TestDatabase;
import nl.braravel.start.db.SubmittedJob;
import nl.braravel.start.db.SubmittedJobDataBean;
import nl.braravel.start.db.SubmittedJobManagerFactory;
import nl.braravel.start.enums.SubmittedJobTypeEnum;
import nl.braravel.start.reports.LogAuthorisationAction;
import nl.braravel.start.reports.UserAuthorisationAction;
import nl.quarara.jsql.DBData;

import org.junit.jupiter.api.Test;
import org.quartz.SchedulerException;

class SubmittedJobHelperTest
{
	/** A one-off cron expression two seconds from now. */
	private static String soon()
	{
		Calendar at = Calendar.getInstance();
		at.add( Calendar.SECOND, 2 );
		// Calendar carries the overflow, so at 10:15:58 adding two seconds gives 0 16 10. The
		// fields follow cron order: seconds, minutes, hours, day, month, "?" for weekday, year.
		// MONTH counts from 0, hence the +1.
		return at.get( Calendar.SECOND ) + " " + at.get( Calendar.MINUTE ) + " " + at.get( Calendar.HOUR_OF_DAY ) + " " + at.get( Calendar.DAY_OF_MONTH ) + " "
			+ ( at.get( Calendar.MONTH ) + 1 ) + " ? " + at.get( Calendar.YEAR );
	}

	private static File reportFolder() throws Exception
	{
		// Each call makes a new folder, so a report file from an earlier test cannot satisfy
		// await.
		TestDatabase.use();
		File folder = Files.createTempDirectory( "jobs" ).toFile();
		Hashtable<Object, Object> settings = new Hashtable<Object, Object>( Constants.getProperties() );
		settings.put( Constants.REPORTFOLDER, folder.getPath() );
		Constants.setProperties( settings );
		return folder;
	}

	private static boolean await( File file ) throws Exception
	{
		// Polls up to 100 times at 100 ms, about ten seconds, and stops early once the file
		// exists.
		for ( int i = 0; i < 100 && !file.exists(); i++ )
		{
			Thread.sleep( 100 );
		}
		return file.exists();
	}

	@Test
	void aSubmittedJobRunsOnceAtItsTimeAndIsRemoved() throws Exception
	{
		File folder = reportFolder();
		SubmittedJobHelper.startScheduler();
		try
		{
			// The run time is given as a cron string here, with the timestamp argument left null.
			SubmittedJob job = SubmittedJobHelper.createJob( SubmittedJobTypeEnum.USERAUTHORISATION, null, soon(), null, "START" );
			assertTrue( await( new File( folder, UserAuthorisationAction.FILENAME ) ) );
			// The half-second pause gives the finished job time to remove its row before the
			// lookup.
			Thread.sleep( 500 );
			assertNull( SubmittedJobHelper.getJob( DBData.getDefaultDBData( "start" ), 0, SubmittedJobTypeEnum.USERAUTHORISATION ) );

			// a run time already past: the job is refused and not kept
			Calendar past = Calendar.getInstance();
			past.add( Calendar.HOUR, -1 );
			// createJob throws SchedulerException for a time already past, and the lookup after it
			// shows that no row remains.
			assertThrows( SchedulerException.class, () -> SubmittedJobHelper.createJob( SubmittedJobTypeEnum.USERAUTHORISATION, null, null, new Timestamp( past.getTimeInMillis() ), "START" ) );
			assertNull( SubmittedJobHelper.getJob( DBData.getDefaultDBData( "start" ), 0, SubmittedJobTypeEnum.USERAUTHORISATION ) );
		}
		finally
		{
			SubmittedJobHelper.stopScheduler();
		}
	}

	@Test
	void aStoredJobRunsAfterARestart() throws Exception
	{
		File folder = reportFolder();
		SubmittedJobDataBean bean = new SubmittedJobDataBean();
		// The row is written through the manager, not the helper, so only startScheduler can
		// schedule it.
		bean.setJobNumber( 4242 );
		bean.setType( SubmittedJobTypeEnum.LOGGING );
		bean.setRunSchedule( soon() );
		bean.setUserId( "START" );
		bean.setLocale( "en_GB" );
		SubmittedJobManagerFactory.getInstance().create( bean );

		SubmittedJobHelper.startScheduler();
		try
		{
			// The file appearing shows that the scheduler loads stored jobs when it starts.
			assertTrue( await( new File( folder, "LogAuthorisationReport.pdf" ) ) );
		}
		finally
		{
			SubmittedJobHelper.stopScheduler();
		}
	}
}
