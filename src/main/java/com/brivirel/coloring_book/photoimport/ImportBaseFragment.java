package com.brivirel.coloring_book.photoimport;

import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.BaseFragment;

/**
 * A step of the photo import, shown in ImportActivity's fragment container.
 */
public abstract class ImportBaseFragment<V extends AdsAwareViewModel> extends BaseFragment<V> {

    protected ImportActivity getImportActivity() {
        return (ImportActivity) requireActivity();
    }
}
