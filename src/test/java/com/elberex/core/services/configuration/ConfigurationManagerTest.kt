/*
 * Checks that the configuration manager loads its configuration from the local stub server,
 * applies it to module availability, persists it so a newly built manager finds it, and refuses a
 * company id the stub does not know. The stub is started before each test and stopped after it.
 * The tests change application-wide state and then check it again through other instances taken
 * from the same assembly.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.CompanyId
import com.elberex.core.services.CodeException
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.stubs.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigurationManagerTest {

    private lateinit var stub: StubServer

    /**
     * A getter rather than a stored value, so each use reads the assembly the application holds at
     * that moment.
     */
    private val assembly get() = BaseApp.getApplication().assembly

    @Before
    fun startStub() {
        stub = StubServer.start()
    }

    @After
    fun stopStub() = stub.stop()

    @Test
    fun modulesAreAvailableAsTheServedConfigurationSays() {
        val availability = assembly.getInstance(ModuleAvailabilityProvider::class.java)
        // Nothing has been loaded yet, so a module that the configuration enables is still
        // reported as unavailable.
        assertFalse(availability.isModuleAvailable("messages"))

        assembly.getInstance(ConfigurationManager::class.java).updateConfiguration(null)

        assertTrue(availability.isModuleAvailable("messages"))
        assertFalse(availability.isModuleAvailable("competencies"))
        assertFalse(availability.isModuleAvailable("no-such-module"))
        // Only the relative order of the two modules is checked, not their exact order numbers.
        assertTrue(availability.getModuleOrder("infos") < availability.getModuleOrder("messages"))
    }

    @Test
    fun configurationIsKeptForTheNextStart() {
        assembly.getInstance(ConfigurationManager::class.java).updateConfiguration(1)

        // Building a manager directly over a new KeyValueStore, with its other two arguments null,
        // stands in for an app restart. It can only report what the earlier update persisted.
        val nextStart = ConfigurationManager(KeyValueStore(BaseApp.getApplication()), null, null)
        assertTrue(nextStart.hasConfiguration())
        assertEquals(43792, nextStart.getSupportModuleConfiguration("messages")!!.id)
        assertEquals(listOf(28102019), nextStart.getModuleConfigurationForType("learning_programs").map { it.id })
        assertEquals("support@elberex.example", nextStart.support.mail)
        // The company id given to updateConfiguration is also what the assembly resolves for an
        // Int named with CompanyId.
        assertEquals(1, assembly.getNamedInstance(Int::class.java, CompanyId::class.java))
    }

    @Test
    fun unknownCompanyIsRefusedAndNotChosen() {
        val error = assertThrows(CodeException::class.java) {
            // 999 is not a company the stub knows, so the update must throw.
            assembly.getInstance(ConfigurationManager::class.java).updateConfiguration(999)
        }
        assertEquals(4004, error.code)
        // The provider still returns 0 and no configuration is stored, so the failed update left
        // nothing behind.
        assertEquals(0, assembly.getInstance(CompanyIdProvider::class.java).get())
        assertFalse(assembly.getInstance(ConfigurationManager::class.java).hasConfiguration())
    }
}
