/*
 * Orders applications by a text key made of the order id and the name, compared without regard to
 * case.
 */
package nl.braravel.start.boadapters;

import java.util.Comparator;

import nl.braravel.start.db.Application;

public class ApplicationComparator implements Comparator<Application> {

	public int compare(Application application1, Application application2) {
		int rc = 0;
		String text1;
		String text2;
		try {
			text1 = getOrderId(application1);
			text2 = getOrderId(application2);
			rc = text1.compareToIgnoreCase(text2);
		} catch (Exception e) {
			rc = 0;
		}

		return rc;
	}

	/**
	 * Order ids below 10 get a leading zero and 0 becomes 999, so id 3 with name Mail gives 03Mail
	 * and id 0 with Agenda gives 999Agenda, which sorts after it; any exception makes compare
	 * return 0.
	 */
	private String getOrderId(Application application) throws Exception {

		String result = "";

		int orderId = application.getOrderId();

		if (orderId == 0) {
			result = "999";
		} else {
			if (orderId < 10) {
				result = "0" + orderId;
			} else {
				result = "" + orderId;
			}
		}

		result += application.getName();

		return result;
	}

}
