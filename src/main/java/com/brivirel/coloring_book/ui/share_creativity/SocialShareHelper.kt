/*
 * Sends a rendered bitmap to a target app chosen by package name and reports each launch to an
 * optional listener as a short label. The Facebook package goes through the SDK ShareDialog with
 * the bitmap itself. Every other target first has ProjectStorage write the bitmap to a file, which
 * is wrapped in an ACTION_SEND intent with a FileProvider URI. That intent then goes to a chooser
 * when the package is empty, to the Messenger dialog, or to the named app. A target with no launch
 * intent, or whose activity cannot be found, falls back to its store page. The host must forward
 * onActivityResult so that the callback registered in init sees dialog results.
 */
package com.brivirel.coloring_book.ui.share_creativity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.brivirel.coloring_book.cache.ProjectStorage
import com.brivirel.mandala.coloring.book.R
import com.facebook.CallbackManager
import com.facebook.share.model.ShareMediaContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import timber.log.Timber
import java.io.File

class SocialShareHelper(private val activity: Activity,
                        private val imageFileOperations: ProjectStorage) {

    /**
     * Receives dialog results only when the host forwards them through onActivityResult;
     * FacebookShareCallback is registered against it in init.
     */
    private val callbackManager = CallbackManager.Factory.create()
    private val shareDialog = ShareDialog(activity)
    /**
     * Nullable; while it is unset, notifyListener does nothing.
     */
    private var listener: ShareListener? = null

    init {
        shareDialog.registerCallback(callbackManager, FacebookShareCallback())
    }

    fun setListener(listener: ShareListener?) {
        this.listener = listener
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shares nothing itself and only reports the gallery label.
     */
    fun shareToGallery() {
        notifyListener(SHARE_GALLERY)
    }

    private fun shareToFacebook(packageName: String, bitmap: Bitmap) {
        val pm = activity.packageManager
        val launchIntent = pm.getLaunchIntentForPackage(packageName)
        // A package with no launcher entry is treated as not installed, so the user is sent to its
        // store page.
        if (launchIntent == null) {
            openStore(packageName)
        } else {
            try {
                shareDialog.show(buildPhotoContent(bitmap))
                // Runs right after show returns, so the label means the dialog opened, not that a
                // post was completed.
                notifyListener(SHARE_FACEBOOK)
            } catch (e: ActivityNotFoundException) {
                Timber.e(e, "Failed to find activity")
                openStore(packageName)
            }
        }
    }

    fun share(applicationPackage: String, bitmap: Bitmap) {
        if (FACEBOOK_PACKAGE == applicationPackage) {
            shareToFacebook(applicationPackage, bitmap)
        } else {
            // Stays null if creating the file or building the intent throws, and then nothing is
            // launched and the listener is not called.
            var shareIntent: Intent? = null
            try {
                val sharedFile = imageFileOperations.createShareFile(bitmap)
                Timber.d("prepared image for export")
                shareIntent = buildShareIntent(sharedFile)
            } catch (e: Exception) {
                Timber.e(e, "Failed to create shareable intent")
            }
            if (shareIntent != null) {
                // An empty package means no specific target, so the system chooser is shown.
                if (TextUtils.isEmpty(applicationPackage)) {
                    launchChooser(shareIntent)
                } else {
                    sharePhotoToApp(applicationPackage, shareIntent)
                }
            }
        }
    }

    private fun launchChooser(intent: Intent) {
        val chooser = Intent.createChooser(intent, activity.getString(R.string.share_with))

        activity.startActivity(chooser)
        // Reported as soon as the chooser starts, even if the user then cancels it.
        notifyListener(SHARE_OTHERS)
    }

    private fun shareToMessenger(intent: Intent) {
        // Reuses the content URI stored under EXTRA_STREAM by buildShareIntent.
        val photo = SharePhoto.Builder()
            .setImageUrl(intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
            .build()
        // A new dialog is created here, and it is not registered with callbackManager, so its
        // result never reaches FacebookShareCallback.
        val shareDialog = ShareDialog(activity)
        val content = ShareMediaContent.Builder()
            .addMedium(photo)
            .build()
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC)
        notifyListener(SHARE_MESSENGER)
    }

    private fun sharePhotoToApp(applicationPackage: String, shareIntent: Intent) {
        // Maps the package to a label; for example, TWITTER_PACKAGE gives "Twitter", and any
        // unlisted package gives "Others".
        val shareApp = when (applicationPackage) {
            INSTAGRAM_PACKAGE -> SHARE_INSTAGRAM
            TWITTER_PACKAGE -> SHARE_TWITTER
            MESSENGER_PACKAGE -> SHARE_MESSENGER
            else -> SHARE_OTHERS
        }
        val launchIntent = activity.packageManager.getLaunchIntentForPackage(applicationPackage)
        if (launchIntent == null) {
            openStore(applicationPackage)
        } else {
            if (applicationPackage == MESSENGER_PACKAGE) {
                shareToMessenger(shareIntent)
            } else {
                launchForPackage(shareIntent, applicationPackage, shareApp)
            }
        }
    }

    private fun openStore(appPackage: String) {
        try {
            // Tries the market scheme first, and if no app handles it, opens the web store page
            // instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage")))
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "Failed to find activity")
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackage")))
        }
    }

    private fun notifyListener(shareApp: String) {
        listener?.onShared(shareApp)
    }

    private fun launchForPackage(shareIntent: Intent, applicationPackage: String, shareApp: String) {
        // Changes the caller's intent so that only this package can resolve it.
        shareIntent.setPackage(applicationPackage)
        try {
            activity.startActivity(shareIntent)
            notifyListener(shareApp)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "Failed to find activity (package=%s)", applicationPackage)
            openStore(applicationPackage)
        }
    }

    private fun buildShareIntent(sharedFile: File): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/jpeg"
        // SHARE_PROVIDER must match a FileProvider authority that covers the share file's
        // directory; the read flag below lets the receiving app open the URI.
        val uri = FileProvider.getUriForFile(activity, SHARE_PROVIDER, sharedFile)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val appName = activity.getString(R.string.app_name)
        val shareTextRaw = activity.getString(R.string.share_text)
        val shareLink = String.format("<a href='https://play.google.com/store/apps/details?id=com.brivirel.mandala.coloring.book'>%s</a>", appName)
        // Replaces the literal token "[APP NAME]+LINK" in share_text with an anchor that shows the
        // app name; if the token is missing, the text is unchanged.
        val formattedShareText = shareTextRaw.replace("[APP NAME]+LINK", shareLink)
        // The two-argument Html.fromHtml needs API 24 (N), so older devices use the deprecated
        // one-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            @Suppress("DEPRECATION")
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(formattedShareText))
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(formattedShareText, Html.FROM_HTML_MODE_LEGACY))
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_mail_subject))
        return intent
    }

    private fun buildPhotoContent(bitmap: Bitmap): SharePhotoContent {
        // The Facebook path hands over the bitmap directly, so no file or FileProvider URI is
        // involved.
        val photo = SharePhoto.Builder().setBitmap(bitmap).build()
        return SharePhotoContent.Builder().addPhoto(photo).build()
    }

    /**
     * onShared receives one of the SHARE_* labels from the companion object.
     */
    interface ShareListener {
        fun onShared(target: String)
    }

    companion object {
        private const val SHARE_GALLERY = "Gallery"
        private const val SHARE_FACEBOOK = "Facebook"
        private const val SHARE_MESSENGER = "Messenger"
        private const val SHARE_OTHERS = "Others"
        private const val SHARE_TWITTER = "Twitter"
        private const val SHARE_INSTAGRAM = "Instagram"

        private const val INSTAGRAM_PACKAGE = "com.instagram.android"
        private const val MESSENGER_PACKAGE = "com.facebook.orca"
        private const val FACEBOOK_PACKAGE = "com.facebook.katana"
        private const val TWITTER_PACKAGE = "com.twitter.android"

        private const val SHARE_PROVIDER = "com.brivirel.mandala.coloring.book.share_provider"
    }

}
