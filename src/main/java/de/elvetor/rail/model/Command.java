/*
 * Abstract base for the commands of an action, held as a tree-model node with a set of derived
 * attributes and child relations built on top of the persistent type. transientType builds one
 * shared attribute and relation table, and transientGet, transientSet and transientChildIter map
 * an index or relation name back to a QName and dispatch to the matching getter, setter or
 * iterator. Subclasses must supply getCommand and getVarListIter, and may override the other
 * protected defaults. fireDataChanged re-announces the two derived value-kind flags when the value
 * or ID changes. Static accessors lazily build shared lists of Param entries, each pairing a QName
 * label with the one-character code used for it.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.AnyElement;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.BooleanType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

/**
 * Command of an action
 */
public abstract class Command extends SequenceModel {

  /**
   * Every QName below comes from this namespace, and the dispatch methods compare them with ==, so
   * they only match the identical QName object.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
	/**
	 * Arithmetic operator IDs; the Param lists below pair each one with its character code, for
	 * example OPID_PLUS with '+'.
	 */
	public static final QName OPID_MAL = NAMESPACE.getQName("Mal");
	public static final QName OPID_DURCH = NAMESPACE.getQName("Durch");
	public static final QName OPID_PLUS = NAMESPACE.getQName("Plus");
	public static final QName OPID_MINUS = NAMESPACE.getQName("Minus");

	/**
	 * Comparison operator IDs, paired with characters in ifIntValueCommands and
	 * ifCharValueCommands.
	 */
	public static final QName OPID_GROESSER = NAMESPACE.getQName("Größer");
	public static final QName OPID_GROESSER_GLEICH = NAMESPACE.getQName("Größer gleich");
	public static final QName OPID_GLEICH = NAMESPACE.getQName("Gleich");
	public static final QName OPID_UNGLEICH = NAMESPACE.getQName("Ungleich");
	public static final QName OPID_KLEINER_GLEICH = NAMESPACE.getQName("Kleiner gleich");
	public static final QName OPID_KLEINER = NAMESPACE.getQName("Kleiner");

	/**
	 * Pin and RGB operator IDs used by setIOCommandsRGB; OPID_ZUFALLSZAHL also appears in the
	 * char, int, set-IO and RGB lists.
	 */
	public static final QName OPID_AKTUALISIERE_PIN = NAMESPACE.getQName("Aktualisiere Pin");
	public static final QName OPID_RGB_SETZE_BLAU = NAMESPACE.getQName("RGB setze blau");
	public static final QName OPID_RGB_SETZE_GRUEN = NAMESPACE.getQName("RGB setze grün");
	public static final QName OPID_RGB_SETZE_ROT = NAMESPACE.getQName("RGB setze rot");
	public static final QName OPID_ZUFALLSZAHL = NAMESPACE.getQName("Zufallszahl (0 bis Wert)");
	public static final QName OPID_ZUFALLSZAHL_ROT = NAMESPACE.getQName("Zufallszahl rot");
	public static final QName OPID_ZUFALLSZAHL_GRUEN = NAMESPACE.getQName("Zufallszahl grün");
	public static final QName OPID_ZUFALLSZAHL_BLAU = NAMESPACE.getQName("Zufallszahl blau");

	/**
	 * Attribute and relation names of the transient type built in transientType.
	 */
	public static final QName ID_COMMAND =           NAMESPACE.getQName("command");
  public static final QName ID_VAR_LIST =          NAMESPACE.getQName("varList");
	public static final QName ID_OP_LIST =           NAMESPACE.getQName("opList");
	public static final QName ID_VALUE_LIST =        NAMESPACE.getQName("valueList");
	public static final QName ID_PIN_LIST =        	NAMESPACE.getQName("pinList");
	public static final QName ID_VAR_PATH =          NAMESPACE.getQName("varPath");
	public static final QName ID_INDEX =             NAMESPACE.getQName("index");
	public static final QName ID_OP_ID =             NAMESPACE.getQName("opID");
	public static final QName ID_VALUEID =           NAMESPACE.getQName("valueID");
  public static final QName ID_HAS_INTVAL =        NAMESPACE.getQName("hasIntVal");
  public static final QName ID_HAS_CHARVAL =       NAMESPACE.getQName("hasCharVal");

	/**
	 * Each list is built on the first call of its accessor and then shared by every instance of
	 * every subclass.
	 */
	private static List<Param> idSenderCmdList = null;
	private static List<Param> motorCmdList = null;
	private static List<Param> callCmdWildcardList = null;
	private static List<Param> charValueCmdList = null;
	private static List<Param> intValueCmdList = null;
	private static List<Param> ifCharValueCmdList = null;
	private static List<Param> ifIntValueCmdList = null;
	private static List<Param> setIoCmdList = null;
	private static List<Param> setIoCmdListRGB = null;
	private static List<Param> delayCmdList = null;
	/**
	 * Language the idSenderCmdList was built for; a different current language makes
	 * idSenderCommands rebuild it.
	 */
	private static String cmdListLang = null;

  /**
   * Static, so the first call of transientType on any subclass fixes the type that all commands
   * then share.
   */
  public static ComplexType TRANSIENT_TYPE = null;

  /**
   * Stays null until set or first read; getOpID then stores OPID_GLEICH here.
   */
  protected QName opID = null;      // operation, defaults to OPID_GLEICH
  /**
   * Unlike opID, it has no default and transientGet returns it as stored, possibly null.
   */
  protected QName valueID = null;

  public Command() {
    super(null, PiRailFactory.COMMAND_TYPE, null, null, null);
  }

  public Command(Key key, Object[] aspects, Hashtable<QName, Object> attributes, ChildList children) {
    super(key, PiRailFactory.COMMAND_TYPE, aspects, attributes, children);
  }

  /**
   * Lets subclasses pass a complex type other than COMMAND_TYPE.
   */
  protected Command(Key key, ComplexType type, Object[] aspects, Hashtable<QName, Object> attributes, ChildList children) {
    super(key, type, aspects, attributes, children);
  }

  @Override
  protected void initTransient() {
    super.initTransient();
  }

  @Override
  public ComplexType transientType() {
    // Built only once; later calls return the cached type no matter which subclass asks.
    if (TRANSIENT_TYPE == null) {
      // Based on the superclass transient type, so names not handled below fall through to the
      // super calls in transientGet and transientSet.
      DefaultComplexType setCmdType = new DefaultComplexType(NAMESPACE.getQName("SetCmd_Transient"), SetCmd.class.getName(), 0, super.transientType());

      setCmdType.addAttributeType(ID_INDEX, IntegerType.getDefInt());
      setCmdType.addAttributeType(ID_COMMAND, StringType.getDefString());
      setCmdType.addAttributeType(ID_VAR_PATH, QNameType.getQName());
      setCmdType.addAttributeType(ID_OP_ID, QNameType.getQName());
      setCmdType.addAttributeType(ID_VALUEID, QNameType.getQName());
      setCmdType.addAttributeType(ID_HAS_INTVAL, BooleanType.getDefault());
      setCmdType.addAttributeType(ID_HAS_CHARVAL, BooleanType.getDefault());

			// Relations accept any element type, from zero to Integer.MAX_VALUE entries, and are
			// served by transientChildIter rather than stored children.
			setCmdType.addRelation(ID_VAR_LIST, AnyElement.ANY_TYPE, 0, Integer.MAX_VALUE);
			setCmdType.addRelation(ID_OP_LIST, AnyElement.ANY_TYPE, 0, Integer.MAX_VALUE);
			setCmdType.addRelation(ID_VALUE_LIST, AnyElement.ANY_TYPE, 0, Integer.MAX_VALUE);
			setCmdType.addRelation(ID_PIN_LIST, AnyElement.ANY_TYPE, 0, Integer.MAX_VALUE);
      TRANSIENT_TYPE = setCmdType;
		}
    return TRANSIENT_TYPE;
  }

  @Override
  public Object transientGet(int index) {
    Object result = null;
    // The numeric index is turned back into an attribute name of the shared transient type before
    // dispatching.
    QName id = transientType().getAttributeName(index);
    if (id == ID_INDEX) {
      result = getIndex();
    } else if (id == ID_COMMAND) {
      result = getCommand();
    } else if (id == ID_VAR_PATH) {
      result = getVarPath();
    } else if (id == ID_OP_ID) {
      result = getOpID();
    } else if (id == ID_VALUEID) {
      result = valueID;
		} else if (id == ID_HAS_INTVAL) {
			result = hasIntVal();
		} else if (id == ID_HAS_CHARVAL) {
			result = hasCharVal();
		} else {
			result = super.transientGet(index);
		}
    return result;
  }

  @Override
  public void transientSet(int index, Object value) {
    // Only var path, op ID and value ID are written here; index, command, the two flags and all
    // other names go to super.transientSet.
    QName fieldID = transientType().getAttributeName(index);
    if (fieldID == ID_VAR_PATH) {
      // The value is cast to QName; the base setVarPath throws IllegalArgumentException unless a
      // subclass overrides it.
      setVarPath((QName) value);
    } else if (fieldID == ID_OP_ID) {
      setOpID((QName) value);
    } else if (fieldID == ID_VALUEID) {
      setValueID((QName) value);
		} else {
			super.transientSet(index, value);
		}
	}

	@Override
	public ModelIterator transientChildIter(QName relationID, Filter filter) {
		if (relationID == ID_VAR_LIST) {
			return getVarListIter();
		} else if (relationID == ID_OP_LIST) {
			return getOpListIter();
		} else if (relationID == ID_VALUE_LIST) {
			return getValueListIter();
		} else if (relationID == ID_PIN_LIST) {
			return getPinListIter();
		} else {
			return super.transientChildIter(relationID, filter);
		}
	}

  @Override
  protected void fireDataChanged(QName field, Object oldValue, Object newValue) {
    // The original event goes out first; the follow-up events re-enter this method but match
    // neither branch, so they do not cascade.
    super.fireDataChanged(field, oldValue, newValue);
    // A change of IfCmd.ID_ID or the value ID re-sends both flag values and also signals
    // ID_OP_LIST with null old and new values; a change of IfCmd.ID_VARID re-sends only the flags.
    if (field == IfCmd.ID_ID || field == ID_VALUEID) {
      fireDataChanged(ID_HAS_INTVAL, null, hasIntVal()); 
      fireDataChanged(ID_HAS_CHARVAL, null, hasCharVal()); 
			fireDataChanged(ID_OP_LIST, null, null);
    } else if (field == IfCmd.ID_VARID) {
      fireDataChanged(ID_HAS_INTVAL, null, hasIntVal()); 
      fireDataChanged(ID_HAS_CHARVAL, null, hasCharVal()); 
    }
  }

	protected int getIndex() {
		// Index in parent
		int index = -1;
		// Returns -1 when there is no parent, otherwise the position found by indexOfChild with a
		// null relation.
		Model parent = getParent(false);
		if (parent != null) {
			index = parent.indexOfChild(null, this);
		}
		return index;
	}


	/**
	 * getCommand
	 * @return command string
	 */
  protected abstract String getCommand(); 

	/**
	 * getVarListIter
	 * @return iterator for the variable list
	 */
  protected abstract ModelIterator getVarListIter();

	/**
   * getVarPath for default implementation
   * @return null
   */
  protected QName getVarPath() {
    // Base default; a subclass with a variable path overrides this and setVarPath.
    return null;
  }

	/**
	 * setVarPath
	 * @param varPath path to sender variable
	 */
	protected void setVarPath(QName varPath) {
    throw new IllegalArgumentException("Cannot set VarPath");
  }

  /**
   * Relations a subclass does not override yield the shared empty iterator.
   */
  protected ModelIterator getOpListIter() {
		return ModelIteratorChildList.EMPTY_ITER;
	}

	protected ModelIterator getValueListIter() {
		return ModelIteratorChildList.EMPTY_ITER;
	}

	protected ModelIterator getPinListIter() {
		return ModelIteratorChildList.EMPTY_ITER;
	}

	protected QName getOpID() {
    // The default is stored on first read without firing a change event.
    if (opID == null) {
      opID = OPID_GLEICH;
    }
    return opID;
  }

  protected void setOpID(QName opID) {
    QName oldValue = this.opID;
    // Identity comparison: setting the same object fires nothing, and the event is fired only
    // after the field has been updated.
    if (oldValue != opID) {
      this.opID = opID;
      fireDataChanged(ID_OP_ID, oldValue, opID);
    }
  }

  protected void setValueID(QName valueID) {
    QName oldValue = this.valueID;
    if (oldValue != valueID) {
      this.valueID = valueID;
      fireDataChanged(ID_VALUEID, oldValue, valueID);
    }
  }

	/**
	 * The base treats every value as an integer, so hasIntVal is true and hasCharVal false unless
	 * a subclass overrides this; the two flags are always opposite.
	 */
	protected boolean isIntValue() {
		return true;
	}

	protected Boolean hasIntVal() {
		return isIntValue();
	}

	protected Boolean hasCharVal() {
		return !isIntValue();
	}

	/**
	 * getOwner
	 * @return the Action, that owns this command
	 */
	public Action getOwner() {
		// Walks up the ancestors and returns the nearest Action, or null if none is found.
		Model parent = getParent(false);
		while (parent != null) {
			if (parent instanceof Action) {
				return (Action) parent;
			}
			parent = parent.getParent(false);
		}
		return null;
	}

	public static List<Param> idSenderCommands() {
		String lang;
		SystemManager sysMan = SystemManager.getInstance();
		// The list is rebuilt whenever the locale language differs, ignoring case, from
		// cmdListLang, so labels follow a language switch.
		lang = sysMan.getLocale().getLanguage();
		if ((idSenderCmdList == null) || (!lang.equalsIgnoreCase(cmdListLang))) {
			cmdListLang = lang;
			idSenderCmdList = new ArrayList<Param>();
			// Each entry takes its label from the glossary key "cmd_" plus the character it is
			// paired with; there are 21 entries.
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_H")), 'H'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_h")), 'h'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_M")), 'M'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_m")), 'm'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_F")), 'F'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_f")), 'f'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_T")), 'T'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_t")), 't'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_E")), 'E'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_e")), 'e'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_L")), 'L'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_l")), 'l'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_W")), 'W'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_w")), 'w'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_S")), 'S'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_s")), 's'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_R")), 'R'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_r")), 'r'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_A")), 'A'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_a")), 'a'));
			idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_@")), '@'));
		}
		return idSenderCmdList;
	}

	public static List<Param> motorCommands() {
		// Labels are fixed strings, not glossary lookups, so this list does not follow the locale.
		if (motorCmdList == null) {
			motorCmdList = new ArrayList<Param>();
			motorCmdList.add(new Param(NAMESPACE.getQName("Vorwärts"), '+'));
			motorCmdList.add(new Param(NAMESPACE.getQName("Rückwärts"), '-'));
		}
		return motorCmdList;
	}

	public static List<Param> callCmdWildCardCommands() {
		if (callCmdWildcardList == null) {
			callCmdWildcardList = new ArrayList<Param>();
			// Three wildcard codes: '?', '$' and '#'.
			callCmdWildcardList.add(new Param(NAMESPACE.getQName("? (Skript-Parameter)"), '?'));
			callCmdWildcardList.add(new Param(NAMESPACE.getQName("$ (Wert des Auslösers)"), '$'));
			callCmdWildcardList.add(new Param(NAMESPACE.getQName("# (Zufallswert)"), '#'));
		}
		return callCmdWildcardList;
	}

	public static List<Param> charValueCommands() {
		if (charValueCmdList == null) {
			charValueCmdList = new ArrayList<Param>();
			charValueCmdList.add(new Param(OPID_GLEICH, '='));
			charValueCmdList.add(new Param(OPID_ZUFALLSZAHL, '#'));
		}
		return charValueCmdList;
	}

	public static List<Param> intValueCommands() {
		// Six operators: assignment, the four arithmetic operators and the random value '#'.
		if (intValueCmdList == null) {
			intValueCmdList = new ArrayList<Param>();
			intValueCmdList.add(new Param(OPID_GLEICH, '='));
			intValueCmdList.add(new Param(OPID_PLUS, '+'));
			intValueCmdList.add(new Param(OPID_MINUS, '-'));
			intValueCmdList.add(new Param(OPID_MAL, '*'));
			intValueCmdList.add(new Param(OPID_DURCH, '/'));
			intValueCmdList.add(new Param(OPID_ZUFALLSZAHL, '#'));
		}
		return intValueCmdList;
	}

	protected static Collection ifIntValueCommands() {
		// Returns a raw Collection; less-or-equal and greater-or-equal use the codes '{' and '}'.
		if (ifIntValueCmdList == null) {
			ifIntValueCmdList = new ArrayList<Param>();
			ifIntValueCmdList.add(new Param(OPID_GLEICH, '='));
			ifIntValueCmdList.add(new Param(OPID_UNGLEICH, '!'));
			ifIntValueCmdList.add(new Param(OPID_KLEINER, '<'));
			ifIntValueCmdList.add(new Param(OPID_GROESSER, '>'));
			ifIntValueCmdList.add(new Param(OPID_KLEINER_GLEICH, '{'));
			ifIntValueCmdList.add(new Param(OPID_GROESSER_GLEICH, '}'));
		}
		return ifIntValueCmdList;
	}

	protected static Collection ifCharValueCommands() {
		if (ifCharValueCmdList == null) {
			ifCharValueCmdList = new ArrayList<Param>();
			// Character values offer only the equality comparison.
			ifCharValueCmdList.add(new Param(OPID_GLEICH, '='));
		}
		return ifCharValueCmdList;
	}

	public static List<Param> setIOCommands() {
		if (setIoCmdList == null) {
			setIoCmdList = new ArrayList<Param>();
			setIoCmdList.add(new Param(OPID_GLEICH, '='));
			setIoCmdList.add(new Param(OPID_ZUFALLSZAHL, '#'));
		}
		return setIoCmdList;
	}

	public static List<Param> setIOCommandsRGB() {
		if (setIoCmdListRGB == null) {
			// Nine entries, with upper-case codes for the three set operations and lower-case
			// codes for the three random ones.
			setIoCmdListRGB = new ArrayList<Param>();
			setIoCmdListRGB.add(new Param(OPID_GLEICH, '='));
			setIoCmdListRGB.add(new Param(OPID_AKTUALISIERE_PIN, '$'));
			setIoCmdListRGB.add(new Param(OPID_RGB_SETZE_ROT, 'R'));
			setIoCmdListRGB.add(new Param(OPID_RGB_SETZE_GRUEN, 'G'));
			setIoCmdListRGB.add(new Param(OPID_RGB_SETZE_BLAU, 'B'));
			setIoCmdListRGB.add(new Param(OPID_ZUFALLSZAHL, '#'));
			setIoCmdListRGB.add(new Param(OPID_ZUFALLSZAHL_ROT, 'r'));
			setIoCmdListRGB.add(new Param(OPID_ZUFALLSZAHL_GRUEN, 'g'));
			setIoCmdListRGB.add(new Param(OPID_ZUFALLSZAHL_BLAU, 'b'));
		}
		return setIoCmdListRGB;
	}

	public static List<Param> delayCommands() {
		if (delayCmdList == null) {
			delayCmdList = new ArrayList<Param>();
			// A single entry with the random-delay code '#'.
			delayCmdList.add(new Param(NAMESPACE.getQName("Zufallszeit (20 ms bis Wert)"), '#'));
		}
		return delayCmdList;
	}

	public static String command4Char(char chr) {
		// A linear search of idSenderCommands, so a language change rebuilds the list first; it
		// returns getName() of the matching label, or null when no entry has this character.
		for (Param param : idSenderCommands()) {
			if (param.getChar() == chr) {
				return param.getId().getName();
			}
		}
		return null;
	}

  @Override
  public String toString() {
    // Text form comes from the subclass's getCommand.
    return getCommand();
  }

}
