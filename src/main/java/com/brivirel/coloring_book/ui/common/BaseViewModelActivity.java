package com.brivirel.coloring_book.ui.common;

import android.content.Intent;
import android.os.Bundle;

/**
 * A screen whose layout the subclass names in getLayoutId (0: it sets its own) and that hands
 * each intent it gets, the first and every new one, to handleIntent. Its view model's work starts
 * in onCreate and stops in onDestroy.
 */
public abstract class BaseViewModelActivity<M extends AdsAwareViewModel> extends BaseActivity<M> {

    protected int getLayoutId() {
        return 0;
    }

    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        getViewModel().start();
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        getViewModel().stop();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }
}
