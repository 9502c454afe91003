/*
 * Loads the material's employees each time the screen shows and hands the result to the view's
 * header and list. The request's subscription is kept in a field so that hiding the screen
 * disposes it. The title is set once from the arguments after the view is created.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.core.data.user.UserStorage
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class MaterialDetailsPresenter @Inject constructor(private val userStorage: UserStorage) :
    Presenter<MyTeamAndroidRouter, MaterialDetailsView, MaterialDetailsInteractor, MaterialDetailsArguments>() {

    private var loading: Disposable? = null

    override fun viewCreated() {
        super.viewCreated()
        setTitle(arguments.title)
    }

    override fun showed() {
        super.showed()
        // When offline, only a toast shows and no request starts.
        if (!interactor.isOnline()) return view.showNoNetworkToast()
        view.fadeInProgress()
        // One result carries both the header and the rows. The logged-in user's id goes as the
        // third argument.
        loading = interactor.getMaterialEmployees(arguments.type, arguments.id, userStorage.user.id).subscribe({
            view.fadeOutProgress()
            view.setHeader(it.header, arguments.type)
            view.setUsers(it.users)
        }, {
            view.fadeOutProgress()
            view.showError(it)
        })
    }

    override fun hided() {
        super.hided()
        // Disposing drops a pending result, so the view is not touched after hiding. The field is
        // null if the first show returned early offline.
        loading?.dispose()
    }

    /**
     * An employee's row opens their learning program; other materials have no details per
     * employee here.
     */
    fun onUserClick(bean: MaterialDetailEmployeeBean) {
        if (bean.materialType == "learning_programs") {
            router.startProgramDetailsScreen(bean.name, bean.id, userStorage.user.id, arguments.id)
        } else {
            view.showUnavailableToast()
        }
    }
}
