/*
 * Turns key presses into a masked date, time or date-time entry and converts the typed text back
 * into a DateObject string. While state_new is true, evaluateInput runs each digit through a state
 * machine chosen by dateFormat. That machine inserts leading zeros and the '.', ':' and ' '
 * separators itself and ignores digits that cannot start a valid day, month, hour or minute; once
 * the field holds a value or the cursor moved left, characters are typed freely. getValue parses
 * the display text by its length, lets a lenient Calendar normalize it through an updateCalendar
 * overload, writes the normalized text back into the buffer and returns the calendar time as a
 * DateObject string. setValue or resetState must run before typing so that current_input_state
 * holds a start state.
 */
package de.elvetor.gui.component.base;

import de.elvetor.gui.event.InputManager;
import de.elvetor.log.Logger;
import de.elvetor.models.types.simple.DateObject;
import de.elvetor.models.types.simple.DateTimeType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Calendar;

/**
 * Edits the inherited buffer through typeChar, insertChars and clear, and reads the inherited
 * format field, where FORMAT_SHORTYEAR selects the two-digit year layout.
 */
public class CharDateBufferHandler extends CharBufferHandler {

  /**
   * The zero digit and the separators, used both while typing and when rebuilding normalized text.
   */
  private static final char CHAR_CONSTANT_CERO = '0';
  private static final char CHAR_CONSTANT_COLON = ':';
  private static final char CHAR_CONSTANT_POINT = '.';

  /**
   * Input states in typing order: day, month, four year digits, then hour and minute; the
   * short-year layout enters at STATE_YEAR_THIRD so only two year digits are typed. STATE_DATE_END
   * and STATE_TIME_END have no case in any switch, so further digits are ignored once either is
   * reached.
   */
  private static final int  STATE_DAY_FIRST      = 1;
  private static final int  STATE_DAY_SECOND     = 2;
  private static final int  STATE_MONTH_FIRST    = 3;
  private static final int  STATE_MONTH_SECOND   = 4;
  private static final int  STATE_YEAR_FIRST     = 5;
  private static final int  STATE_YEAR_SECOND    = 6;
  private static final int  STATE_YEAR_THIRD     = 7;
  private static final int  STATE_YEAR_FOURTH    = 8;
  private static final int  STATE_DATE_END       = 9;
  private static final int  STATE_HOUR_FIRST     = 10;
  private static final int  STATE_HOUR_SECOND    = 11;
  private static final int  STATE_MINUTE_FIRST   = 12;
  private static final int  STATE_MINUTE_SECOND  = 13;
  private static final int  STATE_TIME_END       = 14;

  /**
   * Compared by identity with the inherited format field; FORMAT_SHORTYEAR switches every layout
   * to a two-digit year counted from 2000.
   */
  public static final Namespace NAMESPACE        = Namespace.getInstance( "de.elvetor.gui" );
  public static final QName FORMAT_SHORTYEAR     = NAMESPACE.getQName( "SHORTYEAR" );
  public static final QName FORMAT_TIME          = NAMESPACE.getQName( "TIME" );


  /**
   * Next field to be typed. It starts at 0, which no switch case handles, so digits are dropped
   * until resetState, reached through setValue or backspace, sets a start state.
   */
  private int current_input_state;
  /**
   * Scratch calendar shared by getValue, the updateCalendar overloads and setValue. It starts at
   * the current time, and fields a parse does not set keep their last values, so a date-only parse
   * keeps the previous time of day.
   */
  private Calendar calendar = Calendar.getInstance();
  /**
   * True while the mask drives input; false once the field holds a value or the cursor was moved
   * left, after which evaluateInput types characters as they come.
   */
  private boolean state_new = true;
  /**
   * Records each state entered, one slot per state number; history_index is the next free slot and
   * resetState sets it back to 0. The longest date-time path writes slots 0 through 12.
   */
  private int[] state_history = new int[ STATE_TIME_END+1 ];
  private int history_index = 0;
  /**
   * Compared by identity with DateTimeType.TYPE_DATE, TYPE_TIME and TYPE_DATETIME to choose the
   * state machine, the start state and the parse layout.
   */
  private de.elvetor.qnames.QName dateFormat = DateTimeType.TYPE_DATE;


  public CharDateBufferHandler( TextLine textLine, int maxLength )
  {
    super( textLine, maxLength );
  }

  /**
   * Only stores the format; the start state follows it at the next resetState, so this is called
   * before setValue for the new layout to take effect.
   */
  public void setDateFormat( de.elvetor.qnames.QName dateFormat )
  {
    this.dateFormat = dateFormat;
  }


  /**
   * setDisplayValue and getDisplayValue reach the inherited value, because setValue and getValue
   * here are overridden to convert between display text and DateObject strings.
   */
  private void setDisplayValue( String value )
  {
    super.setValue( value );
  }

  private String getDisplayValue()
  {
    return super.getValue();
  }

  /**
   * Replaces the content with the display form of a DateObject string. The buffer is emptied and
   * the state machine restarted, then DateObject renders the value through the shared calendar in
   * the current dateFormat, with a two-digit year when format is FORMAT_SHORTYEAR. A non-empty
   * value leaves state_new false so later keys are typed freely; null or an empty string leaves an
   * empty field in its start state.
   */
  @Override
  public void setValue( String value )
  {
    String displayString;

    if( buffer.length() > 0 )
    {
      clear();
    }
    resetState();
    if( (value != null) && (value.length() != 0) )
    {
      DateObject date = new DateObject( this.dateFormat, value );
      boolean shortFormat = (this.format == FORMAT_SHORTYEAR);

      displayString = date.toDisplayString( this.calendar, this.dateFormat, shortFormat );
      // If DateObject yields no display text the buffer stays empty, yet state_new is still set to
      // false below.
      if( displayString != null )
      {
        this.buffer.insert( 0, displayString );
        // Cursor at the end so further typing appends to the shown value.
        this.buffer.setCursorPosition( this.buffer.length() );
      }
      this.state_new = false;
    }
    else
    {
      clear();
      displayString = null;
    }
    // Stores the same text through the inherited setValue; null is passed for an empty value.
    setDisplayValue( displayString );
  }

  /**
   * Parses the display text into the calendar and returns it as a DateObject string, or null when
   * the text is empty or cannot be read. The layout comes from dateFormat and the trimmed length:
   * TYPE_DATE takes 10 characters as dd.MM.yyyy or 8 as dd.MM.yy with FORMAT_SHORTYEAR, TYPE_TIME
   * takes 5 as hh:mm, and TYPE_DATETIME takes 16, 14 with short year, or a date alone at 00:00.
   * Fields are read at fixed offsets, so the separator characters are skipped unchecked.
   */
  @Override
  public String getValue()
  {
    String displayString = getDisplayValue();

    if( (displayString != null) && (displayString.length() != 0) )
    {
      // Trimmed so spaces around the text do not change the length tests below.
      String trimmedString = displayString.trim();
      boolean errorInput = false;

      try
      {
        // A short year adds 2000: "05.03.24" parses as day 5, month 3 and year 24 + 2000 = 2024.
        if( this.dateFormat == DateTimeType.TYPE_DATE )
        {
          // *** Format: Date: dd.MM.yyyy ***
          if( (trimmedString != null) && (trimmedString.length() == 10) )
          {
            // Format: dd.mm.yyyy
            updateCalendar( Short.parseShort( trimmedString.substring( 0, 2)),
                Short.parseShort( trimmedString.substring( 3, 5)),
                Short.parseShort( trimmedString.substring( 6, trimmedString.length()) ) );
          }
          else if( (trimmedString != null) && (trimmedString.length() == 8) &&
              (this.format != null) && (this.format == FORMAT_SHORTYEAR) )
          {
            // Format: dd.mm.yy
            updateCalendar( Short.parseShort( trimmedString.substring( 0, 2)),
                Short.parseShort( trimmedString.substring( 3, 5)),
                (short) (Short.parseShort( trimmedString.substring( 6, trimmedString.length()) )+2000));
          }
          else
          {
            errorInput = true;
          }
        }
        else if( this.dateFormat == DateTimeType.TYPE_TIME )
        {
          // *** Format: Time: hh:MM ***
          if( (trimmedString != null) && (trimmedString.length() == 5) )
          {
            // Format: hh:MM
            updateCalendar( Short.parseShort( trimmedString.substring( 0, 2)),
                Short.parseShort( trimmedString.substring( 3, 5)) );
          }
          else
          {
            errorInput = true;
          }
        }
        else if( this.dateFormat == DateTimeType.TYPE_DATETIME )
        {
          // *** Format: DateTime: dd.MM.yyyy hh:mm ***
          // (1)*** getting date and time

          if( (trimmedString != null) && (trimmedString.length() > 10) )
          {
            // Day and month sit at the same offsets in every date-time layout, so they are read
            // once before the length picks the rest; a non-digit there throws
            // NumberFormatException into the catch below.
            short tmpDay   = Short.parseShort( trimmedString.substring( 0, 2 ));
            short tmpMonth = Short.parseShort( trimmedString.substring( 3, 5 ));

            // Both alternatives require 16 characters, so a full dd.MM.yyyy hh:mm string is read
            // whatever the format. With short year, "05.03.24 14:30" is read as year 24 + 2000,
            // hour from offsets 9 to 11 and minute from 12 to 14.
            if( ((this.format == null) && (trimmedString.length() == 16)) ||
                ((this.format != null) && (trimmedString.length() == 16 )) )
            {
              // Format: dd.mm.yyyy hh:mm
              updateCalendar( tmpDay, tmpMonth,
                  Short.parseShort( trimmedString.substring( 6, 10 ) ),
                  Short.parseShort( trimmedString.substring( 11, 13 ) ),
                  Short.parseShort( trimmedString.substring( 14, 16 ) ) );
            }
            else if( (this.format != null) && (this.format == FORMAT_SHORTYEAR) &&
                (trimmedString.length() == 14) )
            {
              // Format: dd.mm.yy hh:mm
              updateCalendar( tmpDay, tmpMonth,
                  (short) (Short.parseShort( trimmedString.substring( 6, 8 )) + 2000),
                  Short.parseShort( trimmedString.substring( 9, 11 )),
                  Short.parseShort( trimmedString.substring( 12, 14 ) ) );
            }
            else
            {
              errorInput = true;
            }
          }
          else if( (trimmedString != null) && (trimmedString.length() == 10) )
          {
            // Format: dd.mm.yyyy
            updateCalendar( Short.parseShort( trimmedString.substring( 0, 2)),
                Short.parseShort( trimmedString.substring( 3, 5)),
                Short.parseShort( trimmedString.substring( 6, trimmedString.length()) ), (short) 0, (short) 0 );
          }
          else if( (trimmedString != null) && (this.format != null) && (this.format == FORMAT_SHORTYEAR) &&
              (trimmedString.length() == 8) )
          {
            // Format: dd.mm.yy
            updateCalendar( Short.parseShort( trimmedString.substring( 0, 2)),
                Short.parseShort( trimmedString.substring( 3, 5)),
                (short) (Short.parseShort( trimmedString.substring( 6, trimmedString.length()) )+2000), (short) 0, (short) 0 );
          }
          else
          {
            errorInput = true;
          }
        }
        // Layouts no branch accepts are turned into an exception so they end in the same catch as
        // unparsable numbers and invalid days.
        if( errorInput )
        {
          throw new IllegalArgumentException( "Wrong input." );
        }
      }
      catch( Exception ex )
      {
        // Any failure, including NumberFormatException from parseShort and the day check in
        // updateCalendar, sets the inherited value to an empty string and makes the method return
        // null.
        Logger.warn( "Could not convert Date value="+trimmedString+", msg="+ex.getMessage() );
        setDisplayValue( "" );
        errorInput = true;
      }
      if( !errorInput )
      {
        // By this point updateCalendar has also rewritten the buffer with the normalized text; the
        // calendar's millisecond time becomes the DateObject.
        return new DateObject( this.dateFormat, this.calendar.getTime().getTime() ).toString();
      }
    }
    return null;
  }

  /**
   * Processes always the inserted command, value and current cursor position.
   *
   * @param cmdID       ID of the value manipulation command
   * @param value       New value to be entered
   * @param cursorPos   Position of the cursor after the current manipulation
   * @return            True if the command was processed. Otherwise false.
   */
  @Override
  public boolean processCommand( QName cmdID, char value, int cursorPos )
  {
    // Editing commands are handled here only while the text line is enabled; when it is disabled
    // they fall through to the superclass, while CMD_LEFT is handled here either way.
    if( this.textLine.isEnabled() == true )
    {
      if( cmdID == InputManager.CMD_SELECT  )
      {
        // A click only moves the cursor when the buffer holds more than one character, and is
        // reported as handled in both cases.
        if( this.buffer.length() > 1 )
        {
          this.buffer.setCursorPosition( cursorPos );
        }
        return true;
      }
      else if( cmdID == InputManager.CMD_INPUT  )
      {
        // Each typed character goes through evaluateInput and is reported as handled even when the
        // mask drops it.
        evaluateInput( value );
        return true;
      }
      else if( cmdID == InputManager.CMD_BACKSPACE )
      {
        // Backspace empties the whole field through setValue("") rather than removing one
        // character, which also restarts the state machine; the length check then repeats that
        // reset.
        setValue( "" );
        if( this.buffer.length() == 0 )
        {
          resetState();
        }
        return true;
      }
      else if( cmdID == InputManager.CMD_DELETE )
      {
        // Removes one character through the inherited deleteCharFromCursor; only an emptied buffer
        // restarts the mask, otherwise state_new keeps its value.
        deleteCharFromCursor();
        if( this.buffer.length() == 0 )
        {
          resetState();
        }
        return true;
      }
    }

    // Moving left into a non-empty field turns the mask off, so later characters are typed at the
    // cursor instead of going through the state machine.
    if( cmdID == InputManager.CMD_LEFT )
    {
      moveCursorLeft();
      repaintTextLine();

      if( this.buffer.length() > 0 && this.state_new )
      {
        this.state_new = false;
      }
      return true;
    }
    return super.processCommand( cmdID, value, cursorPos  );
  }

  /**
   * Empties the buffer, puts the cursor at 0 and sets state_new to true, but leaves
   * current_input_state and the history as they are; setValue and the delete commands pair it with
   * resetState.
   */
  public void clear()
  {
    this.buffer.setValue( null, "" );
    this.state_new = true;
    this.buffer.setCursorPosition( 0 );
  }

  /**
   * Picks the first state for the current dateFormat: day for date and date-time, hour for time.
   * Any other format leaves current_input_state unchanged, while the history index is reset in
   * every case.
   */
  private void resetState()
  {
    this.state_new = true;
    if( this.dateFormat == DateTimeType.TYPE_DATE )
    {
      this.current_input_state = STATE_DAY_FIRST;
    }
    else if( this.dateFormat == DateTimeType.TYPE_TIME )
    {
      this.current_input_state = STATE_HOUR_FIRST;
    }
    else if( this.dateFormat == DateTimeType.TYPE_DATETIME )
    {
      this.current_input_state = STATE_DAY_FIRST;
    }
    this.history_index = 0;
  }

  /**
   * With the mask active only digits are passed on and anything else is dropped; with state_new
   * false every character, digit or not, goes to typeChar.
   */
  private void evaluateInput( char value )
  {
    if( this.state_new == true )
    {
      if( Character.isDigit( value ) )
      {
        if( this.dateFormat == DateTimeType.TYPE_DATE )
        {
          evaluateDateInput( value );
        }
        else if( this.dateFormat == DateTimeType.TYPE_TIME )
        {
          evaluateTimeInput( value );
        }
        else if( this.dateFormat == DateTimeType.TYPE_DATETIME )
        {
          evaluateDateTimeInput( value );
        }
      }
    }
    else
    {
      typeChar( value );
    }
  }

  /**
   * Builds hh:mm one digit at a time, writing leading zeros and the colon so the user never types
   * a separator. Digits that would leave the hour range 00 to 24 or the minute range 00 to 59 are
   * ignored and the state stays where it is.
   */
  private void evaluateTimeInput( char value )
  {
    switch( current_input_state )
    {
      case STATE_HOUR_FIRST:
      {
        // *** Eval value of hour first ***
        this.state_history[ this.history_index ] = this.current_input_state;
        this.history_index++;

        // Compares char codes: 50 is '2' and 57 is '9', so 3 to 9 make a complete hour, for
        // example '7' inserts "07:", while 0 to 2 wait for a second digit.
        if( value > 50 && value <= 57 )
        {
          char[] insChars = new char[ 3 ];
          insChars[ 0 ] = CHAR_CONSTANT_CERO;
          insChars[ 1 ] = value;
          insChars[ 2 ] = CHAR_CONSTANT_COLON;

          insertChars( insChars );
          this.current_input_state = STATE_MINUTE_FIRST;
          this.state_history[ this.history_index ] = STATE_MINUTE_FIRST;
          this.history_index++;
        }
        else if( value >= CHAR_CONSTANT_CERO && value <= 50 )
        {
          typeChar( value );
          this.current_input_state = STATE_HOUR_SECOND;
          this.state_history[ this.history_index ] = STATE_HOUR_SECOND;
          this.history_index++;
        }
        break;
      }
      case STATE_HOUR_SECOND:
      {
        // The first hour digit is at index 0; after 0 or 1 any digit completes the hour, after 2
        // only 0 to 4, so a 5 after 2 is ignored.
        char firstDigit = this.buffer.charAt( 0 );
        if( firstDigit == CHAR_CONSTANT_CERO ||
            firstDigit == '1' )
        {
          char[] insChars = new char[ 2 ];
          insChars[ 0 ] = value;
          insChars[ 1 ] = CHAR_CONSTANT_COLON;

          insertChars( insChars );
          this.current_input_state = STATE_MINUTE_FIRST;
          this.state_history[ this.history_index ] = STATE_MINUTE_FIRST;
          this.history_index++;
        }
        else if( firstDigit == '2' && value >= CHAR_CONSTANT_CERO && value <= '4' )
        {
          char[] insChars = new char[ 2 ];
          insChars[ 0 ] = value;
          insChars[ 1 ] = CHAR_CONSTANT_COLON;

          insertChars( insChars );
          this.current_input_state = STATE_MINUTE_FIRST;
          this.state_history[ this.history_index ] = STATE_MINUTE_FIRST;
          this.history_index++;
        }
        break;
      }
      case STATE_MINUTE_FIRST:
      {
        // Hour digits are at indexes 0 and 1. A first minute digit up to 5 waits for a second one;
        // 6 to 9 gets a leading zero, so '8' after "10:" gives "10:08", and entry ends.
        char firstDigit = this.buffer.charAt( 0 );
        char secondDigit = this.buffer.charAt( 1 );

        if( firstDigit == CHAR_CONSTANT_CERO ||
            firstDigit == '1' )
        {
          if( value <= '5' )
          {
            typeChar( value );
            this.current_input_state = STATE_MINUTE_SECOND;
            this.state_history[ this.history_index ] = STATE_MINUTE_SECOND;
            this.history_index++;
          }
          else if( value > '5' )
          {
            char[] insChars = new char[ 2 ];
            insChars[ 0 ] = CHAR_CONSTANT_CERO;
            insChars[ 1 ] = value;

            insertChars( insChars );
            this.current_input_state = STATE_TIME_END;
            // End states are recorded without advancing history_index.
            this.state_history[ this.history_index ] = STATE_TIME_END;
          }
        }
        else
        {
          // Hours 20 to 23 follow the same split. Hour 24 accepts 0, completed as "24:00", or 6 to
          // 9, giving for example "24:07", while 1 to 5 are ignored.
          if( firstDigit == '2' && secondDigit < '4' && value <= '5' )
          {
            typeChar( value );
            this.current_input_state = STATE_MINUTE_SECOND;
            this.state_history[ this.history_index ] = STATE_MINUTE_SECOND;
            this.history_index++;
          }
          else if( firstDigit == '2' && secondDigit == '4' && value == CHAR_CONSTANT_CERO )
          {
            char[] insChars = new char[ 2 ];
            insChars[ 0 ] = CHAR_CONSTANT_CERO;
            insChars[ 1 ] = CHAR_CONSTANT_CERO;

            insertChars( insChars );
            this.current_input_state = STATE_TIME_END;
            this.state_history[ this.history_index ] = STATE_TIME_END;
          }
          else if( value > '5' )
          {
            char[] insChars = new char[ 2 ];
            insChars[ 0 ] = CHAR_CONSTANT_CERO;
            insChars[ 1 ] = value;

            insertChars( insChars );
            this.current_input_state = STATE_TIME_END;
            this.state_history[ this.history_index ] = STATE_TIME_END;
          }
        }
        break;
      }
      case STATE_MINUTE_SECOND:
      {
        // Index 3 holds the first minute digit, which is at most 5 whenever this state is reached,
        // so the second digit is accepted and entry ends.
        char digit = this.buffer.charAt( 3 );
        if( digit < '6' )
        {
          typeChar( value );
          this.current_input_state = STATE_TIME_END;
          this.state_history[ this.history_index ] = STATE_TIME_END;
        }
        break;
      }
    }
  }

  /**
   * Builds dd.MM. and then the year, inserting leading zeros and the dots. Days 00 to 31 and
   * months 01 to 12 pass here; day 00 is rejected later by the day check in updateCalendar, and
   * month lengths such as April's 30 days are left to the calendar in getValue.
   */
  private void evaluateDateInput( char value )
  {
    switch( current_input_state )
    {
      case STATE_DAY_FIRST:
      {
        // *** Eval value of day first ***
        this.state_history[ this.history_index ] = this.current_input_state;
        this.history_index++;

        // '4' to '9' can only be a one-digit day, so '5' inserts "05." and moves on to the month.
        if( value > '3' && value <= '9' )
        {
          char[] insChars = new char[ 3 ];
          insChars[ 0 ] = CHAR_CONSTANT_CERO;
          insChars[ 1 ] = value;
          insChars[ 2 ] = CHAR_CONSTANT_POINT;

          insertChars( insChars );
          this.current_input_state = STATE_MONTH_FIRST;
          this.state_history[ this.history_index ] = STATE_MONTH_FIRST;
          this.history_index++;
        }
        else if( value >= CHAR_CONSTANT_CERO && value <= '3' )
        {
          typeChar( value );
          this.current_input_state = STATE_DAY_SECOND;
          this.state_history[ this.history_index ] = STATE_DAY_SECOND;
          this.history_index++;
        }
        break;
      }
      case STATE_DAY_SECOND:
      {
        // After 0, 1 or 2 any digit completes the day; after 3 only 0 or 1 is accepted.
        char firstDigit = this.buffer.charAt( 0 );
        if( firstDigit == CHAR_CONSTANT_CERO ||
            firstDigit == '1' ||
            firstDigit == '2' )
        {
          char[] insChars = new char[ 2 ];
          insChars[ 0 ] = value;
          insChars[ 1 ] = CHAR_CONSTANT_POINT;

          insertChars( insChars );
          this.current_input_state = STATE_MONTH_FIRST;
          this.state_history[ this.history_index ] = STATE_MONTH_FIRST;
          this.history_index++;
        }
        else if( firstDigit == '3' && (value == CHAR_CONSTANT_CERO || value == '1') )
        {
          char[] insChars = new char[ 2 ];
          insChars[ 0 ] = value;
          insChars[ 1 ] = CHAR_CONSTANT_POINT;

          insertChars( insChars );
          this.current_input_state = STATE_MONTH_FIRST;
          this.state_history[ this.history_index ] = STATE_MONTH_FIRST;
          this.history_index++;
        }
        break;
      }
      case STATE_MONTH_FIRST:
      {

        // 0 or 1 waits for a second month digit; 2 to 9 become a full month with a leading zero,
        // for example '4' adds "04.". The year then starts at its first digit for a null format
        // and at STATE_YEAR_THIRD for FORMAT_SHORTYEAR, while any other format leaves the state at
        // STATE_MONTH_FIRST.
        if( value == CHAR_CONSTANT_CERO ||
            value == '1' )
        {
          typeChar( value );
          this.current_input_state = STATE_MONTH_SECOND;
          this.state_history[ this.history_index ] = STATE_MONTH_SECOND;
          this.history_index++;
        }
        else if( value > '1' && value <= '9' )
        {
          char[] insChars = new char[ 3 ];
          insChars[ 0 ] = CHAR_CONSTANT_CERO;
          insChars[ 1 ] = value;
          insChars[ 2 ] = CHAR_CONSTANT_POINT;

          insertChars( insChars );
          if( this.format == null )
          {
            this.current_input_state = STATE_YEAR_FIRST;
            this.state_history[ this.history_index ] = STATE_YEAR_FIRST;
            this.history_index++;
          }
          else if( this.format == FORMAT_SHORTYEAR )
          {
            this.current_input_state = STATE_YEAR_THIRD;
            this.state_history[ this.history_index ] = STATE_YEAR_THIRD;
            this.history_index++;
          }
        }
        break;
      }
      case STATE_MONTH_SECOND:
      {
        // Index 3 is the first month digit after "dd."; after 0 any digit but 0 is accepted and
        // after 1 only 0 to 2, which gives months 01 to 12.
        char firstDigit = this.buffer.charAt( 3 );
        if( firstDigit == CHAR_CONSTANT_CERO && value != CHAR_CONSTANT_CERO )
        {
          char[] insChars = new char[ 2 ];
          insChars[ 0 ] = value;
          insChars[ 1 ] = CHAR_CONSTANT_POINT;

          insertChars( insChars );
          // After a month of 0x, the year continues at STATE_YEAR_THIRD with FORMAT_SHORTYEAR.
          if( this.format == FORMAT_SHORTYEAR )
          {
            this.current_input_state = STATE_YEAR_THIRD;
            this.state_history[ this.history_index ] = STATE_YEAR_THIRD;
            this.history_index++;
          }
          else
          {
            this.current_input_state = STATE_YEAR_FIRST;
            this.state_history[ this.history_index ] = STATE_YEAR_FIRST;
            this.history_index++;
          }
        }
        else if( firstDigit == '1' &&
                 (value >= CHAR_CONSTANT_CERO && value < '3') )
        {
          char[] insChars = new char[ 2 ];
          insChars[ 0 ] = value;
          insChars[ 1 ] = CHAR_CONSTANT_POINT;

          insertChars( insChars );
          if( this.format == FORMAT_SHORTYEAR )
          {
            this.current_input_state = STATE_YEAR_THIRD;
            this.state_history[ this.history_index ] = STATE_YEAR_THIRD;
            this.history_index++;
          }
          else
          {
            this.current_input_state = STATE_YEAR_FIRST;
            this.state_history[ this.history_index ] = STATE_YEAR_FIRST;
            this.history_index++;
          }
        }
        break;
      }
      // Year digits are typed without range checks: four states for a full year, two for the short
      // year.
      case STATE_YEAR_FIRST:
      {
        typeChar( value );

        this.current_input_state = STATE_YEAR_SECOND;
        this.state_history[ this.history_index ] = STATE_YEAR_SECOND;
        this.history_index++;

        break;
      }
      case STATE_YEAR_SECOND:
      {
        typeChar( value );

        this.current_input_state = STATE_YEAR_THIRD;
        this.state_history[ this.history_index ] = STATE_YEAR_THIRD;
        this.history_index++;
        break;
      }
      case STATE_YEAR_THIRD:
      {
        typeChar( value );

        this.current_input_state = STATE_YEAR_FOURTH;
        this.state_history[ this.history_index ] = STATE_YEAR_FOURTH;
        this.history_index++;
        break;
      }
      // The fourth year digit ends plain date entry; date-time entry does not reach this case
      // because evaluateDateTimeInput handles STATE_YEAR_FOURTH itself.
      case STATE_YEAR_FOURTH:
      {
        typeChar( value );

        this.current_input_state = STATE_DATE_END;
        this.state_history[ this.history_index ] = STATE_DATE_END;
      break;
      }
    }
  }

  /**
   * Runs the date states through evaluateDateInput and then the time states on the text that
   * follows. Only STATE_YEAR_FOURTH differs, adding a space after the last year digit and moving
   * on to the hour. Hour and minute follow the rules of evaluateTimeInput, but their digits are
   * read at offsets after the date.
   */
  private void evaluateDateTimeInput( char value )
  {
    switch( current_input_state )
    {
      case STATE_DAY_FIRST:
      {
        evaluateDateInput( value );
        break;
      }
      case STATE_DAY_SECOND:
      {
        evaluateDateInput( value );
        break;
      }
      case STATE_MONTH_FIRST:
      {
        evaluateDateInput( value );
        break;
      }
      case STATE_MONTH_SECOND:
      {
        evaluateDateInput( value );
        break;
      }
      case STATE_YEAR_FIRST:
      {
        evaluateDateInput( value );
        break;
      }
      case STATE_YEAR_SECOND:
      {
        evaluateDateInput( value );
        break;
      }
      case STATE_YEAR_THIRD:
      {
        evaluateDateInput( value );
        break;
      }
      case STATE_YEAR_FOURTH:
      {
        // The short year also reaches this state, because the date machine goes from
        // STATE_YEAR_THIRD to STATE_YEAR_FOURTH.
        typeChar( value );
        typeChar( ' ' );

        this.current_input_state = STATE_HOUR_FIRST;
        this.state_history[ this.history_index ] = STATE_HOUR_FIRST;
        this.history_index++;
        break;
      }
      case STATE_HOUR_FIRST:
      {
        // Unlike evaluateTimeInput, the hour start state is not pushed here, because
        // STATE_YEAR_FOURTH already recorded it.
        if( value > 50 && value <= 57 )
        {
          char[] insChars = new char[ 3 ];
          insChars[ 0 ] = CHAR_CONSTANT_CERO;
          insChars[ 1 ] = value;
          insChars[ 2 ] = CHAR_CONSTANT_COLON;

          insertChars( insChars );
          this.current_input_state = STATE_MINUTE_FIRST;
          this.state_history[ this.history_index ] = STATE_MINUTE_FIRST;
          this.history_index++;
        }
        else if( value >= CHAR_CONSTANT_CERO && value <= 50 )
        {
          typeChar( value );
          this.current_input_state = STATE_HOUR_SECOND;
          this.state_history[ this.history_index ] = STATE_HOUR_SECOND;
          this.history_index++;
        }
        break;
      }
      case STATE_HOUR_SECOND:
      {
        // The first hour digit is at 11 after "dd.MM.yyyy " and at 9 after "dd.MM.yy ".
        char firstDigit;
        if( this.format != null && this.format == FORMAT_SHORTYEAR )
        {
          firstDigit = this.buffer.charAt( 9 );
        }
        else
        {
          firstDigit = this.buffer.charAt( 11 );
        }

        if( firstDigit == CHAR_CONSTANT_CERO ||
            firstDigit == '1' )
        {
          char[] insChars = new char[ 2 ];
          insChars[ 0 ] = value;
          insChars[ 1 ] = CHAR_CONSTANT_COLON;

          insertChars( insChars );
          this.current_input_state = STATE_MINUTE_FIRST;
          this.state_history[ this.history_index ] = STATE_MINUTE_FIRST;
          this.history_index++;
        }
        else if( firstDigit == '2' && value >= CHAR_CONSTANT_CERO && value <= '4' )
        {
          char[] insChars = new char[ 2 ];
          insChars[ 0 ] = value;
          insChars[ 1 ] = CHAR_CONSTANT_COLON;

          insertChars( insChars );
          this.current_input_state = STATE_MINUTE_FIRST;
          this.state_history[ this.history_index ] = STATE_MINUTE_FIRST;
          this.history_index++;
        }
        break;
      }
      case STATE_MINUTE_FIRST:
      {
        // The two hour digits follow the date at 11 and 12, or at 9 and 10 with a short year.
        char firstDigit;
        char secondDigit;
        if( this.format != null && this.format == FORMAT_SHORTYEAR )
        {
          firstDigit = this.buffer.charAt( 9 );
          secondDigit = this.buffer.charAt( 10 );
        }
        else
        {
          firstDigit = this.buffer.charAt( 11 );
          secondDigit = this.buffer.charAt( 12 );
        }

        if( firstDigit == CHAR_CONSTANT_CERO ||
            firstDigit == '1' )
        {
          if( value <= '5' )
          {
            typeChar( value );
            this.current_input_state = STATE_MINUTE_SECOND;
            this.state_history[ this.history_index ] = STATE_MINUTE_SECOND;
            this.history_index++;
          }
          else if( value > '5' )
          {
            char[] insChars = new char[ 2 ];
            insChars[ 0 ] = CHAR_CONSTANT_CERO;
            insChars[ 1 ] = value;

            insertChars( insChars );
            this.current_input_state = STATE_TIME_END;
            this.state_history[ this.history_index ] = STATE_TIME_END;
          }
        }
        else
        {
          if( firstDigit == '2' && secondDigit < '4' && value <= '5' )
          {
            typeChar( value );
            this.current_input_state = STATE_MINUTE_SECOND;
            this.state_history[ this.history_index ] = STATE_MINUTE_SECOND;
            this.history_index++;
          }
          else if( firstDigit == '2' && secondDigit == '4' && value == CHAR_CONSTANT_CERO )
          {
            char[] insChars = new char[ 2 ];
            insChars[ 0 ] = CHAR_CONSTANT_CERO;
            insChars[ 1 ] = CHAR_CONSTANT_CERO;

            insertChars( insChars );
            this.current_input_state = STATE_TIME_END;
            this.state_history[ this.history_index ] = STATE_TIME_END;
          }
          else if( value > '5' )
          {
            char[] insChars = new char[ 2 ];
            insChars[ 0 ] = CHAR_CONSTANT_CERO;
            insChars[ 1 ] = value;

            insertChars( insChars );
            this.current_input_state = STATE_TIME_END;
            this.state_history[ this.history_index ] = STATE_TIME_END;
          }
        }
        break;
      }
      case STATE_MINUTE_SECOND:
      {
        // The first minute digit lies three places after the hour: 14 for the full year, 12 for
        // the short year.
        char digit;
        if( this.format != null && this.format == FORMAT_SHORTYEAR )
        {
          digit = this.buffer.charAt( 12 );
        }
        else
        {
          digit = this.buffer.charAt( 14 );
        }

        if( digit < '6' )
        {
          typeChar( value );
          this.current_input_state = STATE_TIME_END;
          this.state_history[ this.history_index ] = STATE_TIME_END;
        }
        break;
      }
    }
  }

  /**
   * Puts the date on the lenient calendar and reads it back; when the day overflowed the month it
   * retries one day lower until the date exists. "31.02.2023" reads back as 3 March, then 30 gives
   * 2 March, 29 gives 1 March, and 28 gives 28.02.2023. Days below 1 throw. The normalized text,
   * padded to two digits and with a two-digit year under FORMAT_SHORTYEAR, replaces the buffer
   * only when it differs.
   */
  private void updateCalendar( short day, short month, short year )
  {
    this.calendar.set( Calendar.YEAR, (int)year );
    // Calendar months count from 0, so 1 to 12 maps to 0 to 11; an out-of-range month rolls into
    // the year, so month 13 of 2023 reads back as January 2024.
    this.calendar.set( Calendar.MONTH, (int)(month-1) );
    this.calendar.set( Calendar.DAY_OF_MONTH, (int)day );

    // Reading the fields back makes the calendar resolve the values set above.
    short tmpMonth = (short)(this.calendar.get( Calendar.MONTH )+1);
    short tmpDay   = (short)this.calendar.get( Calendar.DAY_OF_MONTH );
    int         tmpYear  = (short)this.calendar.get( Calendar.YEAR );

    if( day < 1 )
    {
      throw new IllegalArgumentException( "Wrong input." );
    }
    // Day beyond the end of the month: retry with the previous day
    if( day != tmpDay )
    {
      // After the recursive call has written the buffer, day still differs from tmpDay, so this
      // frame skips the formatting below.
      updateCalendar( (short)(day-1), month, year );
    }
    if( day == tmpDay )
    {
      StringBuffer strBuffer = new StringBuffer();

      // Formate day part to string buffer
      if( tmpDay > 9 )
      {
        strBuffer.append( tmpDay );
      }
      else
      {
        strBuffer.append( CHAR_CONSTANT_CERO );
        strBuffer.append( tmpDay );
      }
      strBuffer.append( CHAR_CONSTANT_POINT );

      // Formate month part to string buffer
      if( tmpMonth > 9 )
      {
        strBuffer.append( tmpMonth );
      }
      else
      {
        strBuffer.append( CHAR_CONSTANT_CERO );
        strBuffer.append( tmpMonth );
      }
      strBuffer.append( CHAR_CONSTANT_POINT );

      // Formate year part to string buffer
      if( this.format != null && this.format == FORMAT_SHORTYEAR )
      {
        // The short year counts from 2000 and pads to two digits: 2005 is written as "05".
        if( tmpYear >= 2000 )
        {
          tmpYear -= 2000;
        }
        if( tmpYear <= 9 )
        {
          strBuffer.append( CHAR_CONSTANT_CERO );
        }
      }
      strBuffer.append( tmpYear );

      String tmpStrBuffer = strBuffer.toString();
      String bufferValue  = this.buffer.toString();
      // Clearing sets state_new to true and the cursor to 0, so the buffer is only rebuilt when
      // the normalized text differs.
      if( !bufferValue.equals( tmpStrBuffer ) )
      {
        clear();
        insertChars( strBuffer.toString().toCharArray()  );
      }
    }
  }

  /**
   * Sets hour and minute and reads them back; an hour that rolls over, such as 24, is retried one
   * lower, so "24:07" is rewritten as "23:07". The result is padded to hh:mm and replaces the
   * buffer only when it differs.
   */
  private void updateCalendar( short hour, short minute )
  {
    this.calendar.set( Calendar.HOUR_OF_DAY, (int)hour );
    this.calendar.set( Calendar.MINUTE, (int)minute );

    short tmpHour    = (short)this.calendar.get( Calendar.HOUR_OF_DAY );
    short tmpMinutes = (short)this.calendar.get( Calendar.MINUTE );

    if( hour != tmpHour )
    {
      updateCalendar( (short)(hour-1), minute );
    }
    if( hour == tmpHour )
    {
      StringBuffer strBuffer = new StringBuffer();

      // Formate hour part to string buffer
      if( tmpHour > 9 )
      {
        strBuffer.append( tmpHour );
      }
      else
      {
        strBuffer.append( CHAR_CONSTANT_CERO );
        strBuffer.append( tmpHour );
      }
      strBuffer.append( CHAR_CONSTANT_COLON );

      // Formate minute part to string buffer
      if( tmpMinutes > 9 )
      {
        strBuffer.append( tmpMinutes );
      }
      else
      {
        strBuffer.append( CHAR_CONSTANT_CERO );
        strBuffer.append( tmpMinutes );
      }

      String tmpStrBuffer = strBuffer.toString();
      String bufferValue  = this.buffer.toString();
      if( !bufferValue.equals( tmpStrBuffer ) )
      {
        clear();
        insertChars( strBuffer.toString().toCharArray()  );
      }
    }
  }

  // dd.MM.yyyy hh:mm
  private void updateCalendar( short day, short month, short year, short hour, short minute )
  {
    // Combines date and time normalization: days below 1 throw, the hour is capped, all five
    // fields are set, and a day past the month's end is retried one lower with the same time. For
    // example, 31.04.2024 10:30 reads back as 1 May and becomes 30.04.2024 10:30.
    if( day < 1 )
    {
      throw new IllegalArgumentException( "Wrong input." );
    }
    // An hour the calendar would roll into the next day, such as 24, is lowered to 23 as in
    // time entry.
    if( hour > 23 )
    {
      hour = 23;
    }
    this.calendar.set( Calendar.YEAR, (int)year );
    this.calendar.set( Calendar.MONTH, (int)(month-1) );
    this.calendar.set( Calendar.DAY_OF_MONTH, (int)day );

    this.calendar.set( Calendar.HOUR_OF_DAY, (int)hour );
    this.calendar.set( Calendar.MINUTE, (int)minute );

    short tmpMonth   = (short)(this.calendar.get( Calendar.MONTH )+1);
    short tmpDay     = (short)this.calendar.get( Calendar.DAY_OF_MONTH );
    int         tmpYear    = (short)this.calendar.get( Calendar.YEAR );
    short tmpHour    = (short)this.calendar.get( Calendar.HOUR_OF_DAY );
    short tmpMinutes = (short)this.calendar.get( Calendar.MINUTE );

    if( day != tmpDay )
    {
      updateCalendar( (short)(day-1), month, year, hour, minute );
    }

    if( day == tmpDay )
    {
      StringBuffer strBuffer = new StringBuffer();

      // Formate day part to string buffer
      if( tmpDay > 9 )
      {
        strBuffer.append( tmpDay );
      }
      else
      {
        strBuffer.append( CHAR_CONSTANT_CERO );
        strBuffer.append( tmpDay );
      }
      strBuffer.append( CHAR_CONSTANT_POINT );

      // Formate month part to string buffer
      if( tmpMonth > 9 )
      {
        strBuffer.append( tmpMonth );
      }
      else
      {
        strBuffer.append( CHAR_CONSTANT_CERO );
        strBuffer.append( tmpMonth );
      }
      strBuffer.append( CHAR_CONSTANT_POINT );

      // Formate year part to string buffer
      if( this.format != null && this.format == FORMAT_SHORTYEAR )
      {
        if( tmpYear >= 2000 )
        {
          tmpYear -= 2000;
        }
        if( tmpYear <= 9 )
        {
          strBuffer.append( CHAR_CONSTANT_CERO );
        }
      }
      strBuffer.append( tmpYear );
      // A single space separates date and time, matching the layout getValue reads, with the hour
      // at offset 11, or 9 for the short year.
      strBuffer.append( ' ' );

      // Formate hour part to string buffer
      if( tmpHour > 9 )
      {
        strBuffer.append( tmpHour );
      }
      else
      {
        strBuffer.append( CHAR_CONSTANT_CERO );
        strBuffer.append( tmpHour );
      }
      strBuffer.append( CHAR_CONSTANT_COLON );

      // Formate minute part to string buffer
      if( tmpMinutes > 9 )
      {
        strBuffer.append( tmpMinutes );
      }
      else
      {
        strBuffer.append( CHAR_CONSTANT_CERO );
        strBuffer.append( tmpMinutes );
      }

      String tmpStrBuffer = strBuffer.toString();
      String bufferValue  = this.buffer.toString();
      // Unchanged text leaves state_new and the cursor as they are, since only a differing result
      // goes through clear.
      if( !bufferValue.equals( tmpStrBuffer ) )
      {
        clear();
        insertChars( strBuffer.toString().toCharArray()  );
      }
    }
  }

  @Override
  public void changed( CharBuffer buffer )
  {
    // The display text comes from the inherited value rather than the parameter and is sent to the
    // text line with the default string type.
    this.textLine.updateValue( (short) 0, (short) 0, StringType.getDefString(), getDisplayValue() );
  }

}
