/*
 * Defines the submitted job type codes 100 to 102 and a lookup from code to display text.
 * getCollection builds the three code/text pairs, passes them through the inherited translate, and
 * caches the result per locale string in a static map. getValue reads that list, so it always sees
 * the current user's locale.
 */
package nl.braravel.start.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.braravel.start.ui.UserContext;
import nl.quarara.util.NameValuePair;

/**
 * Enum representing all different submitted job types
 * 
 */
public abstract class SubmittedJobTypeEnum extends EnumHelper {

    /**
     * USERAUTH
     */
    public static final int USERAUTHORISATION = 100;

    /**
     * APPAUTH
     */
    public static final int APPLICATIONAUTHORISATION = 101;

    /**
     * LOG
     */
    public static final int LOGGING = 102;

    /**
     * Maps a locale string such as "nl_NL" to its translated list. It is only read and written
     * inside the synchronized getCollection.
     */
    static private Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);


    /**
     * Returns the translated job types for the current locale, cached per locale.
     * 
     * @return list of job types
     */
    public static synchronized List getCollection() {
        // The locale comes from the current user context, so two users with different locales each
        // fill their own cache entry.
        String locale = UserContext.getLocale().toString();
        List ret = map.get(locale);
        if (ret != null) {
            return ret;
        }

        // Each name is the numeric code as text, which getValue matches against, and each value is
        // a text key. The order here is the order callers get back.
        ret = new ArrayList();
        ret.add(new NameValuePair("100", "JobType-userauthorisation"));
        ret.add(new NameValuePair("101", "JobType-applicationauthorisation"));
        ret.add(new NameValuePair("102", "JobType-logging"));

        ret = translate(ret);
        map.put(locale, ret);
        return ret;
    }


    /**
     * Gets the text by comparing each pair's name with the code as text, for example 101 becomes
     * "101". A code with no pair returns null.
     */
    public static String getValue(int code) {
        Iterator<?> iterator = getCollection().iterator();
        NameValuePair pair;
        while (iterator.hasNext()) {
            pair = (NameValuePair) iterator.next();
            if (pair.getName().equals("" + code)) {
                return pair.getValue();
            }
        }
        return null;
    }
}
