package com.dortatix.dortatix

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the language the user chose (a locale code such as "ru", "en" or "uk") and applies it to a
 * context's resources. It is read before Koin starts, so it has a plain preferences file of its own.
 */
object LocaleManager {
    private const val PREFS = "locale"
    private const val LANGUAGE = "language"

    fun getLanguage(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(LANGUAGE, null) ?: Locale.getDefault().language

    fun setLocale(context: Context): Context = updateResources(context, getLanguage(context))

    fun setNewLocale(context: Context, language: String): Context {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LANGUAGE, language).apply()
        return updateResources(context, language)
    }

    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        return context.createConfigurationContext(config)
    }
}
