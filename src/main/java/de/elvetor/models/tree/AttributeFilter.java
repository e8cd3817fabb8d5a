package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

/**
 * Matches models by the value of one attribute: those whose value equals the given one, or, with
 * equals false, those whose value differs.
 */
public class AttributeFilter implements Filter {

  private final QName attrName;
  private final boolean equals;
  private final Object value;

  public AttributeFilter(QName attrName, boolean equals, Object value) {
    this.attrName = attrName;
    this.equals = equals;
    this.value = value;
  }

  public boolean matches(Model model) {
    Object modelValue = model.get(attrName);
    boolean same = (modelValue == value) || ((modelValue != null) && modelValue.equals(value));
    return same == equals;
  }

  @Override
  public String toString() {
    return "AttributeFilter " + attrName + (equals ? " == " : " != ") + value;
  }
}
