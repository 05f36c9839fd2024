package com.meltavex.meltavex2.ui.util

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.slidingpanelayout.widget.SlidingPaneLayout

/**
 * The callback is enabled only while the pane is slideable and open, so back closes the pane
 * instead of leaving the screen.
 */
class TwoPaneOnBackPressedCallback(private val slidingPaneLayout: SlidingPaneLayout) :
    OnBackPressedCallback(
        slidingPaneLayout.isSlideable && slidingPaneLayout.isOpen
    ),
    SlidingPaneLayout.PanelSlideListener {
        init {
            // Registers itself so that opening or closing the pane toggles isEnabled.
            slidingPaneLayout.addPanelSlideListener(this)
        }

        override fun handleOnBackPressed() {
            slidingPaneLayout.closePane()
        }

        override fun onPanelSlide(panel: View, slideOffset: Float) {
        }

        override fun onPanelOpened(panel: View) {
            isEnabled = true
        }

        override fun onPanelClosed(panel: View) {
            isEnabled = false
        }

        /**
         * Custom method (besides the overrides above) to be called when the orientation changes.
         * It refreshes the layout and, once the slidingPaneLayout is laid out, updates the enabled state
         * of this callback and passes the 'isOpen' and 'isSlideable' properties of the slidingPaneLayout
         * to the registered orientation listeners.
         */
        fun onOrientationChanged() {
            // 1. Manually refresh the layout
            slidingPaneLayout.requestLayout()

            // 2. If the layout is already done, update the state and notify the listeners right away
            if (ViewCompat.isLaidOut(slidingPaneLayout) && !slidingPaneLayout.isLayoutRequested) {
                // isSlideable depends on the measured width, so it is read only after layout has
                // finished.
                isEnabled = slidingPaneLayout.isSlideable && slidingPaneLayout.isOpen
                onOrientationListeners.forEach { listener ->
                    listener.onOrientationChanged(slidingPaneLayout.isOpen, slidingPaneLayout.isSlideable)
                }
            // 3. Otherwise wait for the next layout pass and do the same then
            } else {
                // One-shot listener that is removed on its first call, so later layouts do not
                // notify again.
                slidingPaneLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Only react to the first layout pass
                        v.removeOnLayoutChangeListener(this)
                        isEnabled = slidingPaneLayout.isSlideable && slidingPaneLayout.isOpen
                        onOrientationListeners.forEach { listener ->
                            listener.onOrientationChanged(slidingPaneLayout.isOpen, slidingPaneLayout.isSlideable)
                        }
                    }
                })
            }
        }

        // Listeners notified about the pane state after an orientation change
        private var onOrientationListeners = mutableListOf<PanelSlideOrientationListener>()

        /**
         * There is no duplicate check, so a listener added twice is notified twice, in insertion
         * order.
         */
        fun addOnOrientationListener(listener: PanelSlideOrientationListener) {
            onOrientationListeners.add(listener)
        }

        fun removeOnOrientationListener(listener: PanelSlideOrientationListener) {
            // Removes only the first occurrence of the listener.
            onOrientationListeners.remove(listener)
        }

        /**
         * Receives the pane state after the layout that follows an orientation change.
         */
        interface PanelSlideOrientationListener {
            fun onOrientationChanged(isOpen: Boolean, isSlideable: Boolean)
        }
    }
