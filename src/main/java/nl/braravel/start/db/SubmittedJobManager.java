/*
 * Defines how submitted jobs are created, found, changed in bulk and read out. Results come either
 * as SubmittedJob objects or as W3C DOM documents and fragments built from a Query.
 */
package nl.braravel.start.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface SubmittedJobManager extends Manager {

  public SubmittedJob create(long jobNumber) throws Exception;
  public SubmittedJob create(SubmittedJobDataBean dataBean) throws Exception;
  public SubmittedJob findOrCreate(long jobNumber) throws Exception;
  /**
   * These two take the condition and the assignments as plain strings instead of a Query, and
   * return an int.
   */
  public int  generalUpdate(String where, String set) throws Exception;
  public int  generalDelete(String where) throws Exception;
  public void add(SubmittedJobDataBean dataBean) throws Exception;
  /**
   * The key can be passed boxed or as a primitive long.
   */
  public SubmittedJob findByPrimaryKey(java.lang.Long primaryKey) throws Exception;
  public SubmittedJob findByPrimaryKey(long primaryKey) throws Exception;
  public void removeByPrimaryKey(long primaryKey) throws Exception;
  public SubmittedJob getFirstObject(Query query) throws Exception;
  public Collection getCollection(Query query) throws Exception;
  public Document getDocument(Query query) throws Exception;
  public DocumentFragment getDocumentFragment(Query query) throws Exception;
  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception;
}
