/*
 * Groups the simple control definitions as child elements of one SequenceModel node, with one slot
 * per kind. Each kind has its own QName in the gui namespace. Its getter reads the child with get
 * under that QName and a null key and casts it to the control's type, and its setter stores the
 * child with setChild. PasswordCtrlType and ProgressCtrlType build their own controllers in
 * createController; this node only holds such definitions and builds nothing itself.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Holder of one control of each simple kind
 */
@SuppressWarnings({"unused"})
public class SimpleCtrlType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  // There are seventeen slot names, listed alphabetically by element name. The accessors below
  // follow a different order, so find a slot by name rather than by position.
  public final static QName ID_BUTTONCTRL  = NAMESPACE.getQName( "buttonCtrl" );
  public final static QName ID_CHECKBOXCTRL  = NAMESPACE.getQName( "checkBoxCtrl" );
  public final static QName ID_CHOICECTRL  = NAMESPACE.getQName( "choiceCtrl" );
  public final static QName ID_CODEEDITORCTRL  = NAMESPACE.getQName( "codeEditorCtrl" );
  public final static QName ID_CUSTOMCTRL  = NAMESPACE.getQName( "customCtrl" );
  public final static QName ID_DATECTRL  = NAMESPACE.getQName( "dateCtrl" );
  public final static QName ID_ENUMCTRL  = NAMESPACE.getQName( "enumCtrl" );
  public final static QName ID_HTMLEDITORCTRL  = NAMESPACE.getQName( "htmlEditorCtrl" );
  public final static QName ID_IMAGECTRL  = NAMESPACE.getQName( "imageCtrl" );
  public final static QName ID_INTEGERCTRL  = NAMESPACE.getQName( "integerCtrl" );
  public final static QName ID_NUMBERCTRL  = NAMESPACE.getQName( "numberCtrl" );
  public final static QName ID_PAINTCTRL  = NAMESPACE.getQName( "paintCtrl" );
  public final static QName ID_PASSWORDCTRL  = NAMESPACE.getQName( "passwordCtrl" );
  public final static QName ID_PROGRESSCTRL  = NAMESPACE.getQName( "progressCtrl" );
  public final static QName ID_TEXTCTRL  = NAMESPACE.getQName( "textCtrl" );
  public final static QName ID_TEXTEDITORCTRL  = NAMESPACE.getQName( "textEditorCtrl" );
  public final static QName ID_WEBVIEWCTRL  = NAMESPACE.getQName( "webViewCtrl" );

  public SimpleCtrlType() {
    // Created without id, values, mandatory entries or children; only the simple control holder
    // type is fixed.
    super( null, ControllerFactory.SIMPLECTRLTYPE_TYPE, null, null, null );
  }

  public SimpleCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.SIMPLECTRLTYPE_TYPE, values, mandatory, children );
  }

  protected SimpleCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public TextCtrlType getTextCtrl() {
    // Reads with a null key, the same form every getter here uses for a child slot. The cast
    // throws ClassCastException if a different model type sits under this QName.
    return( (TextCtrlType) get( ID_TEXTCTRL, null ));
  }

  public void setTextCtrl( TextCtrlType newValue ) {
    // setChild is used for every control slot here, while plain values elsewhere, such as
    // ProgressCtrlType's limits, go through set.
    setChild( ID_TEXTCTRL, newValue );
  }

  public TextEditorCtrlType getTextEditorCtrl() {
    return( (TextEditorCtrlType) get( ID_TEXTEDITORCTRL, null ));
  }

  public void setTextEditorCtrl( TextEditorCtrlType newValue ) {
    setChild( ID_TEXTEDITORCTRL, newValue );
  }

  // The text, text editor, code editor, web view and HTML editor controls each have a slot with
  // its own type.
  public CodeEditorCtrlType getCodeEditorCtrl() {
    return( (CodeEditorCtrlType) get( ID_CODEEDITORCTRL, null ));
  }

  public void setCodeEditorCtrl( CodeEditorCtrlType newValue ) {
    setChild( ID_CODEEDITORCTRL, newValue );
  }

  public WebViewCtrlType getWebViewCtrl() {
    return( (WebViewCtrlType) get( ID_WEBVIEWCTRL, null ));
  }

  public void setWebViewCtrl( WebViewCtrlType newValue ) {
    setChild( ID_WEBVIEWCTRL, newValue );
  }

  public HtmlEditorCtrlType getHtmlEditorCtrl() {
    return( (HtmlEditorCtrlType) get( ID_HTMLEDITORCTRL, null ));
  }

  public void setHtmlEditorCtrl( HtmlEditorCtrlType newValue ) {
    setChild( ID_HTMLEDITORCTRL, newValue );
  }

  // Holds a PasswordCtrlType, whose createController builds a TextController on a password view.
  public PasswordCtrlType getPasswordCtrl() {
    return( (PasswordCtrlType) get( ID_PASSWORDCTRL, null ));
  }

  public void setPasswordCtrl( PasswordCtrlType newValue ) {
    setChild( ID_PASSWORDCTRL, newValue );
  }

  public NumberCtrlType getNumberCtrl() {
    return( (NumberCtrlType) get( ID_NUMBERCTRL, null ));
  }

  public void setNumberCtrl( NumberCtrlType newValue ) {
    setChild( ID_NUMBERCTRL, newValue );
  }

  // The integer and number controls have separate slots and separate types, IntegerCtrlType and
  // NumberCtrlType.
  public IntegerCtrlType getIntegerCtrl() {
    return( (IntegerCtrlType) get( ID_INTEGERCTRL, null ));
  }

  public void setIntegerCtrl( IntegerCtrlType newValue ) {
    setChild( ID_INTEGERCTRL, newValue );
  }

  public DateCtrlType getDateCtrl() {
    return( (DateCtrlType) get( ID_DATECTRL, null ));
  }

  public void setDateCtrl( DateCtrlType newValue ) {
    setChild( ID_DATECTRL, newValue );
  }

  // The check box slot holds a FlagCtrlType: its QName and accessor names say checkBox, while the
  // stored type is the flag control.
  public FlagCtrlType getCheckBoxCtrl() {
    return( (FlagCtrlType) get( ID_CHECKBOXCTRL, null ));
  }

  public void setCheckBoxCtrl( FlagCtrlType newValue ) {
    setChild( ID_CHECKBOXCTRL, newValue );
  }

  public ChoiceCtrlType getChoiceCtrl() {
    return( (ChoiceCtrlType) get( ID_CHOICECTRL, null ));
  }

  public void setChoiceCtrl( ChoiceCtrlType newValue ) {
    setChild( ID_CHOICECTRL, newValue );
  }

  public EnumCtrlType getEnumCtrl() {
    return( (EnumCtrlType) get( ID_ENUMCTRL, null ));
  }

  public void setEnumCtrl( EnumCtrlType newValue ) {
    setChild( ID_ENUMCTRL, newValue );
  }

  public ImageCtrlType getImageCtrl() {
    return( (ImageCtrlType) get( ID_IMAGECTRL, null ));
  }

  public void setImageCtrl( ImageCtrlType newValue ) {
    setChild( ID_IMAGECTRL, newValue );
  }

  public PaintCtrlType getPaintCtrl() {
    return( (PaintCtrlType) get( ID_PAINTCTRL, null ));
  }

  public void setPaintCtrl( PaintCtrlType newValue ) {
    setChild( ID_PAINTCTRL, newValue );
  }

  public ButtonCtrlType getButtonCtrl() {
    return( (ButtonCtrlType) get( ID_BUTTONCTRL, null ));
  }

  public void setButtonCtrl( ButtonCtrlType newValue ) {
    setChild( ID_BUTTONCTRL, newValue );
  }

  // Holds a ProgressCtrlType, whose createController supplies 0 and 100 when its limits are unset.
  public ProgressCtrlType getProgressCtrl() {
    return( (ProgressCtrlType) get( ID_PROGRESSCTRL, null ));
  }

  public void setProgressCtrl( ProgressCtrlType newValue ) {
    setChild( ID_PROGRESSCTRL, newValue );
  }

  public CustomCtrlType getCustomCtrl() {
    return( (CustomCtrlType) get( ID_CUSTOMCTRL, null ));
  }

  public void setCustomCtrl( CustomCtrlType newValue ) {
    setChild( ID_CUSTOMCTRL, newValue );
  }
}
