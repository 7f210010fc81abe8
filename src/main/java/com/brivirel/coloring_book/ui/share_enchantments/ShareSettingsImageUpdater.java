package com.brivirel.coloring_book.ui.share_enchantments;

import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.ui.share_creativity.ShareSessionState;

import io.reactivex.functions.Consumer;

/**
 * Keeps the loaded image in the share settings, so later renders and the share reuse it.
 */
class ShareSettingsImageUpdater implements Consumer<Image> {

    private final ShareSessionState shareSettings;

    ShareSettingsImageUpdater(ShareSessionState shareSettings) {
        this.shareSettings = shareSettings;
    }

    @Override
    public void accept(Image image) {
        shareSettings.setImage(image);
    }
}
