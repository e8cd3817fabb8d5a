package de.elvetor.gui.controller.base;

import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

/**
 * Result of a message, question or input box, handed to dialogClosed of the operation or delegate
 * that opened the box: the button pressed (compare with ==), the text entered and the box's
 * title, which tells boxes apart.
 */
public class QuestionBoxResult extends AbstractParameterList {

  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public static final QName YES_OK = NAMESPACE.getQName("yes_ok");
  public static final QName NO = NAMESPACE.getQName("no");
  public static final QName CANCEL = NAMESPACE.getQName("cancel");

  private final String title;
  private final QName selectedButton;
  private final String inputValue;

  public QuestionBoxResult(String title, QName selectedButton, String inputValue) {
    this.title = title;
    this.selectedButton = selectedButton;
    this.inputValue = inputValue;
  }

  public String getTitle() {
    return title;
  }

  public QName getSelectedButton() {
    return selectedButton;
  }

  /**
   * The text entered in an input box, null for other boxes
   */
  public String getInputValue() {
    return inputValue;
  }

  @Override
  public String toString() {
    return "QuestionBoxResult title=" + title + ", button=" + selectedButton + ", input=" + inputValue;
  }
}
