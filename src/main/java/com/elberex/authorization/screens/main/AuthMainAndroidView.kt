/*
 * Renders the authorization start screen: login, registration and support entries that forward
 * clicks to AuthMainPresenter, and a rising logo shown before the buttons appear. The views are
 * looked up lazily from root, so they resolve only once they are first used after the layout
 * exists. The presenter controls whether the registration and support entries are visible, and
 * which toasts appear, through the public show and hide methods.
 */
package com.elberex.authorization.screens.main

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.TextViewCompat
import com.elberex.authorization.R
import com.elberex.core.screens.CommonVersionAndroidView
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.ElberexButtonView

class AuthMainAndroidView : CommonVersionAndroidView<AuthMainPresenter>() {

    private val registrationButton: View by lazy {
        root.findViewById<View>(R.id.registration)
    }

    private val support: View by lazy {
        root.findViewById<View>(R.id.support)
    }

    private val container by lazy {
        root.findViewById<LinearLayout>(R.id.container)
    }

    private val splashImage by lazy {
        root.findViewById<ImageView>(R.id.splash_image)
    }

    private var started = false

    override fun getLayoutId(): Int = R.layout.screen_frame_main

    override fun bindView(view: View) {
        val loginButton: ElberexButtonView = view.findViewById(R.id.log_in)

        // Applies the authorization button text style in code to the login button.
        TextViewCompat.setTextAppearance(loginButton, R.style.ButtonAuthorization)

        loginButton.setOnClickListener { presenter.startLoginScreen() }
        support.setOnClickListener { presenter.startSupportChooser() }
        registrationButton.setOnClickListener {
            presenter.startRegistrationScreen()
        }

        // The background image and its relative position both come from resources; the position is
        // read as a string resource.
        setBackground(R.drawable.pic_authorization_foreground)
        setRelativePosition(context.string(R.string.authorization_background))

        // The logo animation starts at once, while the button container becomes visible 700 ms
        // after binding, posted on the root view.
        val animation = AnimationUtils.loadAnimation(context, R.anim.anim_logo_rise)
        splashImage.startAnimation(animation)
        view.postDelayed({
            container.visibility = View.VISIBLE
        },700)
    }

    override fun showed() {
        super.showed()

        if(!started) {
            started = true
        }
    }

    fun visibleSupportLayout() {
        support.visibility = View.VISIBLE
    }

    /**
     * GONE also removes the support entry from layout, so the remaining items close up rather than
     * leaving a gap.
     */
    fun goneSupportLayout() {
        support.visibility = View.GONE
    }

    /**
     * Long notification anchored to root; text may be null.
     */
    fun showToast(text: String?) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    fun showRegistrationButton() {
        registrationButton.visibility = View.VISIBLE
    }

    fun hideRegistrationButton() {
        registrationButton.visibility = View.GONE
    }

    fun showNoInternetToast() {
        Notifier.notify(root, context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }

}
