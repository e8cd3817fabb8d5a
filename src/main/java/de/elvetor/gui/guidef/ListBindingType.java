package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.ControllerGroup;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.models.binding.ModelBinding;
import de.elvetor.models.binding.ModelListBinding;
import de.elvetor.models.binding.MultiSelection;
import de.elvetor.models.binding.Selection;
import de.elvetor.models.binding.SingleSelection;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.XPath;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Model list Binding
 */
public class ListBindingType extends BindingBaseType {
  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public static final QName ID_DISPLAYID = NAMESPACE.getQName("displayID");
  public static final QName ID_DISPLAYPATH = NAMESPACE.getQName("displayPath");
  public static final QName ID_FILTER = NAMESPACE.getQName("filter");
  public static final QName ID_KEYATTRID = NAMESPACE.getQName("keyAttrID");
  public static final QName ID_RELATIONID = NAMESPACE.getQName("relationID");
  public static final QName ID_SELTYPE = NAMESPACE.getQName("selType");

  public ListBindingType() {
    super(null, ControllerFactory.LISTBINDINGTYPE_TYPE, null, null, null);
  }

  public ListBindingType(Key key, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
    super(key, ControllerFactory.LISTBINDINGTYPE_TYPE, attributes, anyAttribs, childList);
  }

  protected ListBindingType(Key key, ComplexType type, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
    super(key, type, attributes, anyAttribs, childList);
  }

  /**
   * single, maxOne, multiple
   * @return Value of attribute selType
   */
  public SelectionType getSelType() {
    return (SelectionType) get(ID_SELTYPE);
  }
	
  public void setSelType(SelectionType value) {
    set(ID_SELTYPE, value);
  }
	
  /**
   * Sub-part of current element from which list is displayed
   * @return Value of attribute relationID
   */
  public QName getRelationID() {
    return (QName) get(ID_RELATIONID);
  }
	
  public void setRelationID(QName value) {
    set(ID_RELATIONID, value);
  }

  /**
   * XPath from dataSource to element within collection to be displayed. This path must not include the relationID
   * part, since the ListBinding does this. If the whole ModelCollection part of the dataSource is to be displayed,
   * simply use an empty string here.
   * @return Value of attribute displayPath
   */
  public String getDisplayPath() {
    return (String) get(ID_DISPLAYPATH);
  }

  public void setDisplayPath(String value) {
    set(ID_DISPLAYPATH, value);
  }

  /**
   * Sub-part from displayPath part-path containting wchich text to display in list. If null displayPath is used
   * @return Value of attribute displayID
   */
  public QName getDisplayID() {
    return (QName) get(ID_DISPLAYID);
  }

  public void setDisplayID(QName value) {
    set(ID_DISPLAYID, value);
  }

  /**
   * ID or field containing key for Model's models to be displayed (e.g. selected list) in keys attribute
   * @return Value of attribute keyAttrID
   */
  public QName getKeyAttrID() {
    return (QName) get(ID_KEYATTRID);
  }
	
  public void setKeyAttrID(QName value) {
    set(ID_KEYATTRID, value);
  }

  /**
   * Filter definition for he list binding relation of models
   * @return Value of attribute filter
   */
  public FilterType getFilter() {
    // The filter is a child element rather than an attribute, so it is read with a null key and
    // written with setChild.
    return (FilterType) get(ID_FILTER, null);
  }
	
  public void setFilter(FilterType value) {
    setChild(ID_FILTER, value);
  }

  /**
   * Builds the selection object for a list binding from the selType, relationID and filter
   * attributes, then attaches a list binding to it.
   */
  public Selection createSelection(MutableControllerGroup context, NamespaceTable nsTable) throws Exception {
		SelectionType selType = getSelType();
		QName ID = getRelationID();
		FilterType flt = getFilter();
    Filter filter = null;
    if (flt != null) {
      // The filter is created against the given controller group, so expressions in it resolve
      // within that context.
      filter = flt.createFilter(context);
    }
    Selection sel;
		// SINGLE and MAX_ONE both give a SingleSelection; the boolean passed is true only for
		// MAX_ONE.
		if ((selType == SelectionType.SINGLE) || (selType == SelectionType.MAX_ONE) ) {
	    sel = new SingleSelection(ID, (selType == SelectionType.MAX_ONE));
		}
		else {
      // Every other selType, including null, gives a MultiSelection; the boolean is true only for
      // MULTIPLE.
      sel = new MultiSelection(ID, (selType == SelectionType.MULTIPLE));
		}
    // The relation ID is read again here; it is the same value as ID above because nothing sets it
    // in between.
    sel.setListBinding(createModelListBinding(context, getDataSource(), getPath(), getRelationID(), filter, nsTable));
    return sel;
	}

  protected ModelListBinding createModelListBinding(ControllerGroup context, QName dataSourceID, String absPath, QName relationID, Filter filter, NamespaceTable nsTable) {
    ModelSource dataSource = getDataSource(context, dataSourceID);
    XPath path = null;
    // A null or empty path leaves path null, so the whole collection under the data source is
    // bound, as the displayPath rule describes.
    if ((absPath!=null) && (absPath.length()>0)) {
      path = new XPath(nsTable, absPath);
    }
    return new ModelListBinding(context.getContext(), dataSource, path, relationID, filter);
  }

  /**
   * Delegates using this binding's own dataSource, path and relationID attributes.
   */
  protected ModelBinding createModelBinding(ControllerGroup context, NamespaceTable nsTable) {
    return createModelBinding(context, getDataSource(), getPath(), getRelationID(), nsTable);
  }

  protected ModelBinding createModelBinding(ControllerGroup context, QName dataSourceID, String absPath, QName relationID, NamespaceTable nsTable) {
    ModelSource dataSource = getDataSource(context, dataSourceID);
    return createModelBinding(context, dataSource, absPath, relationID, nsTable);
  }

  protected ModelBinding createModelBinding(ControllerGroup context, ModelSource dataSource, String absPath, QName relationID, NamespaceTable nsTable) {
    XPath path = null;
    if ((absPath!=null) && (absPath.length()>0)) {
      path = new XPath(nsTable, absPath);
    }
    // The path string is parsed before this null check, so a bad path fails even when the data
    // source is missing.
    if (dataSource == null) return null;
    return new ModelBinding(context.getContext(), dataSource, path, relationID);
  }
}
