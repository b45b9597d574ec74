/*
 * Declares user persistence operations: create an empty user or one from a bean, add a bean, find
 * or remove by object ID, bulk update or delete from SQL text, and Query reads in several result
 * forms.
 */
package nl.braravel.start.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface UserManager extends Manager {

   User create() throws Exception;

   User create(UserDataBean dataBean) throws Exception;

   int generalUpdate(String sql, String whereClause) throws Exception;

   int generalDelete(String whereClause) throws Exception;

   void add(UserDataBean dataBean) throws Exception;

   /**
    * Lookup accepts either a boxed Long or a primitive long, while removal takes only the
    * primitive.
    */
   User findByPrimaryKey(Long objId) throws Exception;

   User findByPrimaryKey(long objId) throws Exception;

   void removeByPrimaryKey(long objId) throws Exception;

   User getFirstObject(Query query) throws Exception;

   Collection getCollection(Query query) throws Exception;

   Document getDocument(Query query) throws Exception;

   DocumentFragment getDocumentFragment(Query query) throws Exception;

   ArrayList getDocumentFragmentArrayList(Query query) throws Exception;

}
