package com.dortatix.dortatix.ui.settings

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.room.Room
import com.dortatix.dortatix.data.CartLocalData
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.db.AppDatabase
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsPreferencesFragmentTest {
    private val sp = SharedPreferenceSettings(
        RuntimeEnvironment.getApplication().getSharedPreferences("settings-test", Context.MODE_PRIVATE),
        CartLocalData(Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
            .getProductDao()), GlobalScope
    )

    private fun open(): SettingsPreferencesFragment {
        startKoin { modules(module { single { sp } }) }
        val fragment = SettingsPreferencesFragment()
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
            .beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun showsTheSavedIdsAndSavesTheTestIp() {
        sp.saveDomainId("3")
        val fragment = open()
        assertEquals("3", fragment.findPreference<Preference>("domain_id")!!.summary)
        val ip = fragment.findPreference<EditTextPreference>("ip")!!
        ip.callChangeListener(" 127.0.0.1 ")
        assertEquals("127.0.0.1", sp.getTestIp())
    }
}
