/*
 * Tests that a text field's controller keeps its view and an integer model attribute in step in
 * both directions. Models are DefaultModels of ROW_TYPE, and the UI toolkit is replaced by dynamic
 * proxies: a text adapter that keeps its text in a one-element array the test reads and writes,
 * and a factory returning that adapter. An editable IntegerController is checked for typing,
 * saveValue, setValue, invalid input and model swaps, and a read-only TextController for not
 * storing.
 */
package de.elvetor.gui.controller.base;

import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIFactory;
import de.elvetor.gui.ui.base.UITextAdapter;
import de.elvetor.gui.view.base.TextViewPI;
import de.elvetor.models.binding.AttributeBinding;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.DefaultModel;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.*;

public class ValueControllerBindingTest {

  static final Namespace NS = Namespace.getInstance("http://test.elvetor.de/gui");
  static final QName ID_COUNT = NS.getQName("count");
  static final DefaultComplexType ROW_TYPE = new DefaultComplexType(NS.getQName("rowType"), DefaultModel.class.getName(), 0);
  static {
    // Gives rowType its single attribute, count, as an integer, so typed text must convert to a
    // number.
    ROW_TYPE.addAttributeType(ID_COUNT, IntegerType.getDefInt());
  }

  /** Text widget stand-in: a proxy keeping the text; every other call does nothing. */
  static UITextAdapter textWidget(final String[] text) {
    // text[0] is shared with the test, so reading it shows what the controller last set, and
    // writing it simulates typing without an event.
    return (UITextAdapter) Proxy.newProxyInstance(UITextAdapter.class.getClassLoader(), new Class[] {UITextAdapter.class}, (proxy, method, args) -> {
      if (method.getName().equals("setValue")) text[0] = (String) args[0];
      if (method.getName().equals("getValue")) return text[0];
      // A proxy call to a method returning primitive boolean cannot return null, so such calls
      // answer false.
      if (method.getReturnType() == boolean.class) return Boolean.FALSE;
      return null;
    });
  }

  static UIContainer container(final UITextAdapter widget) {
    final UIFactory factory = (UIFactory) Proxy.newProxyInstance(UIFactory.class.getClassLoader(), new Class[] {UIFactory.class},
        (proxy, method, args) -> method.getName().equals("createTextAdapter") ? widget : null);
    // UIContainer here has one method to implement, and it returns the factory.
    return () -> factory;
  }

  private DefaultModel row(int count) {
    DefaultModel model = new DefaultModel(null, ROW_TYPE);
    model.set(ID_COUNT, count);
    return model;
  }

  @Test
  public void valueGoesBackIntoTheModel() {
    DefaultModel model = row(5);
    DialogController dialogController = new DialogController();
    dialogController.init(NS.getQName("dlg"), null, new Context(null), null, null);
    dialogController.setModel(model);
    IntegerController countCtrl = new IntegerController();
    TextViewPI countView = new TextViewPI(NS.getQName("countField"), null);
    // The binding reads and writes ID_COUNT of the dialog controller's model, so the later
    // setModel rebinds the field.
    countCtrl.init(NS.getQName("count"), dialogController, countView, new AttributeBinding(dialogController.getContext(), dialogController, null, ID_COUNT), false);
    dialogController.addController(countCtrl);
    String[] text = new String[1];
    // Activation creates the widget through container and factory and shows the model's 5 as text.
    dialogController.activate(container(textWidget(text)));
    assertEquals("5", text[0]);

    // the user types: the text is converted and stored
    countView.onTextChanged((UITextAdapter) countView.getUIAdapter(), "42");
    assertEquals(42, model.get(ID_COUNT));
    // text typed without an event is stored by saveValue
    text[0] = "13";
    countCtrl.saveValue();
    assertEquals(13, model.get(ID_COUNT));
    countCtrl.setValue(8);
    assertEquals(8, model.get(ID_COUNT));
    assertEquals("8", text[0]);
    // not a number: the model keeps its value
    countView.onTextChanged((UITextAdapter) countView.getUIAdapter(), "x");
    assertEquals(8, model.get(ID_COUNT));

    // the model changes: the field follows, also when the dialog gets another model
    model.set(ID_COUNT, 3);
    assertEquals("3", text[0]);
    // Swapping in a new row shows 77 at once, and getIntegerValue reads it back as an Integer.
    dialogController.setModel(row(77));
    assertEquals("77", text[0]);
    assertEquals(Integer.valueOf(77), countCtrl.getIntegerValue());
  }

  @Test
  public void readOnlyControllerDoesNotStore() {
    DefaultModel model = row(5);
    DialogController dialogController = new DialogController();
    dialogController.init(NS.getQName("dlg"), null, new Context(null), null, null);
    dialogController.setModel(model);
    TextController ctrl = new TextController();
    TextViewPI view = new TextViewPI(NS.getQName("countField"), null);
    // The final true makes this controller read-only.
    ctrl.init(NS.getQName("count"), dialogController, view, new AttributeBinding(dialogController.getContext(), dialogController, null, ID_COUNT), true);
    String[] text = new String[1];
    ctrl.activate(container(textWidget(text)));
    view.onTextChanged((UITextAdapter) view.getUIAdapter(), "9");
    // The typed 9 is not stored, so the model keeps 5, and the view reports itself as not
    // editable.
    assertEquals(5, model.get(ID_COUNT));
    assertFalse(view.isEditable());
  }
}
