/*
 * Shows the login form and the sign-in services. A log-in click reads both fields at that moment
 * and hands them to the presenter. setAuthTypes builds one row per service behind a leading
 * delimiter row. A service row's click maps its adapter position back to that service.
 */
package com.elberex.authorization.screens.login_screen

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.inflate
import com.elberex.core.services.configuration.data.AuthTypeDto
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LoginAndroidView : AndroidView<LoginPresenter>() {

    /**
     * Looked up on each access rather than kept, so it always targets the current root.
     */
    private val error: TextView
        get() = root.findViewById(R.id.login_error)

    override fun getLayoutId(): Int = R.layout.screen_login

    override fun getTitle(): String = context.getString(R.string.auth_screen_authorization_hint_text)

    override fun bindView(view: View) {
        // Both fields are read when the button is clicked, not when the view is bound.
        view.findViewById<View>(R.id.log_in).setOnClickListener {
            presenter.onLoginClick(
                view.findViewById<EditText>(R.id.login).text.toString(),
                view.findViewById<EditText>(R.id.password).text.toString()
            )
        }
        // Only the layout manager is set here; the adapter comes later with setAuthTypes.
        view.findViewById<RecyclerView>(R.id.auth_types).layoutManager = LinearLayoutManager(context)
    }

    /**
     * Lists the sign-in services under an "or sign in using" row; none leaves the list empty.
     */
    fun setAuthTypes(authTypes: List<AuthTypeDto>) {
        // Each row carries TYPE_AUTH and the service title; a null title shows as an empty button.
        val rows = authTypes.map { type -> ComponentData { +TypeIdComponent(TYPE_AUTH); +TitleComponent(type.title.orEmpty()) } }
        // A new adapter is made on each call, holding the same list it shows, so rows and services
        // stay aligned.
        root.findViewById<RecyclerView>(R.id.auth_types).adapter = AuthTypesAdapter(authTypes).apply {
            // Two services give three rows: the delimiter at 0, then the services at 1 and 2.
            items = if (rows.isEmpty()) rows else listOf(ComponentData { +TypeIdComponent(TYPE_DELIMITER) }) + rows
        }
    }

    fun showError(text: String) {
        error.text = text
        error.visibility = View.VISIBLE
    }

    fun hideError() {
        error.visibility = View.GONE
    }

    private inner class AuthTypesAdapter(private val authTypes: List<AuthTypeDto>) : ComponentAdapter() {

        /**
         * Every row built in setAuthTypes has a TypeIdComponent, so the !! holds for these rows.
         */
        override fun getItemViewType(position: Int): Int = getItem(position)[TypeIdComponent::class.java]!!.typeId

        /**
         * The delimiter type gets the delimiter holder, and any other type gets a service button.
         */
        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
            if (type == TYPE_DELIMITER) {
                DelimiterViewHolder(parent.inflate(R.layout.item_login_delimiter))
            } else {
                object : ComponentHolder(parent.inflate(R.layout.item_login_auth_type)) {
                    override fun refreshState(actualData: ComponentData) {
                        val button = itemView as TextView
                        button.text = actualData[TitleComponent::class.java]!!.title
                        // Position 0 is the delimiter, so position 2 maps to authTypes[1].
                        button.setOnClickListener { this@LoginAndroidView.presenter.onAuthTypeClick(authTypes[bindingAdapterPosition - 1]) }
                    }
                }
            }
    }

    companion object {
        /**
         * Row type ids, used only inside this view's adapter.
         */
        private const val TYPE_DELIMITER = 1
        private const val TYPE_AUTH = 2
    }
}
