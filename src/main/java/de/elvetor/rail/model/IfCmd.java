/*
 * Models one conditional step of a pi-rail state script as a node in an attribute tree. Its
 * attributes name the id being tested, an operator-or-character value, an integer comparand and a
 * variable comparand, and its child lists hold nested if/else branches and the set, setIO, call,
 * delay and on commands they run. getCommand renders the condition as text from these attributes
 * and from the relation the node hangs under in its parent. The owning Action and its ItemConn
 * resolve the type of the tested id. That type decides whether the value attribute holds an
 * operator character or a compared character, and which operator, value and variable choices are
 * offered.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.tree.ModelIteratorCollection;
import de.elvetor.models.tree.ModelIteratorMulti;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;

import java.util.Hashtable;
import java.util.List;

public class IfCmd extends Command {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_CALL = NAMESPACE.getQName("call");
  public static final QName ID_DELAY = NAMESPACE.getQName("delay");
  public static final QName ID_ELSE = NAMESPACE.getQName("else");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_IF = NAMESPACE.getQName("if");
  public static final QName ID_INTVAL = NAMESPACE.getQName("intVal");
  public static final QName ID_ON = NAMESPACE.getQName("on");
  public static final QName ID_SET = NAMESPACE.getQName("set");
  public static final QName ID_SETIO = NAMESPACE.getQName("setIO");
  public static final QName ID_VALUE = NAMESPACE.getQName("value");
  public static final QName ID_VARID = NAMESPACE.getQName("varID");

  /**
   * Each child list is created with its relation QName and this node as owner, and the matching
   * getXxxList accessor returns it.
   */
  private final List<IfCmd> ifList = new ModelList<IfCmd>(ID_IF, this);
  private final List<IfCmd> elseList = new ModelList<IfCmd>(ID_ELSE, this);
  private final List<SetIO> setIOList = new ModelList<SetIO>(ID_SETIO, this);
  private final List<SetCmd> setList = new ModelList<SetCmd>(ID_SET, this);
  private final List<CallCmd> callList = new ModelList<CallCmd>(ID_CALL, this);
  private final List<DelayCmd> delayList = new ModelList<DelayCmd>(ID_DELAY, this);
  private final List<MsgState> onList = new ModelList<MsgState>(ID_ON, this);


  public IfCmd() {
    // Creates a detached node of IFCMD_TYPE with no key, values, attributes or children.
    super(null, PiRailFactory.IFCMD_TYPE, null, null, null);
  }

  /**
   * Lets subclasses supply their own ComplexType while reusing this class's accessors.
   */
  protected IfCmd( Key id, ComplexType type, Object[] values, Hashtable<QName,Object> attributes, ChildList children ) {
    super( id, type, values, attributes, children );
  }

  public IfCmd( Key id, Object[] values, Hashtable<QName,Object> attributes, ChildList children ) {
    super( id, PiRailFactory.IFCMD_TYPE, values, attributes, children );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public void setId( QName value ) {
    set( ID_ID, value );
  }

  public String getValue() {
    return (String) get( ID_VALUE );
  }

  public void setValue( String value ) {
    set( ID_VALUE, value );
  }

  public Integer getIntVal() {
    return (Integer) get( ID_INTVAL );
  }

  public void setIntVal( Integer value ) {
    set( ID_INTVAL, value );
  }

  public QName getVarID() {
    return (QName) get( ID_VARID );
  }

  public void setVarID( QName value ) {
    set( ID_VARID, value );
  }

  /**
   * Looks up a child by key under the if relation. The get/add/remove/iterator/count groups for
   * else, setIO, set, call, delay and on follow the same pattern for their own relation.
   */
  public IfCmd getIf( Key id ) {
    return (IfCmd) get( ID_IF, id );
  }

  public void addIf( IfCmd child ) {
    add( ID_IF, child );
  }

  public void removeIf( IfCmd child ) {
    remove( ID_IF, child );
  }

  public ModelIterator<IfCmd> ifIter() {
    return iterator( ID_IF, null );
  }

  public int ifCount() {
    return childCount(ID_IF);
  }

  public List<IfCmd> getIfList() {
    return ifList;
  }

  public IfCmd getElse( Key id ) {
    return (IfCmd) get( ID_ELSE, id );
  }

  public void addElse( IfCmd child ) {
    add( ID_ELSE, child );
  }

  public void removeElse( IfCmd child ) {
    remove( ID_ELSE, child );
  }

  public ModelIterator<IfCmd> elseIter() {
    return iterator( ID_ELSE, null );
  }

  public int elseCount() {
    return childCount(ID_ELSE);
  }

  public List<IfCmd> getElseList() {
    return elseList;
  }

  public SetIO getSetIO( Key id ) {
    return (SetIO) get( ID_SETIO, id );
  }

  public void addSetIO( SetIO child ) {
    add( ID_SETIO, child );
  }

  public void removeSetIO( SetIO child ) {
    remove( ID_SETIO, child );
  }

  public ModelIterator<SetIO> setIOIter() {
    return iterator( ID_SETIO, null );
  }

  public int setIOCount() {
    return childCount(ID_SETIO);
  }

  public List<SetIO> getSetIOList() {
    return setIOList;
  }

  public SetCmd getSet( Key id ) {
    return (SetCmd) get( ID_SET, id );
  }

  public void addSet( SetCmd child ) {
    add( ID_SET, child );
  }

  public void removeSet( SetCmd child ) {
    remove( ID_SET, child );
  }

  public ModelIterator<SetCmd> setIter() {
    return iterator( ID_SET, null );
  }

  public int setCount() {
    return childCount(ID_SET);
  }

  public List<SetCmd> getSetList() {
    return setList;
  }

  public CallCmd getCall( Key id ) {
    return (CallCmd) get( ID_CALL, id );
  }

  public void addCall( CallCmd child ) {
    add( ID_CALL, child );
  }

  public void removeCall( CallCmd child ) {
    remove( ID_CALL, child );
  }

  public ModelIterator<CallCmd> callIter() {
    return iterator( ID_CALL, null );
  }

  public int callCount() {
    return childCount(ID_CALL);
  }

  public List<CallCmd> getCallList() {
    return callList;
  }

  public DelayCmd getDelay( Key id ) {
    return (DelayCmd) get( ID_DELAY, id );
  }

  public void addDelay( DelayCmd child ) {
    add( ID_DELAY, child );
  }

  public void removeDelay( DelayCmd child ) {
    remove( ID_DELAY, child );
  }

  public ModelIterator<DelayCmd> delayIter() {
    return iterator( ID_DELAY, null );
  }

  public int delayCount() {
    return childCount(ID_DELAY);
  }

  public List<DelayCmd> getDelayList() {
    return delayList;
  }

  public MsgState getOn( Key id ) {
    return (MsgState) get( ID_ON, id );
  }

  public void addOn( MsgState child ) {
    add( ID_ON, child );
  }

  public void removeOn( MsgState child ) {
    remove( ID_ON, child );
  }

  public ModelIterator<MsgState> onIter() {
    return iterator( ID_ON, null );
  }

  public int onCount() {
    return childCount(ID_ON);
  }

  public List<MsgState> getOnList() {
    return onList;
  }

  @Override
  protected void fireDataChanged( QName attributeName, Object oldValue, Object newValue ) {
    super.fireDataChanged( attributeName, oldValue, newValue );
    // The value choices from getValueListIter depend on the tested id, so an id change also
    // signals a value-list change, with null old and new values. QNames are compared by reference
    // here.
    if (attributeName == ID_ID) {
      fireDataChanged( ID_VALUE_LIST, null, null );
    }
  }

  /**
   * Example: under relation "if", with id "speed", value "<", intVal 5 and no varID, the result is
   * "if (speed < 5) then".
   */
  protected String getCommand( ) {
    StringBuilder commandStr = new StringBuilder();
    char opChar;
    String valueStr;
    QName id;
    QName varID;
    Integer intVal;

    // The node must hang under a parent relation, because the relation's QName name starts the
    // text.
    Object parent = getParentRelationID();
    commandStr.append( ((QName) parent).getName() );
    id = getId();
    // Without an id, only the relation name is returned, with no condition and no "then".
    if (id != null) {
      // Under StateScript's else relation, " if" follows the relation name so the branch carries
      // its own condition.
      if (parent == StateScript.ID_ELSE) {
        commandStr.append( " if" );
      }
      commandStr.append( " (" );
      commandStr.append( id.getName() );
      opChar = getChar();
      // An empty or missing value gives char 0, which is rendered as equality.
      if (opChar == 0) opChar = '=';
      intVal = getIntVal();
      varID = getVarID();
      // A variable comparand takes precedence over intVal, and with neither set the comparand is
      // "0".
      if (varID == null) {
        if (intVal == null) {
          valueStr = "0";
        }
        else {
          valueStr = ""+intVal;
        }
      }
      else {
        valueStr = varID.getName();
      }
      // The characters '=' and '!' are written as "==" and "!=". For example, '!' with varID
      // "limit" renders " != limit".
      switch (opChar) {
        case '=':
        case '!':
          commandStr.append( " " );
          commandStr.append( opChar );
          commandStr.append( "= " );
          commandStr.append( valueStr );
          break;
        case '<':
        case '>':
          commandStr.append( " " );
          commandStr.append( opChar );
          commandStr.append( " " );
          commandStr.append( valueStr );
          break;
        case '{': // for <=
          commandStr.append( " <= " );
          commandStr.append( valueStr );
          break;
        case '}': // for >=
          commandStr.append( " >= " );
          commandStr.append( valueStr );
          break;
        // Any other first character is treated as the compared value itself. For a non-integer id
        // with value "R" and no varID, this renders " = 'R'". For an integer id, or when a varID
        // is set, the comparand string is written instead.
        default:
          commandStr.append( " = " );
          if (varID == null) {
            if (isIntValue()) {
              commandStr.append( valueStr );
            }
            else {
              commandStr.append( "'" );
              commandStr.append( opChar );
              commandStr.append( "'" );
            }
          }
          else {
            commandStr.append( valueStr );
          }
      }
      commandStr.append( ") then" );
    }
    return commandStr.toString();
  }

  @Override
  protected ModelIterator<Model> getVarListIter() {
    Action action;
    ItemConn itemConn;
    // The variables offered are the owning Action's ItemConn parameters followed by its item
    // actions. Without an owning Action or an ItemConn, the iterator is empty.
    action = (Action) getOwner();
    if (action == null) return ModelIteratorChildList.EMPTY_ITER;
    itemConn = action.getItemConn();
    if (itemConn == null) return ModelIteratorChildList.EMPTY_ITER;
    return new ModelIteratorMulti( itemConn.paramIter(), itemConn.itemActionIter());
  }

  @Override
  protected QName getOpID( ) {
    // Reads the operator back from the first character of value. Anything not listed, including 0
    // and a compared character such as 'R', maps to OPID_GLEICH.
    char opChar = getChar();
    QName opID;
    switch (opChar) {
      case '<':
        opID = OPID_KLEINER;
        break;
      case '>':
        opID = OPID_GROESSER;
        break;
      case '{':
        opID = OPID_KLEINER_GLEICH;
        break;
      case '}':
        opID = OPID_GROESSER_GLEICH;
        break;
      case '!':
        opID = OPID_UNGLEICH;
        break;
      default:
        opID = OPID_GLEICH;
    }
    return opID;
  }

  @Override
  protected void setOpID( QName opID ) {
    super.setOpID( opID );
    // Only integer-typed ids store the operator in value. For character-typed ids, value holds the
    // compared character and is left untouched. The mapping is the inverse of getOpID, and an opID
    // not listed leaves value unchanged.
    if (isIntValue()) {
      if (opID == OPID_GLEICH) {
        setValue( "=" );
      }
      else if (opID == OPID_UNGLEICH) {
        setValue( "!" );
      }
      else if (opID == OPID_KLEINER) {
        setValue( "<" );
      }
      else if (opID == OPID_GROESSER) {
        setValue( ">" );
      }
      else if (opID == OPID_KLEINER_GLEICH) {
        setValue( "{" );
      }
      else if (opID == OPID_GROESSER_GLEICH) {
        setValue( "}" );
      }
    }
  }

  @Override
  protected ModelIterator getOpListIter() {
    // Integer-typed ids are offered Command's int comparison set, and all other ids its char set.
    if (isIntValue()) {
      return new ModelIteratorCollection<>( Command.ifIntValueCommands(), null );
    }
    else {
      return new ModelIteratorCollection<>( Command.ifCharValueCommands(), null );
    }
  }

  @Override
  protected ModelIterator getValueListIter() {
    Action action;
    ItemConn itemConn;
    // The tested id is resolved to an Action on the same ItemConn. Only an EnumAction supplies
    // choices, namely its on-states, and every other case yields an empty iterator.
    action = (Action) getOwner();
    if (action == null) return ModelIteratorChildList.EMPTY_ITER;
    itemConn = action.getItemConn();
    if (itemConn == null) return ModelIteratorChildList.EMPTY_ITER;
    action = itemConn.getAction( getId() );
    if (action instanceof EnumAction) {
      return ((EnumAction) action).onStateIter();
    }
    else {
      return ModelIteratorChildList.EMPTY_ITER;
    }
  }

  @Override
  protected boolean isIntValue() {
    Action action;
    ItemConn itemConn;
    ValueType valueType;
    // Returns false as soon as the owner, the ItemConn or the id's ValueType is missing, so an
    // unattached node is treated as character-valued.
    action = (Action) getOwner();
    if (action == null) return false;
    itemConn = action.getItemConn();
    if (itemConn == null) return false;
    valueType = itemConn.getValueType( getId() );
    if (valueType == null) return false;
    return valueType.isIntValue();
  }

  protected Boolean hasIntVal() {
    // Is true only for a literal integer comparand: there is no varID and the id is integer-typed.
    // Once a varID is set, both this and hasCharVal are false.
    if (getVarID() == null) {
      return isIntValue();
    }
    else {
      return Boolean.FALSE;
    }
  }

  /**
   * Is true only for a literal character comparand: there is no varID and the id is not
   * integer-typed.
   */
  protected Boolean hasCharVal() {
    if (getVarID() == null) {
      return !isIntValue();
    }
    else {
      return Boolean.FALSE;
    }
  }

  public char getChar() {
    String valueStr;
    // Returns char 0 for a null or empty value, otherwise only the first character; the rest of
    // the string is ignored.
    valueStr = getValue();
    if (Helper.isNullOrEmpty( valueStr )) {
      return 0;
    }
    else {
      return valueStr.charAt( 0 );
    }
  }

  public int getInt() {
    Integer value;
    // An unset intVal returns 0, so it cannot be told apart from an explicit 0.
    value = getIntVal();
    if (value == null) {
      return 0;
    }
    else {
      return value;
    }
  }
}
