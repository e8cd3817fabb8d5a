/*
 * Implements ProgressListener by writing to a PrintStream, System.out unless another stream is
 * given. Only updateProgress with a message produces output.
 */
package de.elvetor.progress;

import java.io.PrintStream;

public class ProgressStream implements ProgressListener {

  private PrintStream progressStream;

  public ProgressStream( ) {
    this.progressStream = System.out;
  }

  public ProgressStream( PrintStream progressStream) {
    this.progressStream = progressStream;
  }

  @Override
  public void setMaxValue(double maxValue) {
    throw new RuntimeException( "TODO");
  }

  @Override
  public void updateProgress(String progressMsg, double value) {
    // Writes one line of the double, " --- " and the message, e.g. value 25 and message "loading"
    // print "25.0 --- loading".
    progressStream.println(""+value+" --- "+progressMsg);
  }

  @Override
  public void updateProgress(double value) {
    throw new RuntimeException( "TODO");
  }

  @Override
  public void showError( String msg) {
    throw new RuntimeException( "TODO");
  }

  @Override
  public void hideError() {
    throw new RuntimeException( "TODO");
  }

  @Override
  public void showInfo( String msg) {
    throw new RuntimeException( "TODO");
  }

  @Override
  public void showWarning( String msg) {
    throw new RuntimeException( "TODO");
  }

  @Override
  public void resetColor() {
    throw new RuntimeException( "TODO");
  }
}
