/*
 * Swaps module layouts inside one ViewGroup. showModule looks up the layout resource from the
 * module ID and inflates it on the calling thread. It then replaces the container's children with
 * that layout on the UI thread and returns a new AndroidViewContainer rooted at the inflated view,
 * for the module's views to search. showModule returns null when the adapter is detached or no
 * layout exists. clearModule only empties the container.
 */
package de.elvetor.gui.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.elvetor.gui.android.UIFactoryAndroid;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIModuleAdapter;
import de.elvetor.gui.view.base.ModuleViewPI;
import de.elvetor.gui.view.base.ViewAnimation;
import de.elvetor.log.Logger;
import de.elvetor.qnames.QName;

/**
 * Module container of a ModuleViewPI: a ViewGroup into which the layout named like the module
 * (res/layout/&lt;moduleID&gt;.xml) is inflated, replacing what it showed before. The module's views
 * attach to that inflated layout.
 */
public class AndroidModuleAdapter extends AndroidUIAdapter implements UIModuleAdapter {

  public AndroidModuleAdapter(ModuleViewPI moduleViewPI, UIContainer uiContainer, ViewGroup container) {
    super(moduleViewPI, uiContainer, container);
  }

  @Override
  public UIContainer showModule(QName moduleID, ViewAnimation animation) {
    final ViewGroup container = (ViewGroup) view;
    if (container == null) return null;
    int layoutID = UIFactoryAndroid.getRessourceID("layout", moduleID);
    if (layoutID == 0) {
      Logger.error("No layout for module " + moduleID + " in container " + viewPI.getComponentID());
      return null;
    }
    // Passing the container as parent gives the view the container's layout params; false leaves
    // adding it to the UI job below.
    final View moduleView = LayoutInflater.from(container.getContext()).inflate(layoutID, container, false);
    runOnUI(new Runnable() {
      @Override
      public void run() {
        container.removeAllViews();
        container.addView(moduleView);
      }
    });
    // When called off the UI thread this returns before the posted job has run, so the module view
    // may not yet be in the view tree.
    return new AndroidViewContainer(moduleView, uiContainer.getUIFactory());
  }

  @Override
  public void clearModule() {
    runOnUI(new Runnable() {
      @Override
      public void run() {
        View v = view;
        if (v != null) ((ViewGroup) v).removeAllViews();
      }
    });
  }
}
