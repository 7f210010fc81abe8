/*
 * Checks through ImageStore whether an image's files exist on disk. Each check treats a null File
 * from the store the same as a missing file. hasBaseFiles needs the stroke and model files.
 * hasAllFiles needs those plus the base model file. isStored and isStoredWithFlags apply the
 * three-file check only to modified images.
 */
package com.brivirel.coloring_book.image.loader;

import android.support.annotation.NonNull;

import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.image.ImageStore;
import com.brivirel.coloring_book.util.image.ImageIdResolver;

import java.io.File;

/**
 * Validates that image files are stored.
 */
public class ImageChecker {

  private final ImageStore store;

  public ImageChecker(@NonNull ImageStore store) {
    this.store = store;
  }

  /**
   * Checks only getStrokeFile and getModelFile; the base model file is not looked at.
   */
  public boolean hasBaseFiles(int imageId) {
    File baseStrokeImageFile = store.getStrokeFile(imageId);
    boolean strokeExists = baseStrokeImageFile != null && baseStrokeImageFile.exists();

    File baseModelFile = store.getModelFile(imageId);
    boolean baseExists = baseModelFile != null && baseModelFile.exists();

    return strokeExists && baseExists;
  }

  /**
   * Passes the image's string id and its modified and imported flags on to isStoredWithFlags.
   */
  public boolean isStored(@NonNull Image image) {
    return isStoredWithFlags(image.getId(), image.isModified(), image.isImported());
  }

  /**
   * The string id is resolved to the int id the store uses. A modified, imported image with no
   * stroke file but with both model files present returns true.
   */
  public boolean isStoredWithFlags(@NonNull String imageId, boolean isModified, boolean isImported) {
    if (isModified) {
      // stroke image could be absent for imported images
      final int coloringImageId = ImageIdResolver.resolve(imageId);

      File strokeImageFile = store.getStrokeFile(coloringImageId);
      boolean strokeExists = isImported || (strokeImageFile != null && strokeImageFile.exists());

      File modelFile = store.getModelFile(coloringImageId);
      boolean modelExists = modelFile != null && modelFile.exists();

      File baseModelFile = store.getBaseModelFile(coloringImageId);
      boolean baseExists = baseModelFile != null && baseModelFile.exists();

      return strokeExists && modelExists && baseExists;
    }
    return true; // unmodified image has no stored files to check
  }

  /**
   * Same three files as the modified branch of isStoredWithFlags, but it takes an int id and
   * always needs the stroke file.
   */
  public boolean hasAllFiles(int imageId) {

    File strokeImageFile = store.getStrokeFile(imageId);
    boolean strokeExists = strokeImageFile != null && strokeImageFile.exists();

    File modelFile = store.getModelFile(imageId);
    boolean modelExists = modelFile != null && modelFile.exists();

    File baseModelFile = store.getBaseModelFile(imageId);
    boolean baseExists = baseModelFile != null && baseModelFile.exists();

    return strokeExists && modelExists && baseExists;
  }

  /**
   * Checked exception, with or without a message.
   */
  public static final class IntegrityException extends Exception {
    public IntegrityException() {
    }

    public IntegrityException(String message) {
      super(message);
    }
  }

}
