/*
 * Shows a task's full description and optional image. The router opens it with both in
 * TaskDescriptionArguments. In viewCreated the presenter sends an analytics open event and passes
 * them to the view. The view hides the image when there is none and hands the HTML-rendered
 * description to the deep-link handler with its text view.
 */
package com.elberex.tasks.screens.description

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.Image
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.services.TasksAnalyticService

/**
 * The image may be null; the description is HTML source.
 */
class TaskDescriptionArguments(val image: Image?, val description: String) : ScreenArguments

/**
 * A task's full description with its image.
 */
class TaskDescriptionScreen : Screen<TasksRouter, TaskDescriptionPresenter, TaskDescriptionView, Interactor, TaskDescriptionArguments>(
    TaskDescriptionPresenter(), TaskDescriptionView(), Interactor()
)

class TaskDescriptionPresenter : Presenter<TasksRouter, TaskDescriptionView, Interactor, TaskDescriptionArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        // Both services come from the app's assembly at the time of the call.
        BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java).sendTaskDescriptionOpenEvent()
        // takeIf turns an image whose hasAnySize is false into null, so the view treats it as
        // absent.
        view.show(arguments.image?.takeIf { it.hasAnySize() }, arguments.description)
    }
}

class TaskDescriptionView : AndroidView<TaskDescriptionPresenter>() {

    override fun getLayoutId() = R.layout.screen_task_description

    fun show(image: Image?, description: String) {
        root.findViewById<ElberexImageComponentView>(R.id.image).apply {
            // GONE also frees the image's space; setImage is still called, with null when there is
            // no image.
            visibility = if (image == null) View.GONE else View.VISIBLE
            setImage(image)
        }
        // The description text view is filled through the handler, not set directly here.
        BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)
            .handle(root.findViewById<TextView>(R.id.description), description.toHtml())
    }
}
