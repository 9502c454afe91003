package com.elberex.core.services.haptics

import android.view.HapticFeedbackConstants
import android.view.View

/**
 * A short vibration under the finger when a control is touched.
 */
class HapticsService {
    fun trigger(view: View) {
        // The view's and the system's haptics settings decide whether it vibrates.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
}
