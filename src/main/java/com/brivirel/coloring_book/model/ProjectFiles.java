/*
 * Mutable holder for a project's canvas, drawing, circuit and background files.
 */
package com.brivirel.coloring_book.model;

import java.io.File;

public class ProjectFiles {

    public File canvasFile;
    public File drawingFile;
    public File circuitFile;
    public File backgroundFile;

}
