/*
 * Draws a rounded horizontal progress bar: a solid rounded background layer holds a padded inner
 * child whose width is set to the progress share of the available width and painted with a fixed
 * left-to-right gradient. Style attributes seed radius, padding, max and background colour at
 * construction, before the layout is inflated. The public setters reject or clamp values, store
 * them and at once rebuild the drawables and the progress width. onSizeChanged and invalidate
 * rerun the full refresh. Instance state carries radius, padding, max, progress and background
 * colour through a Parcel.
 */
package com.brivirel.coloring_book.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.brivirel.coloring_book.AppStyleables
import com.brivirel.coloring_book.k.util.DimensionUtils
import com.brivirel.mandala.coloring.book.R
import kotlinx.android.synthetic.main.layout_splash_progress_bar.view.*

/**
 * Класс, реализующий дизайн прогрессбара на сплеше
 */
@Suppress("unused")
class SplashProgressBar : LinearLayout {

    // Receives the clamped value after every progress assignment, including assignments that leave
    // the value unchanged.
    interface OnProgressChangedListener {
        fun onProgressChanged(progressBar: SplashProgressBar, progress: Int)
    }

    // Backing values are written directly where the views must not be touched yet
    private var radiusValue = 0
    private var paddingValue = 0
    private var maxValue = 0
    private var progressValue = 0

    // Negative values are ignored, but the background and progress drawables are rebuilt either
    // way, so any assignment touches layout_background and layout_progress.
    var radius: Int
        get() = radiusValue
        set(r) {
            if (r >= 0) {
                radiusValue = r
            }
            applyBackground()
            updateProgressLayout()
        }
    // Negative values are ignored; the inner padding and the progress width are reapplied in both
    // cases.
    var padding: Int
        get() = paddingValue
        set(p) {
            if (p >= 0) {
                paddingValue = p
            }
            applyPadding()
            updateProgressLayout()
        }
    // Lowering max below the current progress pulls progress down to the new max without notifying
    // the listener, unlike the progress setter.
    var max: Int
        get() = maxValue
        set(m) {
            if (m >= 0) {
                maxValue = m
            }
            if (progressValue > m) {
                progressValue = m
            }
            updateProgressLayout()
        }

    var progress: Int
        get() = progressValue
        set(value) {
            // Clamps into 0..max; for example, with max 100 an assignment of 140 stores 100 and an
            // assignment of -5 stores 0.
            var v: Int = value
            if (v < 0) {
                v = 0
            } else if (v > maxValue) {
                v = maxValue
            }
            progressValue = v
            updateProgressLayout()
            progressChangedListener?.onProgressChanged(this, progressValue)
        }
    private var backgroundColor: Int = 0
    // Last width in pixels from onSizeChanged; before the first size change it is 0, so the
    // progress child gets width 0.
    private var width = 0

    var progressChangedListener: OnProgressChangedListener? = null

    // The Parcel constructor reads the fields in the same order that writeToParcel writes them;
    // changing one side alone would shift every later value.
    private class SavedState : BaseSavedState {
        var max = 0
        var progress = 0
        var radius = 0
        var padding = 0
        var backgroundColor = 0
        var width = 0

        constructor(superState: Parcelable) : super(superState)

        private constructor(`in`: Parcel) : super(`in`) {
            max = `in`.readInt()
            progress = `in`.readInt()
            radius = `in`.readInt()
            padding = `in`.readInt()
            backgroundColor = `in`.readInt()
            width = `in`.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(max)
            out.writeInt(progress)
            out.writeInt(radius)
            out.writeInt(padding)
            out.writeInt(backgroundColor)
            out.writeInt(width)
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    // Every invalidate also rebuilds both drawables and the progress width.
    override fun invalidate() {
        super.invalidate()
        refreshLayouts()
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        // Values go straight into the backing fields, so no view is updated and no listener fires
        // here; the next size change or invalidate applies them.
        super.onRestoreInstanceState(state.superState)
        radiusValue = state.radius
        paddingValue = state.padding
        maxValue = state.max
        progressValue = state.progress
        backgroundColor = state.backgroundColor
    }

    override fun onSaveInstanceState(): Parcelable? {
        var state: Parcelable? = super.onSaveInstanceState()
        // The parent state is taken as non-null, because BaseSavedState wraps it.
        val savedState = SavedState(state!!)
        savedState.radius = radius
        savedState.padding = padding
        savedState.max = max
        savedState.progress = progress
        savedState.backgroundColor = backgroundColor
        state = savedState
        return state
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        refreshLayouts()
        // Repeats the progress width update 5 ms later through the view's message queue, outside
        // the current size-change callback.
        postDelayed({ updateProgressLayout() }, 5)
    }

    /**
     * Чтение атрибутов стиля
     *
     * @param context - контекст
     * @param attrs   - аттрибуты
     */
    private fun readStyleAttributes(context: Context, attrs: AttributeSet) {
        // Indexes 0 to 3 are read below as max, radius, background colour and padding, with
        // defaults of 100, 30 dp, the default colour resource and 1 dp.
        val typedArray = context.obtainStyledAttributes(attrs, AppStyleables.SplashProgressBar)

        radiusValue = typedArray.getDimension(1,
                DimensionUtils.dpToPx(30).toFloat()).toInt()
        paddingValue = typedArray.getDimension(3,
                DimensionUtils.dpToPx(1).toFloat()).toInt()
        maxValue = typedArray.getInt(0, 100)
        progressValue = 0
        backgroundColor = typedArray.getColor(2,
                ContextCompat.getColor(context, R.color.splash_progress_bar_background_default))

        // Recycling hands the TypedArray back, so it must not be read after this call.
        typedArray.recycle()
    }

    /**
     * Инициализация лайаута
     */
    private fun initView(context: Context, attrs: AttributeSet) {
        readStyleAttributes(context, attrs)
        // Clears any children first so that only the inflated layout, with its layout_background
        // and layout_progress, remains.
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.layout_splash_progress_bar, this)
    }

    /**
     * Применяет задний фон к лайауту
     */
    private fun applyBackground() {
        val shape = createSolidDrawable(backgroundColor)
        shape.cornerRadii = createCornerRadii(radius, padding)
        layout_background.background = shape
    }

    /**
     * Применяет отступы
     */
    private fun applyPadding() {
        layout_background.setPadding(padding, padding, padding, padding)
    }

    /**
     * Обновляет состояние лайаута
     */
    private fun updateProgressLayout() {
        val shape = createProgressGradient()
        shape.cornerRadii = createCornerRadii(radius, padding)
        layout_progress.background = shape

        // Example: width 300, padding 2, max 100 and progress 25 give a step of 4 and a width of
        // (300 - 4) / 4 = 74 px; progress 0 gives width 0.
        val step = if (progress > 0) max.toFloat() / progress else 0f
        val progressWidth = if (step > 0) (width - padding * 2f) / step else 0f
        val params = layout_progress.layoutParams
        params.width = progressWidth.toInt()
        layout_progress.layoutParams = params
    }

    /**
     * Обновляет состояние всех лайаутов
     */
    private fun refreshLayouts() {
        applyBackground()
        applyPadding()
        updateProgressLayout()
    }

    private fun createProgressGradient(): GradientDrawable {
        // A fixed five-colour gradient running from left to right, independent of the
        // backgroundColor attribute.
        val shape = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                        Color.parseColor("#ff3442"),
                        Color.parseColor("#ff732d"),
                        Color.parseColor("#ffc841"),
                        Color.parseColor("#92d059"),
                        Color.parseColor("#3cb7e7")
                ))
        shape.shape = GradientDrawable.RECTANGLE
        return shape
    }

    private fun createSolidDrawable(color: Int): GradientDrawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.setColor(color)
        return shape
    }

    private fun createCornerRadii(radius: Int, padding: Int): FloatArray {
        // For radius 30 and padding 2 this gives 29, repeated for all eight x/y values, two per
        // corner.
        val r = radius - padding / 2f
        return floatArrayOf(r, r, r, r, r, r, r, r)
    }
}
