package de.elvetor.gui.controller.base;

import de.elvetor.gui.view.base.CodeEditorViewPI;
import de.elvetor.qnames.Namespace;

/**
 * Controller of a code editor (CodeEditorCtrlType); the namespace is the one the edited code's
 * names are read in.
 */
public class CodeEditorController extends TextEditorController {

  private Namespace namespace;

  public CodeEditorController() {
  }

  public void setNamespace(Namespace namespace) {
    this.namespace = namespace;
  }

  public Namespace getNamespace() {
    return namespace;
  }

  public CodeEditorViewPI getCodeEditorView() {
    return (CodeEditorViewPI) view;
  }
}
