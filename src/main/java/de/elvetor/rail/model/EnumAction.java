/*
 * Models an action whose state is one of several named states, each held as a StateScript child
 * under the onState list. It builds display text from the function type: a localized label, a
 * track icon for switch types, and a comma-separated list of state names. The single-character
 * values of the scripts are gathered once into a cached string, and valueCount and getValue index
 * into that string. Scripts can be looked up by character, by name, or by position, and the
 * position lookup wraps around to the first script when it runs past the last.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;
import java.util.List;

public class EnumAction extends Action {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_DEFAULT = NAMESPACE.getQName("default");
  public static final QName ID_DEFINT = NAMESPACE.getQName("defInt");
  public static final QName ID_ONSTATE = NAMESPACE.getQName("onState");
  public static final QName ID_STARTPOS = NAMESPACE.getQName("startPos");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  /**
   * A list view of the onState children, built on this model and the onState key.
   */
  private final List<StateScript> onStateList = new ModelList<>(ID_ONSTATE, this);
  /**
   * Holds the distinct script values, concatenated in child order. It is null until valueCount or
   * getValue first needs it, then built once by collectValues and reused after that.
   */
  private StringBuilder values = null;

  public EnumAction(Key id) {
    super(id, PiRailFactory.ENUMACTION_TYPE, null, null, null);
  }

  protected EnumAction(Key key, ComplexType type, Object[] attributes, Hashtable<QName,Object> childLists, ChildList extraChildren) {
    super(key, type, attributes, childLists, extraChildren);
  }

  public EnumAction(Key key, Object[] attributes, Hashtable<QName,Object> childLists, ChildList extraChildren) {
    super(key, PiRailFactory.ENUMACTION_TYPE, attributes, childLists, extraChildren);
  }

  public FunctionType getType() {
    return (FunctionType) get(ID_TYPE);
  }

  public void setType(FunctionType function) {
    set(ID_TYPE, function);
  }

  public String getDefault() {
    return (String) get(ID_DEFAULT);
  }

  public void setDefault(String defaultValue) {
    set(ID_DEFAULT, defaultValue);
  }

  public Integer getDefInt() {
    return (Integer) get(ID_DEFINT);
  }

  public void setDefInt(Integer defaultInt) {
    set(ID_DEFINT, defaultInt);
  }

  public StateScript getOnState(Key key) {
    return (StateScript) get(ID_ONSTATE, key);
  }

  public void addOnState(StateScript onState) {
    add(ID_ONSTATE, onState);
  }

  public void removeOnState(StateScript onState) {
    remove(ID_ONSTATE, onState);
  }

  public ModelIterator<StateScript> onStateIter() {
    return iterator(ID_ONSTATE, null);
  }

  public int onStateCount() {
    return childCount(ID_ONSTATE);
  }

  public List<StateScript> getOnStateList() {
    return onStateList;
  }

  public TrackPos getStartPos() {
    return (TrackPos) get(ID_STARTPOS, null);
  }

  public void setStartPos(TrackPos startPos) {
    setChild(ID_STARTPOS, startPos);
  }

  /**
   * Delegates to the key constructor and then sets the function type, which getLabel and
   * getTypeImage rely on.
   */
  public EnumAction(QName id, FunctionType function) {
    this(id);
    setType(function);
  }

  /**
   * The position id comes from getTrackPos and is null when no track position is set, in which
   * case getLabel falls back to the plain Balise text.
   */
  public QName getPosID() {
    TrackPos trackPos = getTrackPos();
    if (trackPos == null) {
      return null;
    } else {
      return trackPos.getPosID();
    }
  }

  /**
   * Job, Path and Balise get dedicated prefixes. Example: a Balise with position id P1 and id B7
   * gives "Balise: P1 (B7)". Every other type gives the localized word for function, followed by
   * the type in parentheses and then the id.
   */
  @Override
  protected String getLabel() {
    SystemManager glossary;
    QName          posID;

    glossary = SystemManager.getInstance();
    if (getType() == FunctionType.Job) {
      return glossary.getGlossaryString("drivingJob")+": "+getId().getName();
    } else if (getType() == FunctionType.Path) {
      return glossary.getGlossaryString("runningTrack")+": "+getId().getName();
    } else if (getType() == FunctionType.Balise) {
      posID = getPosID();
      if (posID == null) {
        return "Balise: "+getId().getName();
      } else {
        return "Balise: "+posID.getName()+" ("+getId().getName()+")";
      }
    } else {
      return glossary.getGlossaryString("function")+" ("+getType()+"): "+getId().getName();
    }
  }

  @Override
  public ValueType getValueType() {
    return ValueType.enumVal;
  }

  /**
   * Joins the state ids in iteration order. Example: states on and off give "on, off"; with no
   * states the result is an empty string.
   */
  @Override
  public String getValuesString() {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (StateScript state : onStateIter()) {
      if (first) {
        first = false;
      } else {
        sb.append(", ");
      }
      sb.append(state.getId().getName());
    }
    return sb.toString();
  }

  /**
   * Left, Right, Three and Cross each get their own track icon, and every other type falls back to
   * the sensor icon. The path is turned into a name in the GUI namespace.
   */
  @Override
  protected QName getTypeImage() {
    QName typeImage;
    String imagePath;
    FunctionType switchType;

    switchType = getType();
    switch (switchType) {
      case Left:
        imagePath = "icons/track/left_straight_inactive_diag.png";
        break;
      case Right:
        imagePath = "icons/track/right_straight_inactive_diag.png";
        break;
      case Three:
        imagePath = "icons/track/three_straight_inactive_diag.png";
        break;
      case Cross:
        imagePath = "icons/track/cross_cross_inactive.png";
        break;
      default:
        imagePath = "icons/track/sensor_straight_inactive.png";
    }
    typeImage = Action.NAMESPACE_GUI.getQName(imagePath);

    return typeImage;
  }

  public void setDefaultValues() {
    // Nothing to do
  }

  /**
   * Walks all children, keeps only StateScript entries, and appends each non-null value that is
   * not already contained in the buffer. Example: values "a", "b", "a" give "ab".
   */
  private void collectValues() {
    values = new StringBuilder();
    String value;
    ModelIterator it = iterator(null, null);
    Model model;
    while (it.hasNext()) {
      model = (Model) it.next();
      if (model instanceof StateScript) {
        value = ((StateScript)model).getValue();
        if ((value != null) && (values.indexOf(value) < 0)) {
          values.append(value);
        }
      }
    }
  }

  /**
   * The first call fills the cache, so the result counts distinct values, not scripts.
   */
  public int valueCount() {
    if (values == null) {
      collectValues();
    }
    return values.length();
  }

  public char getValue(int index) {
    if (values == null) {
      collectValues();
    }
    // An index past the end returns '-' instead of throwing; this covers the case where there are
    // no values at all.
    if (index >= values.length()) {
      return '-';
    }
    return values.charAt(index);
  }

  /**
   * Returns the first script in child order whose value is "*" or whose value starts with c. This
   * means a "*" script placed earlier than an exact match wins.
   */
  public StateScript getStateScript(char c) {
    StateScript script;
    String value;
    ModelIterator it = iterator(null, null);
    Model model;
    while (it.hasNext()) {
      model = (Model) it.next();
      if (model instanceof StateScript) {
        script = (StateScript)model;
        value = script.getValue();
        if (value != null) {
          if ("*".equals(value) || (c == value.charAt(0))) {
            return script;
          }
        }
      }
    }
    return null;
  }

  public StateScript getStateScript(QName stateName) {
    StateScript script;
    ModelIterator it = iterator(null, null);
    Model model;
    while (it.hasNext()) {
      model = (Model) it.next();
      if (model instanceof StateScript) {
        script = (StateScript)model;
        // Names are compared by reference, not with equals. A null name matches the first
        // StateScript.
        if ((stateName == null) || (script.getId() == stateName)) {
          return script;
        }
      }
    }
    return null;
  }

  /**
   * Picks the script with the smallest position that is strictly greater than pos. Example: with
   * positions 10, 20 and 30, pos 20 gives 30, and pos 30 finds nothing and restarts from 0, which
   * gives 10.
   */
  public StateScript getNextScript(int pos) {
    StateScript script = null;
    ModelIterator it = iterator(null, null);
    Model model;
    int scriptPos;
    int minPos = Integer.MAX_VALUE;
    while (it.hasNext()) {
      model = (Model) it.next();
      if (model instanceof StateScript) {
        scriptPos = ((StateScript)model).getPosInt();
        if ((scriptPos > pos) && (scriptPos < minPos)) {
          minPos = scriptPos;
          script = (StateScript) model;
        }
      }
    }
    // The restart happens only for a positive pos, so a second search from 0 that finds nothing
    // returns null rather than looping again.
    if ((script == null) && (pos > 0)) {
      return getNextScript(0);
    } else {
      return script;
    }
  }
}
