/*
 * Declares the operations on user-to-installed-app links: creating one from the two object IDs or
 * from a bean, and finding, finding or creating, or removing one by composite key. It also offers
 * bulk update or delete from SQL text. Query reads return the first match, a Collection or DOM
 * forms.
 */
package nl.braravel.start.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface UserInstalledApsManager extends Manager {

   UserInstalledAps create(long userObjId, long insApObjId) throws Exception;

   UserInstalledAps create(UserInstalledApsDataBean dataBean) throws Exception;

   UserInstalledAps findOrCreate(UserInstalledApsPK primaryKey) throws Exception;

   /**
    * Takes raw SQL text and a where clause as strings rather than a Query.
    */
   int generalUpdate(String sql, String whereClause) throws Exception;

   int generalDelete(String whereClause) throws Exception;

   void add(UserInstalledApsDataBean dataBean) throws Exception;

   UserInstalledAps findByPrimaryKey(UserInstalledApsPK primaryKey) throws Exception;

   void removeByPrimaryKey(UserInstalledApsPK primaryKey) throws Exception;

   UserInstalledAps getFirstObject(Query query) throws Exception;

   Collection getCollection(Query query) throws Exception;

   Document getDocument(Query query) throws Exception;

   DocumentFragment getDocumentFragment(Query query) throws Exception;

   ArrayList getDocumentFragmentArrayList(Query query) throws Exception;

}
