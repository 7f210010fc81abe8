package com.brivirel.coloring_book.share;

import com.brivirel.coloring_book.data.local.prefs.AppPreferences;
import com.brivirel.coloring_book.session.SessionRepository;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;

/**
 * Adds nothing to BaseSessionViewModel. ShareActivity supplies its preferences and session
 * repository.
 */
public class ShareViewModel extends BaseSessionViewModel {

    public ShareViewModel(AppPreferences appPreferences, SessionRepository sessionRepository) {
        super(appPreferences, sessionRepository);
    }
}
