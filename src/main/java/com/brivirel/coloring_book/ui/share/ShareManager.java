package com.brivirel.coloring_book.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.brivirel.coloring_book.image.loader.ImageLoader;
import com.brivirel.mandala.coloring.book.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Shares the share screen's picture: writes it to the app's share folder and sends it to the named
 * app, or through the chooser when no app is named or the app isn't installed. When the share
 * returns, the shared copy is deleted and the listener told.
 */
class ShareManager {

    static final int REQUEST_SHARE = 4201;
    static final String SHARE_PROVIDER = "com.brivirel.mandala.coloring.book.share_provider";

    interface Listener {
        /** The share returned and its copy of the picture was deleted. */
        void onDeleteClick();
    }

    private final Activity activity;
    private Listener listener;
    private File sharedFile;

    /** The image loader's low-resolution rule is already in the picture's size. */
    ShareManager(Activity activity, ImageLoader imageLoader) {
        this.activity = activity;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void shareImage(String packageName, Bitmap bitmap) {
        Intent send;
        try {
            send = createSendIntent(bitmap);
        } catch (IOException e) {
            // Nothing is shared when the picture can't be written.
            Timber.e(e);
            return;
        }
        if (!TextUtils.isEmpty(packageName) && activity.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
            send.setPackage(packageName);
            activity.startActivityForResult(send, REQUEST_SHARE);
        } else {
            activity.startActivityForResult(Intent.createChooser(send, activity.getString(R.string.share_with)), REQUEST_SHARE);
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || sharedFile == null) {
            return;
        }
        if (sharedFile.delete()) {
            sharedFile = null;
        }
        if (listener != null) {
            listener.onDeleteClick();
        }
    }

    private Intent createSendIntent(Bitmap bitmap) throws IOException {
        File dir = new File(activity.getFilesDir(), "shared");
        dir.mkdirs();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        sharedFile = file;
        Uri uri = FileProvider.getUriForFile(activity, SHARE_PROVIDER, file);
        return new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
