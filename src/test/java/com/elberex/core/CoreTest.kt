/*
 * Checks core services of the Robolectric application: the dependency assembly against the app's
 * own fields, event bus delivery onto the main thread, persistence of the key-value store across
 * instances, a table created through BaseDaoProvider and used through DaoExtender, and the order
 * of two loads into one image view. Each test reaches the app through app, which calls
 * BaseApp.getApplication() on every access.
 */
package com.elberex.core

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.elberex.BuildConfig
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.Image
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.objectstore.DaoExtender
import com.elberex.waitFor
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CoreTest {

    private val app get() = BaseApp.getApplication()

    @Test
    fun assemblyHandsOutSingletonsAndNamedPrimitives() {
        // assertSame demands the very instance the app holds, so a new object from the assembly
        // would fail.
        assertSame(app.appEventBus, app.assembly.getInstance(AppEventBus::class.java))
        assertSame(app.keyValueStore, app.assembly.getInstance(KeyValueStore::class.java))
        // Named lookups pick a value by type plus qualifier annotation.
        assertEquals(BuildConfig.VERSION_NAME, app.assembly.getNamedInstance(String::class.java, AppVersion::class.java))
        assertFalse(app.assembly.getNamedInstance(Boolean::class.java, IsUnitedBuild::class.java))
    }

    @Test
    fun eventReachesListenerOnUiThread() {
        val received = mutableListOf<Pair<AppEvent, Thread>>()
        app.appEventBus.addListener(AppEventListener { received += it to Thread.currentThread() })
        val event = CoreEvents.IsNewChanged(43781)
        // join ensures fireEventOnUiThread has returned before the check below, so an empty list
        // shows delivery was posted to the main looper rather than run on the firing thread.
        Thread { app.appEventBus.fireEventOnUiThread(event) }.apply { start(); join() }
        assertTrue(received.isEmpty())
        ShadowLooper.idleMainLooper()
        assertSame(event, received.single().first)
        // The listener must have run on the main looper's thread, not the background one.
        assertSame(android.os.Looper.getMainLooper().thread, received.single().second)
    }

    @Test
    fun keyValueStoreReadsBackAfterRecreation() {
        // Each call builds a new KeyValueStore, so the reads can only succeed from stored values;
        // the default 900 would come back if the int had not been kept.
        KeyValueStore(app).setInt("last_version_before_update", 982)
        KeyValueStore(app).setString("access-token", "t")
        assertEquals(982, KeyValueStore(app).getInt("last_version_before_update", 900))
        assertEquals("t", KeyValueStore(app).getString("access-token"))
    }

    /**
     * id = true makes id the primary key, which queryForId and deleteById use.
     */
    @DatabaseTable
    class Row(@DatabaseField(id = true) var id: Int = 0, @DatabaseField var name: String? = null)

    /**
     * Opens a database named rows_db at version 1 whose tables are those getTables lists.
     */
    class RowsDaoProvider : BaseDaoProvider(BaseApp.getApplication(), "rows_db", null, 1) {
        override fun getTables(): Array<Class<*>> = arrayOf(Row::class.java)
    }

    @Test
    fun daoProviderCreatesReadsAndDeletesRows() {
        val rows = DaoExtender<Int, Row>(RowsDaoProvider(), Row::class.java)
        rows.addList(listOf(Row(1, "one"), Row(2, "two")))
        assertEquals("two", rows.dao.queryForId(2).name)
        rows.dao.deleteById(1)
        assertNull(rows.dao.queryForId(1))
        rows.deleteAll()
        // countOf returns a Long, so the expected value is 0L.
        assertEquals(0L, rows.dao.countOf())
    }

    @Test
    fun aResourceImageIsNotReplacedByTheUrlLoadStartedBeforeIt() {
        val errors = mutableListOf<Drawable?>()
        val image = ElberexImageComponentView(app).apply {
            layoutParams = ViewGroup.LayoutParams(100, 100)
            prepare(3, 0, 0, -1, null, false, 1)
            glideListeners.add(object : ElberexImageComponentView.GlideListener {
                override fun onSuccess(drawable: Drawable) {}
                override fun onError(placeHolder: Drawable?) { errors += placeHolder }
                override fun onStart() {}
            })
        }
        // Nothing serves this URL, so the load can only fail, and it starts before the resource
        // image is set.
        image.setImage(Image("http://127.0.0.1:1/missing.png"))
        image.setImage(R.drawable.ic_stub_material_component)
        waitFor { image.drawable != null }
        // The real sleep lets the failing network load finish, and idling the looper runs its
        // callbacks; the resource image must survive that and no error callback may fire.
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
        assertNotNull(image.drawable)
        assertTrue(errors.isEmpty())
    }
}
