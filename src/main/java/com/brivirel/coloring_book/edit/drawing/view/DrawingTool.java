/*
 * Mutable holder for one drawing tool's settings: an id, a transparency, a texture resource id and
 * an array of line widths, all read and replaced through plain getters and setters.
 */
package com.brivirel.coloring_book.edit.drawing.view;

public class DrawingTool {

  private int toolId;
  private float transparency;
  private int textureResId;
  /**
   * The array is stored and returned by reference in the constructor, getter and setter, so a
   * caller that changes its elements changes this tool as well.
   */
  private float[] lineWidth;


  /* //////////////////////////////////////////////
       * Getters
       *  //////////////////////////////////////////////
       */

  public float[] getLineWidth() {
    return lineWidth;
  }


  public int getTextureResId() {
    return textureResId;
  }


  public int getToolId() {
    return toolId;
  }


  public float getTransparency() {
    return transparency;
  }


  /* //////////////////////////////////////////////
       * Constructor
       *  //////////////////////////////////////////////
       */

  public DrawingTool(int toolId, float transparency, int textureResId, float[] lineWidth) {
    this.toolId = toolId;
    this.transparency = transparency;
    this.textureResId = textureResId;
    this.lineWidth = lineWidth;
  }


  /* //////////////////////////////////////////////
       * Setters  //////////////////////////////////////////////
       */

  public void setLineWidth(float[] lineWidth) {
    this.lineWidth = lineWidth;
  }


  public void setTextureResId(int textureResId) {
    this.textureResId = textureResId;
  }


  public void setToolId(int toolId) {
    this.toolId = toolId;
  }


  public void setTransparency(float transparency) {
    this.transparency = transparency;
  }
}
