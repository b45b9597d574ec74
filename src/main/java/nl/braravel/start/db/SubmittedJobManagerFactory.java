/*
 * Hands out the SubmittedJobManager implementation, either the default one or the one bound to a
 * given DBData.
 */
package nl.braravel.start.db;

import nl.braravel.start.db.impl.SubmittedJobManager_Impl;
import nl.quarara.jsql.DBData;

public class SubmittedJobManagerFactory {

  public static SubmittedJobManager getInstance() {
    return SubmittedJobManager_Impl.getInstance();
  }

  public static SubmittedJobManager getInstance(DBData dbData) {
    return SubmittedJobManager_Impl.getInstance(dbData);
  }
}
