/*
 * Shows a Christmas tree whose toys appear lit or dimmed according to the view model, plus a
 * start-coloring button that counts as complete only when the page count is exactly 12. onCreate
 * sets the layout, wires clicks, scales the tree layers to the screen, subscribes to four LiveData
 * streams and registers a parallax manager as a lifecycle observer. That manager reports back
 * through onOffsetChanged and onTiltChanged to shift and rotate views. getTreeViewModel is called
 * repeatedly, and each call returns the instance ViewModelProviders keeps for this activity, so
 * every observer and click handler shares one view model's state.
 */
package com.brivirel.coloring_book.christmas.tree

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.christmas.base.BaseChristmasActivity
import com.brivirel.coloring_book.christmas.dialog.ChristmasToysDialog
import com.brivirel.coloring_book.christmas.util.ChristmasTreeParallaxManager
import com.brivirel.coloring_book.edit.ColoringActivity
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.utils.display.FragmentTransactions
import com.brivirel.mandala.coloring.book.R
import kotlinx.android.synthetic.main.activity_christmas_tree.*

class ChristmasTreeActivity : BaseChristmasActivity(), View.OnClickListener, ChristmasTreeParallaxManager.ParallaxListener {

    // Uses the lit drawable when state is true and the dimmed "_no" variant otherwise.
    private fun setToyImage(imageView: android.widget.ImageView, state: Boolean, zeroRes: Int, firstRes: Int) {
        imageView.setImageResource(if (state) firstRes else zeroRes)
    }

    // Maps a toy name to its ImageView and drawable pair, so ("Star", true) shows toy_star on the
    // star view. Names not listed here match no branch and change nothing.
    private fun applyToyState(toys: Pair<String, Boolean>) {
        when (toys.first) {
            "Ball1" -> {
                setToyImage(ball_first, toys.second, R.drawable.toy_ball_first_no, R.drawable.toy_ball_first)
            }
            "Ball2" -> {
                setToyImage(ball_second, toys.second, R.drawable.toy_ball_second_no, R.drawable.toy_ball_second)
            }
            "Ball3" -> {
                setToyImage(ball_third, toys.second, R.drawable.toy_ball_third_no, R.drawable.toy_ball_third)
            }
            "Ball4" -> {
                setToyImage(ball_forth, toys.second, R.drawable.toy_ball_forth_no, R.drawable.toy_ball_forth)
            }
            "Ball5" -> {
                setToyImage(ball_fifth, toys.second, R.drawable.toy_ball_fifth_no, R.drawable.toy_ball_fifth)
            }
            "Ball6" -> {
                setToyImage(ball_six, toys.second, R.drawable.toy_ball_six_no, R.drawable.toy_ball_six)
            }
            "Snowflake" -> {
                setToyImage(snowflake, toys.second, R.drawable.toy_snowflake_no, R.drawable.toy_snowflake)
            }
            "Candy" -> {
                setToyImage(sugarcane, toys.second, R.drawable.toy_sugarcane_no, R.drawable.toy_sugarcane)
            }
            "Angel" -> {
                setToyImage(angel, toys.second, R.drawable.toy_angel_no, R.drawable.toy_angel)
            }
            "Star" -> {
                setToyImage(star, toys.second, R.drawable.toy_star_no, R.drawable.toy_star)
            }
            "Bell" -> {
                setToyImage(bell, toys.second, R.drawable.toy_bell_no, R.drawable.toy_bell)
            }
            "Bant" -> {
                setToyImage(bant, toys.second, R.drawable.toy_bant_no, R.drawable.toy_bant)
            }
        }
    }

    // Pairs are applied in list order, so if one name appears twice, the later entry's image is
    // the one left showing.
    private fun applyToyStates(toys: List<Pair<String, Boolean>>) {
        if (toys.isNotEmpty()) {
            toys
                    .forEach { applyToyState(it) }
        }
    }

    // Alpha is 1.0 only when the game is completed and the button is enabled. A completed but
    // disabled button stays at 0.4 with the green background, and an incomplete one is 0.4 and
    // transparent.
    private fun updateStartButton(isGameCompleted: Boolean, isEnabled: Boolean) {
        btn_start_coloring.alpha = when {
            isGameCompleted && isEnabled -> 1.0F
            else -> 0.4F
        }

        btn_start_coloring.setBackgroundResource(
                when (isGameCompleted) {
                    true -> R.drawable.bg_button_green
                    else -> R.drawable.bg_button_transparent
                })

    }

    private fun observeViewModel() {
        getTreeViewModel().run {
            // The count is shown as text, and a null value renders as "null". The button counts as
            // completed only at exactly 12.
            pageCount.observe(this@ChristmasTreeActivity, Observer {
                tv_count_of_pictures.text = it.toString()
                updateStartButton(it != null && it == 12L, true)
            }
            )
            // A null list is treated as empty, which leaves every toy image as it was.
            toysLiveData.observe(this@ChristmasTreeActivity, Observer { it ->
                applyToyStates(it ?: emptyList())
            }
            )
            // Launches coloring only for a non-null URL value.
            coloringUrlLiveData.observe(this@ChristmasTreeActivity, Observer {
                it?.run { startActivity(ColoringActivity.newIntent(this@ChristmasTreeActivity, this, false)) }
            }
            )
            // A null value hides the button and count just as false does.
            unlockedLiveData.observe(this@ChristmasTreeActivity, Observer {
                setVisibility(it == true)
            }
            )
        }
    }

    // GONE rather than INVISIBLE, so hidden views take no layout space.
    private fun setVisibility(isVisible: Boolean) {
        val visibility = when (isVisible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        btn_start_coloring.visibility = visibility
        count_toys.visibility = visibility
    }

    private fun showToysDialog(digit: Int) {
        val args = Bundle()
        // The dialog receives the current count under this key. The tag on the next line
        // identifies the fragment to the transaction helper.
        args.putInt("numberOfClaimedToys", digit)
        FragmentTransactions.showFragment(supportFragmentManager, ChristmasToysDialog.newInstance(args), "ChristmasToysDialog")
    }

    private fun scaleTreeViews() {
        val dm = resources.displayMetrics

        val width = dm.widthPixels
        val height = dm.heightPixels
        // Scale is the smaller screen side divided by the small tree dimension in pixels. For
        // example, a 1080x1920 screen with a 540px dimension gives 2.0, and on a landscape tablet
        // that becomes 1.4.
        val scale = Math.min(width, height) / resources.getDimension(R.dimen.christmas_tree_size_small).toFloat()

        val scaleWidthTablet = when (resources.getBoolean(R.bool.is_tablet) && resources.getBoolean(R.bool.is_landscape)) {
            true -> scale * 0.7f
            else -> scale
        }

        // All four layers get the same factor so the sparkles and shadow stay aligned with the
        // tree.
        tree_container.run {
            scaleX = scaleWidthTablet
            scaleY = scaleWidthTablet
        }
        tree_sparkles_first.run {
            scaleX = scaleWidthTablet
            scaleY = scaleWidthTablet
        }
        tree_sparkles_second.run {
            scaleX = scaleWidthTablet
            scaleY = scaleWidthTablet
        }
        shadow_oval.run {
            scaleX = scaleWidthTablet
            scaleY = scaleWidthTablet
        }
    }


    override fun getViewModel(): AdsAwareViewModel = getTreeViewModel()

    private fun onStartClicked() {
        // Reads the current value without observing. A null count is treated as incomplete, and
        // the dialog then receives 0.
        val picturesCount = getTreeViewModel().pageCount.value
        val isGameCompleted = picturesCount != null && picturesCount == 12L
        when (isGameCompleted) {
            true -> {
                getTreeViewModel().reload()
                // After a reload the button drops to 0.4 alpha but keeps its green background. It
                // returns to full alpha when pageCount emits again or on the next onResume.
                updateStartButton(isGameCompleted, false)
            }
            else -> showToysDialog(picturesCount?.toInt() ?: 0)
        }
    }

    protected fun getTreeViewModel(): ChristmasTreeViewModel =
            ViewModelProviders.of(this, viewModelProviderFactory).get(ChristmasTreeViewModel::class.java)

    // Builds a ViewModelFactory around a new ChristmasTreeViewModel created from the Injection
    // dependencies.
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        val injection = Injection.get()
        return ViewModelFactory(
                ChristmasTreeViewModel(
                        injection.providePreferences(),
                        injection.provideConnectivity(),
                        injection.provideChristmasRepository(),
                        injection.provideImageRepository()))
    }


    override fun onClick(view: View?) {
        // A null view yields a null id, which matches neither branch, and other ids are ignored as
        // well.
        when (view?.id) {
            R.id.close -> this.onBackPressed()
            R.id.btn_start_coloring -> onStartClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because the synthetic view references used below resolve
        // against it.
        setContentView(R.layout.activity_christmas_tree)
        close.setOnClickListener(this)
        btn_start_coloring.setOnClickListener(this)
        scaleTreeViews()
        observeViewModel()

        // Because the manager is a lifecycle observer, it follows this activity's lifecycle. It
        // receives this activity as its ParallaxListener.
        lifecycle.addObserver(
                ChristmasTreeParallaxManager(
                        getSystemService(Context.SENSOR_SERVICE) as SensorManager,
                        resources,
                        this)
        )
    }

    override fun onResume() {
        super.onResume()
        val numberOfComplete = getTreeViewModel().pageCount.value
        // Re-enables the button from the last known count when the screen returns, undoing the
        // dimming left by a reload click.
        updateStartButton(numberOfComplete != null && numberOfComplete == 12L, true)
    }

    // Layers move at different rates to create depth. The second sparkles take the full offset,
    // the first sparkles half, and the tree moves the opposite way at one eighth horizontally and
    // one sixteenth vertically. An xOffset of 16 gives 16, 8 and -2.
    override fun onOffsetChanged(xOffset: Double, yOffset: Double) {
        tree_sparkles_second.translationX = xOffset.toFloat()
        tree_sparkles_second.translationY = yOffset.toFloat()
        tree_sparkles_first.translationX = xOffset.toFloat() / 2f
        tree_sparkles_first.translationY = yOffset.toFloat() / 2f
        tree_container.translationX = -xOffset.toFloat() / 8f
        tree_container.translationY = -yOffset.toFloat() / 16f

    }

    // The same angle is applied to all twelve toy views, so they swing together.
    override fun onTiltChanged(tiltAngleDegrees: Float) {
        bell.rotation = tiltAngleDegrees
        angel.rotation = tiltAngleDegrees
        bant.rotation = tiltAngleDegrees
        ball_first.rotation = tiltAngleDegrees
        ball_second.rotation = tiltAngleDegrees
        ball_third.rotation = tiltAngleDegrees
        ball_forth.rotation = tiltAngleDegrees
        ball_fifth.rotation = tiltAngleDegrees
        ball_six.rotation = tiltAngleDegrees
        snowflake.rotation = tiltAngleDegrees
        sugarcane.rotation = tiltAngleDegrees
        star.rotation = tiltAngleDegrees
    }

    companion object {
        /**
         * The intent carries no extras; the screen takes all its state from the view model.
         */
        fun createIntent(context: Context) = Intent(context, ChristmasTreeActivity::class.java)
    }

}
