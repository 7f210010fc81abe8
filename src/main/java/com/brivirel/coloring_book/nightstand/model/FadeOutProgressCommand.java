/*
 * A ProgressCommand fixed to type code 4009.
 */
package com.brivirel.coloring_book.nightstand.model;

public class FadeOutProgressCommand extends ProgressCommand {
    public FadeOutProgressCommand(){
        super(4009);
    }
}
