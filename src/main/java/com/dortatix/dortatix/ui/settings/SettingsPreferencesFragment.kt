/*
 * Inflates the preference screen from an XML resource and fills each row from the injected
 * SharedPreferenceSettings. Version and application id show fixed text, and the domain, language
 * and location rows show stored values. The test-order checkbox and the IP text field both start
 * from stored values and write every change back through their change listeners. A clickable row
 * opens Chuck's network log activity. The settings object is resolved lazily, so its first use
 * happens inside onCreatePreferences.
 */
package com.dortatix.dortatix.ui.settings

import android.os.Bundle
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.readystatesoftware.chuck.Chuck
import org.koin.android.ext.android.inject

/* Fragment для отображения настроек для разработчика */
class SettingsPreferencesFragment : PreferenceFragmentCompat() {

    /**
     * Resolved by Koin on first access, which is the first summary lookup in onCreatePreferences.
     */
    private val sp: SharedPreferenceSettings by inject()

    // создаем preference и берем значения с базы
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must run first, because findPreference searches the hierarchy this call inflates.
        // Before it, every lookup returns null and each ?.apply block below is skipped without
        // error.
        setPreferencesFromResource(R.xml.pref_visualizer, rootKey)

        findPreference<Preference>("version")?.apply {
            // These are literal strings, so they stay the same whatever the stored settings hold.
            summary = "1.4.0"
        }

        findPreference<Preference>("application_id")?.apply {
            summary = "com.dortatix.dortatix"
        }

        findPreference<Preference>("domain_id")?.apply {
            summary = sp.domainId
        }

        findPreference<Preference>("language_id")?.apply {
            summary = sp.languageId
        }

        findPreference<Preference>("location_id")?.apply {
            // locationId is turned into text with toString before it is shown.
            summary = sp.locationId.toString()
        }


        /*manipulate logic with a checkbox*/
        findPreference<CheckBoxPreference>("test_order")?.apply {
            // The checkbox is set from storage before the listener is attached, so this initial
            // value is not saved back.
            isChecked = sp.getTestOrderEnabled()
            onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                    (newValue as? Boolean)?.let { sp.saveTestOrderEnabled(it) }
                    // Returning true lets the checkbox keep the new state. A value that is not a
                    // Boolean is not saved, but the change is still accepted.
                    return true
                }
            }
        }

        /*manipulate logic with an ip*/
        findPreference<EditTextPreference>("ip")?.apply {
            // The text is the value the edit dialog opens with, and the summary is what the row
            // shows. Both start from the same stored IP.
            text = sp.getTestIp()
            summary = sp.getTestIp()
            onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                    (newValue as? String)?.let {
                        sp.saveTestIp(it)
                        // The summary is updated by hand here so the row shows the new IP straight
                        // after a save.
                        preference.summary = it
                    }
                    return true
                }
            }
        }

        /*manipulate logic with a start activity of network logger (Chuck)*/
        findPreference<Preference>("network_logger_start")?.apply {
            onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference): Boolean {
                    launchChuckDirectly()
                    // Returning true marks the click as handled.
                    return true
                }
            }
        }
    }


    /*Функция которая вызывает Activity Chuck*/
    private fun launchChuckDirectly() {
        // Builds an intent for Chuck's own activity from this fragment's context and starts it
        // from the fragment.
        val intent = Chuck.getLaunchIntent(context)
        startActivity(intent)
    }
}
