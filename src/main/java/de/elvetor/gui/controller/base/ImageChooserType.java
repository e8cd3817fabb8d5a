package de.elvetor.gui.controller.base;

/**
 * Source of an image picked with Dialog.showImageChooser.
 */
public enum ImageChooserType {
  CAMERA, GALLERY
}
