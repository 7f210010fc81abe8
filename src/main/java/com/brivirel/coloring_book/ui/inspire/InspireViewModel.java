/*
 * Decides whether the Inspire prompt is shown. On start, each current user delivered is checked,
 * and visible=true is posted when that user's uid is null or empty. dismissInspire records the
 * dismissal in preferences.
 */
package com.brivirel.coloring_book.ui.inspire;

import android.arch.lifecycle.y;
import android.text.TextUtils;

import com.brivirel.coloring_book.domain.repository.user.UserRepository;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

public final class InspireViewModel extends BaseViewModel {

    private final PrefsRepository prefsRepository;
    private final UserRepository usersRepository;
    private final y<Boolean> inspireVisible = new y<>();

    public InspireViewModel(
            PrefsRepository prefsRepository,
            UserRepository usersRepository
    ) {
        this.prefsRepository = prefsRepository;
        this.usersRepository = usersRepository;
    }

    public y<Boolean> getInspireVisible() {
        return inspireVisible;
    }

    /**
     * Only writes the isInspireDismissed preference. It does not change inspireVisible, which
     * still follows the user's uid.
     */
    public void dismissInspire() {
        prefsRepository.isInspireDismissed().set(true);
    }

    @Override
    protected void start() {
        super.start();
        getCompositeDisposable().b(usersRepository.observeCurrentUser()
                .b(userEntity -> {
                    // Example: a null or empty uid gives true, and any non-empty uid gives false.
                    boolean inspireVisible = TextUtils.isEmpty(userEntity.getUid());
                    this.inspireVisible.postValue(inspireVisible);
                })
        );
    }

}
