/*
 * Shows a scrollable holiday event map of fifteen eggs that the user opens one step at a time,
 * revealing decorations and launching coloring screens as the step advances. All state comes from
 * HolidayMapViewModel: the step LiveData redraws eggs, decorations, scroll position and the final
 * story, while the active and finished flags open the intro popup or close the screen. Tapping an
 * egg places a popup over it, and its button applies the step at once for premium users or after a
 * rewarded video for the rest. Claiming the current egg saves the next step one second later,
 * which feeds back into the step observer. Map images load through Glide and, on low-performance
 * devices, are cleared and reloaded as they leave and enter the screen.
 */
package com.brivirel.coloring_book.holiday_event

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.ads.tracking.AdsPlacementTracker
import com.brivirel.coloring_book.core.util.setFontFromAssets
import com.brivirel.coloring_book.edit.ColoringActivity
import com.brivirel.coloring_book.image.loader.GlideApp
import com.brivirel.coloring_book.onboarding.Parallax
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity2
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.unlock.UnlockFeature
import com.brivirel.mandala.coloring.book.R
import com.bumptech.glide.request.RequestOptions
import kotlin.math.min

/**
 * Registers itself as the map's scroll listener and as the Parallax listener, and removes both the
 * scroll listener and the lifecycle observers again in onDestroy.
 */
class HolidayMapActivity : BaseRewardedActivity2<AdsAwareViewModel>(), ViewTreeObserver.OnScrollChangedListener, Parallax.ParallaxListener {
    //<editor-fold desc="Injections">
    private val injection = Injection.get()

    private val preferences = injection.providePreferences()
    private val performanceChecker = injection.providePerformanceChecker()
    private val appContext = injection.provideAppContext()
    //</editor-fold>


    private val handler = Handler()
    /**
     * Lazy so that findViewById runs only after setContentView; it is first touched when onCreate
     * adds it as a lifecycle observer.
     */
    private val holidaySunController by lazy {
        HolidaySunController(findViewById(ViewIds.gold_sun), findViewById(ViewIds.white_sun))
    }
    /**
     * Sensor offsets arrive in onOffsetChanged and onTiltChanged because this activity is passed
     * as the listener.
     */
    private val parallax by lazy {
        Parallax(getSystemService(Context.SENSOR_SERVICE) as SensorManager, this)
    }
    /**
     * True only on low-performance devices; it gates the scroll listener that clears off-screen
     * map images and reloads them when they return.
     */
    private val isParticleDeletingSupported: Boolean by lazy {
        performanceChecker.isLowPerformance
    }
    private val isParallaxSupported: Boolean by lazy {
        // Parallax needs API 21 or later and a device that is not flagged as low performance.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !performanceChecker.isLowPerformance
    }
    private val drawableStart: AnimationDrawable? by lazy {
        // Null if the resource is not an AnimationDrawable, which is why every use goes through a
        // safe call.
        ContextCompat.getDrawable(this, R.drawable.img_holiday_loading_anim) as? AnimationDrawable
    }

    /**
     * Keys are the drawable resources to load into each map view; loadAllImages and
     * updateParticles both walk this map.
     */
    private val mapParticles: Map<Int, ImageView> by lazy {
        mapOf(
            R.drawable.img_holiday_map_1 to findViewById(ViewIds.map_1),
            R.drawable.img_holiday_map_2 to findViewById(ViewIds.map_2),
            R.drawable.img_holiday_map_3 to findViewById(ViewIds.map_3),
            R.drawable.img_holiday_map_4 to findViewById(ViewIds.map_4),
            R.drawable.img_holiday_map_5 to findViewById(ViewIds.map_5),
            R.drawable.img_holiday_map_6 to findViewById(ViewIds.map_6),
            R.drawable.img_holiday_map_7 to findViewById(ViewIds.map_7),
            R.drawable.img_holiday_map_8 to findViewById(ViewIds.map_8),
            R.drawable.img_holiday_map_9 to findViewById(ViewIds.map_9),
            R.drawable.img_holiday_map_10 to findViewById(ViewIds.map_10))
    }
    /**
     * Keys are step numbers 1 to 15, and key 15, equal to eggs.size, is the final egg handled
     * apart from the others. The string is the artwork id passed to ColoringActivity and the story
     * intent.
     */
    private val eggs: Map<Int, HolidayEgg> by lazy {
        mapOf(
            1 to HolidayEgg(findViewById(ViewIds.egg_1), "912", R.string.holiday_popup_text1, R.string.holiday_popup_button_text1),
            2 to HolidayEgg(findViewById(ViewIds.egg_2), "719", R.string.holiday_popup_text2, R.string.holiday_popup_button_text2),
            3 to HolidayEgg(findViewById(ViewIds.egg_3), "1113", R.string.holiday_popup_text3, R.string.holiday_popup_button_text3),
            4 to HolidayEgg(findViewById(ViewIds.egg_4), "1139", R.string.holiday_popup_text4, R.string.holiday_popup_button_text4),
            5 to HolidayEgg(findViewById(ViewIds.egg_5), "681", R.string.holiday_popup_text5, R.string.holiday_popup_button_text5),
            6 to HolidayEgg(findViewById(ViewIds.egg_6), "935", R.string.holiday_popup_text6, R.string.holiday_popup_button_text6),
            7 to HolidayEgg(findViewById(ViewIds.egg_7), "911", R.string.holiday_popup_text7, R.string.holiday_popup_button_text7),
            8 to HolidayEgg(findViewById(ViewIds.egg_8), "1016", R.string.holiday_popup_text8, R.string.holiday_popup_button_text8),
            9 to HolidayEgg(findViewById(ViewIds.egg_9), "923", R.string.holiday_popup_text9, R.string.holiday_popup_button_text9),
            10 to HolidayEgg(findViewById(ViewIds.egg_10), "1326", R.string.holiday_popup_text10, R.string.holiday_popup_button_text10),
            11 to HolidayEgg(findViewById(ViewIds.egg_11), "1323", R.string.holiday_popup_text11, R.string.holiday_popup_button_text11),
            12 to HolidayEgg(findViewById(ViewIds.egg_12), "1325", R.string.holiday_popup_text12, R.string.holiday_popup_button_text12),
            13 to HolidayEgg(findViewById(ViewIds.egg_13), "1301", R.string.holiday_popup_text13, R.string.holiday_popup_button_text13),
            14 to HolidayEgg(findViewById(ViewIds.egg_14), "299", R.string.holiday_popup_text14, R.string.holiday_popup_button_text14),
            15 to HolidayEgg(findViewById(ViewIds.egg_final), "1324", R.string.holiday_complete_step, R.string.holiday_complete_step))
    }
    /**
     * The last argument is the step that reveals the decoration: it shows its full image once the
     * current step is greater. For example, the cafe (2) switches from hidden to shown when the
     * step reaches 3.
     */
    private val decorations: List<HolidayDecoration> by lazy {
        listOf(
            HolidayDecoration(R.drawable.img_holiday_cafe_hidden, R.drawable.img_holiday_cafe, findViewById(ViewIds.img_cafe), 2),
            HolidayDecoration(R.drawable.img_holiday_oceanarium_hidden, R.drawable.img_holiday_oceanarium, findViewById(ViewIds.img_oceanarium), 3),
            HolidayDecoration(R.drawable.img_holiday_museum_hidden, R.drawable.img_holiday_museum, findViewById(ViewIds.img_museum), 6),
            HolidayDecoration(R.drawable.img_holiday_circus_hidden, R.drawable.img_holiday_circus, findViewById(ViewIds.img_circus), 9),
            HolidayDecoration(R.drawable.img_holiday_zoo_hidden, R.drawable.img_holiday_zoo, findViewById(ViewIds.img_zoo), 12))
    }
    private val requestOptions: RequestOptions by lazy {
        // Images are decoded at screen width by width scaled by 1322/2560, using integer division;
        // a 1080 px wide screen gives 1080 by 557.
        RequestOptions().override(displayMetrics().widthPixels, displayMetrics().widthPixels * 1322 / 2560)
    }
    private val questionViewController: HolidayQuestionViewController by lazy {
        HolidayQuestionViewController(findViewById(ViewIds.iv_question), preferences)
    }


    //<editor-fold desc="\tLifeCycle">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holiday_map)
        // Observers are attached before loadEasterState, whose results reach the screen only
        // through these LiveData callbacks.
        observeViewModel()
        setupViews()
        mapViewModel().loadEasterState()

        lifecycle.addObserver(questionViewController)
        lifecycle.addObserver(holidaySunController)
        lifecycle.addObserver(parallax)
    }



    override fun onDestroy() {
        lifecycle.removeObserver(questionViewController)
        lifecycle.removeObserver(parallax)
        lifecycle.removeObserver(holidaySunController)
        // Drops the pending delayed step save and story launch so they cannot run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        findViewById<NestedScrollView>(ViewIds.map_scroll_view)
            .viewTreeObserver
            .removeOnScrollChangedListener(this@HolidayMapActivity)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2972 is the request code used when the intro popup is launched from the event-active
        // observer. OK marks the event seen, cancel closes the map, and any other result is
        // ignored.
        if (requestCode == 2972)
            when (resultCode) {
                RESULT_OK -> mapViewModel().markEasterSeen()
                RESULT_CANCELED -> finish()
                else -> {}
            }
    }

    override fun onStart() {
        super.onStart()
        // Placement tracking runs only while the activity is started, paired with the stop call in
        // onStop.
        AdsPlacementTracker.start("holiday_event")
    }

    override fun onStop() {
        super.onStop()
        AdsPlacementTracker.stop("holiday_event")
    }
    //</editor-fold>

    //<editor-fold desc="\tScrollListener">

    override fun onScrollChanged() {
        updateParticles()
    }

    //</editor-fold>

    //<editor-fold desc="\tParallax">
    override fun onOffsetChanged(x: Float, y: Float) {
        if (!isParallaxSupported) return
        // The vertical offset is divided by 12 and negated, so y = 24 moves every decoration up by
        // 2 px. Each change is posted to the view and applied on its next message-loop turn.
        val newParticleOffset = -y / 12
        decorations.forEach {
            it.view.post {
                it.view.translationY = newParticleOffset
            }
        }
    }

    override fun onTiltChanged(progress: Float) {
        if (!isParallaxSupported) return

    }
    //</editor-fold>

    //<editor-fold desc="\tPrivate methods">

    private fun selectEgg(step: Int, isManual: Boolean) {
        // Premium users apply the step at once. Everyone else gets a dimmed, disabled button with
        // a loading animation while the rewarded video runs, and resetPopup undoes this in each
        // video callback.
        if (mapViewModel().isPremium) {
            applyEggStep(step, step == mapViewModel().step, isManual)
        } else {
            findViewById<Button>(ViewIds.btn_popup).alpha = 0.5f
            findViewById<Button>(ViewIds.btn_popup).isEnabled = false
            showRewardedVideo(step, isManual)
            findViewById<Button>(ViewIds.btn_popup).setCompoundDrawablesWithIntrinsicBounds(
                drawableStart,
                null,
                null,
                null)
            drawableStart?.start()
        }
    }

    /**
     * isStepOpened is true only when the tapped egg is the current step; any other egg is tracked
     * as a claim that does not advance the step.
     */
    private fun applyEggStep(step: Int, isStepOpened: Boolean, isManual: Boolean) {
        resetPopup()
        if (isStepOpened) {
            highlightCurrentEgg(isManual)
        } else {
            mapViewModel().trackEggClaimed(step, false)
        }
        // Steps below eggs.size open their coloring screen, so the final egg (15) never opens one
        // from here.
        if (step < eggs.size) openColoring(step)
    }

    /**
     * Claims the view model's current step, not the tapped one; selectEgg and showRewardedVideo
     * call this only when the two are equal.
     */
    private fun highlightCurrentEgg(isManual: Boolean) {
        val step = mapViewModel().step
        val egg = eggs[step]
        // The click animation plays only for taps on the popup button; a call from the final-egg
        // branch of positionPopup passes false.
        if (isManual && egg != null) {
            startAnimation(egg.view, R.drawable.img_holiday_egg_anim_click)
        }
        // let the click animation play before moving to the next step
        handler.postDelayed({
            mapViewModel().trackEggClaimed(step, true)
            // Saving step + 1 fires the step observer, which redraws every egg and decoration for
            // the new step.
            mapViewModel().saveStep(step + 1)
        }, 1000)
    }

    /**
     * Builds fresh metrics on every call, so each caller reads the display size at that moment.
     */
    private fun displayMetrics(): DisplayMetrics {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics
    }

    private fun startAnimation(eggImage: ImageView, @DrawableRes id: Int) {
        // Clears the Glide load and the old background first, so the animation is not drawn under
        // a previously loaded image.
        clearImage(eggImage, isClearBackground = true)
        eggImage.setBackgroundResource(id)
        (eggImage.background as AnimationDrawable).start()
    }

    private fun setupViews() {
        findViewById<TextView>(ViewIds.tv_easter_story).apply(::applyBoldFont)
        findViewById<Button>(ViewIds.btn_popup).apply(::applyBoldFont)
        findViewById<TextView>(ViewIds.tv_popup).apply(::applyBoldFont)

        setupClickListeners()

        loadAllImages()

        registerScrollListener()
    }

    private fun loadAllImages() {
        mapParticles.forEach { (resId, particle) ->
            loadImage(resId, particle)
        }
    }

    private fun registerScrollListener() {
        // Scroll-based clearing is registered only on low-performance devices; elsewhere every map
        // image stays loaded after loadAllImages.
        if (isParticleDeletingSupported) {
            findViewById<NestedScrollView>(ViewIds.map_scroll_view)
                .viewTreeObserver
                .addOnScrollChangedListener(this@HolidayMapActivity)
        }
    }

    private fun updateParticles() {
        // A visible view with no drawable is reloaded at the request size. A hidden view has only
        // its image cleared; its background is left alone.
        mapParticles.forEach { (resId, particle) ->
            if (isViewVisible(particle)) {
                if (particle.drawable == null) {
                    loadImage(resId, particle)
                }
            } else {
                clearImage(particle, isClearBackground = false)
            }
        }
    }

    private fun applyBoldFont(textView: TextView) {
        val assetManager = assets
        setFontFromAssets(
            textView,
            assetManager,
            "fonts/ComfortaaBold.ttf")
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(ViewIds.iv_question).setOnClickListener {
            mapViewModel().trackTermsClick()
            startActivity(HolidayPopupActivity.createHelpIntent(this@HolidayMapActivity))
        }
        findViewById<ConstraintLayout>(ViewIds.map_container).setOnClickListener {
            setPopupVisibility(View.GONE)
        }
    }

    private fun observeViewModel() {
        mapViewModel().getEasterActiveData().observe(this, Observer {
            // Only an explicit false launches the intro popup; null, meaning not loaded yet, does
            // nothing.
            if (it != null && !it) {
                startActivityForResult(HolidayPopupActivity.createIntent(this), 2972)
            }
        })
        mapViewModel().getStepLiveData().observe(this, Observer { step ->
            step?.let {
                updateEggs()
                updateEggImages(it)
                scrollToCurrentEgg()
                // Steps beyond eggs.size, 16 or more, mean the final egg is claimed; the story
                // then opens unless the view model reports the event as enabled.
                showStoryIfNeeded(it > eggs.size && !mapViewModel().isEasterEnabled)
            }
        })
        mapViewModel().getEasterFinishedData().observe(this, Observer {
            it?.let {
                if (it) {
                    finish()
                }
            }
        })
        mapViewModel().getArtworkLiveData().observe(this, Observer {
            it?.let { image ->
                findViewById<ImageView>(ViewIds.final_image).post {
                    // Posted so the square size from eggSize() is set after the view is laid out,
                    // before the artwork is loaded into it.
                    findViewById<ImageView>(ViewIds.final_image).layoutParams =
                        (findViewById<ImageView>(ViewIds.final_image).layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = eggSize()
                            height = eggSize()
                        }
                    image.into(findViewById(ViewIds.final_image))
                }
            }
        })
    }

    private fun openColoring(step: Int) {
        // Returns without starting anything if the step has no egg.
        val artwork = eggs[step]?.artworkId ?: return
        startActivity(ColoringActivity.newIntentStandardMode(this, artwork, null, true))
    }

    /**
     * A decoration is revealed only when its step is below the given step; at step 6 the cafe and
     * oceanarium show, and the museum (6) stays hidden.
     */
    private fun updateEggImages(step: Int) {
        decorations.forEach {
            it.view.setImageResource(if (it.step < step) it.res else it.hiddenRes)
        }
    }

    private fun updateEggs() {
        val step = mapViewModel().step
        eggs.forEach { (stepCount, egg) ->
            val eggImage = egg.view
            // With the step at 5, eggs 1 to 4 show the opened image, egg 5 plays the waiting
            // animation and eggs 6 to 14 show the inactive image. Egg 15 always goes to
            // updateFinalEgg whatever the step.
            when {
                stepCount == eggs.size -> {
                    updateFinalEgg(step)
                }
                stepCount > step -> {
                    setEggImage(R.drawable.img_holiday_egg_anim_unactive, eggImage)
                }
                stepCount < step -> {
                    setEggImage(R.drawable.img_holiday_egg_anim_opened, eggImage)
                }
                stepCount == step -> {
                    startAnimation(eggImage, R.drawable.img_holiday_egg_anim_wait)
                }
            }
            // Listeners are set again on every step change, so each click uses the egg's own step
            // number.
            eggImage.setOnClickListener {
                positionPopup(it as? ImageView, stepCount)
                mapViewModel().trackEggClick(stepCount)
            }
        }
    }

    private fun updateFinalEgg(step: Int) {
        // Past step 15, the final egg and its background hide, the sun animations stop and the
        // generated artwork takes their place.
        if (step > eggs.size) {
            holidaySunController.stopAnimations()
            findViewById<ImageView>(ViewIds.egg_final).visibility = View.GONE
            findViewById<ImageView>(ViewIds.bg_final_egg).visibility = View.GONE
            showFinalImage()
        } else {
            findViewById<ImageView>(ViewIds.egg_final).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.bg_final_egg).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.final_image).visibility = View.GONE
        }
    }

    /**
     * Tapping the artwork opens coloring for step eggs.size, using the final egg's artwork id.
     */
    private fun showFinalImage() {
        findViewById<ImageView>(ViewIds.final_image).visibility = View.VISIBLE
        requestFinalArtwork()
        findViewById<ImageView>(ViewIds.final_image)
            .setOnClickListener { openColoring(eggs.size) }
    }

    private fun positionPopup(eggImage: ImageView?, step: Int) {
        // For the final egg: at step 15 the popup is skipped and the egg is selected directly.
        // Below 15 it shows the popup like any other egg, and above 15 it reopens the story.
        if (step == eggs.size) {
            when {
                mapViewModel().step == eggs.size -> selectEgg(step, false)
                mapViewModel().step < eggs.size -> showPopupFor(eggImage, step)
                else -> openLastEggStory()
            }
        } else {
            showPopupFor(eggImage, step)
        }
    }

    private fun showStoryIfNeeded(isStoryShown: Boolean) {
        if (isStoryShown) openLastEggStory()
    }

    private fun openLastEggStory() {
        // The 500 ms delay is removed in onDestroy; the launch is skipped if the final egg has no
        // artwork id.
        handler.postDelayed({
            // open last story
            val easterStoryIntent = HolidayPopupActivity.createStoryIntent(
                this,
                eggs[eggs.size]?.artworkId ?: return@postDelayed)
            startActivity(easterStoryIntent)
        }, 500)
    }

    private fun showPopupFor(eggImage: ImageView?, step: Int) {
        eggImage?.run {
            // The arrow is tied to all four sides of the tapped egg, which centers it on the egg.
            // The popup container then copies the egg's horizontal bias, and the arrow gets a
            // vertical bias of 0.8 for the final egg and 0.07 for the others.
            ConstraintSet().also {
                it.clone(this@HolidayMapActivity.findViewById<ConstraintLayout>(ViewIds.map_container))
                it.connect(this@HolidayMapActivity.findViewById<ImageView>(ViewIds.img_popup_arrow).id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)
                it.connect(this@HolidayMapActivity.findViewById<ImageView>(ViewIds.img_popup_arrow).id, ConstraintSet.START, id, ConstraintSet.START)
                it.connect(this@HolidayMapActivity.findViewById<ImageView>(ViewIds.img_popup_arrow).id, ConstraintSet.END, id, ConstraintSet.END)
                it.connect(this@HolidayMapActivity.findViewById<ImageView>(ViewIds.img_popup_arrow).id, ConstraintSet.TOP, id, ConstraintSet.TOP)

                val eggParam = layoutParams as ConstraintLayout.LayoutParams
                it.setHorizontalBias(R.id.img_popup_container, eggParam.horizontalBias)
                it.setVerticalBias(R.id.img_popup_arrow, if (step == eggs.size) 0.8f else 0.07f)
                it.applyTo(this@HolidayMapActivity.findViewById<ConstraintLayout>(ViewIds.map_container))
            }
        }

        setPopupVisibility(View.VISIBLE)
        // Eggs up to the current step show their own text and action button; later eggs hide the
        // button and show the complete-step text.
        if (step <= mapViewModel().step) {
            findViewById<Button>(ViewIds.btn_popup).visibility = View.VISIBLE
            eggs[step]?.run {
                findViewById<TextView>(ViewIds.tv_popup).setText(textId)
                findViewById<Button>(ViewIds.btn_popup).setText(buttonTextId)
            }
        } else {
            findViewById<Button>(ViewIds.btn_popup).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_popup).setText(R.string.holiday_complete_step)
        }

        setupPopupButton(step)
    }

    private fun setupPopupButton(step: Int) {
        findViewById<Button>(ViewIds.btn_popup).setOnClickListener {
            // When offline only a toast is shown; selectEgg then runs anyway.
            if (!mapViewModel().isConnected) {
                Toast.makeText(
                    this@HolidayMapActivity,
                    R.string.check_internet,
                    Toast.LENGTH_SHORT
                ).show()
            }
            selectEgg(step, true)
        }
    }

    private fun setEggImage(imageId: Int, eggImage: ImageView) {
        // Also clears the background so a waiting or click animation does not remain behind the
        // static egg image.
        clearImage(eggImage, isClearBackground = true)
        GlideApp.with(this@HolidayMapActivity)
            .load(imageId)
            .into(eggImage)
    }

    /**
     * The popup container, arrow and button always change visibility together.
     */
    private fun setPopupVisibility(visibility: Int) {
        findViewById<ConstraintLayout>(ViewIds.img_popup_container).visibility =
                visibility
        findViewById<ImageView>(ViewIds.img_popup_arrow).visibility =
                visibility
        findViewById<Button>(ViewIds.btn_popup).visibility =
                visibility
    }

    private fun clearImage(view: ImageView, isClearBackground: Boolean) {
        // Clearing through Glide cancels any pending load, so a late result cannot refill a view
        // that was just emptied.
        GlideApp.with(this@HolidayMapActivity)
            .clear(view)
        view.setImageDrawable(null)
        if (isClearBackground) {
            view.background = null
        }
    }

    private fun loadImage(@DrawableRes resId: Int, imageView: ImageView) {
        // Uses the width-based size from requestOptions, never the view's own size.
        GlideApp.with(this@HolidayMapActivity)
            .load(resId)
            .apply(requestOptions)
            .into(imageView)
    }

    override fun isRewardedVideoSupported(): Boolean {
        return true
    }

    private fun scrollToCurrentEgg() {
        // Picks egg min(step - 1, 14), the egg before the current step. At step 5 that is egg 4,
        // and past the end it stays at egg 14. At step 1 it asks for key 0, which has no egg, so
        // the view is null.
        val eggView = eggs[min(mapViewModel().step - 1, eggs.size - 1)]?.view
        scrollToView(eggView)
    }

    private fun scrollToView(view: ImageView?) {
        // A null or not yet laid-out view has bottom 0, and the post then scrolls the map to its
        // bottom instead.
        val scrollViewPosition = view?.bottom ?: 0
        findViewById<NestedScrollView>(ViewIds.map_scroll_view).post {
            if (scrollViewPosition > 0) {
                view?.run {
                    requestFocus()
                    scrollToMapContainer(this)
                }

            } else {
                findViewById<NestedScrollView>(ViewIds.map_scroll_view).fullScroll(
                    View.FOCUS_DOWN)
            }
        }
    }

    private fun isViewVisible(view: View): Boolean {
        val currentView = Rect()
        // Invisible if no part is on screen or the visible rectangle has zero area, for example
        // width 0.
        val isVisible = view.getGlobalVisibleRect(currentView)
        val heightDiff = currentView.width() * currentView.height()
        return isVisible && (heightDiff > 0)
    }

    private fun requestFinalArtwork() {
        // Uses the same artwork id as the final egg, at the same square size that the artwork
        // observer gives final_image.
        mapViewModel().generateArtwork("1324", eggSize())
    }

    /**
     * The final artwork is sized at screen width divided by 1.8, so 1080 px gives 600 px.
     */
    private fun eggSize() = (displayMetrics().widthPixels / 1.8f).toInt()

    private fun scrollToMapContainer(view: ImageView) {
        val rect = Rect()
        // The hit rect is in the parent's coordinates, which is why map_container is passed as the
        // child; false lets the scroll view animate instead of jumping.
        view.getHitRect(rect)
        findViewById<NestedScrollView>(ViewIds.map_scroll_view)
            .requestChildRectangleOnScreen(
                findViewById<ConstraintLayout>(ViewIds.map_container),
                rect,
                false)
    }

    private fun resetPopup() {
        // Undoes what selectEgg set for non-premium users: the loading animation, the dimmed
        // disabled button and the open popup.
        drawableStart?.stop()
        findViewById<Button>(ViewIds.btn_popup).setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null)
        setPopupVisibility(View.GONE)
        findViewById<Button>(ViewIds.btn_popup).alpha = 1.0f
        findViewById<Button>(ViewIds.btn_popup).isEnabled = true
    }

    private fun showRewardedVideo(step: Int, isManual: Boolean) {
        // Nothing is played when rewardedVideoManager is null. The first callback counts the
        // reward and applies the step, the second resets and reports that no video is available,
        // and the third only resets the popup.
        rewardedVideoManager?.play(
            {
                // The current value is read and saved plus one, so the count rises by one for each
                // completed video.
                mapViewModel().saveRewardedCounter(mapViewModel().rewardedCounter + 1)
                applyEggStep(step, step == mapViewModel().step, isManual)
            },
            {
                resetPopup()
                Toast.makeText(
                    this,
                    R.string.no_videos_try_later,
                    Toast.LENGTH_LONG).show()
            },
            {
                resetPopup()
            },
            UnlockFeature.IMAGE,
            "Holiday Event"
        )
    }

    /**
     * Uses the application context for Glide, which ties these requests to the app, not to this
     * activity.
     */
    private fun createArtworkRequests() = injection
        .provideImageRequestFactory()
        .createArtworkRequests(GlideApp.with(appContext))

    //</editor-fold>

    override fun getViewModel(): AdsAwareViewModel = mapViewModel()

    /**
     * Builds the view model from the injected preferences, connectivity, artwork requests and
     * image repository.
     */
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory =
        ViewModelFactory(
            HolidayMapViewModel(
                preferences,
                injection.provideConnectivity(),
                createArtworkRequests(),
                injection.provideImageRepository())
        )

    /**
     * The provider returns the instance stored for this activity and creates one through the
     * factory only on the first request, so every call here shares one view model's state.
     */
    protected fun mapViewModel() =
        ViewModelProviders.of(
            this,
            viewModelProviderFactory
        ).get(HolidayMapViewModel::class.java)

    /**
     * Restricts the map to portrait orientation.
     */
    override fun isShouldUserOnlyPortraitOrientation() =
        true

    companion object {
        /**
         * Builds an explicit intent for starting this activity.
         */
        fun newIntent(context: Context) =
            Intent(context, HolidayMapActivity::class.java)
    }
}
