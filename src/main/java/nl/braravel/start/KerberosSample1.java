/*
 * main sets the JVM-wide Kerberos system properties before calling sample and prints any
 * exception's stack trace. sample makes the current OS user name the default user for the system
 * name "TESTUSER", turns off GUI prompts, signs on with GSS, prints the user id and disconnects.
 */
package nl.braravel.start;

import com.ibm.as400.access.AS400;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/*
 * Sample that signs on to an IBM i system with a Kerberos ticket through the
 * AS400 object. The JDBC part below works on a temporary table but is not
 * reached, because the program exits after the sign-on test.
 */
public class KerberosSample1 {

	public static void main(String[] argv) {

		// With this set to false, the GSS layer may find credentials outside a JAAS Subject, such
		// as a ticket cache.
		System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
		System.setProperty("java.security.krb5.realm", "KERBEROS.EXAMPLE");
		System.setProperty("java.security.krb5.kdc", "kdc.kerberos.example");

		try {
			System.out.println("Calling Kerberos Sample 1 ...");
			sample();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sample() throws Exception {
		AS400 sys = new AS400("system1.example");
		System.out.println(System.getProperty("user.name"));
		AS400.setDefaultUser("TESTUSER", System.getProperty("user.name"));
// Without a GUI, a failed sign-on throws instead of prompting.
sys.setGuiAvailable(false);
		// GSS option 0: use the Kerberos ticket
		sys.setGSSOption(0);
		// Connecting the sign-on service forces authentication at this point.
		sys.connectService(AS400.SIGNON);

		System.out.println("Connected as " + sys.getUserId());
		sys.disconnectAllServices();
System.exit(0);
		try {

			Class.forName("com.ibm.as400.access.AS400JDBCDriver");
			Connection con;
			// The "date format=iso" property makes date columns read back as yyyy-mm-dd strings.
			con = DriverManager.getConnection("jdbc:as400://system1.example;date format=iso;");
			DatabaseMetaData dmd = con.getMetaData();
			String username = dmd.getUserName();
			System.out.println("Connected as " + username);

			Statement stmt = con.createStatement();

			stmt.execute("create table QGPL.KERBTEST (x date)");
			stmt.execute("insert into QGPL.KERBTEST (x) values '1939-12-31'");
			stmt.execute("insert into QGPL.KERBTEST (x) values '1940-01-01'");


			// The rows are read back with two next calls and no ORDER BY.
			ResultSet rs = stmt.executeQuery("select * from QGPL.KERBTEST");
			rs.next();
			String dt = rs.getString(1);
			System.out.println("date: " + dt);
			rs.next();
			dt = rs.getString(1);
			System.out.println("date: " + dt);


			// The table is dropped before the statement and connection are closed.
			stmt.execute("drop table QGPL.KERBTEST");

			stmt.close();


			con.close();
			sys.disconnectAllServices();
			System.out.println("Closing connection... Goodbye...");

		} catch (SQLException ex) {
			System.out.println("SQLException: " + ex.getMessage());

			// Only the first chained exception is printed with its SQL state.
			SQLException ex1 = ex.getNextException();
			if (ex1 != null) {
				System.out.println("SQLException: " + ex1.getMessage());
				System.out.println("SQLState: " + ex1.getSQLState());
			}

		}
	}
}
