/*
 * Empty view model for the photo chooser; it adds nothing to BaseViewModel.
 */
package com.brivirel.coloring_book.photoimport.choose;

import com.brivirel.coloring_book.ui.common.BaseViewModel;

public class ChooseViewModel extends BaseViewModel {

  public ChooseViewModel() {
  }


}
