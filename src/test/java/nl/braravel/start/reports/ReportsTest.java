/*
 * Runs the authorisation and log reports through the web menu, reads back the first page of each
 * PDF, checks that reports can be downloaded, and checks where ContentUnderPdf places an underlay.
 * Setup runs once and makes an administrator user with two granted menu options and one log record
 * on a new installed application. Each report test then expects to find those. Every print call
 * points the report folder at a temp directory before signing on, so the files land where the test
 * reads them.
 */
package nl.braravel.start.reports;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import nl.braravel.start.Constants;
import nl.braravel.start.MenuOptionValue;
import nl.braravel.start.TestDatabase;
import nl.braravel.start.WebApp;
import nl.braravel.start.boadapters.ApplicationBOAdapter;
import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.boadapters.LogBO;
import nl.braravel.start.boadapters.MenuOptionBO;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.databeans.InstAppsBean;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserManagerFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReportsTest
{
	/**
	 * Temp folder shared by all tests: set once in setup and read by print and its callers.
	 */
	private static File folder;

	@BeforeAll
	static void bakkerMayUseTransactionsWithTwoMenuOptions() throws Exception
	{
		TestDatabase.use();
		folder = Files.createTempDirectory( "reports" ).toFile();
		User bakker = UserManagerFactory.getInstance().create();
		bakker.setUserID( "BAKKER" );
		bakker.setIsAdministrator( true );
		InstalledAppsBOAdapter.create( ApplicationBOAdapter.getApplication( "ETR" ), "REP-1", "Rapportage", "http://localhost:1/rep/", false );
		// The new application's object id is found by its header because create returns nothing
		// used here.
		for ( InstAppsBean app : InstalledAppsBOAdapter.getInstalledApps() )
		{
			if ( "REP-1".equals( app.getHeader() ) )
			{
				// Options are granted under the user's and the installed application's object ids,
				// the same ids the log record takes.
				MenuOptionBO.addOptions( bakker.getObjId(), app.getObjId(), Arrays.asList( new MenuOptionValue( "", "Menu.Download", true ),
					new MenuOptionValue( "", "MenuItem.DownloadDC", true ) ) );
				new LogBO( bakker.getObjId(), "BAKKER", app.getObjId() ).addLogRecord( "MenuItem.DownloadDC", "*ADD" );
			}
		}
	}

	/** Runs a report of the Print menu now and gives the text of the PDF it wrote. */
	private static String print( String menuItem, String file ) throws Exception
	{
		// The current properties are copied so that only the report folder changes, because
		// setProperties is given the whole table.
		Hashtable<Object, Object> settings = new Hashtable<Object, Object>( Constants.getProperties() );
		settings.put( Constants.REPORTFOLDER, folder.getPath() );
		Constants.setProperties( settings );
		WebApp browser = WebApp.signOn( "bakker", "welkom05" );
		browser.press( menuItem );
		browser.press( "OK" );
		// The file is opened right after OK, so this relies on the report being written by the
		// time the page answers.
		PdfReader pdf = new PdfReader( new File( folder, file ).getPath() );
		// Only page 1 is extracted, so every expected row must fit on the first page.
		return PdfTextExtractor.getTextFromPage( pdf, 1 );
	}

	@Test
	void theUserAuthorisationReportListsTheGrantedOptions() throws Exception
	{
		String text = print( "MenuItem.user", UserAuthorisationAction.FILENAME );
		// The extracted text joins table cells with spaces, so each expected row reads as user,
		// description, header and option.
		assertTrue( text.contains( "BAKKER Rapportage REP-1 Menu.Download" ) && text.contains( "BAKKER Rapportage REP-1 MenuItem.DownloadDC" ), text );
	}

	@Test
	void theApplicationAuthorisationReportListsTheUsers() throws Exception
	{
		String text = print( "MenuItem.application", "ApplicationAuthorisationReport.pdf" );
		assertTrue( text.contains( "Rapportage REP-1 BAKKER MenuItem.DownloadDC" ), text );
	}

	@Test
	void theLogReportListsTheChanges() throws Exception
	{
		String text = print( "MenuItem.log", "LogAuthorisationReport.pdf" );
		assertTrue( text.contains( "BAKKER" ) && text.contains( "MenuItem.DownloadDC" ) && text.contains( "*ADD" ), text );
	}

	@Test
	void reportsAreDownloaded() throws Exception
	{
		// Printing first makes sure the user report is in the report folder before the download
		// list is opened.
		print( "MenuItem.user", UserAuthorisationAction.FILENAME );
		WebApp browser = WebApp.signOn( "bakker", "welkom05" );
		browser.open( "?esp_page=nl.quarara.esp.adapter.ReportFileAdapter&esp_action=main" );
		// A download answers with the raw file, recognised by its PDF header.
		assertTrue( browser.pressRow( "download", UserAuthorisationAction.FILENAME ).startsWith( "%PDF-" ) );
		browser.open( "?esp_page=nl.braravel.start.reports.ApplicationAuthorisationAdapter&esp_action=show" );
		assertTrue( browser.press( "download" ).startsWith( "%PDF-" ) );
	}

	@Test
	void contentUnderPdfCentresTheUnderlay() throws Exception
	{
		File source = pdf( PageSize.A4 );
		File target = File.createTempFile( "result", ".pdf" );
		new ContentUnderPdf().createPdf( source.getPath(), pdf( PageSize.A5 ).getPath(), target.getPath() );
		// ISO-8859-1 maps each byte to one character, so the content stream can be searched as
		// text.
		String content = new String( new PdfReader( target.getPath() ).getPageContent( 1 ), "ISO-8859-1" );
		// A4 is 595 by 842, A5 420 by 595: the underlay stands 87.5 from the left and 123.5 from the bottom
		assertTrue( content.contains( "1 0 0 1 87.5 123.5 cm" ), content );
	}

	/**
	 * Writes a one-page PDF of the given size holding one paragraph. Closing the document finishes
	 * the file.
	 */
	private static File pdf( com.itextpdf.text.Rectangle size ) throws Exception
	{
		File file = File.createTempFile( "page", ".pdf" );
		Document document = new Document( size );
		PdfWriter.getInstance( document, new FileOutputStream( file ) );
		document.open();
		document.add( new Paragraph( "page" ) );
		document.close();
		return file;
	}
}
