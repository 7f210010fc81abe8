/*
 * Turns an incoming Intent into a TaskStackBuilder naming the activities to open, or null when the
 * intent is not recognized. resolveIntent is the entry point. resolveAction dispatches on the
 * intent action or on a click_action extra, and view intents are then routed by URI scheme in
 * buildViewStackForUri and by URI host in buildHostStack. Most builders put MainActivity at the
 * bottom, so going back returns to the main screen. Some routes act before returning: the premium
 * route starts its activity directly, a coloringbookforme URI saves its id in AppPreferences, and
 * some routes send a deeplink-start analytics event.
 */
package com.brivirel.coloring_book.utils.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.app.TaskStackBuilder
import com.brivirel.android.event.manual.StartFromDeeplinkEvent
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.artworks.paging.ArtworksFilter
import com.brivirel.coloring_book.edit.ColoringActivity
import com.brivirel.coloring_book.onboarding.onboarding_v1.VideoOnboardingActivity
import com.brivirel.coloring_book.ui.gallery.GalleryCategoryActivity
import com.brivirel.coloring_book.ui.login.LoginActivity
import com.brivirel.coloring_book.ui.main.MainActivity
import com.brivirel.coloring_book.ui.main.MainTab
import com.brivirel.coloring_book.ui.premium.PremiumNavigator
import com.brivirel.coloring_book.ui.sound.SoundsActivity
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.facebook.accountkit.ui.AccountKitActivity
import timber.log.Timber

/**
 * prefsRepository is written only by saveContentId.
 */
class DeeplinkRouter(private val prefsRepository: AppPreferences) {

    /**
     * The action is checked first. An empty action, or one matching none of the four known
     * actions, falls through to the click_action check below.
     */
    private fun resolveAction(context: Context, intent: Intent, ignoreWhenAlreadyStarted: Boolean): TaskStackBuilder? {
        val action = intent.action
        if (!TextUtils.isEmpty(intent.action)) {
            if (ACTION_SUBSCRIPTION == action) {
                return buildPremiumStack(context, intent)
            } else if (ACTION_ONBOARDING == action) {
                return buildOnboardingStack(context)
            } else if (Intent.ACTION_VIEW == action) {
                return buildViewStack(context, intent, ignoreWhenAlreadyStarted)
            } else if (ACTION_CREATED == action) {
                return buildSocialCreatedStack(context)
            }
        }
        // An ACTION_GALLERY click_action is routed like a VIEW intent using intent.data; any other
        // value gives null, meaning the intent is not a deep link.
        return if (ACTION_GALLERY == intent.getStringExtra("click_action")) {
            buildViewStack(context, intent, ignoreWhenAlreadyStarted)
        } else null
    }

    /**
     * Puts VideoOnboardingActivity above MainActivity, so backing out of onboarding lands on the
     * main screen.
     */
    private fun buildOnboardingStack(context: Context): TaskStackBuilder {
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(MainActivity.createIntent(context))
        stackBuilder.addNextIntent(Intent(context, VideoOnboardingActivity::class.java))
        return stackBuilder
    }

    private fun buildProfileStack(context: Context): TaskStackBuilder {
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(MainActivity.createIntentForPage(context, MainTab.PROFILE))
        return stackBuilder
    }

    /**
     * Opens LoginActivity over the profile tab, passing the DEEPLINK string.
     */
    private fun buildProfileCreateStack(context: Context): TaskStackBuilder {
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(MainActivity.createIntentForPage(context, MainTab.PROFILE))
        stackBuilder.addNextIntent(LoginActivity.createIntent(context, DEEPLINK))
        return stackBuilder
    }

    /**
     * Tracks its start event with FROM_SOCIAL_NOTIFICATION every time, since
     * ignoreWhenAlreadyStarted does not reach this builder.
     */
    private fun buildSocialCreatedStack(context: Context): TaskStackBuilder {
        trackDeeplinkStart(FROM_SOCIAL_NOTIFICATION)
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(MainActivity.createIntentForArtworksFilter(context, MainTab.PROFILE, ArtworksFilter.CREATED))
        return stackBuilder
    }

    private fun buildSoundsStack(context: Context): TaskStackBuilder {
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(MainActivity.createIntent(context))
        stackBuilder.addNextIntent(SoundsActivity.createIntent(context, false))
        return stackBuilder
    }

    /**
     * A null intent returns null with no side effect, the same result as an unrecognized intent.
     */
    fun resolveIntent(context: Context, intent: Intent?, ignoreWhenAlreadyStarted: Boolean): TaskStackBuilder? {
        return if (intent == null) null else resolveAction(context, intent, ignoreWhenAlreadyStarted)
    }

    /**
     * True only when the intent has a data URI with the same scheme that buildViewStackForUri
     * sends to the Account Kit stack.
     */
    fun isAccountKitIntent(intent: Intent?): Boolean {
        return intent != null && intent.data != null && "akYOUR_FACEBOOK_APP_ID" == intent.data!!.scheme
    }

    /**
     * Copies all extras of the incoming intent into the AccountKitActivity intent. Unlike the
     * other stacks, it has no MainActivity below it. CLEAR_TOP closes any activities above an
     * existing AccountKitActivity in its task.
     */
    private fun buildAccountKitStack(context: Context, intent: Intent): TaskStackBuilder {
        val accountKitIntent = Intent(context, AccountKitActivity::class.java)
        accountKitIntent.putExtras(intent)
        accountKitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(accountKitIntent)
        return stackBuilder
    }

    /**
     * intent.data may be null; a null URI ends in the main stack.
     */
    private fun buildViewStack(context: Context, intent: Intent, ignoreWhenAlreadyStarted: Boolean): TaskStackBuilder? {
        return buildViewStackForUri(context, intent, ignoreWhenAlreadyStarted, intent.data)
    }

    private fun buildMainStack(context: Context): TaskStackBuilder {
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(MainActivity.createIntent(context))
        return stackBuilder
    }

    private fun buildInspireStack(context: Context): TaskStackBuilder {
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(MainActivity.createIntentForPage(context, MainTab.INSPIRE))
        return stackBuilder
    }

    private fun buildGalleryStack(context: Context, uri: Uri): TaskStackBuilder {
        val contentId = uri.getQueryParameter(PARAM_ID)
        val categoryName = uri.lastPathSegment
        val stackBuilder: TaskStackBuilder
        if (!contentId.isNullOrEmpty()) {
            stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntent(MainActivity.createIntent(context))
            stackBuilder.addNextIntent(ColoringActivity.newIntentStandardMode(context, contentId, null, null))
        } else if (!categoryName.isNullOrEmpty()) {
            stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntent(MainActivity.createIntent(context))
            stackBuilder.addNextIntent(GalleryCategoryActivity.createIntent(context, categoryName))
        } else {
            stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntent(MainActivity.createIntent(context))
        }
        return stackBuilder
    }

    /**
     * Navigation happens here as a side effect, and the returned builder holds no intents. The
     * premium intent is given ACTION_VIEW plus the original data and extras, so the premium screen
     * receives the link itself.
     */
    private fun buildPremiumStack(context: Context, intent: Intent): TaskStackBuilder {
        val premiumIntent = PremiumNavigator().createIntent(context, "Default", "Deep Link", "")
        premiumIntent.action = Intent.ACTION_VIEW
        premiumIntent.data = intent.data
        premiumIntent.putExtras(intent)
        context.startActivity(premiumIntent)

        return TaskStackBuilder.create(context)
    }

    /**
     * With no id parameter, only MainActivity is stacked. With an id, the artwork opens in
     * magic-photo mode on Lollipop (API 21) and newer, and in standard mode below that.
     */
    private fun buildMagicPhotoStack(context: Context, uri: Uri): TaskStackBuilder {
        val isMagicPhotoSupported = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(MainActivity.createIntent(context))

        val artworkId = uri.getQueryParameter(PARAM_ID)
        if (artworkId != null) {
            if (isMagicPhotoSupported) {
                stackBuilder.addNextIntent(ColoringActivity.newIntentMagicPhotoMode(context, artworkId))
            } else {
                stackBuilder.addNextIntent(ColoringActivity.newIntentStandardMode(context, artworkId, null, null))
            }
        }
        return stackBuilder
    }

    /**
     * The scheme decides the route. apalonclrbk goes to host routing without an analytics event,
     * and the Account Kit scheme goes to the Account Kit stack. Everything else ends in the main
     * stack, including a null URI and a coloringbookforme link after its id is saved.
     */
    private fun buildViewStackForUri(context: Context, intent: Intent, ignoreWhenAlreadyStarted: Boolean, uri: Uri?): TaskStackBuilder? {
        Timber.d("View action Uri = %s", uri)
        if (uri != null && "apalonclrbk" == uri.scheme) {
            return buildHostStack(context, intent, uri)
        }
        if (uri != null && "coloringbookforme" == uri.scheme) {
            // Stores the id and then falls through to the main stack, so this link opens no
            // content screen itself.
            saveContentId(uri)
        } else if (uri != null && "akYOUR_FACEBOOK_APP_ID" == uri.scheme) {
            return buildAccountKitStack(context, intent)
        }
        // ignoreWhenAlreadyStarted only suppresses this UNKNOWN event; the returned stack is the
        // same either way.
        if (!ignoreWhenAlreadyStarted) {
            trackDeeplinkStart(UNKNOWN)
        }
        return buildMainStack(context)
    }

    /**
     * Keeps the previously stored id when the link has no id parameter or an empty one.
     */
    private fun saveContentId(uri: Uri) {
        val contentId = uri.getQueryParameter(PARAM_ID)
        if (contentId != null && !TextUtils.isEmpty(contentId)) {
            prefsRepository.deepLinkContentId.set(contentId)
        }
    }

    private fun buildHostStack(context: Context, intent: Intent, uri: Uri): TaskStackBuilder {
        val stackBuilder: TaskStackBuilder
        if (SUBS_HOST == uri.host) {
            return buildPremiumStack(context, intent)
        } else if (GALLERY_HOST == uri.host) {
            return buildGalleryStack(context, uri)
        } else if (INSPIRE_HOST == uri.host) {
            return buildInspireStack(context)
        } else if (PROFILE_HOST == uri.host) {
            return buildProfileStack(context)
        } else if (PROFILE_CREATE_HOST == uri.host) {
            return buildProfileCreateStack(context)
        } else if (SOUNDS_HOST == uri.host) {
            return buildSoundsStack(context)
        } else if (MAGIC_PHOTO_HOST == uri.host) {
            return buildMagicPhotoStack(context, uri)
        } else {
            stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntent(MainActivity.createIntent(context))
        }
        return stackBuilder
    }

    /**
     * Called only for the ACTION_CREATED route and for view URIs that are neither apalonclrbk nor
     * Account Kit links.
     */
    private fun trackDeeplinkStart(from: String) {
        AnalyticsTracker2.track(StartFromDeeplinkEvent(from))
    }

    /**
     * ACTION_* values are compared with the intent action (ACTION_GALLERY with the click_action
     * extra), *_HOST values with the host of apalonclrbk URIs, and PARAM_ID names the id query
     * parameter used by gallery, magic photo and saved-content links.
     */
    companion object {
        private const val ACTION_GALLERY = "com.brivirel.coloring_book.open.ACTION_GALLERY"
        private const val ACTION_ONBOARDING = "com.brivirel.coloring_book.open.ACTION_ONBOARDING"
        private const val ACTION_SUBSCRIPTION = "com.brivirel.coloring_book.open.premium"
        private const val ACTION_CREATED = "com.brivirel.coloring_book.open.ACTION_PROFILE_CREATED"

        private const val SUBS_HOST = "subs.com"
        private const val GALLERY_HOST = "gallery.com"
        private const val INSPIRE_HOST = "inspire.com"
        private const val PROFILE_HOST = "profile.com"
        private const val PROFILE_CREATE_HOST = "profilecreate.com"
        private const val SOUNDS_HOST = "sounds.com"
        private const val MAGIC_PHOTO_HOST = "magicphoto.com"

        private const val FROM_SOCIAL_NOTIFICATION = "Social Notification"
        private const val DEEPLINK = "Deeplink"
        private const val UNKNOWN = "Unknown"

        private const val PARAM_ID = "id"
    }
}
