/*
 * Drives the program-details screen by loading a header and its sections from the interactor and
 * pushing title, description, image, progress and the section list into the view. Loads run on
 * view creation, on refresh, and on tablets when a new argument object arrives after the view
 * exists. Item clicks are routed by the components each item carries, and the header image is kept
 * so the test-answers route can pass it on. Coroutines run on the main dispatcher under one
 * SupervisorJob that destroy cancels.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.core.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import javax.inject.Inject

class MyTeamProgramDetailsPresenter @Inject constructor(
        @IsTablet
        val isTablet: Boolean
) : Presenter<MyTeamAndroidRouter,
        MyTeamProgramDetailsView,
        MyTeamProgramDetailsInteractor,
        MyTeamProgramDetailsArg>(), OnComponentClickListener, CoroutineScope {

    /**
     * Only click handling checks this provider; getData and onAssignRewardClick ask the
     * interactor's isOnline instead.
     */
    private val networkStateProvider: NetworkStateProvider =
            BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    /**
     * Holds an empty Image until a loaded header supplies one, so a click before loading finishes
     * passes the empty image on.
     */
    private var programImage: Image = Image()

    // Single job shared by all launched coroutines so destroy() can cancel them
    private val job = SupervisorJob()

    /**
     * The Main dispatcher lets the launched loads call the view directly, and the shared job gives
     * destroy one handle to cancel them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun onRefreshClick() {
        getData()
    }

    /**
     * The checks run in a fixed order: connectivity, then the unsupported marker, then
     * ClickableComponent, then the type string. An item carrying both the unsupported and
     * clickable components only shows the unsupported toast.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (networkStateProvider.isConnected()) {
            val isMaterialUnsupportedComponent = item.data.get(
                    IsMaterialUnsupportedComponent::class.java
            ) as? IsMaterialUnsupportedComponent
            if (isMaterialUnsupportedComponent != null) {
                view.showMaterialUnsupportedToast()
            } else {
                val isClickable = item.data.get(ClickableComponent::class.java) as? ClickableComponent
                if (isClickable != null) {
                    // A clickable item with no IdComponent is ignored without any message.
                    val id = (item.data.get(IdComponent::class.java) as? IdComponent)?.id
                            ?: return
                    router.startProgramTestAnswersScreen(
                            arguments.userName,
                            arguments.userId,
                            arguments.managerId,
                            arguments.programId,
                            programImage,
                            id
                    )
                } else {
                    // A non-clickable item of type "test" means the test was not passed.
                    if ((item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type == "test") {
                        view.showNotPassedTestToast()
                    } else if ((item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type == "group") {
                        // A group missing either its title or its description does nothing.
                        val title = (item.data.get(TitleComponent::class.java) as? TitleComponent)?.title ?: return
                        val description = (item.data.get(DescriptionComponent::class.java) as? DescriptionComponent)?.description ?: return
                        router.startBottomSheetDescription(title, description)
                    } else {
                        view.showUnavailableSeeToast()
                    }
                }
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        getData()
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the context cancels its job, so any load still running stops before it can
        // touch a destroyed view.
        coroutineContext.cancel()
    }

    override fun setArguments(arguments: MyTeamProgramDetailsArg?) {
        // The old value is read before super replaces it. The check uses reference identity, so a
        // new but equal argument object still triggers a reload.
        val oldArguments = getArguments()
        super.setArguments(arguments)

        // Phones rely on viewCreated for their only load; tablets also reload when the argument
        // changes on a live view.
        if (isTablet && arguments != null && oldArguments !== arguments && screen.isViewCreated) {
            getData()
        }
    }

    private fun getData() {
        if (interactor.isOnline()) {
            // The placeholder is shown before the request. fadeOutProgress also runs after a
            // failed request, but not after cancellation, because cancellation is rethrown.
            launch {
                try {
                    view.fadeInProgress()
                    val details = interactor.getProgramDetails(
                            arguments.userId,
                            arguments.managerId,
                            arguments.programId
                    )
                    // The pair holds the header first and the sections second.
                    setData(details.first, details.second)
                } catch (t: Throwable) {
                    // Rethrowing keeps cancellation working and skips the view update.
                    if (t is CancellationException) throw t
                    t.printStackTrace()
                }
                view.fadeOutProgress()
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * A null header leaves the header views as they were, and a null sections list leaves the list
     * unchanged.
     */
    fun setData(header: ComponentData?, sections: List<ComponentData>?) {
        header?.let { it ->
            val title = (it.data.get(TitleComponent::class.java) as? TitleComponent)?.title
            view.setTitleHeader(title ?: "")
            val description = (it.data.get(DescriptionComponent::class.java) as? DescriptionComponent)?.description
            view.setDescription(description ?: "")
            (it.data.get(ImageComponent::class.java) as? ImageComponent)?.let {
                // An image with no sizes is replaced by null.
                if (it.image?.hasAnySize() == true) {
                    view.setImage(it.image)
                } else {
                    view.setImage(null)
                }
            }
            (it.data.get(ProgressComponent::class.java) as? ProgressComponent)?.let {
                // A count of 42 is shown as "42%".
                val progress = String.format("%d%%", it.count.toInt())
                view.setProgress(progress)
            }
            (it.data.get(ImageComponent::class.java) as? ImageComponent)?.let {
                // A header ImageComponent whose image is null resets the stored image to an empty
                // Image.
                programImage = it.image ?: Image()
            }
        }
        sections?.let {
            view.setData(it)
        }
    }

    /**
     * Opens the reward screen for the current user and manager, or shows the no-network toast when
     * offline.
     */
    fun onAssignRewardClick() {
        if (interactor.isOnline()) {
            router.startFabsScreen(
                    arguments.userId,
                    arguments.managerId
            )
        } else {
            view.showNoNetworkToast()
        }
    }
}
