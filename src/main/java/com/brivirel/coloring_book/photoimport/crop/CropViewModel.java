/*
 * Adds no state of its own to BaseViewModel.
 */
package com.brivirel.coloring_book.photoimport.crop;

import com.brivirel.coloring_book.ui.common.BaseViewModel;

public class CropViewModel  extends BaseViewModel {

    public CropViewModel() {
        super();
    }
}
