/*
 * Models one timetable entry as three attributes (departure string, job QName, job value string)
 * stored in the inherited SequenceModel. Apart from the plain getters and setters, it offers
 * getJobValueChar, which turns the job value into a single character with a fixed fallback.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;

import java.util.Hashtable;

public class Schedule extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");

  public static final QName ID_DEPARTURE = NAMESPACE.getQName("departure");
  public static final QName ID_JOBID = NAMESPACE.getQName("jobID");
  public static final QName ID_JOBVALUE = NAMESPACE.getQName("jobValue");

  public Schedule() {
    // Creates an empty entry with no key, typed as the schedule type of PiRailTrackFactory.
    super( null, PiRailTrackFactory.SCHEDULE_TYPE, null, null, null );
  }

  protected Schedule( Key key, ComplexType complexType, Object[] qNames, Hashtable<QName, Object> hashtable, ChildList childList ) {
    super( key, complexType, qNames, hashtable, childList );
  }

  public Schedule(Key key, Object[] /* QName of attribute and element children*/ qNames_, Hashtable<QName, Object> attributes_, ChildList childElements) {
    super( key, PiRailTrackFactory.SCHEDULE_TYPE, qNames_, attributes_, childElements );
  }

  public String getDeparture() {
    return (String) get(ID_DEPARTURE);
  }

  public void setDeparture(String departure_) {
    set(ID_DEPARTURE, departure_);
  }

  /**
   * The job is held as a QName, so callers compare or look it up as a qualified name rather than
   * as text.
   */
  public QName getJobID() {
    return (QName) get(ID_JOBID);
  }

  public void setJobID(QName jobID_) {
    set(ID_JOBID, jobID_);
  }

  public String getJobValue() {
    return (String) get(ID_JOBVALUE);
  }

  public void setJobValue(String jobValue_) {
    set(ID_JOBVALUE, jobValue_);
  }

  /**
   * Returns the first character of JobValue, or '-' if JobValue is null or empty
   *
   * @return the first character of JobValue, or '-' if JobValue is null or empty
   */
  public char getJobValueChar() {
    String jobValue = getJobValue();
    // This check must run first: charAt(0) on an empty string would throw
    // StringIndexOutOfBoundsException. For example, "ab" gives 'a', while null or "" gives '-'.
    if (Helper.isNullOrEmpty(jobValue)) {
      return '-';
    } else {
      return jobValue.charAt(0);
    }
  }

}
