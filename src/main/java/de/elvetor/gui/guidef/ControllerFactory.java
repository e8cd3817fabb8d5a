/*
 * Defines the "de.elvetor.gui" model vocabulary as a set of type objects and builds typed model
 * objects from a key, mandatory values, an attribute table and a child list. Class initialization
 * builds every type object in field order. The static block then attaches key attributes,
 * attributes and relations to those objects, and a relation may point at any type because every
 * field exists by then. Each constructed factory registers the shared static types, declares which
 * element names may appear as roots and fills two attribute entries. createInstance chooses the
 * model class by comparing the type's value class against a fixed chain and passes anything
 * unmatched to the superclass.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.AbstractModelFactory;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.complex.AnyElement;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.BooleanType;
import de.elvetor.models.types.simple.DecimalType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Model factory for the "de.elvetor.gui" namespace. Static fields define every complex and simple
 * type. The static block attaches their attributes and relations. The constructor registers the
 * types and root elements, and createInstance maps each type's value class to its concrete model
 * class.
 */
public class ControllerFactory extends AbstractModelFactory {

  /**
   * This must stay the first static field. Every field below calls
   * ControllerFactory.NAMESPACE.getQName while the class initializes. Those references are
   * qualified by the class name, so the compiler would still accept them if this line moved
   * further down. In that case they would read null, and class initialization would fail with an
   * ExceptionInInitializerError before any factory could be built.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance( "de.elvetor.gui" );
  /*type definitions*/
  public static final StringType INPLACEEDIT = new StringType(ControllerFactory.NAMESPACE.getQName( "InplaceEdit"), StringType.getDefString(), InplaceEdit.class);
  /**
   * The four string-based types, this one and its neighbours, are each built from
   * StringType.getDefString() plus a value class of their own. Each is used by exactly one
   * attribute in the static block: INPLACEEDIT by tableCtrlType, INPUTMODE by ctrlType,
   * SELECTIONTYPE by listBindingType and BUILTINOPERATION by operationType. Changing one of them
   * therefore affects only that one attribute.
   */
  public static final StringType INPUTMODE = new StringType(ControllerFactory.NAMESPACE.getQName( "InputMode"), StringType.getDefString(), InputMode.class);
  /**
   * SELECTIONTYPE types only listBindingType's seltype attribute. Lookup declares a seltype
   * attribute of its own further down but gives it QNameType, so swapping or editing this type
   * leaves lookup untouched.
   */
  public static final StringType SELECTIONTYPE = new StringType(ControllerFactory.NAMESPACE.getQName( "SelectionType"), StringType.getDefString(), SelectionType.class);
  /**
   * Unlike the complex types below, these string types receive a Class object, such as
   * BuiltinOperation.class, as their value class rather than a class name string. createInstance
   * has no branch for these four classes, so their values reach the superclass there.
   */
  public static final StringType BUILTINOPERATION = new StringType(ControllerFactory.NAMESPACE.getQName( "BuiltinOperation"), StringType.getDefString(), BuiltinOperation.class);
  /**
   * Complex types are built from a qualified name in this namespace, a model class name and a
   * third numeric argument, which is 0 or 1 throughout this list. The class name here,
   * KeyAndValue, is the same class that createInstance tests for and instantiates in its first
   * branch. No attributes or relations are set at this point; the static block adds them after
   * every field exists.
   */
  public static final ComplexType KEYANDVALUE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "keyAndValue"), KeyAndValue.class.getName(), 1);
  /**
   * stringTable's stringEntry relation targets keyAndValue. Relations are attached in the static
   * block, after all fields are built, so for relations the order of these fields does not matter.
   * Order matters only for NAMESPACE and for any type passed as a fourth constructor argument.
   */
  public static final ComplexType STRINGTABLE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "stringTable"), StringTable.class.getName(), 1);
  /**
   * filterType carries only className and dataSource attributes and is the target of
   * listBindingType's filter relation. filterDef, declared further down, carries attributes with
   * the same names and types but is a separate type reached from lookup.
   */
  public static final ComplexType FILTERTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "filterType"), FilterType.class.getName(), 0);
  /**
   * bindingBaseType is passed as the fourth argument to attrBindingType, modelBindingType and
   * listBindingType just below, so it must be declared before them. It is also the target of
   * customCtrlType's binding relation. Its modelTypeId, dataSource and path attributes are
   * declared once on this type in the static block.
   */
  public static final ComplexType BINDINGBASETYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "bindingBaseType"), BindingBaseType.class.getName(), 0);
  /**
   * The fourth constructor argument hands over a type that has already been built, and it is read
   * at the moment this line runs. The referenced field must therefore appear earlier in this list.
   * Otherwise the qualified forward reference compiles without error and passes null. Example:
   * moving BINDINGBASETYPE_TYPE below this line would hand null to this constructor.
   */
  public static final ComplexType ATTRBINDINGTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "attrBindingType"), AttrBindingType.class.getName(), 0, ControllerFactory.BINDINGBASETYPE_TYPE);
  public static final ComplexType MODELBINDINGTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "modelBindingType"), ModelBindingType.class.getName(), 0, ControllerFactory.BINDINGBASETYPE_TYPE);
  public static final ComplexType LISTBINDINGTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "listBindingType"), ListBindingType.class.getName(), 0, ControllerFactory.BINDINGBASETYPE_TYPE);
  /**
   * columnType is the target of rowType's column relation and of columnTypeKeyDef's column
   * relation. Its renderer and editor relations point at moduleCtrlType, which is declared much
   * further down. That works only because relations are added in the static block, after every
   * field has its value.
   */
  public static final ComplexType COLUMNTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "columnType"), ColumnType.class.getName(), 1);
  /**
   * nodeType declares its id as a plain attribute, not as a key attribute. It is reached only
   * through treeCtrlType's node relation.
   */
  public static final ComplexType NODETYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "nodeType"), NodeType.class.getName(), 0);
  /**
   * ctrlType heads a chain of control types: valueCtrlType and customCtrlType receive it as their
   * fourth argument, and most concrete controls receive valueCtrlType. ctrlType is also the target
   * of treeCtrlType's nodeController relation and of ctrlTypeKeydef's ctrl relation. Its key id,
   * className, readOnly, inputMode, format, namespace and visibility binding are declared once, on
   * this type.
   */
  public static final ComplexType CTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "ctrlType"), CtrlType.class.getName(), 1);
  public static final ComplexType OPERATIONTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "operationType"), OperationType.class.getName(), 0);
  /**
   * actionCtrlType takes no fourth argument. It is reached through columnType's cellAction
   * relation and actionCtrlKeydef's actionCtrl relation, and it links to operationType through its
   * own action relation.
   */
  public static final ComplexType ACTIONCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "actionCtrlType"), ActionCtrlType.class.getName(), 1);
  /**
   * In the static block valueCtrlType adds only the attrBinding relation. The fields from
   * buttonCtrlType through tabPaneCtrlType, plus enumCtrlType, selectionCtrlType and treeCtrlType,
   * all pass it as their fourth argument, so it must stay above every one of them.
   */
  public static final ComplexType VALUECTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "valueCtrlType"), ValueCtrlType.class.getName(), 0, ControllerFactory.CTRLTYPE_TYPE);
  public static final ComplexType BUTTONCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "buttonCtrlType"), ButtonCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType TEXTCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "textCtrlType"), TextCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType PASSWORDCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "passwordCtrlType"), PasswordCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType NUMBERCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "numberCtrlType"), NumberCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType INTEGERCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "integerCtrlType"), IntegerCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType DATECTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "dateCtrlType"), DateCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType FLAGCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "flagCtrlType"), FlagCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType IMAGECTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "imageCtrlType"), ImageCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType PAINTCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "paintCtrlType"), PaintCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType WEBVIEWCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "webViewCtrlType"), WebViewCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType HTMLEDITORCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "htmlEditorCtrlType"), HtmlEditorCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType TEXTEDITORCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "textEditorCtrlType"), TextEditorCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType CODEEDITORCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "codeEditorCtrlType"), CodeEditorCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType PROGRESSCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "progressCtrlType"), ProgressCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  /**
   * tabPaneCtrlType gets only a tabPaneCompId attribute. It appears as a relation target in
   * ctrlContainerType but not in simpleCtrlType's list.
   */
  public static final ComplexType TABPANECTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "tabPaneCtrlType"), TabPaneCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  public static final ComplexType ENUMCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "enumCtrlType"), EnumCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  /**
   * selectionCtrlType gives its listBinding relation both numeric arguments as 1, and it is the
   * only type to do so. choiceCtrlType and tableCtrlType pass it as their fourth argument.
   * treeCtrlType does not; it declares its own listBinding relation with 0 and 1.
   */
  public static final ComplexType SELECTIONCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "selectionCtrlType"), SelectionCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  /**
   * rowType takes no fourth argument. tableCtrlType and treeTableCtrlType each reach it through a
   * row relation with both numeric arguments 1, and its own column relation leads to columnType.
   */
  public static final ComplexType ROWTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "rowType"), RowType.class.getName(), 0);
  /**
   * choiceCtrlType must follow selectionCtrlType here because it receives that field as its fourth
   * argument. enumCtrlType, by contrast, is passed valueCtrlType even though it also declares a
   * rowCompId attribute like this type.
   */
  public static final ComplexType CHOICECTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "choiceCtrlType"), ChoiceCtrlType.class.getName(), 0, ControllerFactory.SELECTIONCTRLTYPE_TYPE);
  public static final ComplexType TABLECTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "tableCtrlType"), TableCtrlType.class.getName(), 0, ControllerFactory.SELECTIONCTRLTYPE_TYPE);
  public static final ComplexType TREECTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "treeCtrlType"), TreeCtrlType.class.getName(), 0, ControllerFactory.VALUECTRLTYPE_TYPE);
  /**
   * treeTableCtrlType is passed treeCtrlType, not selectionCtrlType or tableCtrlType. It adds only
   * a row relation of its own, so its remaining structure comes from whatever treeCtrlType
   * defines.
   */
  public static final ComplexType TREETABLECTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "treeTableCtrlType"), TreeTableCtrlType.class.getName(), 0, ControllerFactory.TREECTRLTYPE_TYPE);
  /**
   * customCtrlType is passed ctrlType directly, skipping valueCtrlType. Its binding and action
   * relations use 0 and Integer.MAX_VALUE, while every other control type with an action relation
   * uses 0 and 1.
   */
  public static final ComplexType CUSTOMCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "customCtrlType"), CustomCtrlType.class.getName(), 0, ControllerFactory.CTRLTYPE_TYPE);
  /**
   * simpleCtrlType takes no fourth argument. It lists one relation per listed control type, each
   * with both numeric arguments 1. ctrlContainerType lists the same targets and more with 0 and
   * Integer.MAX_VALUE; table, tree, tree-table, module, group and tab-pane controls appear only
   * there.
   */
  public static final ComplexType SIMPLECTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "simpleCtrlType"), SimpleCtrlType.class.getName(), 0);
  /**
   * ctrlContainerType is passed as the fourth argument to groupCtrlType, moduleCtrlType,
   * dialogType and dialogModuleType. Its groupCtrl relation points at groupCtrlType, which is
   * itself built on this type, so the same structure can repeat inside itself.
   */
  public static final ComplexType CTRLCONTAINERTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "ctrlContainerType"), CtrlContainerType.class.getName(), 0);
  /**
   * groupCtrlType and moduleCtrlType are built on ctrlContainerType rather than ctrlType. For that
   * reason they declare id, className and readOnly as attributes of their own in the static block.
   */
  public static final ComplexType GROUPCTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "groupCtrlType"), GroupCtrlType.class.getName(), 0, ControllerFactory.CTRLCONTAINERTYPE_TYPE);
  public static final ComplexType MODULECTRLTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "moduleCtrlType"), ModuleCtrlType.class.getName(), 0, ControllerFactory.CTRLCONTAINERTYPE_TYPE);
  public static final ComplexType COLORTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "colorType"), ColorType.class.getName(), 1);
  /**
   * dialogType and dialogModuleType are passed ctrlContainerType. They are also the types behind
   * the root names ID_DIALOG and ID_DIALOGMODULE registered in the constructor, whose local names
   * differ from these type names.
   */
  public static final ComplexType DIALOGTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "dialogType"), DialogType.class.getName(), 1, ControllerFactory.CTRLCONTAINERTYPE_TYPE);
  public static final ComplexType DIALOGMODULETYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "dialogModuleType"), DialogModuleType.class.getName(), 1, ControllerFactory.CTRLCONTAINERTYPE_TYPE);
  public static final ComplexType BINDINGTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "bindingType"), BindingType.class.getName(), 0);
  public static final ComplexType DIALOGSERVICETYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "dialogServiceType"), DialogServiceType.class.getName(), 0);
  public static final ComplexType SERVICECLASSTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "serviceClassType"), ServiceClassType.class.getName(), 0);
  public static final ComplexType PROCESSTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "processType"), ProcessType.class.getName(), 0);
  /**
   * compDef is passed as the fourth argument to panelType, cardsDef, tableDef and shapeDef, and
   * drawDef is passed panelType. That makes compDef the head of the layout-definition chain. It
   * holds the key id together with the row, col, span, alignment, caption and visible-count
   * attributes set in the static block.
   */
  public static final ComplexType COMPDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "compDef"), CompDef.class.getName(), 1);
  /**
   * panelType refers to itself through its panelDef relation. The self-reference works because the
   * field is fully constructed before the static block adds relations. drawDef receives this field
   * as its fourth argument, so it must stay above drawDef.
   */
  public static final ComplexType PANELTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "panelType"), PanelType.class.getName(), 0, ControllerFactory.COMPDEF_TYPE);
  public static final ComplexType PARTTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "partType"), PartType.class.getName(), 0);
  public static final ComplexType INVOKETYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "invokeType"), InvokeType.class.getName(), 0);
  public static final ComplexType CREATETYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "createType"), CreateType.class.getName(), 0);
  public static final ComplexType ACTIONDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "actionDef"), ActionDef.class.getName(), 1);
  public static final ComplexType CONTROLLERTYPE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "controllerType"), ControllerType.class.getName(), 1);
  public static final ComplexType TABLECONTROLLERDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "tableControllerDef"), TableControllerDef.class.getName(), 1);
  public static final ComplexType TREECONTROLLERDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "treeControllerDef"), TreeControllerDef.class.getName(), 1);
  public static final ComplexType TREETABLECONTROLLERDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "treeTableControllerDef"), TreeTableControllerDef.class.getName(), 1);
  public static final ComplexType DATA_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "data"), Data.class.getName(), 0);
  public static final ComplexType MODULE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "module"), Module.class.getName(), 1);
  public static final ComplexType DIALOGDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "dialogDef"), DialogDef.class.getName(), 1);
  public static final ComplexType APPLICATION_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "application"), Application.class.getName(), 0);
  public static final ComplexType COLUMNTYPEKEYDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "columnTypeKeyDef"), ColumnTypeKeyDef.class.getName(), 0);
  public static final ComplexType CTRLTYPEKEYDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "ctrlTypeKeydef"), CtrlTypeKeydef.class.getName(), 0);
  public static final ComplexType ACTIONCTRLKEYDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "actionCtrlKeydef"), ActionCtrlKeydef.class.getName(), 0);
  public static final ComplexType BORDERDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "borderDef"), BorderDef.class.getName(), 0);
  /**
   * cardsDef is passed compDef, but its only relation of its own, panelDef, points at panelType.
   * Its numeric constructor argument is 1 while the other compDef-based types, panelType, tableDef
   * and shapeDef, pass 0.
   */
  public static final ComplexType CARDSDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "cardsDef"), CardsDef.class.getName(), 1, ControllerFactory.COMPDEF_TYPE);
  public static final ComplexType LAYOUT_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "layout"), Layout.class.getName(), 1);
  /**
   * tableDef is passed compDef. Its header, body and edit relations all target panelType.
   */
  public static final ComplexType TABLEDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "tableDef"), TableDef.class.getName(), 0, ControllerFactory.COMPDEF_TYPE);
  public static final ComplexType PANELMODULE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "panelModule"), PanelModule.class.getName(), 1);
  /**
   * shapeDef is passed compDef. It is reached through both panelType's and drawDef's shapeDef
   * relations and holds keyAndValue parameters.
   */
  public static final ComplexType SHAPEDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "shapeDef"), ShapeDef.class.getName(), 0, ControllerFactory.COMPDEF_TYPE);
  /**
   * drawDef is passed panelType, so panelType must stay declared above this line. drawDef declares
   * layout and shapeDef relations of its own with the same numeric arguments as panelType's
   * relations of those names.
   */
  public static final ComplexType DRAWDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "drawDef"), DrawDef.class.getName(), 1, ControllerFactory.PANELTYPE_TYPE);
  public static final ComplexType COMP_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "comp"), Comp.class.getName(), 1);
  public static final ComplexType FILTERDEF_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "filterDef"), FilterDef.class.getName(), 0);
  public static final ComplexType LOOKUP_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "lookup"), Lookup.class.getName(), 0);
  /**
   * column and node are independent of columnType and nodeType above, and each has its own
   * attribute list. column is reached from tableControllerDef and treeTableControllerDef. node is
   * reached from treeControllerDef and treeTableControllerDef.
   */
  public static final ComplexType COLUMN_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "column"), Column.class.getName(), 0);
  /**
   * node's attribute list repeats nodeType's ids and types in the same order, but the two objects
   * share nothing at runtime, so an edit to one does not carry over to the other.
   */
  public static final ComplexType NODE_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "node"), Node.class.getName(), 0);
  /**
   * guiServiceInput is the only type given an AnyElement relation in the static block. It is also
   * a root type, and its selection relation targets partType.
   */
  public static final ComplexType GUISERVICEINPUT_TYPE = new DefaultComplexType(ControllerFactory.NAMESPACE.getQName( "guiServiceInput"), GuiServiceInput.class.getName(), 0);

  /*id definitions*/
  public static final QName ID_ACTIONCTRLKEYDEF = ControllerFactory.NAMESPACE.getQName( "actionCtrlKeydef");
  /**
   * These are the root element names. Each is passed to addRootRelation exactly once in the
   * constructor. Most share their local name with the type they root, as "application" does here.
   * dialog, dialogModule, panelDef and controllerDef instead root dialogType, dialogModuleType,
   * panelType and controllerType.
   */
  public static final QName ID_APPLICATION = ControllerFactory.NAMESPACE.getQName( "application");
  public static final QName ID_BORDERDEF = ControllerFactory.NAMESPACE.getQName( "borderDef");
  public static final QName ID_CARDSDEF = ControllerFactory.NAMESPACE.getQName( "cardsDef");
  public static final QName ID_COLUMN = ControllerFactory.NAMESPACE.getQName( "column");
  public static final QName ID_COLUMNTYPEKEYDEF = ControllerFactory.NAMESPACE.getQName( "columnTypeKeyDef");
  public static final QName ID_COMP = ControllerFactory.NAMESPACE.getQName( "comp");
  /**
   * No type field uses the local name "controllerDef". The constructor roots this name at
   * controllerType, the same target that the controllerDef relations of controllerType, module and
   * dialogDef point at.
   */
  public static final QName ID_CONTROLLERDEF = ControllerFactory.NAMESPACE.getQName( "controllerDef");
  public static final QName ID_CTRLTYPEKEYDEF = ControllerFactory.NAMESPACE.getQName( "ctrlTypeKeydef");
  public static final QName ID_DATA = ControllerFactory.NAMESPACE.getQName( "data");
  /**
   * Besides naming the root for dialogType, ID_DIALOG is one of the two keys the constructor puts
   * into the inherited attributes table, where it is mapped to QNameType.
   */
  public static final QName ID_DIALOG = ControllerFactory.NAMESPACE.getQName( "dialog");
  public static final QName ID_DIALOGDEF = ControllerFactory.NAMESPACE.getQName( "dialogDef");
  public static final QName ID_DIALOGMODULE = ControllerFactory.NAMESPACE.getQName( "dialogModule");
  public static final QName ID_DRAWDEF = ControllerFactory.NAMESPACE.getQName( "drawDef");
  public static final QName ID_FILTERDEF = ControllerFactory.NAMESPACE.getQName( "filterDef");
  public static final QName ID_GUISERVICEINPUT = ControllerFactory.NAMESPACE.getQName( "guiServiceInput");
  public static final QName ID_LAYOUT = ControllerFactory.NAMESPACE.getQName( "layout");
  public static final QName ID_LOOKUP = ControllerFactory.NAMESPACE.getQName( "lookup");
  public static final QName ID_MODULE = ControllerFactory.NAMESPACE.getQName( "module");
  public static final QName ID_NODE = ControllerFactory.NAMESPACE.getQName( "node");
  /**
   * panelDef roots panelType. The panelDef relations of panelType, module, dialogDef and cardsDef
   * also target panelType.
   */
  public static final QName ID_PANELDEF = ControllerFactory.NAMESPACE.getQName( "panelDef");
  public static final QName ID_PANELMODULE = ControllerFactory.NAMESPACE.getQName( "panelModule");
  public static final QName ID_SHAPEDEF = ControllerFactory.NAMESPACE.getQName( "shapeDef");
  public static final QName ID_STRINGTABLE = ControllerFactory.NAMESPACE.getQName( "stringTable");
  public static final QName ID_TABLEDEF = ControllerFactory.NAMESPACE.getQName( "tableDef");

  static {
    // One local variable is reused for every type. Each step reassigns it to a cast of the next
    // type field, so a field built as anything other than a DefaultComplexType would throw
    // ClassCastException here and abort class initialization. The block sits below all fields, so
    // every type it touches, including relation targets declared late, is already built when it
    // runs.
    DefaultComplexType defaultComplexType;
    /*preparation of type keyAndValue*/
    defaultComplexType = (DefaultComplexType)KEYANDVALUE_TYPE;
    // keyAndValue gets a key attribute at argument 0, typed with QNameType, plus a string value
    // attribute. Ids such as KeyAndValue.ID_ID are static fields of the model classes and are not
    // compile-time constants. Reading them here therefore initializes those classes as a side
    // effect.
    defaultComplexType.addKeyAttributeType( 0, KeyAndValue.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( KeyAndValue.ID_VALUE, StringType.getDefString());
    /*preparation of type stringTable*/
    defaultComplexType = (DefaultComplexType)STRINGTABLE_TYPE;
    defaultComplexType.addKeyAttributeType( 0, StringTable.ID_ID, QNameType.getInstance());
    // stringEntry uses 1 and Integer.MAX_VALUE as its numeric arguments. Only rowType's column
    // relation uses the same pair; every other relation in this block starts at 0, or uses 1 and
    // 1.
    defaultComplexType.addRelation( StringTable.ID_STRINGENTRY, KEYANDVALUE_TYPE, 1, Integer.MAX_VALUE);
    /*preparation of type filterType*/
    defaultComplexType = (DefaultComplexType)FILTERTYPE_TYPE;
    defaultComplexType.addAttributeType( FilterType.ID_CLASSNAME, StringType.getDefString());
    defaultComplexType.addAttributeType( FilterType.ID_DATASOURCE, QNameType.getInstance());
    /*preparation of type bindingBaseType*/
    defaultComplexType = (DefaultComplexType)BINDINGBASETYPE_TYPE;
    defaultComplexType.addAttributeType( BindingBaseType.ID_MODELTYPEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( BindingBaseType.ID_DATASOURCE, QNameType.getInstance());
    // path is the first attribute given a third argument, the string ".". data's path attribute
    // gets the same value. Elsewhere, boolean attributes receive Boolean values in this position,
    // and progressCtrlType's minValue and maxValue receive int literals.
    defaultComplexType.addAttributeType( BindingBaseType.ID_PATH, StringType.getDefString(), ".");
    /*preparation of type attrBindingType*/
    defaultComplexType = (DefaultComplexType)ATTRBINDINGTYPE_TYPE;
    // attrBindingType adds only attrName, and modelBindingType below adds only relationId.
    // listBindingType adds several attributes and a filter relation. The modelTypeId, dataSource
    // and path attributes live on bindingBaseType, which all three are built on.
    defaultComplexType.addAttributeType( AttrBindingType.ID_ATTRNAME, QNameType.getInstance());
    /*preparation of type modelBindingType*/
    defaultComplexType = (DefaultComplexType)MODELBINDINGTYPE_TYPE;
    defaultComplexType.addAttributeType( ModelBindingType.ID_RELATIONID, QNameType.getInstance());
    /*preparation of type listBindingType*/
    defaultComplexType = (DefaultComplexType)LISTBINDINGTYPE_TYPE;
    // seltype here is typed with SELECTIONTYPE, the only use of that string type. displayPath is a
    // plain string, while displayId and keyAttrId are QNames.
    defaultComplexType.addAttributeType( ListBindingType.ID_SELTYPE, SELECTIONTYPE);
    defaultComplexType.addAttributeType( ListBindingType.ID_RELATIONID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ListBindingType.ID_DISPLAYPATH, StringType.getDefString());
    defaultComplexType.addAttributeType( ListBindingType.ID_DISPLAYID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ListBindingType.ID_KEYATTRID, QNameType.getInstance());
    // The filter relation targets filterType, not filterDef. Both types declare attributes named
    // className and dataSource with the same types. lookup reaches filterDef, so the two filter
    // types can evolve separately.
    defaultComplexType.addRelation( ListBindingType.ID_FILTER, FILTERTYPE_TYPE, 0, 1);
    /*preparation of type columnType*/
    defaultComplexType = (DefaultComplexType)COLUMNTYPE_TYPE;
    defaultComplexType.addKeyAttributeType( 0, ColumnType.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ColumnType.ID_COLUMNCOMPID, QNameType.getInstance());
    // Boolean attributes receive Boolean.FALSE or Boolean.TRUE as their third argument. Here
    // readOnly gets FALSE and sortable gets TRUE, the same pair column uses for its own readOnly
    // and sortable further down.
    defaultComplexType.addAttributeType( ColumnType.ID_READONLY, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addAttributeType( ColumnType.ID_SORTABLE, BooleanType.getDefault(), Boolean.TRUE);
    defaultComplexType.addAttributeType( ColumnType.ID_ALIGN, StringType.getDefString());
    defaultComplexType.addRelation( ColumnType.ID_ATTRBINDING, ATTRBINDINGTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( ColumnType.ID_DISPLAYATTRBINDING, ATTRBINDINGTYPE_TYPE, 0, 1);
    // renderer and editor point at moduleCtrlType here, whereas column's renderer and editor point
    // at controllerType. In the same way, cellAction goes to actionCtrlType here and to actionDef
    // in column.
    defaultComplexType.addRelation( ColumnType.ID_RENDERER, MODULECTRLTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( ColumnType.ID_EDITOR, MODULECTRLTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( ColumnType.ID_CELLACTION, ACTIONCTRLTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( ColumnType.ID_HEADERATTRBINDING, ATTRBINDINGTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( ColumnType.ID_ICONATTRBINDING, ATTRBINDINGTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( ColumnType.ID_HELPATTRBINDING, ATTRBINDINGTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( ColumnType.ID_BACKGROUNDATTRBINDING, ATTRBINDINGTYPE_TYPE, 0, 1);
    /*preparation of type nodeType*/
    defaultComplexType = (DefaultComplexType)NODETYPE_TYPE;
    // nodeType declares id, compId, modelTypeId, valueId, iconValueId, editFlagId, enabledFlagId,
    // relationId and inputMode. node further down declares the same list in the same order with
    // the same types. The two lists are maintained separately.
    defaultComplexType.addAttributeType( NodeType.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( NodeType.ID_COMPID, QNameType.getInstance());
    defaultComplexType.addAttributeType( NodeType.ID_MODELTYPEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( NodeType.ID_VALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( NodeType.ID_ICONVALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( NodeType.ID_EDITFLAGID, QNameType.getInstance());
    defaultComplexType.addAttributeType( NodeType.ID_ENABLEDFLAGID, QNameType.getInstance());
    defaultComplexType.addAttributeType( NodeType.ID_RELATIONID, QNameType.getInstance());
    defaultComplexType.addAttributeType( NodeType.ID_INPUTMODE, StringType.getDefString());
    /*preparation of type ctrlType*/
    defaultComplexType = (DefaultComplexType)CTRLTYPE_TYPE;
    // ctrlType declares its id as a key attribute. groupCtrlType and moduleCtrlType are built on
    // ctrlContainerType instead, and both declare id as a plain QName attribute.
    defaultComplexType.addKeyAttributeType( 0, CtrlType.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( CtrlType.ID_LABELCOMPID, QNameType.getInstance());
    defaultComplexType.addAttributeType( CtrlType.ID_CLASSNAME, StringType.getDefString());
    defaultComplexType.addAttributeType( CtrlType.ID_READONLY, BooleanType.getDefault(), Boolean.FALSE);
    // inputMode is typed with INPUTMODE only here. nodeType, node, controllerType and column
    // declare their inputMode attributes with StringType.getDefString().
    defaultComplexType.addAttributeType( CtrlType.ID_INPUTMODE, INPUTMODE);
    defaultComplexType.addAttributeType( CtrlType.ID_FORMAT, StringType.getDefString());
    defaultComplexType.addAttributeType( CtrlType.ID_NAMESPACE, StringType.getDefString());
    // visibilityAttrBinding targets attrBindingType with 0 and 1. Every relation in this block
    // that targets attrBindingType uses that same pair.
    defaultComplexType.addRelation( CtrlType.ID_VISIBILITYATTRBINDING, ATTRBINDINGTYPE_TYPE, 0, 1);
    /*preparation of type operationType*/
    defaultComplexType = (DefaultComplexType)OPERATIONTYPE_TYPE;
    defaultComplexType.addAttributeType( OperationType.ID_CLASSNAME, StringType.getDefString());
    defaultComplexType.addAttributeType( OperationType.ID_PARAMETER, StringType.getDefString());
    // builtin uses BUILTINOPERATION, its only use. operationType has no key attribute. It is
    // reached through the action-style relations of actionCtrlType, buttonCtrlType, tableCtrlType,
    // treeCtrlType and customCtrlType.
    defaultComplexType.addAttributeType( OperationType.ID_BUILTIN, BUILTINOPERATION);
    defaultComplexType.addAttributeType( OperationType.ID_DIALOGID, QNameType.getInstance());
    defaultComplexType.addAttributeType( OperationType.ID_SHORTCUT, QNameType.getInstance());
    /*preparation of type actionCtrlType*/
    defaultComplexType = (DefaultComplexType)ACTIONCTRLTYPE_TYPE;
    defaultComplexType.addKeyAttributeType( 0, ActionCtrlType.ID_ID, QNameType.getInstance());
    defaultComplexType.addRelation( ActionCtrlType.ID_ACTION, OPERATIONTYPE_TYPE, 0, 1);
    /*preparation of type valueCtrlType*/
    defaultComplexType = (DefaultComplexType)VALUECTRLTYPE_TYPE;
    // valueCtrlType's single relation is attrBinding. The controls built on valueCtrlType mostly
    // add just one QName attribute naming their component, such as textCompId or imageCompId.
    defaultComplexType.addRelation( ValueCtrlType.ID_ATTRBINDING, ATTRBINDINGTYPE_TYPE, 0, 1);
    /*preparation of type buttonCtrlType*/
    defaultComplexType = (DefaultComplexType)BUTTONCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( ButtonCtrlType.ID_BUTTONCOMPID, QNameType.getInstance());
    // buttonCtrlType adds an action relation to operationType plus icon and label bindings. Each
    // of the three uses 0 and 1.
    defaultComplexType.addRelation( ButtonCtrlType.ID_ACTION, OPERATIONTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( ButtonCtrlType.ID_ICONATTRBINDING, ATTRBINDINGTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( ButtonCtrlType.ID_LABELATTRBINDING, ATTRBINDINGTYPE_TYPE, 0, 1);
    /*preparation of type textCtrlType*/
    defaultComplexType = (DefaultComplexType)TEXTCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( TextCtrlType.ID_TEXTCOMPID, QNameType.getInstance());
    /*preparation of type passwordCtrlType*/
    defaultComplexType = (DefaultComplexType)PASSWORDCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( PasswordCtrlType.ID_PASSWORDCOMPID, QNameType.getInstance());
    // passwordCtrlType adds an encryptor string next to its component id. The attribute is typed
    // only as a default string, with no third argument.
    defaultComplexType.addAttributeType( PasswordCtrlType.ID_ENCRYPTOR, StringType.getDefString());
    /*preparation of type numberCtrlType*/
    defaultComplexType = (DefaultComplexType)NUMBERCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( NumberCtrlType.ID_NUMBERCOMPID, QNameType.getInstance());
    // totalDigits and fractionDigits take IntegerType.getDefInt() with no third argument, unlike
    // progressCtrlType's minValue and maxValue below.
    defaultComplexType.addAttributeType( NumberCtrlType.ID_TOTALDIGITS, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( NumberCtrlType.ID_FRACTIONDIGITS, IntegerType.getDefInt());
    /*preparation of type integerCtrlType*/
    defaultComplexType = (DefaultComplexType)INTEGERCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( IntegerCtrlType.ID_INTEGERCOMPID, QNameType.getInstance());
    /*preparation of type dateCtrlType*/
    defaultComplexType = (DefaultComplexType)DATECTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( DateCtrlType.ID_DATECOMPID, QNameType.getInstance());
    // dateCtrlType declares a format attribute of its own, separate from the format attribute
    // ctrlType declares.
    defaultComplexType.addAttributeType( DateCtrlType.ID_FORMAT, StringType.getDefString());
    /*preparation of type flagCtrlType*/
    defaultComplexType = (DefaultComplexType)FLAGCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( FlagCtrlType.ID_CHECKBOXCOMPID, QNameType.getInstance());
    // tristate gets Boolean.FALSE. flagCtrlType is also the target of the checkBoxCtrl relations
    // in simpleCtrlType and ctrlContainerType.
    defaultComplexType.addAttributeType( FlagCtrlType.ID_TRISTATE, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addRelation( FlagCtrlType.ID_LABELATTRBINDING, ATTRBINDINGTYPE_TYPE, 0, 1);
    /*preparation of type imageCtrlType*/
    defaultComplexType = (DefaultComplexType)IMAGECTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( ImageCtrlType.ID_IMAGECOMPID, QNameType.getInstance());
    /*preparation of type paintCtrlType*/
    defaultComplexType = (DefaultComplexType)PAINTCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( PaintCtrlType.ID_PAINTCOMPID, QNameType.getInstance());
    /*preparation of type webViewCtrlType*/
    defaultComplexType = (DefaultComplexType)WEBVIEWCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( WebViewCtrlType.ID_WEBVIEWCOMPID, QNameType.getInstance());
    /*preparation of type htmlEditorCtrlType*/
    defaultComplexType = (DefaultComplexType)HTMLEDITORCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( HtmlEditorCtrlType.ID_HTMLEDITORCOMPID, QNameType.getInstance());
    /*preparation of type textEditorCtrlType*/
    defaultComplexType = (DefaultComplexType)TEXTEDITORCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( TextEditorCtrlType.ID_TEXTAREACOMPID, QNameType.getInstance());
    /*preparation of type codeEditorCtrlType*/
    defaultComplexType = (DefaultComplexType)CODEEDITORCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( CodeEditorCtrlType.ID_CODEAREACOMPID, QNameType.getInstance());
    /*preparation of type progressCtrlType*/
    defaultComplexType = (DefaultComplexType)PROGRESSCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( ProgressCtrlType.ID_PROGRESSCOMPID, QNameType.getInstance());
    // minValue and maxValue get 0 and 100 as third arguments. They are the only int literals
    // passed in that position in this block.
    defaultComplexType.addAttributeType( ProgressCtrlType.ID_MINVALUE, IntegerType.getDefInt(), 0);
    defaultComplexType.addAttributeType( ProgressCtrlType.ID_MAXVALUE, IntegerType.getDefInt(), 100);
    /*preparation of type tabPaneCtrlType*/
    defaultComplexType = (DefaultComplexType)TABPANECTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( TabPaneCtrlType.ID_TABPANECOMPID, QNameType.getInstance());
    /*preparation of type enumCtrlType*/
    defaultComplexType = (DefaultComplexType)ENUMCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( EnumCtrlType.ID_ENUMCOMPID, QNameType.getInstance());
    // enumCtrlType declares enumCompId and rowCompId. choiceCtrlType declares choiceCompId and
    // rowCompId in the same pattern, but it is built on selectionCtrlType.
    defaultComplexType.addAttributeType( EnumCtrlType.ID_ROWCOMPID, QNameType.getInstance());
    /*preparation of type selectionCtrlType*/
    defaultComplexType = (DefaultComplexType)SELECTIONCTRLTYPE_TYPE;
    defaultComplexType.addRelation( SelectionCtrlType.ID_LISTBINDING, LISTBINDINGTYPE_TYPE, 1, 1);
    /*preparation of type rowType*/
    defaultComplexType = (DefaultComplexType)ROWTYPE_TYPE;
    defaultComplexType.addAttributeType( RowType.ID_ROWCOMPID, QNameType.getInstance());
    defaultComplexType.addAttributeType( RowType.ID_ROWCOLORID, QNameType.getInstance());
    defaultComplexType.addAttributeType( RowType.ID_COLORCOLUMNID, QNameType.getInstance());
    // rowType's three QName attributes name the row component, the row colour and the colour
    // column. Its column relation needs the 1 and Integer.MAX_VALUE pair noted at stringTable.
    defaultComplexType.addRelation( RowType.ID_COLUMN, COLUMNTYPE_TYPE, 1, Integer.MAX_VALUE);
    /*preparation of type choiceCtrlType*/
    defaultComplexType = (DefaultComplexType)CHOICECTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( ChoiceCtrlType.ID_CHOICECOMPID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ChoiceCtrlType.ID_ROWCOMPID, QNameType.getInstance());
    /*preparation of type tableCtrlType*/
    defaultComplexType = (DefaultComplexType)TABLECTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( TableCtrlType.ID_TABLEVIEWCOMPID, QNameType.getInstance());
    // inPlaceEdit is typed with INPLACEEDIT, the only use of that type. tableControllerDef and
    // treeTableControllerDef give their inPlaceEdit attributes QNameType instead.
    defaultComplexType.addAttributeType( TableCtrlType.ID_INPLACEEDIT, INPLACEEDIT);
    defaultComplexType.addAttributeType( TableCtrlType.ID_SELECTABLE, BooleanType.getDefault(), Boolean.TRUE);
    defaultComplexType.addAttributeType( TableCtrlType.ID_AUTOSCROLL, BooleanType.getDefault(), Boolean.FALSE);
    // row uses 1 and 1. action, doubleClickAction and menuAction use 0 and 1 and all target
    // operationType. tableControllerDef's matching row-action relations target actionDef instead.
    defaultComplexType.addRelation( TableCtrlType.ID_ROW, ROWTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( TableCtrlType.ID_ACTION, OPERATIONTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( TableCtrlType.ID_DOUBLECLICKACTION, OPERATIONTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( TableCtrlType.ID_MENUACTION, OPERATIONTYPE_TYPE, 0, 1);
    /*preparation of type treeCtrlType*/
    defaultComplexType = (DefaultComplexType)TREECTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( TreeCtrlType.ID_TREEVIEWCOMPID, QNameType.getInstance());
    // lazyLoading gets Boolean.TRUE and showRootNode gets Boolean.FALSE. treeControllerDef and
    // treeTableControllerDef also set lazyLoading to TRUE.
    defaultComplexType.addAttributeType( TreeCtrlType.ID_LAZYLOADING, BooleanType.getDefault(), Boolean.TRUE);
    defaultComplexType.addAttributeType( TreeCtrlType.ID_SHOWROOTNODE, BooleanType.getDefault(), Boolean.FALSE);
    // treeCtrlType's listBinding uses 0 and 1, unlike selectionCtrlType's 1 and 1. Its
    // nodeController relation targets ctrlType, and its nodeAction relation targets operationType.
    defaultComplexType.addRelation( TreeCtrlType.ID_LISTBINDING, LISTBINDINGTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( TreeCtrlType.ID_NODECONTROLLER, CTRLTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( TreeCtrlType.ID_NODEACTION, OPERATIONTYPE_TYPE, 0, 1);
    // node is the only relation of treeCtrlType with Integer.MAX_VALUE as its second number, and
    // it targets nodeType.
    defaultComplexType.addRelation( TreeCtrlType.ID_NODE, NODETYPE_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type treeTableCtrlType*/
    defaultComplexType = (DefaultComplexType)TREETABLECTRLTYPE_TYPE;
    // treeTableCtrlType adds only this row relation, using the same target and the same 1 and 1
    // pair as tableCtrlType's row.
    defaultComplexType.addRelation( TreeTableCtrlType.ID_ROW, ROWTYPE_TYPE, 1, 1);
    /*preparation of type customCtrlType*/
    defaultComplexType = (DefaultComplexType)CUSTOMCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( CustomCtrlType.ID_COMPID, QNameType.getInstance());
    // binding targets bindingBaseType itself, not attrBindingType, modelBindingType or
    // listBindingType.
    defaultComplexType.addRelation( CustomCtrlType.ID_BINDING, BINDINGBASETYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CustomCtrlType.ID_ACTION, OPERATIONTYPE_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type simpleCtrlType*/
    defaultComplexType = (DefaultComplexType)SIMPLECTRLTYPE_TYPE;
    // Each relation here pairs a relation id with one control type and numeric arguments 1 and 1.
    // The checkBoxCtrl id maps to flagCtrlType, as it also does in ctrlContainerType.
    defaultComplexType.addRelation( SimpleCtrlType.ID_TEXTCTRL, TEXTCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_TEXTEDITORCTRL, TEXTEDITORCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_CODEEDITORCTRL, CODEEDITORCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_WEBVIEWCTRL, WEBVIEWCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_HTMLEDITORCTRL, HTMLEDITORCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_PASSWORDCTRL, PASSWORDCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_NUMBERCTRL, NUMBERCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_INTEGERCTRL, INTEGERCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_DATECTRL, DATECTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_CHECKBOXCTRL, FLAGCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_CHOICECTRL, CHOICECTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_ENUMCTRL, ENUMCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_IMAGECTRL, IMAGECTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_PAINTCTRL, PAINTCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_BUTTONCTRL, BUTTONCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_PROGRESSCTRL, PROGRESSCTRLTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( SimpleCtrlType.ID_CUSTOMCTRL, CUSTOMCTRLTYPE_TYPE, 1, 1);
    /*preparation of type ctrlContainerType*/
    defaultComplexType = (DefaultComplexType)CTRLCONTAINERTYPE_TYPE;
    // Every relation of ctrlContainerType uses 0 and Integer.MAX_VALUE. color is listed first and
    // is the one target here that is not a control type; it leads to colorType.
    defaultComplexType.addRelation( CtrlContainerType.ID_COLOR, COLORTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_TEXTCTRL, TEXTCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_TEXTEDITORCTRL, TEXTEDITORCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_CODEEDITORCTRL, CODEEDITORCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_WEBVIEWCTRL, WEBVIEWCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_HTMLEDITORCTRL, HTMLEDITORCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_PASSWORDCTRL, PASSWORDCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_NUMBERCTRL, NUMBERCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_INTEGERCTRL, INTEGERCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_DATECTRL, DATECTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_CHECKBOXCTRL, FLAGCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_CHOICECTRL, CHOICECTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_ENUMCTRL, ENUMCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_IMAGECTRL, IMAGECTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_PAINTCTRL, PAINTCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_BUTTONCTRL, BUTTONCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_CUSTOMCTRL, CUSTOMCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_TABLECTRL, TABLECTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_TREECTRL, TREECTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_TREETABLECTRL, TREETABLECTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_MODULECTRL, MODULECTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    // groupCtrl targets groupCtrlType, which is itself built on ctrlContainerType, so a group
    // control can hold further group controls.
    defaultComplexType.addRelation( CtrlContainerType.ID_GROUPCTRL, GROUPCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( CtrlContainerType.ID_PROGRESSCTRL, PROGRESSCTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    // tabPaneCtrl is the last relation added here. Among container relations only it, tableCtrl,
    // treeCtrl, treeTableCtrl, moduleCtrl and groupCtrl have no counterpart in simpleCtrlType.
    defaultComplexType.addRelation( CtrlContainerType.ID_TABPANECTRL, TABPANECTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type groupCtrlType*/
    defaultComplexType = (DefaultComplexType)GROUPCTRLTYPE_TYPE;
    defaultComplexType.addAttributeType( GroupCtrlType.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( GroupCtrlType.ID_CLASSNAME, StringType.getDefString());
    defaultComplexType.addAttributeType( GroupCtrlType.ID_GROUPCOMPID, QNameType.getInstance());
    // groupCtrlType's readOnly gets Boolean.FALSE, the same value ctrlType and moduleCtrlType use
    // for their own readOnly attributes.
    defaultComplexType.addAttributeType( GroupCtrlType.ID_READONLY, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addRelation( GroupCtrlType.ID_MODELBINDING, MODELBINDINGTYPE_TYPE, 0, 1);
    /*preparation of type moduleCtrlType*/
    defaultComplexType = (DefaultComplexType)MODULECTRLTYPE_TYPE;
    // Beside the same id, className and readOnly set as groupCtrlType, moduleCtrlType adds
    // containerCompId, namespace and moduleId. Both types have a modelBinding relation to
    // modelBindingType with 0 and 1.
    defaultComplexType.addAttributeType( ModuleCtrlType.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ModuleCtrlType.ID_CLASSNAME, StringType.getDefString());
    defaultComplexType.addAttributeType( ModuleCtrlType.ID_CONTAINERCOMPID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ModuleCtrlType.ID_NAMESPACE, StringType.getDefString());
    defaultComplexType.addAttributeType( ModuleCtrlType.ID_MODULEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ModuleCtrlType.ID_READONLY, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addRelation( ModuleCtrlType.ID_MODELBINDING, MODELBINDINGTYPE_TYPE, 0, 1);
    /*preparation of type colorType*/
    defaultComplexType = (DefaultComplexType)COLORTYPE_TYPE;
    defaultComplexType.addKeyAttributeType( 0, ColorType.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ColorType.ID_RED, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( ColorType.ID_GREEN, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( ColorType.ID_BLUE, IntegerType.getDefInt());
    // red, green and blue are integer attributes, while alpha uses DecimalType.getDefault(). None
    // of them gets a third argument, and colorType's id is a key attribute.
    defaultComplexType.addAttributeType( ColorType.ID_ALPHA, DecimalType.getDefault());
    /*preparation of type dialogType*/
    defaultComplexType = (DefaultComplexType)DIALOGTYPE_TYPE;
    // dialogType's attribute list mirrors dialogDef's further down. The one difference in ids is
    // that this type uses DialogType.ID_MODELTYPEID where dialogDef uses DialogDef.ID_MODELTYPE.
    // dialogType declares no relations of its own.
    defaultComplexType.addKeyAttributeType( 0, DialogType.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( DialogType.ID_DIALOGCLASS, StringType.getDefString());
    defaultComplexType.addAttributeType( DialogType.ID_DELEGATE, StringType.getDefString());
    defaultComplexType.addAttributeType( DialogType.ID_MODELTYPEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( DialogType.ID_MODEL, StringType.getDefString());
    defaultComplexType.addAttributeType( DialogType.ID_TITLE, StringType.getDefString());
    // fullscreen, cloneModel and modal all get Boolean.FALSE, and dialogDef sets the same three to
    // FALSE. x, y, width and height are integers with no third argument.
    defaultComplexType.addAttributeType( DialogType.ID_FULLSCREEN, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addAttributeType( DialogType.ID_COORDS, StringType.getDefString());
    defaultComplexType.addAttributeType( DialogType.ID_X, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( DialogType.ID_Y, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( DialogType.ID_WIDTH, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( DialogType.ID_HEIGHT, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( DialogType.ID_CLONEMODEL, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addAttributeType( DialogType.ID_MODAL, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addAttributeType( DialogType.ID_WINDOWSTYLE, StringType.getDefString());
    /*preparation of type dialogModuleType*/
    defaultComplexType = (DefaultComplexType)DIALOGMODULETYPE_TYPE;
    // dialogModuleType and module both key on a name attribute rather than an id.
    defaultComplexType.addKeyAttributeType( 0, DialogModuleType.ID_NAME, QNameType.getInstance());
    defaultComplexType.addAttributeType( DialogModuleType.ID_MODULECLASS, StringType.getDefString());
    defaultComplexType.addAttributeType( DialogModuleType.ID_MODELTYPEID, QNameType.getInstance());
    /*preparation of type bindingType*/
    defaultComplexType = (DefaultComplexType)BINDINGTYPE_TYPE;
    // bindingType's attributes are all plain. operation, dialogDef and part are QNames, and action
    // and itemPath are strings.
    defaultComplexType.addAttributeType( BindingType.ID_OPERATION, QNameType.getInstance());
    defaultComplexType.addAttributeType( BindingType.ID_DIALOGDEF, QNameType.getInstance());
    defaultComplexType.addAttributeType( BindingType.ID_PART, QNameType.getInstance());
    defaultComplexType.addAttributeType( BindingType.ID_ACTION, StringType.getDefString());
    defaultComplexType.addAttributeType( BindingType.ID_ITEMPATH, StringType.getDefString());
    /*preparation of type dialogServiceType*/
    defaultComplexType = (DefaultComplexType)DIALOGSERVICETYPE_TYPE;
    defaultComplexType.addAttributeType( DialogServiceType.ID_PORTTYPE, QNameType.getInstance());
    // dialogServiceType's binding relation targets bindingType, which is built without a fourth
    // argument and is separate from bindingBaseType.
    defaultComplexType.addRelation( DialogServiceType.ID_BINDING, BINDINGTYPE_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type serviceClassType*/
    defaultComplexType = (DefaultComplexType)SERVICECLASSTYPE_TYPE;
    defaultComplexType.addAttributeType( ServiceClassType.ID_PORTTYPE, QNameType.getInstance());
    // serviceClassType pairs a portType QName with a className string. dialogServiceType and data
    // also declare port-type attributes of their own.
    defaultComplexType.addAttributeType( ServiceClassType.ID_CLASSNAME, StringType.getDefString());
    /*preparation of type processType*/
    defaultComplexType = (DefaultComplexType)PROCESSTYPE_TYPE;
    defaultComplexType.addAttributeType( ProcessType.ID_BPEL, StringType.getDefString());
    // processType has a bpel string and a taLogging flag whose third argument is Boolean.FALSE.
    defaultComplexType.addAttributeType( ProcessType.ID_TALOGGING, BooleanType.getDefault(), Boolean.FALSE);
    /*preparation of type compDef*/
    defaultComplexType = (DefaultComplexType)COMPDEF_TYPE;
    // compDef's key id is set once here, along with row, col, rowSpan, colSpan, alignX, alignY,
    // typeId, caption, background, format, charsVisible and rowsVisible. panelType, cardsDef,
    // tableDef and shapeDef are built on compDef and add only their own extras below.
    defaultComplexType.addKeyAttributeType( 0, CompDef.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( CompDef.ID_ROW, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( CompDef.ID_COL, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( CompDef.ID_ROWSPAN, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( CompDef.ID_COLSPAN, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( CompDef.ID_ALIGNX, QNameType.getInstance());
    defaultComplexType.addAttributeType( CompDef.ID_ALIGNY, QNameType.getInstance());
    defaultComplexType.addAttributeType( CompDef.ID_TYPEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( CompDef.ID_CAPTION, StringType.getDefString());
    defaultComplexType.addAttributeType( CompDef.ID_BACKGROUND, StringType.getDefString());
    defaultComplexType.addAttributeType( CompDef.ID_FORMAT, StringType.getDefString());
    defaultComplexType.addAttributeType( CompDef.ID_CHARSVISIBLE, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( CompDef.ID_ROWSVISIBLE, IntegerType.getDefInt());
    /*preparation of type panelType*/
    defaultComplexType = (DefaultComplexType)PANELTYPE_TYPE;
    defaultComplexType.addAttributeType( PanelType.ID_SCROLLER, QNameType.getInstance());
    defaultComplexType.addRelation( PanelType.ID_BORDERDEF, BORDERDEF_TYPE, 0, 1);
    // layout uses numeric arguments 0 and 2 here, as it does in tableDef and drawDef. These three
    // are the only relations in the block with 2 as the second number.
    defaultComplexType.addRelation( PanelType.ID_LAYOUT, LAYOUT_TYPE, 0, 2);
    // panelDef points back at panelType itself. Together with tableDef's header, body and edit
    // relations and cardsDef's panelDef, this lets panel definitions contain further panel
    // definitions.
    defaultComplexType.addRelation( PanelType.ID_PANELDEF, PANELTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( PanelType.ID_PANELMODULE, PANELMODULE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( PanelType.ID_TABLEDEF, TABLEDEF_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( PanelType.ID_COMPDEF, COMPDEF_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( PanelType.ID_DRAWDEF, DRAWDEF_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( PanelType.ID_CARDSDEF, CARDSDEF_TYPE, 0, Integer.MAX_VALUE);
    // shapeDef, drawDef, cardsDef, tableDef, compDef, panelModule and panelDef all use 0 and
    // Integer.MAX_VALUE. borderDef alone uses 0 and 1.
    defaultComplexType.addRelation( PanelType.ID_SHAPEDEF, SHAPEDEF_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type partType*/
    defaultComplexType = (DefaultComplexType)PARTTYPE_TYPE;
    defaultComplexType.addAttributeType( PartType.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( PartType.ID_DATASOURCE, QNameType.getInstance());
    defaultComplexType.addAttributeType( PartType.ID_PATH, StringType.getDefString());
    defaultComplexType.addAttributeType( PartType.ID_VALUE, StringType.getDefString());
    defaultComplexType.addAttributeType( PartType.ID_VARIABLE, QNameType.getInstance());
    // partType's id is a plain attribute. Next to the path and value strings sit dataSource,
    // variable and controller, all QNames.
    defaultComplexType.addAttributeType( PartType.ID_CONTROLLER, QNameType.getInstance());
    /*preparation of type invokeType*/
    defaultComplexType = (DefaultComplexType)INVOKETYPE_TYPE;
    defaultComplexType.addAttributeType( InvokeType.ID_SERVICE, QNameType.getInstance());
    defaultComplexType.addAttributeType( InvokeType.ID_OPERATION, QNameType.getInstance());
    defaultComplexType.addAttributeType( InvokeType.ID_MESSAGETYPE, QNameType.getInstance());
    // input and output both target partType with 0 and Integer.MAX_VALUE. guiServiceInput's
    // selection relation also targets partType.
    defaultComplexType.addRelation( InvokeType.ID_INPUT, PARTTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( InvokeType.ID_OUTPUT, PARTTYPE_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type createType*/
    defaultComplexType = (DefaultComplexType)CREATETYPE_TYPE;
    defaultComplexType.addAttributeType( CreateType.ID_TYPE, QNameType.getInstance());
    defaultComplexType.addAttributeType( CreateType.ID_PATH, StringType.getDefString());
    // createType holds a type QName, a path string and a relation QName, and it is reached only
    // through actionDef's create relation.
    defaultComplexType.addAttributeType( CreateType.ID_RELATION, QNameType.getInstance());
    /*preparation of type actionDef*/
    defaultComplexType = (DefaultComplexType)ACTIONDEF_TYPE;
    defaultComplexType.addKeyAttributeType( 0, ActionDef.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ActionDef.ID_CLASSNAME, StringType.getDefString());
    defaultComplexType.addAttributeType( ActionDef.ID_COMMAND, StringType.getDefString());
    // shortcut is a QName here, as it is on operationType. iconValueId, labelValueId and valueId
    // name values as QNames.
    defaultComplexType.addAttributeType( ActionDef.ID_SHORTCUT, QNameType.getInstance());
    defaultComplexType.addAttributeType( ActionDef.ID_DATASOURCE, QNameType.getInstance());
    defaultComplexType.addAttributeType( ActionDef.ID_MODEL, StringType.getDefString());
    defaultComplexType.addAttributeType( ActionDef.ID_ICONVALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ActionDef.ID_LABELVALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ActionDef.ID_VALUEID, QNameType.getInstance());
    // actionDef's comp, create and invoke relations all use 0 and Integer.MAX_VALUE.
    defaultComplexType.addRelation( ActionDef.ID_COMP, COMP_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( ActionDef.ID_CREATE, CREATETYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( ActionDef.ID_INVOKE, INVOKETYPE_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type controllerType*/
    defaultComplexType = (DefaultComplexType)CONTROLLERTYPE_TYPE;
    defaultComplexType.addKeyAttributeType( 0, ControllerType.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ControllerType.ID_TYPEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ControllerType.ID_MODULEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ControllerType.ID_DATASOURCE, QNameType.getInstance());
    defaultComplexType.addAttributeType( ControllerType.ID_MODELTYPE, QNameType.getInstance());
    defaultComplexType.addAttributeType( ControllerType.ID_MODEL, StringType.getDefString());
    defaultComplexType.addAttributeType( ControllerType.ID_VALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( ControllerType.ID_READONLY, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addAttributeType( ControllerType.ID_INPUTMODE, StringType.getDefString());
    defaultComplexType.addAttributeType( ControllerType.ID_CLASSNAME, StringType.getDefString());
    defaultComplexType.addAttributeType( ControllerType.ID_NAMESPACE, StringType.getDefString());
    defaultComplexType.addAttributeType( ControllerType.ID_LABELVALUEID, QNameType.getInstance());
    defaultComplexType.addRelation( ControllerType.ID_COMP, COMP_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( ControllerType.ID_LOOKUP, LOOKUP_TYPE, 0, 1);
    // controllerDef targets controllerType itself, so a controller definition can contain further
    // controller definitions. The tableControllerDef and actionDef relations beside it use the
    // same 0 and Integer.MAX_VALUE pair.
    defaultComplexType.addRelation( ControllerType.ID_CONTROLLERDEF, CONTROLLERTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( ControllerType.ID_TABLECONTROLLERDEF, TABLECONTROLLERDEF_TYPE, 0, Integer.MAX_VALUE);
    // actionDef is the last relation of controllerType. lookup, declared two lines above, is the
    // only one of its relations with 0 and 1.
    defaultComplexType.addRelation( ControllerType.ID_ACTIONDEF, ACTIONDEF_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type tableControllerDef*/
    defaultComplexType = (DefaultComplexType)TABLECONTROLLERDEF_TYPE;
    defaultComplexType.addKeyAttributeType( 0, TableControllerDef.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TableControllerDef.ID_TABLEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TableControllerDef.ID_MODULEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TableControllerDef.ID_DATASOURCE, QNameType.getInstance());
    defaultComplexType.addAttributeType( TableControllerDef.ID_MODELTYPE, QNameType.getInstance());
    defaultComplexType.addAttributeType( TableControllerDef.ID_MODEL, StringType.getDefString());
    defaultComplexType.addAttributeType( TableControllerDef.ID_VALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TableControllerDef.ID_SELECTABLE, BooleanType.getDefault(), Boolean.TRUE);
    defaultComplexType.addAttributeType( TableControllerDef.ID_READONLY, BooleanType.getDefault(), Boolean.FALSE);
    // Here inPlaceEdit, rowColorId and colorColumnId are QNames. selectable defaults to
    // Boolean.TRUE and readOnly to Boolean.FALSE, the same values treeTableControllerDef uses.
    defaultComplexType.addAttributeType( TableControllerDef.ID_INPLACEEDIT, QNameType.getInstance());
    defaultComplexType.addAttributeType( TableControllerDef.ID_ROWCOLORID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TableControllerDef.ID_COLORCOLUMNID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TableControllerDef.ID_CLASSNAME, StringType.getDefString());
    defaultComplexType.addRelation( TableControllerDef.ID_COMP, COMP_TYPE, 0, Integer.MAX_VALUE);
    // rowAction, rowDoubleClickAction and rowMenuAction each target actionDef with 0 and 1.
    // treeTableControllerDef repeats these three relations along with comp, column and lookup.
    defaultComplexType.addRelation( TableControllerDef.ID_ROWACTION, ACTIONDEF_TYPE, 0, 1);
    defaultComplexType.addRelation( TableControllerDef.ID_ROWDOUBLECLICKACTION, ACTIONDEF_TYPE, 0, 1);
    defaultComplexType.addRelation( TableControllerDef.ID_ROWMENUACTION, ACTIONDEF_TYPE, 0, 1);
    defaultComplexType.addRelation( TableControllerDef.ID_COLUMN, COLUMN_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( TableControllerDef.ID_LOOKUP, LOOKUP_TYPE, 0, 1);
    /*preparation of type treeControllerDef*/
    defaultComplexType = (DefaultComplexType)TREECONTROLLERDEF_TYPE;
    defaultComplexType.addKeyAttributeType( 0, TreeControllerDef.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeControllerDef.ID_TREEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeControllerDef.ID_MODULEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeControllerDef.ID_DATASOURCE, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeControllerDef.ID_MODELTYPE, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeControllerDef.ID_MODEL, StringType.getDefString());
    defaultComplexType.addAttributeType( TreeControllerDef.ID_VALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeControllerDef.ID_READONLY, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addAttributeType( TreeControllerDef.ID_CLASSNAME, StringType.getDefString());
    defaultComplexType.addAttributeType( TreeControllerDef.ID_LAZYLOADING, BooleanType.getDefault(), Boolean.TRUE);
    // nodeController targets controllerType here and in treeTableControllerDef. treeCtrlType's
    // nodeController targets ctrlType instead.
    defaultComplexType.addRelation( TreeControllerDef.ID_NODECONTROLLER, CONTROLLERTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( TreeControllerDef.ID_NODEACTION, ACTIONDEF_TYPE, 0, 1);
    defaultComplexType.addRelation( TreeControllerDef.ID_NODE, NODE_TYPE, 0, Integer.MAX_VALUE);
    // lookup uses 0 and 1 on every type that declares it: controllerType, tableControllerDef,
    // treeControllerDef and treeTableControllerDef.
    defaultComplexType.addRelation( TreeControllerDef.ID_LOOKUP, LOOKUP_TYPE, 0, 1);
    /*preparation of type treeTableControllerDef*/
    defaultComplexType = (DefaultComplexType)TREETABLECONTROLLERDEF_TYPE;
    defaultComplexType.addKeyAttributeType( 0, TreeTableControllerDef.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_TABLEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_MODULEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_DATASOURCE, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_MODELTYPE, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_MODEL, StringType.getDefString());
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_VALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_SELECTABLE, BooleanType.getDefault(), Boolean.TRUE);
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_READONLY, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_INPLACEEDIT, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_ROWCOLORID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_COLORCOLUMNID, QNameType.getInstance());
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_CLASSNAME, StringType.getDefString());
    // treeTableControllerDef combines the table attributes with treeControllerDef's lazyLoading.
    // Its relations combine the row-action and column relations of tableControllerDef with the
    // node-related relations of treeControllerDef.
    defaultComplexType.addAttributeType( TreeTableControllerDef.ID_LAZYLOADING, BooleanType.getDefault(), Boolean.TRUE);
    defaultComplexType.addRelation( TreeTableControllerDef.ID_COMP, COMP_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( TreeTableControllerDef.ID_ROWACTION, ACTIONDEF_TYPE, 0, 1);
    defaultComplexType.addRelation( TreeTableControllerDef.ID_ROWDOUBLECLICKACTION, ACTIONDEF_TYPE, 0, 1);
    defaultComplexType.addRelation( TreeTableControllerDef.ID_ROWMENUACTION, ACTIONDEF_TYPE, 0, 1);
    defaultComplexType.addRelation( TreeTableControllerDef.ID_COLUMN, COLUMN_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( TreeTableControllerDef.ID_LOOKUP, LOOKUP_TYPE, 0, 1);
    defaultComplexType.addRelation( TreeTableControllerDef.ID_NODE, NODE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( TreeTableControllerDef.ID_NODECONTROLLER, CONTROLLERTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( TreeTableControllerDef.ID_NODEACTION, ACTIONDEF_TYPE, 0, 1);
    /*preparation of type data*/
    defaultComplexType = (DefaultComplexType)DATA_TYPE;
    defaultComplexType.addAttributeType( Data.ID_STORAGE, QNameType.getInstance());
    defaultComplexType.addAttributeType( Data.ID_PORTTYPENAME, QNameType.getInstance());
    // data is also a root element. Its path attribute gets "." as third argument, the same value
    // bindingBaseType's path receives.
    defaultComplexType.addAttributeType( Data.ID_PATH, StringType.getDefString(), ".");
    defaultComplexType.addAttributeType( Data.ID_NAMESPACE, StringType.getDefString());
    /*preparation of type module*/
    defaultComplexType = (DefaultComplexType)MODULE_TYPE;
    defaultComplexType.addKeyAttributeType( 0, Module.ID_NAME, QNameType.getInstance());
    defaultComplexType.addAttributeType( Module.ID_DELEGATE, StringType.getDefString());
    defaultComplexType.addAttributeType( Module.ID_CONTROLLER, StringType.getDefString());
    defaultComplexType.addAttributeType( Module.ID_MODELTYPE, QNameType.getInstance());
    // module's panelDef and controllerDef relations both use 1 and 1. dialogDef's panelDef uses 0
    // and 1, and its controllerDef uses 0 and Integer.MAX_VALUE.
    defaultComplexType.addRelation( Module.ID_PANELDEF, PANELTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( Module.ID_CONTROLLERDEF, CONTROLLERTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( Module.ID_TABLECONTROLLERDEF, TABLECONTROLLERDEF_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( Module.ID_TREECONTROLLERDEF, TREECONTROLLERDEF_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( Module.ID_TREETABLECONTROLLERDEF, TREETABLECONTROLLERDEF_TYPE, 0, Integer.MAX_VALUE);
    // actionDef on module uses 0 and Integer.MAX_VALUE. The same pair appears for module's three
    // controller-definition relations just above.
    defaultComplexType.addRelation( Module.ID_ACTIONDEF, ACTIONDEF_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type dialogDef*/
    defaultComplexType = (DefaultComplexType)DIALOGDEF_TYPE;
    defaultComplexType.addKeyAttributeType( 0, DialogDef.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( DialogDef.ID_DIALOGCLASS, StringType.getDefString());
    defaultComplexType.addAttributeType( DialogDef.ID_DELEGATE, StringType.getDefString());
    defaultComplexType.addAttributeType( DialogDef.ID_MODELTYPE, QNameType.getInstance());
    defaultComplexType.addAttributeType( DialogDef.ID_MODEL, StringType.getDefString());
    defaultComplexType.addAttributeType( DialogDef.ID_TITLE, StringType.getDefString());
    defaultComplexType.addAttributeType( DialogDef.ID_FULLSCREEN, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addAttributeType( DialogDef.ID_COORDS, StringType.getDefString());
    defaultComplexType.addAttributeType( DialogDef.ID_X, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( DialogDef.ID_Y, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( DialogDef.ID_WIDTH, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( DialogDef.ID_HEIGHT, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( DialogDef.ID_CLONEMODEL, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addAttributeType( DialogDef.ID_MODAL, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addAttributeType( DialogDef.ID_WINDOWSTYLE, StringType.getDefString());
    // colorDef targets colorType with 0 and Integer.MAX_VALUE. dialogDef's remaining controller
    // and action relations mirror module's, apart from the panelDef and controllerDef pairs.
    defaultComplexType.addRelation( DialogDef.ID_COLORDEF, COLORTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( DialogDef.ID_PANELDEF, PANELTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( DialogDef.ID_CONTROLLERDEF, CONTROLLERTYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( DialogDef.ID_TABLECONTROLLERDEF, TABLECONTROLLERDEF_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( DialogDef.ID_TREECONTROLLERDEF, TREECONTROLLERDEF_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( DialogDef.ID_TREETABLECONTROLLERDEF, TREETABLECONTROLLERDEF_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( DialogDef.ID_ACTIONDEF, ACTIONDEF_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type application*/
    defaultComplexType = (DefaultComplexType)APPLICATION_TYPE;
    defaultComplexType.addAttributeType( Application.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Application.ID_CLASSNAME, StringType.getDefString());
    // application's coords, background, dataAccessClass and mainActions are strings. service,
    // operation and initialDialog are QNames, and x, y, width and height are integers.
    defaultComplexType.addAttributeType( Application.ID_COORDS, StringType.getDefString());
    defaultComplexType.addAttributeType( Application.ID_BACKGROUND, StringType.getDefString());
    defaultComplexType.addAttributeType( Application.ID_X, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( Application.ID_Y, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( Application.ID_WIDTH, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( Application.ID_HEIGHT, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( Application.ID_DATAACCESSCLASS, StringType.getDefString());
    defaultComplexType.addAttributeType( Application.ID_MAINACTIONS, StringType.getDefString());
    defaultComplexType.addAttributeType( Application.ID_SERVICE, QNameType.getInstance());
    defaultComplexType.addAttributeType( Application.ID_OPERATION, QNameType.getInstance());
    defaultComplexType.addAttributeType( Application.ID_INITIALDIALOG, QNameType.getInstance());
    // application links data, stringTable, module, dialogDef, dialogModule and dialog entries,
    // each with 0 and Integer.MAX_VALUE. Its own id is a plain attribute, and APPLICATION_TYPE is
    // the first root registered in the constructor.
    defaultComplexType.addRelation( Application.ID_DATA, DATA_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( Application.ID_STRINGTABLE, STRINGTABLE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( Application.ID_MODULE, MODULE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( Application.ID_DIALOGDEF, DIALOGDEF_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( Application.ID_DIALOGMODULE, DIALOGMODULETYPE_TYPE, 0, Integer.MAX_VALUE);
    defaultComplexType.addRelation( Application.ID_DIALOG, DIALOGTYPE_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type columnTypeKeyDef*/
    defaultComplexType = (DefaultComplexType)COLUMNTYPEKEYDEF_TYPE;
    // columnTypeKeyDef, ctrlTypeKeydef and actionCtrlKeydef each hold a single relation, to
    // columnType, ctrlType and actionCtrlType respectively. All three are roots.
    defaultComplexType.addRelation( ColumnTypeKeyDef.ID_COLUMN, COLUMNTYPE_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type ctrlTypeKeydef*/
    defaultComplexType = (DefaultComplexType)CTRLTYPEKEYDEF_TYPE;
    defaultComplexType.addRelation( CtrlTypeKeydef.ID_CTRL, CTRLTYPE_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type actionCtrlKeydef*/
    defaultComplexType = (DefaultComplexType)ACTIONCTRLKEYDEF_TYPE;
    // actionCtrlKeydef's relation uses 0 and 1. The other two key-definition types use 0 and
    // Integer.MAX_VALUE.
    defaultComplexType.addRelation( ActionCtrlKeydef.ID_ACTIONCTRL, ACTIONCTRLTYPE_TYPE, 0, 1);
    /*preparation of type borderDef*/
    defaultComplexType = (DefaultComplexType)BORDERDEF_TYPE;
    defaultComplexType.addAttributeType( BorderDef.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( BorderDef.ID_TYPE, QNameType.getInstance());
    defaultComplexType.addAttributeType( BorderDef.ID_VALUE, StringType.getDefString());
    defaultComplexType.addAttributeType( BorderDef.ID_TOP, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( BorderDef.ID_LEFT, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( BorderDef.ID_RIGHT, IntegerType.getDefInt());
    // borderDef's four edge sizes are integers with no third argument, and its id is a plain
    // attribute. type is a QName and value a string.
    defaultComplexType.addAttributeType( BorderDef.ID_BOTTOM, IntegerType.getDefInt());
    /*preparation of type cardsDef*/
    defaultComplexType = (DefaultComplexType)CARDSDEF_TYPE;
    defaultComplexType.addRelation( CardsDef.ID_PANELDEF, PANELTYPE_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type layout*/
    defaultComplexType = (DefaultComplexType)LAYOUT_TYPE;
    defaultComplexType.addKeyAttributeType( 0, Layout.ID_ID, QNameType.getInstance());
    // layout keys on its id and carries only a typeId QName. It is reached from panelType,
    // tableDef and drawDef.
    defaultComplexType.addAttributeType( Layout.ID_TYPEID, QNameType.getInstance());
    /*preparation of type tableDef*/
    defaultComplexType = (DefaultComplexType)TABLEDEF_TYPE;
    defaultComplexType.addRelation( TableDef.ID_LAYOUT, LAYOUT_TYPE, 0, 2);
    defaultComplexType.addRelation( TableDef.ID_HEADER, PANELTYPE_TYPE, 0, 1);
    // tableDef's body and edit relations use 1 and 1, while header uses 0 and 1. All three target
    // panelType.
    defaultComplexType.addRelation( TableDef.ID_BODY, PANELTYPE_TYPE, 1, 1);
    defaultComplexType.addRelation( TableDef.ID_EDIT, PANELTYPE_TYPE, 1, 1);
    /*preparation of type panelModule*/
    defaultComplexType = (DefaultComplexType)PANELMODULE_TYPE;
    defaultComplexType.addKeyAttributeType( 0, PanelModule.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( PanelModule.ID_MODULE, QNameType.getInstance());
    // panelModule keys on its id and holds module and panel QNames. It is the target of
    // panelType's panelModule relation.
    defaultComplexType.addAttributeType( PanelModule.ID_PANEL, QNameType.getInstance());
    /*preparation of type shapeDef*/
    defaultComplexType = (DefaultComplexType)SHAPEDEF_TYPE;
    defaultComplexType.addAttributeType( ShapeDef.ID_COORDS, StringType.getDefString());
    // color and selectedColor are QNames, not relations to colorType. coords is a string, and x,
    // y, width and height are integers.
    defaultComplexType.addAttributeType( ShapeDef.ID_COLOR, QNameType.getInstance());
    defaultComplexType.addAttributeType( ShapeDef.ID_SELECTEDCOLOR, QNameType.getInstance());
    defaultComplexType.addAttributeType( ShapeDef.ID_X, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( ShapeDef.ID_Y, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( ShapeDef.ID_WIDTH, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( ShapeDef.ID_HEIGHT, IntegerType.getDefInt());
    // param targets keyAndValue. It is the second relation using that type, after stringTable's
    // stringEntry.
    defaultComplexType.addRelation( ShapeDef.ID_PARAM, KEYANDVALUE_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type drawDef*/
    defaultComplexType = (DefaultComplexType)DRAWDEF_TYPE;
    defaultComplexType.addAttributeType( DrawDef.ID_WIDTH, IntegerType.getDefInt());
    defaultComplexType.addAttributeType( DrawDef.ID_HEIGHT, IntegerType.getDefInt());
    // scale uses DecimalType.getDefault(), as colorType's alpha does. width and height are plain
    // integers.
    defaultComplexType.addAttributeType( DrawDef.ID_SCALE, DecimalType.getDefault());
    defaultComplexType.addRelation( DrawDef.ID_LAYOUT, LAYOUT_TYPE, 0, 2);
    defaultComplexType.addRelation( DrawDef.ID_SHAPEDEF, SHAPEDEF_TYPE, 0, Integer.MAX_VALUE);
    /*preparation of type comp*/
    defaultComplexType = (DefaultComplexType)COMP_TYPE;
    defaultComplexType.addKeyAttributeType( 0, Comp.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Comp.ID_COMPID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Comp.ID_MODULEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Comp.ID_DATASOURCE, QNameType.getInstance());
    defaultComplexType.addAttributeType( Comp.ID_MODEL, StringType.getDefString());
    // comp keys on its id and carries compId, moduleId, dataSource and valueId as QNames plus a
    // model string. It is reached from actionDef, controllerType, tableControllerDef and
    // treeTableControllerDef.
    defaultComplexType.addAttributeType( Comp.ID_VALUEID, QNameType.getInstance());
    /*preparation of type filterDef*/
    defaultComplexType = (DefaultComplexType)FILTERDEF_TYPE;
    defaultComplexType.addAttributeType( FilterDef.ID_CLASSNAME, StringType.getDefString());
    // filterDef declares the same className and dataSource names and types as filterType. Only
    // lookup's filterDef relation reaches it.
    defaultComplexType.addAttributeType( FilterDef.ID_DATASOURCE, QNameType.getInstance());
    /*preparation of type lookup*/
    defaultComplexType = (DefaultComplexType)LOOKUP_TYPE;
    defaultComplexType.addAttributeType( Lookup.ID_ID, QNameType.getInstance());
    // lookup's seltype is a QName attribute, not the SELECTIONTYPE string type used by
    // listBindingType. Its filterDef relation uses 0 and 1.
    defaultComplexType.addAttributeType( Lookup.ID_SELTYPE, QNameType.getInstance());
    defaultComplexType.addAttributeType( Lookup.ID_DATASOURCE, QNameType.getInstance());
    defaultComplexType.addAttributeType( Lookup.ID_MODEL, StringType.getDefString());
    defaultComplexType.addAttributeType( Lookup.ID_RELATIONID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Lookup.ID_VALUEPATH, StringType.getDefString());
    defaultComplexType.addAttributeType( Lookup.ID_VALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Lookup.ID_KEYATTR, QNameType.getInstance());
    defaultComplexType.addRelation( Lookup.ID_FILTERDEF, FILTERDEF_TYPE, 0, 1);
    /*preparation of type column*/
    defaultComplexType = (DefaultComplexType)COLUMN_TYPE;
    // column names its values through QName attributes such as valueId, iconValueId, helpValueId,
    // backgroundValueId and labelValueId. columnType expresses the same kinds of link as relations
    // to attrBindingType.
    defaultComplexType.addAttributeType( Column.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Column.ID_HEADID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Column.ID_COMPID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Column.ID_EDITORID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Column.ID_MODEL, StringType.getDefString());
    defaultComplexType.addAttributeType( Column.ID_VALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Column.ID_ICONVALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Column.ID_HELPVALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Column.ID_BACKGROUNDVALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Column.ID_READONLY, BooleanType.getDefault(), Boolean.FALSE);
    defaultComplexType.addAttributeType( Column.ID_SORTABLE, BooleanType.getDefault(), Boolean.TRUE);
    defaultComplexType.addAttributeType( Column.ID_INPUTMODE, StringType.getDefString());
    defaultComplexType.addAttributeType( Column.ID_LABELVALUEID, QNameType.getInstance());
    defaultComplexType.addRelation( Column.ID_RENDERER, CONTROLLERTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( Column.ID_EDITOR, CONTROLLERTYPE_TYPE, 0, 1);
    defaultComplexType.addRelation( Column.ID_CELLACTION, ACTIONDEF_TYPE, 0, 1);
    /*preparation of type node*/
    defaultComplexType = (DefaultComplexType)NODE_TYPE;
    defaultComplexType.addAttributeType( Node.ID_ID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Node.ID_COMPID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Node.ID_MODELTYPEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Node.ID_VALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Node.ID_ICONVALUEID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Node.ID_EDITFLAGID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Node.ID_ENABLEDFLAGID, QNameType.getInstance());
    defaultComplexType.addAttributeType( Node.ID_RELATIONID, QNameType.getInstance());
    // node's inputMode is a default string, matching nodeType and controllerType rather than
    // ctrlType's INPUTMODE.
    defaultComplexType.addAttributeType( Node.ID_INPUTMODE, StringType.getDefString());
    /*preparation of type guiServiceInput*/
    defaultComplexType = (DefaultComplexType)GUISERVICEINPUT_TYPE;
    // selection targets partType with 0 and 1.
    defaultComplexType.addRelation( GuiServiceInput.ID_SELECTION, PARTTYPE_TYPE, 0, 1);
    // This is the only relation whose id and target type both come from AnyElement. It uses 0 and
    // Integer.MAX_VALUE.
    defaultComplexType.addRelation(AnyElement.ANY_ELEMENT, AnyElement.ANY_TYPE, 0, Integer.MAX_VALUE);
  }


  /**
   * Each instance registers the same static type objects, so several factories share them.
   * Everything the static block attached is already in place here, because class initialization
   * completes before any constructor body runs.
   */
  public ControllerFactory() {
    // Passes NAMESPACE, the same string that created it, and the string "3.0". The super call runs
    // first, so the superclass is set up before addType or addRootRelation below use it.
    super( NAMESPACE, "de.elvetor.gui", "3.0" );

    /*add types*/
    addType( INPLACEEDIT );
    // Types are registered in exactly the order their fields are declared, with one addType per
    // type field. Registration happens only through these explicit calls, so a new type field is
    // not registered until its own line is added here.
    addType( INPUTMODE );
    addType( SELECTIONTYPE );
    addType( BUILTINOPERATION );
    addType( KEYANDVALUE_TYPE );
    addType( STRINGTABLE_TYPE );
    addType( FILTERTYPE_TYPE );
    addType( BINDINGBASETYPE_TYPE );
    addType( ATTRBINDINGTYPE_TYPE );
    addType( MODELBINDINGTYPE_TYPE );
    addType( LISTBINDINGTYPE_TYPE );
    addType( COLUMNTYPE_TYPE );
    addType( NODETYPE_TYPE );
    addType( CTRLTYPE_TYPE );
    addType( OPERATIONTYPE_TYPE );
    addType( ACTIONCTRLTYPE_TYPE );
    addType( VALUECTRLTYPE_TYPE );
    addType( BUTTONCTRLTYPE_TYPE );
    addType( TEXTCTRLTYPE_TYPE );
    addType( PASSWORDCTRLTYPE_TYPE );
    addType( NUMBERCTRLTYPE_TYPE );
    addType( INTEGERCTRLTYPE_TYPE );
    addType( DATECTRLTYPE_TYPE );
    addType( FLAGCTRLTYPE_TYPE );
    addType( IMAGECTRLTYPE_TYPE );
    addType( PAINTCTRLTYPE_TYPE );
    addType( WEBVIEWCTRLTYPE_TYPE );
    addType( HTMLEDITORCTRLTYPE_TYPE );
    addType( TEXTEDITORCTRLTYPE_TYPE );
    addType( CODEEDITORCTRLTYPE_TYPE );
    addType( PROGRESSCTRLTYPE_TYPE );
    addType( TABPANECTRLTYPE_TYPE );
    addType( ENUMCTRLTYPE_TYPE );
    addType( SELECTIONCTRLTYPE_TYPE );
    addType( ROWTYPE_TYPE );
    addType( CHOICECTRLTYPE_TYPE );
    addType( TABLECTRLTYPE_TYPE );
    addType( TREECTRLTYPE_TYPE );
    addType( TREETABLECTRLTYPE_TYPE );
    addType( CUSTOMCTRLTYPE_TYPE );
    addType( SIMPLECTRLTYPE_TYPE );
    addType( CTRLCONTAINERTYPE_TYPE );
    addType( GROUPCTRLTYPE_TYPE );
    addType( MODULECTRLTYPE_TYPE );
    addType( COLORTYPE_TYPE );
    addType( DIALOGTYPE_TYPE );
    addType( DIALOGMODULETYPE_TYPE );
    addType( BINDINGTYPE_TYPE );
    addType( DIALOGSERVICETYPE_TYPE );
    addType( SERVICECLASSTYPE_TYPE );
    addType( PROCESSTYPE_TYPE );
    addType( COMPDEF_TYPE );
    addType( PANELTYPE_TYPE );
    addType( PARTTYPE_TYPE );
    addType( INVOKETYPE_TYPE );
    addType( CREATETYPE_TYPE );
    addType( ACTIONDEF_TYPE );
    addType( CONTROLLERTYPE_TYPE );
    addType( TABLECONTROLLERDEF_TYPE );
    addType( TREECONTROLLERDEF_TYPE );
    addType( TREETABLECONTROLLERDEF_TYPE );
    addType( DATA_TYPE );
    addType( MODULE_TYPE );
    addType( DIALOGDEF_TYPE );
    addType( APPLICATION_TYPE );
    addType( COLUMNTYPEKEYDEF_TYPE );
    addType( CTRLTYPEKEYDEF_TYPE );
    addType( ACTIONCTRLKEYDEF_TYPE );
    addType( BORDERDEF_TYPE );
    addType( CARDSDEF_TYPE );
    addType( LAYOUT_TYPE );
    addType( TABLEDEF_TYPE );
    addType( PANELMODULE_TYPE );
    addType( SHAPEDEF_TYPE );
    addType( DRAWDEF_TYPE );
    addType( COMP_TYPE );
    addType( FILTERDEF_TYPE );
    addType( LOOKUP_TYPE );
    addType( COLUMN_TYPE );
    addType( NODE_TYPE );
    addType( GUISERVICEINPUT_TYPE );

    /*add roots*/
    addRootRelation( ID_APPLICATION, APPLICATION_TYPE, 1, 1, null );
    // Every root relation passes 1, 1 and null after the type, with no variation. Root names come
    // from the ID_ fields, not from the types' own qualified names.
    addRootRelation( ID_DATA, DATA_TYPE, 1, 1, null );
    addRootRelation( ID_STRINGTABLE, STRINGTABLE_TYPE, 1, 1, null );
    addRootRelation( ID_COLUMNTYPEKEYDEF, COLUMNTYPEKEYDEF_TYPE, 1, 1, null );
    addRootRelation( ID_CTRLTYPEKEYDEF, CTRLTYPEKEYDEF_TYPE, 1, 1, null );
    addRootRelation( ID_ACTIONCTRLKEYDEF, ACTIONCTRLKEYDEF_TYPE, 1, 1, null );
    // ID_DIALOG and ID_DIALOGMODULE root dialogType and dialogModuleType, whose type names differ
    // from these element names.
    addRootRelation( ID_DIALOG, DIALOGTYPE_TYPE, 1, 1, null );
    addRootRelation( ID_DIALOGMODULE, DIALOGMODULETYPE_TYPE, 1, 1, null );
    addRootRelation( ID_MODULE, MODULE_TYPE, 1, 1, null );
    addRootRelation( ID_BORDERDEF, BORDERDEF_TYPE, 1, 1, null );
    addRootRelation( ID_DIALOGDEF, DIALOGDEF_TYPE, 1, 1, null );
    // panelDef roots panelType. A panelDef element at the top level and the panelDef relations
    // inside other types therefore lead to the same type object.
    addRootRelation( ID_PANELDEF, PANELTYPE_TYPE, 1, 1, null );
    addRootRelation( ID_CARDSDEF, CARDSDEF_TYPE, 1, 1, null );
    addRootRelation( ID_TABLEDEF, TABLEDEF_TYPE, 1, 1, null );
    addRootRelation( ID_PANELMODULE, PANELMODULE_TYPE, 1, 1, null );
    addRootRelation( ID_SHAPEDEF, SHAPEDEF_TYPE, 1, 1, null );
    addRootRelation( ID_DRAWDEF, DRAWDEF_TYPE, 1, 1, null );
    addRootRelation( ID_LAYOUT, LAYOUT_TYPE, 1, 1, null );
    addRootRelation( ID_COMP, COMP_TYPE, 1, 1, null );
    // filterDef is a root, but filterType is not. The same split holds for column and node, which
    // are roots, and columnType and nodeType, which are not.
    addRootRelation( ID_FILTERDEF, FILTERDEF_TYPE, 1, 1, null );
    addRootRelation( ID_LOOKUP, LOOKUP_TYPE, 1, 1, null );
    addRootRelation( ID_COLUMN, COLUMN_TYPE, 1, 1, null );
    addRootRelation( ID_NODE, NODE_TYPE, 1, 1, null );
    addRootRelation( ID_GUISERVICEINPUT, GUISERVICEINPUT_TYPE, 1, 1, null );
    // controllerDef is the last root. It maps to controllerType, the same target as the
    // controllerDef relations of controllerType, module and dialogDef.
    addRootRelation( ID_CONTROLLERDEF, CONTROLLERTYPE_TYPE, 1, 1, null );

    /*add attributes*/
    attributes = new Hashtable<>();
    // Replaces the inherited attributes table with a new one on every construction, so each
    // factory instance has its own two entries. Hashtable rejects null, so a null from either
    // getter would throw NullPointerException here.
    attributes.put( ID_DIALOG, QNameType.getInstance() );
    // ID_DIALOGDEF maps to the default string type, while ID_DIALOG above maps to QNameType.
    attributes.put( ID_DIALOGDEF, StringType.getDefString() );

  }

  /**
   * Builds the model object for one type from its key, mandatory values, attribute table and child
   * list. It reads the type's value class once and tests it by identity, with ==, against each
   * model class in turn. The first match returns a new instance with the four arguments passed
   * through unchanged. Because the test is exact identity, a subclass of a listed class does not
   * match that class's branch. Example: a type whose value class is StringTable.class takes the
   * second branch and yields new StringTable(key, mandatories, attributes, children).
   */
  @Override
  public Model createInstance(Key key, Type type, Object[] mandatories, Hashtable attributes, ChildList children){
    // getValueClass is called on type without a null check, so a null type throws
    // NullPointerException before any branch is tested. Each class appears once in the chain and
    // is tested by identity, so the order of branches does not change which one is taken.
    Class valueClass = type.getValueClass();
    if (valueClass==KeyAndValue.class) {
      return new KeyAndValue(key, mandatories, attributes, children);
    }
    else if (valueClass==StringTable.class) {
      return new StringTable(key, mandatories, attributes, children);
    }
    else if (valueClass==FilterType.class) {
      return new FilterType(key, mandatories, attributes, children);
    }
    else if (valueClass==AttrBindingType.class) {
      return new AttrBindingType(key, mandatories, attributes, children);
    }
    else if (valueClass==ModelBindingType.class) {
      return new ModelBindingType(key, mandatories, attributes, children);
    }
    else if (valueClass==ListBindingType.class) {
      return new ListBindingType(key, mandatories, attributes, children);
    }
    else if (valueClass==ColumnType.class) {
      return new ColumnType(key, mandatories, attributes, children);
    }
    else if (valueClass==NodeType.class) {
      return new NodeType(key, mandatories, attributes, children);
    }
    else if (valueClass==OperationType.class) {
      return new OperationType(key, mandatories, attributes, children);
    }
    else if (valueClass==ActionCtrlType.class) {
      return new ActionCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==ButtonCtrlType.class) {
      return new ButtonCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==TextCtrlType.class) {
      return new TextCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==PasswordCtrlType.class ) {
      return new PasswordCtrlType( key, mandatories, attributes, children );
    }
    else if (valueClass==NumberCtrlType.class) {
      return new NumberCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==IntegerCtrlType.class) {
      return new IntegerCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==DateCtrlType.class) {
      return new DateCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==FlagCtrlType.class) {
      return new FlagCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==ImageCtrlType.class) {
      return new ImageCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==PaintCtrlType.class) {
      return new PaintCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==WebViewCtrlType.class) {
      return new WebViewCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==HtmlEditorCtrlType.class ) {
      return new HtmlEditorCtrlType( key, mandatories, attributes, children );
     }
    else if (valueClass==TextEditorCtrlType.class) {
      return new TextEditorCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==CodeEditorCtrlType.class) {
      return new CodeEditorCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==ProgressCtrlType.class) {
      return new ProgressCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==TabPaneCtrlType.class) {
      return new TabPaneCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==EnumCtrlType.class) {
      return new EnumCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==RowType.class ) {
      return new RowType( key, mandatories, attributes, children );
    }
    else if (valueClass==ChoiceCtrlType.class) {
      return new ChoiceCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==TableCtrlType.class) {
      return new TableCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==TreeCtrlType.class) {
      return new TreeCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==TreeTableCtrlType.class) {
      return new TreeTableCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==CustomCtrlType.class) {
      return new CustomCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==SimpleCtrlType.class) {
      return new SimpleCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==GroupCtrlType.class) {
      return new GroupCtrlType(key, mandatories, attributes, children);
    }
    else if (valueClass==ModuleCtrlType.class ) {
      return new ModuleCtrlType( key, mandatories, attributes, children );
    }
    else if (valueClass==ColorType.class ) {
      return new ColorType( key, mandatories, attributes, children );
    }
    else if (valueClass==DialogType.class) {
      return new DialogType(key, mandatories, attributes, children);
    }
    else if (valueClass==DialogModuleType.class) {
      return new DialogModuleType(key, mandatories, attributes, children);
    }
    else if (valueClass==BindingType.class) {
      return new BindingType(key, mandatories, attributes, children);
    }
    else if (valueClass==DialogServiceType.class) {
      return new DialogServiceType(key, mandatories, attributes, children);
    }
    else if (valueClass==ServiceClassType.class) {
      return new ServiceClassType(key, mandatories, attributes, children);
    }
    else if (valueClass==ProcessType.class) {
      return new ProcessType(key, mandatories, attributes, children);
    }
    else if (valueClass==CompDef.class) {
      return new CompDef(key, mandatories, attributes, children);
    }
    else if (valueClass==PanelType.class) {
      return new PanelType(key, mandatories, attributes, children);
    }
    else if (valueClass==PartType.class) {
      return new PartType(key, mandatories, attributes, children);
    }
    else if (valueClass==InvokeType.class) {
      return new InvokeType(key, mandatories, attributes, children);
    }
    else if (valueClass==CreateType.class) {
      return new CreateType(key, mandatories, attributes, children);
    }
    else if (valueClass==ActionDef.class) {
      return new ActionDef(key, mandatories, attributes, children);
    }
    else if (valueClass==ControllerType.class) {
      return new ControllerType(key, mandatories, attributes, children);
    }
    else if (valueClass==TableControllerDef.class) {
      return new TableControllerDef(key, mandatories, attributes, children);
    }
    else if (valueClass==TreeControllerDef.class) {
      return new TreeControllerDef(key, mandatories, attributes, children);
    }
    else if (valueClass==TreeTableControllerDef.class) {
      return new TreeTableControllerDef(key, mandatories, attributes, children);
    }
    else if (valueClass==Data.class) {
      return new Data(key, mandatories, attributes, children);
    }
    else if (valueClass==Module.class) {
      return new Module(key, mandatories, attributes, children);
    }
    else if (valueClass==DialogDef.class) {
      return new DialogDef(key, mandatories, attributes, children);
    }
    else if (valueClass==Application.class) {
      return new Application(key, mandatories, attributes, children);
    }
    else if (valueClass==ColumnTypeKeyDef.class) {
      return new ColumnTypeKeyDef(key, mandatories, attributes, children);
    }
    else if (valueClass==CtrlTypeKeydef.class) {
      return new CtrlTypeKeydef(key, mandatories, attributes, children);
    }
    else if (valueClass==ActionCtrlKeydef.class) {
      return new ActionCtrlKeydef(key, mandatories, attributes, children);
    }
    else if (valueClass==BorderDef.class) {
      return new BorderDef(key, mandatories, attributes, children);
    }
    else if (valueClass==CardsDef.class) {
      return new CardsDef(key, mandatories, attributes, children);
    }
    else if (valueClass==Layout.class) {
      return new Layout(key, mandatories, attributes, children);
    }
    else if (valueClass==TableDef.class ) {
      return new TableDef( key, mandatories, attributes, children );
    }
    else if (valueClass==PanelModule.class) {
      return new PanelModule(key, mandatories, attributes, children);
    }
    else if (valueClass==ShapeDef.class) {
      return new ShapeDef(key, mandatories, attributes, children);
    }
    else if (valueClass==DrawDef.class) {
      return new DrawDef(key, mandatories, attributes, children);
    }
    else if (valueClass==Comp.class ) {
      return new Comp( key, mandatories, attributes, children );
    }
    else if (valueClass==FilterDef.class ) {
      return new FilterDef( key, mandatories, attributes, children );
    }
    else if (valueClass==Lookup.class ) {
      return new Lookup( key, mandatories, attributes, children );
    }
    else if (valueClass==Column.class ) {
      return new Column( key, mandatories, attributes, children );
    }
    else if (valueClass==Node.class) {
      return new Node(key, mandatories, attributes, children);
    }
    else if (valueClass==GuiServiceInput.class) {
      return new GuiServiceInput(key, mandatories, attributes, children);
    }
    // Value classes with no branch above reach this superclass call with the original arguments.
    // These include the classes of bindingBaseType, ctrlType, valueCtrlType, selectionCtrlType and
    // ctrlContainerType and the four string types, as well as a null value class.
    return super.createInstance(key, type, mandatories, attributes, children);
  } //createInstance()

}
