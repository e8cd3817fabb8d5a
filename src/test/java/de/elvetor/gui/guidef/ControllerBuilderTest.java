/*
 * Tests ControllerBuilder against GUI definition XML held in an in-memory map rather than in real
 * storage. TestPlatform gives the builder a Storage over FILES. stub() builds dynamic proxies for
 * the dialog and every UI view, and these log each setter, open, close and title call into record
 * under "componentID.method". ItemDelegate and CountOperation are named only by class in the XML,
 * so they reach the test's model through the static item field and report into the static calls
 * list, which setUp resets before each test. The tests check the parsed definitions, how
 * operations are created, and a full dialog run from creation to Ok.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.component.base.*;
import de.elvetor.gui.controller.base.*;
import de.elvetor.gui.event.Dialog;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIFactory;
import de.elvetor.gui.view.base.ViewFactory;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.DefaultModel;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;
import de.elvetor.system.base.Storage;

import org.junit.Before;
import org.junit.Test;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static org.junit.Assert.*;

public class ControllerBuilderTest {

  static final Namespace NS = ControllerBuilder.NAMESPACE;
  static final Namespace T = Namespace.getInstance("http://test.elvetor.de/item");
  static final QName ID_NAME = T.getQName("name");
  static final QName ID_PART = T.getQName("part");
  /**
   * Both types give the test data a string name, and ITEM_TYPE has a part relation with no upper
   * bound, so setUp can add any number of parts; the table in edit_item.xml binds to that relation
   * and its column to each part's name.
   */
  static final DefaultComplexType PART_TYPE = new DefaultComplexType(T.getQName("partType"), DefaultModel.class.getName(), 0);
  static final DefaultComplexType ITEM_TYPE = new DefaultComplexType(T.getQName("itemType"), DefaultModel.class.getName(), 0);
  static {
    PART_TYPE.addAttributeType(ID_NAME, StringType.getDefString());
    ITEM_TYPE.addAttributeType(ID_NAME, StringType.getDefString());
    ITEM_TYPE.addRelation(ID_PART, PART_TYPE, 0, Integer.MAX_VALUE);
  }
  /**
   * Definition files keyed by the name Storage is asked for: application.xml names edit_item as
   * the initial dialog, edit_item.xml holds five controls plus one module control, and
   * item_detail.xml is the module that the moduleCtrl loads. Nested classes are written in binary
   * form with '$', the form Class.forName expects.
   */
  static final Map<String, String> FILES = new HashMap<String, String>();
  static {
    FILES.put("application.xml", "<application xmlns=\"de.elvetor.gui\" ID=\"test\" initialDialog=\"edit_item\"/>");
    FILES.put("edit_item.xml", "<dialog xmlns=\"de.elvetor.gui\" xmlns:t=\"http://test.elvetor.de/item\" ID=\"edit_item\" title=\"Item\""
        + " delegate=\"de.elvetor.gui.guidef.ControllerBuilderTest$ItemDelegate\">"
        + "<textCtrl ID=\"nameField\" textCompID=\"nameText\"><attrBinding attrName=\"t:name\"/></textCtrl>"
        + "<buttonCtrl ID=\"countBtn\" buttonCompID=\"countButton\"><action className=\"de.elvetor.gui.guidef.ControllerBuilderTest$CountOperation\"/></buttonCtrl>"
        + "<buttonCtrl ID=\"okBtn\" buttonCompID=\"okButton\"><action builtin=\"Ok\"/></buttonCtrl>"
        + "<buttonCtrl ID=\"againBtn\" buttonCompID=\"againButton\"><action dialogID=\"edit_item\"/></buttonCtrl>"
        + "<tableCtrl ID=\"partTable\" tableViewCompID=\"partList\"><listBinding relationID=\"t:part\" selType=\"SINGLE\"/>"
        + "<row rowCompID=\"part_row\"><column ID=\"partName\" columnCompID=\"partNameText\"><attrBinding attrName=\"t:name\"/></column></row></tableCtrl>"
        + "<moduleCtrl ID=\"detail\" containerCompID=\"detailFrame\" moduleID=\"item_detail\"/>"
        + "</dialog>");
    FILES.put("item_detail.xml", "<dialogModule xmlns=\"de.elvetor.gui\" xmlns:t=\"http://test.elvetor.de/item\" name=\"item_detail\">"
        + "<textCtrl ID=\"detailName\"><attrBinding attrName=\"t:name\"/></textCtrl></dialogModule>");
  }

  static DefaultModel item;
  /**
   * Shared log whose order the tests assert: the four lifecycle entries come first, so a click's
   * entry lands at index 4.
   */
  static final List<String> calls = new ArrayList<String>();

  /**
   * initializeDialog returns the static item, which becomes the model that every binding in the
   * dialog reads; each other callback logs its name, except backPressed and popupClosed, which log
   * nothing. dialogClosing also logs the ok flag and returns no result list.
   */
  public static class ItemDelegate implements DialogControllerDelegate<ParameterList, ParameterList> {
    public Model initializeDialog(DialogController dialogController, ParameterList parameters) { calls.add("initializeDialog"); return item; }
    public void dialogCreated(DialogController dialogController) { calls.add("dialogCreated"); }
    public void dialogBindingsInitialized(DialogController dialogController) { calls.add("dialogBindingsInitialized"); }
    public void dialogShowing(DialogController dialogController) { calls.add("dialogShowing"); }
    public void backPressed(DialogController dialogController) { }
    public ParameterList dialogClosing(DialogController dialogController, boolean ok) { calls.add("dialogClosing " + ok); return null; }
    public void popupClosed(ModuleGroup popupModuleGroup) { }
  }

  public static class CountOperation extends GuiOperation {
    @Override
    public void execute(QName operationID, Controller source, Model dataContext) {
      // Logs the operation ID's local name and the name of the model it ran on, e.g. "count
      // countBtn Lok 1" when clicked in the item's dialog.
      calls.add("count " + operationID.getName() + " " + dataContext.get(ID_NAME));
    }
  }

  /**
   * GUI storage reads FILES from memory: getPath hands back the name unchanged and write throws,
   * so the builder can only read. setUp assigns builder after construction, and every other
   * factory method returns null or false.
   */
  static class TestPlatform extends Platform {
    final Storage storage = new Storage() {
      public boolean exists(String name) { return FILES.containsKey(name); }
      public String getPath(String name) { return name; }
      public String[] list() { return FILES.keySet().toArray(new String[0]); }
      public InputStream read(String name) { return new ByteArrayInputStream(FILES.get(name).getBytes(StandardCharsets.UTF_8)); }
      public OutputStream write(String name, boolean append, boolean backup) { throw new UnsupportedOperationException(); }
    };
    ControllerBuilder builder;
    public Storage getGuiStorage() { return storage; }
    public ControllerBuilder getControllerBuilder() { return builder; }
    public UIFactory getUiFactory() { return null; }
    public Screen getScreen() { return null; }
    public MediaInterface getMedia() { return null; }
    public TaskHandler createTaskHandler(ProgressTask task) { return null; }
    public void loadServices(Context context) { }
    public boolean openBrowser(String url) { return false; }
    public ComponentBitmap loadBitmap(InputStream in) { return null; }
    public ComponentBitmap loadBitmapFile(String filePath) { return null; }
    protected ComponentColor createColor(int red, int green, int blue, double alpha) { return null; }
  }

  /** Stand-in for every platform interface: records what is set on it, answers "nothing". */
  final Map<String, Object> record = new HashMap<String, Object>();
  Dialog dialog;
  /**
   * Answers depend only on the method name and the return type. A create call whose second
   * argument is a ViewPI returns a fresh proxy named after that view's component ID, so later
   * calls on the created element are keyed like "nameText.setValue". Calls to set*, open*, close
   * and onTitleChanged store their first argument in record, replacing any earlier value under the
   * same key. getController returns what setController stored under the same name.
   */
  Object stub(final Class<?> type, final String name) {
    return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
      String key = name + "." + method.getName();
      if (method.getName().startsWith("create") && (args[1] instanceof ViewPI)) {
        return stub(method.getReturnType(), ((ViewPI) args[1]).getComponentID().getName());
      }
      if (method.getName().startsWith("set") || method.getName().startsWith("open") || method.getName().equals("close") || method.getName().equals("onTitleChanged")) {
        record.put(key, args[0]);
      }
      if (method.getName().equals("getController")) return record.get(name + ".setController");
      // Every UIFactory request gets a new factory proxy, and every UIContainer request returns
      // the one dialog proxy. Primitive boolean and int returns cannot be null, hence FALSE and 0;
      // all other returns are null.
      if (method.getReturnType() == UIFactory.class) return stub(UIFactory.class, "factory");
      if (method.getReturnType() == UIContainer.class) return dialog;
      if (method.getReturnType() == boolean.class) return Boolean.FALSE;
      if (method.getReturnType() == int.class) return 0;
      return null;
    });
  }

  TestPlatform platform;
  @Before
  public void setUp() {
    // calls and item are static, so they are reset here; leftover entries from an earlier test
    // would shift the indices that the tests assert.
    calls.clear();
    platform = new TestPlatform();
    platform.builder = new ControllerBuilder(new Context(null), new ViewFactory() { });
    dialog = (Dialog) stub(Dialog.class, "dialog");
    // The item is named "Lok 1" and gets two parts in the order Wagen, Tender; the table check
    // relies on Tender being row 1.
    item = new DefaultModel(null, ITEM_TYPE);
    item.set(ID_NAME, "Lok 1");
    for (String partName : new String[] {"Wagen", "Tender"}) {
      DefaultModel part = new DefaultModel(null, PART_TYPE);
      part.set(ID_NAME, partName);
      item.add(ID_PART, part);
    }
  }

  @Test
  public void definitionFileIsReadIntoGuiModels() {
    Application application = platform.builder.getApplication();
    // The application read from application.xml has edit_item as its operation. The dialog is
    // stored as a DialogType under ID_DIALOG and nothing is stored under ID_DIALOGDEF.
    assertSame(NS.getQName("edit_item"), application.getOperation());
    DialogType dialogType = (DialogType) application.get(Application.ID_DIALOG, NS.getQName("edit_item"));
    assertNull(application.get(Application.ID_DIALOGDEF, NS.getQName("edit_item")));
    assertEquals(ItemDelegate.class.getName(), dialogType.getDelegate());
    TextCtrlType nameField = dialogType.getTextCtrls().iterator().next();
    // Unprefixed IDs such as textCompID land in NS, while "t:name" resolves through the xmlns:t
    // declaration to the test's ID_NAME.
    assertSame(NS.getQName("nameText"), nameField.getTextCompID());
    assertSame(ID_NAME, nameField.getAttrBinding().getAttrName());
    assertEquals(CountOperation.class.getName(), dialogType.getButtonCtrl(NS.getQName("countBtn")).getAction().getClassName());
    assertSame(BuiltinOperation.Ok, dialogType.getButtonCtrl(NS.getQName("okBtn")).getAction().getBuiltin());
    TableCtrlType table = dialogType.getTableCtrls().iterator().next();
    assertSame(SelectionType.SINGLE, table.getListBinding().getSelType());
    assertSame(NS.getQName("partNameText"), table.getRow().getColumns().iterator().next().getColumnCompID());
    assertSame(NS.getQName("item_detail"), dialogType.getModuleCtrls().iterator().next().getModuleID());
    // Five controls (one text, three buttons, one table) plus one module control give 6.
    assertEquals(6, dialogType.ctrlCount() + dialogType.moduleCtrlCount());
  }

  @Test
  public void operationIsCreatedByClassNameOrBuiltin() throws Exception {
    // The OperationType has no parent. createGuiOp instantiates the named class when it is a
    // GuiOperation and throws IllegalArgumentException for any other class, such as String.
    OperationType operationDef = new OperationType(null);
    operationDef.setClassName(CountOperation.class.getName());
    assertTrue(operationDef.createGuiOp(NS.getQName("btn"), null) instanceof CountOperation);
    operationDef.setClassName(String.class.getName());
    try {
      operationDef.createGuiOp(NS.getQName("btn"), null);
      fail("String is no GuiOperation");
    } catch (IllegalArgumentException expected) { }
    // With the class name cleared and a dialog ID set, createGuiOp returns a built-in operation of
    // kind openDialog.
    operationDef.setClassName(null);
    operationDef.setDialogID(NS.getQName("edit_item"));
    GuiOperation openDialog = operationDef.createGuiOp(NS.getQName("btn"), null);
    assertSame(BuiltinOperation.openDialog, ((OperationType.BuiltinGuiOperation) openDialog).getBuiltin());
  }

  @Test
  public void createDialogBuildsStartsAndRunsIt() throws Exception {
    // createDialog does the whole start-up: it creates the delegate named in the XML, fires its
    // callbacks in the logged order, and hands the controller and the title "Item" to the dialog
    // proxy.
    DialogController dlgCtrl = platform.builder.createDialog(NS.getQName("edit_item"), dialog, null, null);
    assertTrue(dlgCtrl.getDelegate() instanceof ItemDelegate);
    assertEquals("[initializeDialog, dialogCreated, dialogBindingsInitialized, dialogShowing]", calls.toString());
    // The proxy's getController answers from the recorded setController, so this confirms that the
    // builder gave the controller to the dialog.
    assertSame(dlgCtrl, dialog.getController());
    assertEquals("Item", record.get("dialog.onTitleChanged"));
    // the text field shows the model's attribute
    assertTrue(dlgCtrl.getController(NS.getQName("nameField")) instanceof TextController);
    // nameText is the component ID of nameField, so its setValue carries the bound name.
    assertEquals("Lok 1", record.get("nameText.setValue"));
    // table with its rows and a column bound to each row
    TableController table = (TableController) dlgCtrl.getController(NS.getQName("partTable"));
    // There is one row per part, and row 1 is Tender because setUp added Wagen first.
    assertEquals(2, table.getRows().size());
    assertSame(NS.getQName("partNameText"), table.getColumn(0).getRenderCtrl().getView().getComponentID());
    assertEquals("Tender", table.getCellValue(table.getRows().get(1), NS.getQName("partName")));
    // the module is loaded into its container and bound to the dialog's model
    ModuleController detail = (ModuleController) dlgCtrl.getController(NS.getQName("detail"));
    assertSame(NS.getQName("item_detail"), detail.getCurrentModule().getID());
    // The module's text control names no component, so the test expects it to record under its own
    // ID, detailName, with the name from the dialog's model.
    assertEquals("Lok 1", record.get("detailName.setValue"));

    // a click runs the operation named by class, with the group's model
    ((ButtonController) dlgCtrl.getController(NS.getQName("countBtn"))).onClick(null);
    // Index 4 follows the four lifecycle entries, and the operation received the dialog's model,
    // whose name is "Lok 1".
    assertEquals("count countBtn Lok 1", calls.get(4));
    ((ButtonController) dlgCtrl.getController(NS.getQName("againBtn"))).onClick(null);
    // The dialogID action hands the edit_item DialogType to the dialog proxy's openChildDialog.
    // The test expects it to add nothing to calls, so dialogClosing comes next at index 5.
    assertSame(NS.getQName("edit_item"), ((DialogType) record.get("dialog.openChildDialog")).getID());
    ((ButtonController) dlgCtrl.getController(NS.getQName("okBtn"))).onClick(null);
    // The built-in Ok action asks the delegate to close with ok true, then marks the controller
    // closed and passes TRUE to the dialog proxy's close.
    assertEquals("dialogClosing true", calls.get(5));
    assertTrue(dlgCtrl.isClosed());
    assertEquals(Boolean.TRUE, record.get("dialog.close"));
  }
}
