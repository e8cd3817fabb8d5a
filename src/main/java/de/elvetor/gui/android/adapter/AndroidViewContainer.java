package de.elvetor.gui.android.adapter;

import android.view.View;

import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIFactory;

/**
 * UIContainer over a part of the view tree: the layout of a module put into a module container,
 * a popup's content or a list row. Views attached to it find their widgets below rootView.
 */
public class AndroidViewContainer implements UIContainer {

  private final View rootView;
  private final UIFactory uiFactory;

  public AndroidViewContainer(View rootView, UIFactory uiFactory) {
    this.rootView = rootView;
    this.uiFactory = uiFactory;
  }

  public View getRootView() {
    return rootView;
  }

  @Override
  public UIFactory getUIFactory() {
    return uiFactory;
  }

  @Override
  public String toString() {
    return "AndroidViewContainer " + rootView;
  }
}
