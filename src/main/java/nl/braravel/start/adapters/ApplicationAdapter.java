/*
 * Lists the stored applications in a sortable table whose order column can be edited. show builds
 * a fresh table on each call from ApplicationBOAdapter's list, sorted with ApplicationComparator.
 * Each row's first cell is replaced by a number field. That field's change listener writes the
 * entered number into the row's Application object through setOrderId. The only button, Exit,
 * finishes the adapter.
 */
package nl.braravel.start.adapters;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nl.braravel.start.boadapters.ApplicationBOAdapter;
import nl.braravel.start.boadapters.ApplicationComparator;
import nl.braravel.start.db.Application;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.UIObject;

public class ApplicationAdapter extends Adapter
{
  private static final long serialVersionUID = -7655392629103378450L;
  private CollectionTable   table;
  /**
   * Column property names, paired by position with SIZES; orderId must stay first because
   * postprocesCreatedRow replaces cell 0 on that assumption.
   */
  private static final String[] NAMES = { "orderId", "name" };
  private static final short[]  SIZES = {    80   ,    200 };
  private FloatBar fbShow = new FloatBar();

  public ApplicationAdapter(DataObject dataObject)
  {
    super(dataObject);
    setSingleton(true);
    initialize();
  }

  private void initialize()
  {
    fbShow.addAction(new Action("Button.Exit", this, "finish"));
  }

  public DataObject show(DataObject dataObject) throws Exception
  {
    clearScreen(true, true, false);
    dataObject.addUIObject(new Header("applications", "screen_name", null));
    table = createTable();
    dataObject.addUIObject(table);
    dataObject.addUIObject(fbShow);
    return dataObject;
  }

  private CollectionTable createTable()throws Exception
  {
    List<Application> collection = ApplicationBOAdapter.getApplications();
    // Sorts the returned list in place, so ApplicationBOAdapter must hand back a mutable list.
    Collections.sort(collection, new ApplicationComparator());
    CollectionTable table = new ApplicationCollectionTable(Application.class, collection, 20);
    table.setSortable(true);
    table.setName("applications");
    table.setColumnNames(NAMES);
    table.setColumnSizes(SIZES);
    // Reloads only after the names and sizes are set, so the rows are built with this column
    // layout.
    table.reload();
    return table;
  }

  private class ApplicationCollectionTable extends CollectionTable
  {
    private static final long serialVersionUID = 1L;
    
    public ApplicationCollectionTable(Class<Application> clss, Collection<?> collection, int size) throws Exception
    {
      super(clss, (Collection)collection, size);
    }
    
    /**
     * Replaces the row's first cell, the orderId column, with a NumberField holding the same
     * value, so the displayed number is unchanged.
     */
    protected void postprocesCreatedRow(TableRow row) throws Exception
    {
      Field field = (Field)row.getUIObjects().get(0);
      NumberField newField = new NumberField(null, 2, true);
      newField.setValue(field.getValue());
      // Each row gets its own listener bound to that row's Application, so an edit updates only
      // that object.
      newField.addOnChangeListener(new MyListener((Application)row.getObject()));
      row.replaceUIObject(field, newField);
    }
  }
  
  private class MyListener implements EventListener
  {
    private static final long serialVersionUID = 1L;
    private Application application;
    
    public MyListener(Application application) throws Exception
    {
      this.application = application;
    }
    public void event(UIObject object, String eventType) throws Exception
    {
      // The cast holds because this listener is only attached to NumberField instances in
      // postprocesCreatedRow.
      application.setOrderId(((NumberField)object).getIntValue());
    }
    
  }
  
  public String getShortDescription()
  {
    return "applications";
  }
}
