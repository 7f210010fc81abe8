/*
 * A ProgressCommand fixed to type code 4003.
 */
package com.brivirel.coloring_book.nightstand.model;

public class FadeInProgressCommand extends ProgressCommand {
    public FadeInProgressCommand(){
        super(4003);
    }
}
