/*
 * Drives the tasks module under Robolectric against a stub server, with each test starting the
 * stub and logging in first. open sets the module arguments, makes the module the root and builds
 * the container activity. row measures and lays a list out at 480 by 1600 before fetching a view
 * holder. Tests move from the tabs screen into task details, fill fields and send, then check the
 * completion screen, the history tab and what the stub holds. Others cover a details screen
 * dropped while loading, required and refused field marks, the drawer counter after a sync, answer
 * details, a failed later page and rebinding an expanded long answer.
 */
package com.elberex.tasks

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.screens.splash.SplashInteractor
import com.elberex.core.app.BaseApp
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.stubs.StubServer
import com.elberex.tasks.screens.answers.AnswersScreen
import com.elberex.tasks.screens.answers_detalization.AnswersDetalizationScreen
import com.elberex.tasks.screens.details.TasksDetailsScreen
import com.elberex.tasks.screens.main.TaskCompleteScreen
import com.elberex.tasks.screens.tabs.TasksTabsScreen
import com.elberex.tasks.screens.tasks.TasksScreen
import com.elberex.logIn
import com.elberex.waitFor
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TasksTest {

    private lateinit var stub: StubServer

    private val app get() = BaseApp.getApplication()

    /**
     * first throws if no module is a TasksModule.
     */
    private val module get() = app.modules.first { it is TasksModule } as TasksModule

    /**
     * Read from the router on each access, so it always reflects the screen currently on top.
     */
    private val current get() = module.router.currentScreen

    /**
     * The cast fails if the top screen is not the tabs screen, for example while details are open.
     */
    private val tabs get() = current as TasksTabsScreen

    @Before
    fun startStubAndLogIn() {
        stub = StubServer.start()
        runBlocking { app.assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123") }
    }

    @After
    fun stopStub() = stub.stop()

    private fun open(arguments: TasksModuleArguments? = null): ContainerActivity {
        // Arguments go in before newRoot, so the module starts with them.
        module.setArguments(arguments)
        app.moduleRouter.newRoot(module)
        return Robolectric.buildActivity(ContainerActivity::class.java).setup().get()
    }

    /** The row of the list at the position, laid out. */
    private fun row(list: RecyclerView, position: Int): View {
        // Laid out on every call, so rows bound after a click or a data change exist.
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, and
        // the !! turns that into a test failure.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The left tab holds the task list; answersList reads the right tab, the answer history.
     */
    private fun tasksList() = (tabs.left as TasksScreen).view

    private fun answersList() = (tabs.right as AnswersScreen).view

    private fun openTask(position: Int): TasksDetailsScreen {
        // All three served tasks must be present before clicking. After the click, the details
        // form must have at least one item before it is returned.
        waitFor { tasksList().adapter.itemCount == 3 }
        row(tasksList().list, position).performClick()
        val details = current as TasksDetailsScreen
        waitFor { details.view.root.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount > 0 }
        return details
    }

    private fun fieldInput(details: TasksDetailsScreen, position: Int) =
        row(details.view.root.findViewById(R.id.list), position).findViewById<EditText>(R.id.edit)

    @Test
    fun theModuleListsTheServedTasks() {
        open()
        waitFor { tasksList().adapter.itemCount == 3 }
        val names = (0..2).map { row(tasksList().list, it).findViewById<TextView>(R.id.title).text.toString() }
        assertEquals(listOf("Shelf check", "Customer feedback", "Weekly stock count"), names)
        // Row 0 shows its text view while row 2 hides it.
        assertEquals(View.VISIBLE, row(tasksList().list, 0).findViewById<View>(R.id.text).visibility)
        assertEquals(View.GONE, row(tasksList().list, 2).findViewById<View>(R.id.text).visibility)
    }

    @Test
    fun anAnsweredTaskShowsTheCompleteScreenAndTheAnswerInTheHistory() {
        val activity = open()
        val details = openTask(1)
        val send = details.view.root.findViewById<View>(R.id.send_button)
        // Send starts disabled while the form is untouched.
        assertFalse(send.isEnabled)
        // Reads the background colour for the button's current drawable state, so the check sees
        // the colour shown for the enabled state, not just the flag.
        val colour = { (send.background as GradientDrawable).color!!.getColorForState(send.drawableState, 0) }
        val disabledColour = colour()

        fieldInput(details, 0).apply {
            // Focus is taken before the text is set and cleared after it, matching the order of a
            // user's edit.
            requestFocus()
            setText("Customers like the new range")
            clearFocus()
        }
        waitFor { send.isEnabled }
        assertNotEquals(disabledColour, colour())
        send.performClick()
        waitFor { current is TaskCompleteScreen }
        assertEquals("Thank you for the feedback!", (current as TaskCompleteScreen).view.root.findViewById<TextView>(R.id.text).text.toString())

        // all_tasks_btn leaves the completion screen and tab_history switches to the answers tab.
        activity.findViewById<View>(R.id.all_tasks_btn).performClick()
        activity.findViewById<View>(R.id.tab_history).performClick()
        // The sent answer is found by its description, and its indicator status must be
        // "completed".
        waitFor { answersList().adapter.items.any { (it.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description == "Customer feedback" } }
        val answer = answersList().adapter.items.first { (it.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description == "Customer feedback" }
        assertEquals("completed", (answer.data[IndicatorComponent::class.java] as IndicatorComponent).status)
    }

    @Test
    fun aTaskLeftWhileLoadingIsNotFilledAfterwards() {
        open()
        waitFor { tasksList().adapter.itemCount == 3 }
        // The click, ten rounds of idling the main looper and dropModules all run while the lock
        // on stub.data is held. After the lock is released, fifty more rounds pass, and the
        // details list must still have no items.
        val details = synchronized(stub.data) {
            row(tasksList().list, 1).performClick()
            repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            (current as TasksDetailsScreen).also { app.dropModules() }
        }
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(0, details.view.root.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
    }

    @Test
    fun sendingWithoutARequiredFieldMarksThatField() {
        open()
        val details = openTask(0)
        // Only field 1 is filled, with "12"; field 0 stays empty.
        fieldInput(details, 1).setText("12")
        // Calls the presenter directly instead of clicking, since the button may still be
        // disabled.
        details.presenter.onSendClick()
        // Only the empty field 0 must be marked activated.
        waitFor { fieldInput(details, 0).isActivated }
        assertFalse(fieldInput(details, 1).isActivated)
        // The stub's answer list must still have exactly one entry after this send.
        assertEquals(1, stub.data.getAsJsonArray("task_answers").size())
    }

    @Test
    fun theDrawerShowsTheServedTasksCountAfterLogin() {
        logIn()
        // syncModules runs on its own thread inside runBlocking, and the test waits for that
        // thread to end before opening the drawer.
        val sync = thread { runBlocking { app.assembly.getInstance(SplashInteractor::class.java).syncModules() } }
        waitFor { !sync.isAlive }
        val drawer = open().findViewById<RecyclerView>(com.elberex.R.id.drawer_list)
        // The drawer row index is the module's position in drawerModules; if the module is absent,
        // indexOf gives -1 and the row lookup fails.
        val row = row(drawer, app.drawerModules.indexOf(module))
        // The counter must show 3, the number of served tasks.
        assertEquals("3", row.findViewById<TextView>(com.elberex.R.id.item_counter).text.toString())
    }

    @Test
    fun aRefusedEmailFieldShowsItsFlag() {
        open()
        val details = openTask(1)
        fieldInput(details, 1).apply {
            // The text set between focus and clearFocus is not an email address. Field 1 must then
            // become activated, and its current background must be a LayerDrawable.
            requestFocus()
            setText("anna-at-example")
            clearFocus()
        }
        waitFor { fieldInput(details, 1).isActivated }
        assertTrue(fieldInput(details, 1).background.current is LayerDrawable)
    }

    @Test
    fun anAnswerOfTheHistoryOpensItsDetails() {
        // Opens directly on the history tab.
        val activity = open(TasksModuleArguments(null, TasksModuleArguments.TAB_HISTORY, false))
        // Both tab badges must become visible before the list is checked.
        waitFor { activity.findViewById<View>(R.id.tab_tasks_badge).visibility == View.VISIBLE }
        waitFor { activity.findViewById<View>(R.id.tab_history_badge).visibility == View.VISIBLE }
        waitFor { answersList().adapter.itemCount == 2 }
        // The history item at position 1 must have id 1.
        assertEquals(1, (answersList().adapter.getItem(1).data[IdComponent::class.java] as IdComponent).id)
        row(answersList().list, 1).performClick()
        val details = current as AnswersDetalizationScreen
        // The answer details have five items; item 4 must have the description "42", and the
        // complete-again button must be hidden.
        waitFor { details.view.adapter.itemCount == 5 }
        assertEquals("Weekly stock count", details.view.title)
        assertEquals("42", (details.view.adapter.getItem(4).data[DescriptionComponent::class.java] as DescriptionComponent).description)
        assertEquals(View.GONE, details.view.root.findViewById<View>(R.id.complete_again_button).visibility)
        // Opening the answer must leave hasStatusChanged at 0 on the first stored answer in the
        // stub.
        waitFor { stub.data.getAsJsonArray("task_answers")[0].asJsonObject["hasStatusChanged"].asInt == 0 }
    }

    @Test
    fun aFailedLaterPageOfTheHistoryKeepsTheListAndEndsLoading() {
        open(TasksModuleArguments(null, TasksModuleArguments.TAB_HISTORY, false))
        waitFor { answersList().adapter.itemCount == 2 }
        // With the stub stopped, the page 2 load must still call the finish callback and keep the
        // two rows already loaded.
        stub.stop()
        var finished = false
        (tabs.right as AnswersScreen).presenter.onLoadPage(2, object : OnLoadPageFinishCallback {
            override fun onLoadPageFinished(isLastPage: Boolean) { finished = true }
        })
        waitFor { finished }
        assertEquals(2, answersList().adapter.itemCount)
    }

    @Test
    fun aLongAnswerRowBoundAgainAfterExpandingIsCutAndOffersExpandAgain() {
        // Gives the first stored answer a 20-line value under key "31", so row 4 of its details
        // holds long text.
        stub.data.getAsJsonArray("task_answers")[0].asJsonObject.getAsJsonObject("answers").addProperty("31", (1..20).joinToString("\n") { "Shelf $it" })
        open(TasksModuleArguments(null, TasksModuleArguments.TAB_HISTORY, false))
        waitFor { answersList().adapter.itemCount == 2 }
        row(answersList().list, 1).performClick()
        val details = current as AnswersDetalizationScreen
        waitFor { details.view.adapter.itemCount == 5 }
        val list = details.view.root.findViewById<RecyclerView>(R.id.list)
        // Fires the global layout listeners on the freshly laid-out row, so anything they set on
        // the expand view is applied before it is clicked or read.
        val expand = { row(list, 4).findViewById<TextView>(R.id.open_full_panel).also { it.viewTreeObserver.dispatchOnGlobalLayout() } }
        expand().performClick()
        // Rebinds row 4 with a payload after it has been expanded. The rebound row must show the
        // expand view again and its title must be capped at 7 lines.
        details.view.adapter.notifyItemChanged(4, Unit)
        assertEquals(View.VISIBLE, expand().visibility)
        assertEquals(7, row(list, 4).findViewById<TextView>(R.id.title).maxLines)
    }
}
