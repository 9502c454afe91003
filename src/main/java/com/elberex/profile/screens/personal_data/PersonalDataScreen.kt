/*
 * Shows the signed-in user's stored personal data as lines of text. A thanks block appears on top
 * when the screen was opened with the thanks flag set. Once the view exists, the presenter reads
 * the user from UserStorage. It then passes the view the flag and the non-empty fields.
 */
package com.elberex.profile.screens.personal_data

import android.view.View
import android.widget.TextView
import com.elberex.R
import com.elberex.core.data.user.UserStorage
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The user's personal data as the server has it; after the data was sent, the thanks over it.
 */
class PersonalDataScreen @Inject constructor(presenter: PersonalDataPresenter, view: PersonalDataView, interactor: Interactor) :
    Screen<ProfileAndroidRouter, PersonalDataPresenter, PersonalDataView, Interactor, PersonalDataArguments>(presenter, view, interactor)

class PersonalDataArguments(val thanks: Boolean) : ScreenArguments

class PersonalDataPresenter @Inject constructor(private val userStorage: UserStorage) :
    Presenter<ProfileAndroidRouter, PersonalDataView, Interactor, PersonalDataArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        // With no stored user, show is never called and the view keeps its layout as inflated.
        val user = userStorage.user ?: return
        // The fields come in this order: full name, email, phone, then the value of each group. A
        // null first or last name is dropped without a stray space, and a null email or phone is
        // left out.
        val fields = listOfNotNull(
            listOfNotNull(user.firstName, user.lastName).joinToString(" "),
            user.email,
            user.phone
        ) + user.groups.orEmpty().values
        // Empty strings are filtered out, which also removes the name line when both name parts
        // are null, since joining nothing gives an empty string.
        view.show(arguments.thanks, fields.filter { it.isNotEmpty() })
    }
}

class PersonalDataView @Inject constructor() : AndroidView<PersonalDataPresenter>() {

    override fun getLayoutId() = R.layout.screen_personal_data

    fun show(thanks: Boolean, fields: List<String>) {
        root.findViewById<View>(R.id.thanks).visibility = if (thanks) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.fields).text = fields.joinToString("\n")
    }
}
