/*
 * Models a named timetable: a read-only id attribute and a repeatable group of Schedule children.
 * The children are reached through keyed get, add, remove, an iterator, a count, or a ModelList
 * built with the schedule QName. The static checkName applies the same character and length rules
 * that section names use, so a candidate name can be checked before it is stored.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;
import java.util.List;

public class Timetable extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");

  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_SCHEDULE = NAMESPACE.getQName("schedule");

  private final List<Schedule> scheduleList;

  /**
   * Unlike some sibling types, there is no no-argument constructor; a key must always be given.
   */
  public Timetable(Key key) {
    super( key, PiRailTrackFactory.TIMETABLE_TYPE, null, null, null );
    scheduleList = new ModelList<Schedule>(Timetable.ID_SCHEDULE, this);
  }

  protected Timetable( Key key, ComplexType complexType, Object[] qNames, Hashtable<QName, Object> hashtable, ChildList childList ) {
    super( key, complexType, qNames, hashtable, childList );
    scheduleList = new ModelList<Schedule>(Timetable.ID_SCHEDULE, this);
  }

  public Timetable(Key key, Object[] /* QName of attribute and element children*/ qNames_, Hashtable<QName, Object> attributes_, ChildList childElements) {
    super( key, PiRailTrackFactory.TIMETABLE_TYPE, qNames_, attributes_, childElements );
    scheduleList = new ModelList<Schedule>(Timetable.ID_SCHEDULE, this);
  }

  /**
   * Only a getter is shown; the id can come in through the attribute table of the full
   * constructor.
   */
  public QName getId() {
    return (QName) get(ID_ID);
  }

  public Schedule getSchedule(Key key) {
    return (Schedule) get(ID_SCHEDULE, key);
  }

  public void addSchedule(Schedule mSchedule) {
    add(ID_SCHEDULE, mSchedule);
  }

  public void removeSchedule(Schedule mSchedule) {
    remove(ID_SCHEDULE, mSchedule);
  }

  public ModelIterator<Schedule> scheduleIter() {
    return (ModelIterator<Schedule>) iterator(ID_SCHEDULE, null);
  }

  public int scheduleCount() {
    return childCount(ID_SCHEDULE);
  }

  public List<Schedule> getScheduleList() {
    return scheduleList;
  }


  /**
   * Checks given value as timetable name. Returns null if ok, otherwise hint message.
   * @param name the name to be checked
   * @return null if value is a valid value, otherwise hint message
   */
  public static String checkName(String name) {
    // Null or "" fails first with a fixed hint, and anything longer than
    // PiRailFactory.NAME_MAX_LEN fails next.
    if (Helper.isNullOrEmpty(name)) return "Ein Fahrplanname muss mindestens 1 Zeichen lang sein!";
    if (name.length() > PiRailFactory.NAME_MAX_LEN) return "Ein Fahrplanname darf maximal 25 Zeichen lang sein";
    char ch;
    // Each character must be an ASCII digit, letter, '_' or '-'; "Plan-A" returns null, while
    // "Plan A" returns the localized invalidCharName message at the space.
    for (int i = 0; i < name.length(); i++) {
      ch = name.charAt(i);
      if ( ((ch >= '0') && (ch <= '9')) ||
          ((ch >= 'A') && (ch <= 'Z')) ||
          ((ch >= 'a') && (ch <= 'z')) ||
          ((ch == '_') || (ch == '-')) ) {
        // next char
      } else {
        return SystemManager.getInstance().getLocalizedMessage("invalidCharName", null, null);
      }
    }
    return null;
  }

}
