/*
 * A ProgressCommand fixed to type code 4006.
 */
package com.brivirel.coloring_book.nightstand.model;

public class AnimationProgressCommand extends ProgressCommand {
    public AnimationProgressCommand(){
        super(4006);
    }
}
