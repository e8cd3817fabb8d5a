/*
 * Describes a tree model node that holds many kinds of GUI control definitions, plus colors, as
 * child models of one SequenceModel. Each kind is filed under its own QName from a single
 * namespace. Each kind's typed methods pass that QName to the inherited get, add, remove, iterator
 * and childCount calls. A ModelCollection field per kind is built from the same inherited children
 * list and the same QName. ctrlCount is the only method that ignores the QNames: it walks every
 * child and counts those that are CtrlType instances.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Abstract, so only subclasses are created, even though two of its constructors are public. Its
 * whole state lives in the inherited children list, and every field below is a typed view into it.
 */
public abstract class CtrlContainerType extends SequenceModel {

  /**
   * Every ID below is derived from this namespace. Changing the string would change every QName,
   * and so which stored children each accessor finds.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance( "de.elvetor.gui" );
  /**
   * Each constant is the key under which one kind of child is stored, and that key is reused by
   * every method of that kind. Two kinds sharing a key would mix their children, and the casts in
   * the getters could then fail.
   */
  public static final QName ID_BUTTONCTRL = NAMESPACE.getQName( "buttonCtrl" );
  /**
   * This key holds FlagCtrlType children, as the checkBoxCtrls field and the checkBox accessors
   * show, although the local name differs from the type name.
   */
  public static final QName ID_CHECKBOXCTRL = NAMESPACE.getQName( "checkBoxCtrl" );
  public static final QName ID_CHOICECTRL = NAMESPACE.getQName( "choiceCtrl" );
  public static final QName ID_CODEEDITORCTRL = NAMESPACE.getQName( "codeEditorCtrl" );
  /**
   * Unlike the other keys, this one is not used for a control type; it holds ColorType children.
   */
  public static final QName ID_COLOR = NAMESPACE.getQName( "color" );
  public static final QName ID_CUSTOMCTRL = NAMESPACE.getQName( "customCtrl" );
  public static final QName ID_DATECTRL = NAMESPACE.getQName( "dateCtrl" );
  public static final QName ID_ENUMCTRL = NAMESPACE.getQName( "enumCtrl" );
  public static final QName ID_GROUPCTRL = NAMESPACE.getQName( "groupCtrl" );
  public static final QName ID_HTMLEDITORCTRL = NAMESPACE.getQName( "htmlEditorCtrl" );
  public static final QName ID_IMAGECTRL = NAMESPACE.getQName( "imageCtrl" );
  public static final QName ID_INTEGERCTRL = NAMESPACE.getQName( "integerCtrl" );
  public static final QName ID_MODULECTRL = NAMESPACE.getQName( "moduleCtrl" );
  public static final QName ID_NUMBERCTRL = NAMESPACE.getQName( "numberCtrl" );
  public static final QName ID_PAINTCTRL = NAMESPACE.getQName( "paintCtrl" );
  public static final QName ID_PASSWORDCTRL = NAMESPACE.getQName( "passwordCtrl" );
  public static final QName ID_PROGRESSCTRL = NAMESPACE.getQName( "progressCtrl" );
  public static final QName ID_TABLECTRL = NAMESPACE.getQName( "tableCtrl" );
  public static final QName ID_TABPANECTRL = NAMESPACE.getQName( "tabPaneCtrl" );
  public static final QName ID_TEXTCTRL = NAMESPACE.getQName( "textCtrl" );
  public static final QName ID_TEXTEDITORCTRL = NAMESPACE.getQName( "textEditorCtrl" );
  public static final QName ID_TREECTRL = NAMESPACE.getQName( "treeCtrl" );
  public static final QName ID_TREETABLECTRL = NAMESPACE.getQName( "treeTableCtrl" );
  public static final QName ID_WEBVIEWCTRL = NAMESPACE.getQName( "webViewCtrl" );

  /**
   * Instance field initializers run after the superclass constructor returns, so each collection
   * receives children as SequenceModel left it. Each pairs the inherited children list with one
   * QName, which lets callers treat one kind as a java.util.Collection.
   */
  private Collection<ColorType> colors = new ModelCollection<ColorType>(ID_COLOR, children);
  private Collection<TextCtrlType> textCtrls = new ModelCollection<TextCtrlType>(ID_TEXTCTRL, children);
  private Collection<TextEditorCtrlType> textEditorCtrls = new ModelCollection<TextEditorCtrlType>(ID_TEXTEDITORCTRL, children);
  private Collection<CodeEditorCtrlType> codeEditorCtrls = new ModelCollection<CodeEditorCtrlType>(ID_CODEEDITORCTRL, children);
  private Collection<WebViewCtrlType> webViewCtrls = new ModelCollection<WebViewCtrlType>(ID_WEBVIEWCTRL, children);
  private Collection<HtmlEditorCtrlType> htmlEditorCtrls = new ModelCollection<HtmlEditorCtrlType>(ID_HTMLEDITORCTRL, children);
  private Collection<PasswordCtrlType> passwordCtrls = new ModelCollection<PasswordCtrlType>(ID_PASSWORDCTRL, children);
  private Collection<NumberCtrlType> numberCtrls = new ModelCollection<NumberCtrlType>(ID_NUMBERCTRL, children);
  private Collection<IntegerCtrlType> integerCtrls = new ModelCollection<IntegerCtrlType>(ID_INTEGERCTRL, children);
  private Collection<DateCtrlType> dateCtrls = new ModelCollection<DateCtrlType>(ID_DATECTRL, children);
  /**
   * The element type here is FlagCtrlType, matching the FlagCtrlType casts in getCheckBoxCtrl and
   * the related methods.
   */
  private Collection<FlagCtrlType> checkBoxCtrls = new ModelCollection<FlagCtrlType>(ID_CHECKBOXCTRL, children);
  private Collection<ChoiceCtrlType> choiceCtrls = new ModelCollection<ChoiceCtrlType>(ID_CHOICECTRL, children);
  private Collection<EnumCtrlType> enumCtrls = new ModelCollection<EnumCtrlType>(ID_ENUMCTRL, children);
  private Collection<ImageCtrlType> imageCtrls = new ModelCollection<ImageCtrlType>(ID_IMAGECTRL, children);
  private Collection<PaintCtrlType> paintCtrls = new ModelCollection<PaintCtrlType>(ID_PAINTCTRL, children);
  private Collection<ButtonCtrlType> buttonCtrls = new ModelCollection<ButtonCtrlType>(ID_BUTTONCTRL, children);
  private Collection<CustomCtrlType> customCtrls = new ModelCollection<CustomCtrlType>(ID_CUSTOMCTRL, children);
  private Collection<TableCtrlType> tableCtrls = new ModelCollection<TableCtrlType>(ID_TABLECTRL, children);
  private Collection<TreeCtrlType> treeCtrls = new ModelCollection<TreeCtrlType>(ID_TREECTRL, children);
  private Collection<TreeTableCtrlType> treeTableCtrls = new ModelCollection<TreeTableCtrlType>(ID_TREETABLECTRL, children);
  private Collection<ModuleCtrlType> moduleCtrls = new ModelCollection<ModuleCtrlType>(ID_MODULECTRL, children);
  private Collection<GroupCtrlType> groupCtrls = new ModelCollection<GroupCtrlType>(ID_GROUPCTRL, children);
  private Collection<ProgressCtrlType> progressCtrls = new ModelCollection<ProgressCtrlType>(ID_PROGRESSCTRL, children);
  private Collection<TabPaneCtrlType> tabPaneCtrls = new ModelCollection<TabPaneCtrlType>(ID_TABPANECTRL, children);

  /**
   * Creates an empty container with the fixed container type from ControllerFactory; id,
   * attributes, attribute types and children are all passed as null to the superclass.
   */
  public CtrlContainerType() {
    super( null, ControllerFactory.CTRLCONTAINERTYPE_TYPE, null, null, null );
  }

  /**
   * Lets subclasses supply their own ComplexType instead of the fixed container type, along with
   * id, attributes and children.
   */
  protected CtrlContainerType( Key p_id, ComplexType p_type, Object[] p_attributes, Hashtable p_attrTypes, ChildList p_children ) {
    super( p_id, p_type, p_attributes, p_attrTypes, p_children );
  }

  /**
   * Rebuilds a container from existing parts, such as a model id, an attribute array and a
   * prepared child list, while keeping the fixed container type.
   */
  public CtrlContainerType( Key p_modelId, Object[] p_attrArray, Hashtable p_attrTypes, ChildList p_children ) {
    super( p_modelId, ControllerFactory.CTRLCONTAINERTYPE_TYPE, p_attrArray, p_attrTypes, p_children );
  }

  /**
   * Looks up the child stored under ID_COLOR with the given key and casts it. If a child of
   * another class had been stored under this key, the cast throws ClassCastException.
   */
  public ColorType getColor(Key p_key) {
    return (ColorType) get( ID_COLOR, p_key );
  }

  /**
   * Stores the value under ID_COLOR in the inherited children. Because of the parameter type, only
   * ColorType values can be added through this method.
   */
  public void addColor(ColorType p_value) {
    add( ID_COLOR, p_value );
  }

  /**
   * Removes the value from the children filed under ID_COLOR; how a value not found there is
   * handled is left to the inherited remove.
   */
  public void removeColor(ColorType p_value) {
    remove( ID_COLOR, p_value );
  }

  /**
   * Iterates only the ID_COLOR children. Every per-kind iterator here passes null as the second
   * argument, while ctrlCount passes null for both arguments.
   */
  public ModelIterator<ColorType> colorIter() {
    return iterator( ID_COLOR, null );
  }

  /**
   * Counts only the children under ID_COLOR, so other kinds have no effect on the result.
   */
  public int colorCount() {
    return childCount( ID_COLOR );
  }

  /**
   * Returns the field itself rather than a new collection, so each call gives back the same
   * instance.
   */
  public Collection<ColorType> getColors() { return colors; }

  /**
   * Same lookup pattern as getColor, keyed by ID_TEXTCTRL and cast to TextCtrlType.
   */
  public TextCtrlType getTextCtrl(Key p_key) {
    return (TextCtrlType) get( ID_TEXTCTRL, p_key );
  }

  /**
   * Adding a TextCtrlType here makes it one of the children that textCtrlCount counts and
   * textCtrlIter visits, because all three use ID_TEXTCTRL.
   */
  public void addTextCtrl(TextCtrlType p_value) {
    add( ID_TEXTCTRL, p_value );
  }

  public void removeTextCtrl(TextCtrlType p_value) {
    remove( ID_TEXTCTRL, p_value );
  }

  public ModelIterator<TextCtrlType> textCtrlIter() {
    return iterator( ID_TEXTCTRL, null );
  }

  public int textCtrlCount() {
    return childCount( ID_TEXTCTRL );
  }

  public Collection<TextCtrlType> getTextCtrls() { return textCtrls; }

  /**
   * Text editor controls use their own key, ID_TEXTEDITORCTRL, so they are counted and iterated
   * apart from the plain text controls above.
   */
  public TextEditorCtrlType getTextEditorCtrl(Key p_key) {
    return (TextEditorCtrlType) get( ID_TEXTEDITORCTRL, p_key );
  }

  public void addTextEditorCtrl(TextEditorCtrlType p_value) {
    add( ID_TEXTEDITORCTRL, p_value );
  }

  public void removeTextEditorCtrl(TextEditorCtrlType p_value) {
    remove( ID_TEXTEDITORCTRL, p_value );
  }

  public ModelIterator<TextEditorCtrlType> textEditorCtrlIter() {
    return iterator( ID_TEXTEDITORCTRL, null );
  }

  public int textEditorCtrlCount() {
    return childCount( ID_TEXTEDITORCTRL );
  }

  public Collection<TextEditorCtrlType> getTextEditorCtrls() { return textEditorCtrls; }

  /**
   * Code editor controls follow the same pattern under ID_CODEEDITORCTRL; a key used by another
   * kind would never return one of these.
   */
  public CodeEditorCtrlType getCodeEditorCtrl(Key p_key) {
    return (CodeEditorCtrlType) get( ID_CODEEDITORCTRL, p_key );
  }

  public void addCodeEditorCtrl(CodeEditorCtrlType p_value) {
    add( ID_CODEEDITORCTRL, p_value );
  }

  public void removeCodeEditorCtrl(CodeEditorCtrlType p_value) {
    remove( ID_CODEEDITORCTRL, p_value );
  }

  public ModelIterator<CodeEditorCtrlType> codeEditorCtrlIter() {
    return iterator( ID_CODEEDITORCTRL, null );
  }

  public int codeEditorCtrlCount() {
    return childCount( ID_CODEEDITORCTRL );
  }

  public Collection<CodeEditorCtrlType> getCodeEditorCtrls() { return codeEditorCtrls; }

  /**
   * Web view controls are stored under ID_WEBVIEWCTRL and cast back to WebViewCtrlType on lookup.
   */
  public WebViewCtrlType getWebViewCtrl(Key p_key) {
    return (WebViewCtrlType) get( ID_WEBVIEWCTRL, p_key );
  }

  public void addWebViewCtrl(WebViewCtrlType p_value) {
    add( ID_WEBVIEWCTRL, p_value );
  }

  public void removeWebViewCtrl(WebViewCtrlType p_value) {
    remove( ID_WEBVIEWCTRL, p_value );
  }

  public ModelIterator<WebViewCtrlType> webViewCtrlIter() {
    return iterator( ID_WEBVIEWCTRL, null );
  }

  public int webViewCtrlCount() {
    return childCount( ID_WEBVIEWCTRL );
  }

  public Collection<WebViewCtrlType> getWebViewCtrls() { return webViewCtrls; }

  /**
   * HTML editor controls use ID_HTMLEDITORCTRL for lookup, add, remove, iteration and counting
   * alike.
   */
  public HtmlEditorCtrlType getHtmlEditorCtrl(Key p_key) {
    return (HtmlEditorCtrlType) get( ID_HTMLEDITORCTRL, p_key );
  }

  public void addHtmlEditorCtrl(HtmlEditorCtrlType p_value) {
    add( ID_HTMLEDITORCTRL, p_value );
  }

  public void removeHtmlEditorCtrl(HtmlEditorCtrlType p_value) {
    remove( ID_HTMLEDITORCTRL, p_value );
  }

  public ModelIterator<HtmlEditorCtrlType> htmlEditorCtrlIter() {
    return iterator( ID_HTMLEDITORCTRL, null );
  }

  public int htmlEditorCtrlCount() {
    return childCount( ID_HTMLEDITORCTRL );
  }

  public Collection<HtmlEditorCtrlType> getHtmlEditorCtrls() { return htmlEditorCtrls; }

  /**
   * Password controls are their own kind under ID_PASSWORDCTRL, so textCtrlCount does not include
   * them.
   */
  public PasswordCtrlType getPasswordCtrl(Key p_key) {
    return (PasswordCtrlType) get( ID_PASSWORDCTRL, p_key );
  }

  public void addPasswordCtrl(PasswordCtrlType p_value) {
    add( ID_PASSWORDCTRL, p_value );
  }

  public void removePasswordCtrl(PasswordCtrlType p_value) {
    remove( ID_PASSWORDCTRL, p_value );
  }

  public ModelIterator<PasswordCtrlType> passwordCtrlIter() {
    return iterator( ID_PASSWORDCTRL, null );
  }

  public int passwordCtrlCount() {
    return childCount( ID_PASSWORDCTRL );
  }

  public Collection<PasswordCtrlType> getPasswordCtrls() { return passwordCtrls; }

  /**
   * Number and integer controls use separate keys, ID_NUMBERCTRL and ID_INTEGERCTRL, so each count
   * covers one of them only.
   */
  public NumberCtrlType getNumberCtrl(Key p_key) {
    return (NumberCtrlType) get( ID_NUMBERCTRL, p_key );
  }

  public void addNumberCtrl(NumberCtrlType p_value) {
    add( ID_NUMBERCTRL, p_value );
  }

  public void removeNumberCtrl(NumberCtrlType p_value) {
    remove( ID_NUMBERCTRL, p_value );
  }

  public ModelIterator<NumberCtrlType> numberCtrlIter() {
    return iterator( ID_NUMBERCTRL, null );
  }

  public int numberCtrlCount() {
    return childCount( ID_NUMBERCTRL );
  }

  public Collection<NumberCtrlType> getNumberCtrls() { return numberCtrls; }

  public IntegerCtrlType getIntegerCtrl(Key p_key) {
    return (IntegerCtrlType) get( ID_INTEGERCTRL, p_key );
  }

  public void addIntegerCtrl(IntegerCtrlType p_value) {
    add( ID_INTEGERCTRL, p_value );
  }

  public void removeIntegerCtrl(IntegerCtrlType p_value) {
    remove( ID_INTEGERCTRL, p_value );
  }

  public ModelIterator<IntegerCtrlType> integerCtrlIter() {
    return iterator( ID_INTEGERCTRL, null );
  }

  public int integerCtrlCount() {
    return childCount( ID_INTEGERCTRL );
  }

  public Collection<IntegerCtrlType> getIntegerCtrls() { return integerCtrls; }

  /**
   * Date controls are keyed by ID_DATECTRL and cast to DateCtrlType.
   */
  public DateCtrlType getDateCtrl(Key p_key) {
    return (DateCtrlType) get( ID_DATECTRL, p_key );
  }

  public void addDateCtrl(DateCtrlType p_value) {
    add( ID_DATECTRL, p_value );
  }

  public void removeDateCtrl(DateCtrlType p_value) {
    remove( ID_DATECTRL, p_value );
  }

  public ModelIterator<DateCtrlType> dateCtrlIter() {
    return iterator( ID_DATECTRL, null );
  }

  public int dateCtrlCount() {
    return childCount( ID_DATECTRL );
  }

  public Collection<DateCtrlType> getDateCtrls() { return dateCtrls; }

  /**
   * The method names say CheckBox, but the stored and returned type is FlagCtrlType, under
   * ID_CHECKBOXCTRL.
   */
  public FlagCtrlType getCheckBoxCtrl(Key p_key) {
    return (FlagCtrlType) get( ID_CHECKBOXCTRL, p_key );
  }

  /**
   * Only FlagCtrlType values can be passed in. They become visible through getCheckBoxCtrl,
   * checkBoxCtrlIter, checkBoxCtrlCount and getCheckBoxCtrls, which all use the same key.
   */
  public void addCheckBoxCtrl(FlagCtrlType p_value) {
    add( ID_CHECKBOXCTRL, p_value );
  }

  public void removeCheckBoxCtrl(FlagCtrlType p_value) {
    remove( ID_CHECKBOXCTRL, p_value );
  }

  public ModelIterator<FlagCtrlType> checkBoxCtrlIter() {
    return iterator( ID_CHECKBOXCTRL, null );
  }

  public int checkBoxCtrlCount() {
    return childCount( ID_CHECKBOXCTRL );
  }

  public Collection<FlagCtrlType> getCheckBoxCtrls() { return checkBoxCtrls; }

  /**
   * Choice and enum controls have separate keys, ID_CHOICECTRL and ID_ENUMCTRL, and separate
   * accessor sets.
   */
  public ChoiceCtrlType getChoiceCtrl(Key p_key) {
    return (ChoiceCtrlType) get( ID_CHOICECTRL, p_key );
  }

  public void addChoiceCtrl(ChoiceCtrlType p_value) {
    add( ID_CHOICECTRL, p_value );
  }

  public void removeChoiceCtrl(ChoiceCtrlType p_value) {
    remove( ID_CHOICECTRL, p_value );
  }

  public ModelIterator<ChoiceCtrlType> choiceCtrlIter() {
    return iterator( ID_CHOICECTRL, null );
  }

  public int choiceCtrlCount() {
    return childCount( ID_CHOICECTRL );
  }

  public Collection<ChoiceCtrlType> getChoiceCtrls() { return choiceCtrls; }

  public EnumCtrlType getEnumCtrl(Key p_key) {
    return (EnumCtrlType) get( ID_ENUMCTRL, p_key );
  }

  public void addEnumCtrl(EnumCtrlType p_value) {
    add( ID_ENUMCTRL, p_value );
  }

  public void removeEnumCtrl(EnumCtrlType p_value) {
    remove( ID_ENUMCTRL, p_value );
  }

  public ModelIterator<EnumCtrlType> enumCtrlIter() {
    return iterator( ID_ENUMCTRL, null );
  }

  public int enumCtrlCount() {
    return childCount( ID_ENUMCTRL );
  }

  public Collection<EnumCtrlType> getEnumCtrls() { return enumCtrls; }

  /**
   * Image and paint controls follow the same pattern under ID_IMAGECTRL and ID_PAINTCTRL.
   */
  public ImageCtrlType getImageCtrl(Key p_key) {
    return (ImageCtrlType) get( ID_IMAGECTRL, p_key );
  }

  public void addImageCtrl(ImageCtrlType p_value) {
    add( ID_IMAGECTRL, p_value );
  }

  public void removeImageCtrl(ImageCtrlType p_value) {
    remove( ID_IMAGECTRL, p_value );
  }

  public ModelIterator<ImageCtrlType> imageCtrlIter() {
    return iterator( ID_IMAGECTRL, null );
  }

  public int imageCtrlCount() {
    return childCount( ID_IMAGECTRL );
  }

  public Collection<ImageCtrlType> getImageCtrls() { return imageCtrls; }

  public PaintCtrlType getPaintCtrl(Key p_key) {
    return (PaintCtrlType) get( ID_PAINTCTRL, p_key );
  }

  public void addPaintCtrl(PaintCtrlType p_value) {
    add( ID_PAINTCTRL, p_value );
  }

  public void removePaintCtrl(PaintCtrlType p_value) {
    remove( ID_PAINTCTRL, p_value );
  }

  public ModelIterator<PaintCtrlType> paintCtrlIter() {
    return iterator( ID_PAINTCTRL, null );
  }

  public int paintCtrlCount() {
    return childCount( ID_PAINTCTRL );
  }

  public Collection<PaintCtrlType> getPaintCtrls() { return paintCtrls; }

  /**
   * Button controls are keyed by ID_BUTTONCTRL; the cast to ButtonCtrlType depends on only that
   * type being added under this key.
   */
  public ButtonCtrlType getButtonCtrl(Key p_key) {
    return (ButtonCtrlType) get( ID_BUTTONCTRL, p_key );
  }

  public void addButtonCtrl(ButtonCtrlType p_value) {
    add( ID_BUTTONCTRL, p_value );
  }

  public void removeButtonCtrl(ButtonCtrlType p_value) {
    remove( ID_BUTTONCTRL, p_value );
  }

  public ModelIterator<ButtonCtrlType> buttonCtrlIter() {
    return iterator( ID_BUTTONCTRL, null );
  }

  public int buttonCtrlCount() {
    return childCount( ID_BUTTONCTRL );
  }

  public Collection<ButtonCtrlType> getButtonCtrls() { return buttonCtrls; }

  /**
   * Custom controls are stored under ID_CUSTOMCTRL like every other kind, with no special handling
   * in this class.
   */
  public CustomCtrlType getCustomCtrl(Key p_key) {
    return (CustomCtrlType) get( ID_CUSTOMCTRL, p_key );
  }

  public void addCustomCtrl(CustomCtrlType p_value) {
    add( ID_CUSTOMCTRL, p_value );
  }

  public void removeCustomCtrl(CustomCtrlType p_value) {
    remove( ID_CUSTOMCTRL, p_value );
  }

  public ModelIterator<CustomCtrlType> customCtrlIter() {
    return iterator( ID_CUSTOMCTRL, null );
  }

  public int customCtrlCount() {
    return childCount( ID_CUSTOMCTRL );
  }

  public Collection<CustomCtrlType> getCustomCtrls() { return customCtrls; }

  /**
   * Table, tree and tree table controls each have their own key, so treeCtrlCount does not include
   * tree table controls.
   */
  public TableCtrlType getTableCtrl(Key p_key) {
    return (TableCtrlType) get( ID_TABLECTRL, p_key );
  }

  public void addTableCtrl(TableCtrlType p_value) {
    add( ID_TABLECTRL, p_value );
  }

  public void removeTableCtrl(TableCtrlType p_value) {
    remove( ID_TABLECTRL, p_value );
  }

  public ModelIterator<TableCtrlType> tableCtrlIter() {
    return iterator( ID_TABLECTRL, null );
  }

  public int tableCtrlCount() {
    return childCount( ID_TABLECTRL );
  }

  public Collection<TableCtrlType> getTableCtrls() { return tableCtrls; }

  public TreeCtrlType getTreeCtrl(Key p_key) {
    return (TreeCtrlType) get( ID_TREECTRL, p_key );
  }

  public void addTreeCtrl(TreeCtrlType p_value) {
    add( ID_TREECTRL, p_value );
  }

  public void removeTreeCtrl(TreeCtrlType p_value) {
    remove( ID_TREECTRL, p_value );
  }

  public ModelIterator<TreeCtrlType> treeCtrlIter() {
    return iterator( ID_TREECTRL, null );
  }

  public int treeCtrlCount() {
    return childCount( ID_TREECTRL );
  }

  public Collection<TreeCtrlType> getTreeCtrls() { return treeCtrls; }

  public TreeTableCtrlType getTreeTableCtrl(Key p_key) {
    return (TreeTableCtrlType) get( ID_TREETABLECTRL, p_key );
  }

  public void addTreeTableCtrl(TreeTableCtrlType p_value) {
    add( ID_TREETABLECTRL, p_value );
  }

  public void removeTreeTableCtrl(TreeTableCtrlType p_value) {
    remove( ID_TREETABLECTRL, p_value );
  }

  public ModelIterator<TreeTableCtrlType> treeTableCtrlIter() {
    return iterator( ID_TREETABLECTRL, null );
  }

  public int treeTableCtrlCount() {
    return childCount( ID_TREETABLECTRL );
  }

  public Collection<TreeTableCtrlType> getTreeTableCtrls() { return treeTableCtrls; }

  /**
   * Module controls are keyed by ID_MODULECTRL and cast to ModuleCtrlType.
   */
  public ModuleCtrlType getModuleCtrl(Key p_key) {
    return (ModuleCtrlType) get( ID_MODULECTRL, p_key );
  }

  public void addModuleCtrl(ModuleCtrlType p_value) {
    add( ID_MODULECTRL, p_value );
  }

  public void removeModuleCtrl(ModuleCtrlType p_value) {
    remove( ID_MODULECTRL, p_value );
  }

  public ModelIterator<ModuleCtrlType> moduleCtrlIter() {
    return iterator( ID_MODULECTRL, null );
  }

  public int moduleCtrlCount() {
    return childCount( ID_MODULECTRL );
  }

  public Collection<ModuleCtrlType> getModuleCtrls() { return moduleCtrls; }

  /**
   * Group controls are stored under ID_GROUPCTRL. Only children filed directly in this container
   * are reached; controls held inside a group are not looked up by these methods.
   */
  public GroupCtrlType getGroupCtrl(Key p_key) {
    return (GroupCtrlType) get( ID_GROUPCTRL, p_key );
  }

  public void addGroupCtrl(GroupCtrlType p_value) {
    add( ID_GROUPCTRL, p_value );
  }

  public void removeGroupCtrl(GroupCtrlType p_value) {
    remove( ID_GROUPCTRL, p_value );
  }

  public ModelIterator<GroupCtrlType> groupCtrlIter() {
    return iterator( ID_GROUPCTRL, null );
  }

  public int groupCtrlCount() {
    return childCount( ID_GROUPCTRL );
  }

  public Collection<GroupCtrlType> getGroupCtrls() { return groupCtrls; }

  /**
   * Progress controls follow the same pattern under ID_PROGRESSCTRL.
   */
  public ProgressCtrlType getProgressCtrl(Key p_key) {
    return (ProgressCtrlType) get( ID_PROGRESSCTRL, p_key );
  }

  public void addProgressCtrl(ProgressCtrlType p_value) {
    add( ID_PROGRESSCTRL, p_value );
  }

  public void removeProgressCtrl(ProgressCtrlType p_value) {
    remove( ID_PROGRESSCTRL, p_value );
  }

  public ModelIterator<ProgressCtrlType> progressCtrlIter() {
    return iterator( ID_PROGRESSCTRL, null );
  }

  public int progressCtrlCount() {
    return childCount( ID_PROGRESSCTRL );
  }

  public Collection<ProgressCtrlType> getProgressCtrls() { return progressCtrls; }

  /**
   * Tab pane controls are the last kind, under ID_TABPANECTRL. Adding a new kind means adding a
   * QName constant, a field and a matching set of methods that all use the same key.
   */
  public TabPaneCtrlType getTabPaneCtrl(Key p_key) {
    return (TabPaneCtrlType) get( ID_TABPANECTRL, p_key );
  }

  public void addTabPaneCtrl(TabPaneCtrlType p_value) {
    add( ID_TABPANECTRL, p_value );
  }

  public void removeTabPaneCtrl(TabPaneCtrlType p_value) {
    remove( ID_TABPANECTRL, p_value );
  }

  public ModelIterator<TabPaneCtrlType> tabPaneCtrlIter() {
    return iterator( ID_TABPANECTRL, null );
  }

  public int tabPaneCtrlCount() {
    return childCount( ID_TABPANECTRL );
  }

  public Collection<TabPaneCtrlType> getTabPaneCtrls() { return tabPaneCtrls; }

  /**
   * Counts direct children of any QName that are CtrlType instances, by walking every child once.
   * Example: three children under ID_TEXTCTRL, ID_BUTTONCTRL and ID_COLOR, of which only the first
   * two are CtrlType instances, give 2. The result can therefore differ from the sum of the
   * per-kind counts.
   */
  public int ctrlCount() {
    int count = 0;
    // Both arguments are null here, unlike the per-kind iterators, which pass a QName. The raw
    // ModelIterator returns plain Objects, so each child is type-tested below.
    for (ModelIterator iter = iterator( null, null ); iter.hasNext(); ) {
      Object child = iter.next();
      // instanceof is false for null, so a null child is skipped instead of causing an exception.
      if (child instanceof CtrlType) {
        count++;
      }
    }
    // Recomputed on every call, so the cost grows with the number of children.
    return count;
  }

}
