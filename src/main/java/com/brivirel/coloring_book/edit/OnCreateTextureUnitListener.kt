/*
 * Copies the surface's texture-unit sufficiency flag onto the activity, then refreshes mode switch
 * and badge visibility through runOnUiThread.
 */
package com.brivirel.coloring_book.edit

import com.brivirel.coloring_book.gl.DrawingSurfaceView

internal class OnCreateTextureUnitListener(private val activity: ColoringActivity) : DrawingSurfaceView.TextureUnitListener {
    override fun onTextureUnitCountReceived(textureUnitCount: Int, enough: Boolean) {
        activity.isEnoughTextureImageUnits = enough
        activity.runOnUiThread { activity.setSwitchOfModesAndBadgeVisibility() }
    }
}
