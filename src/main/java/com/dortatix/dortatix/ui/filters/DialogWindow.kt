/*
 * Builds the app's retry dialog and its single-choice picker dialogs for language, city, sort
 * order and sub-category, as extension functions on StartFragment, FilterFragment and Activity.
 * Each picker reads its options from a view model value, finds the index of the stored choice,
 * wraps each option as a Pair of label and object, and passes them to createDialogWithList or
 * createDialogFromResources. Those builders track the checked row locally and give the chosen Pair
 * to the callback only when OK is pressed. The callback then casts the Pair back and writes the
 * choice to the view model.
 */
package com.dortatix.dortatix.ui.filters

import android.app.Activity
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortatix.dortatix.LocaleManager
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.Sort
import com.dortatix.dortatix.data.model.NetworkSubCategory
import com.dortatix.dortatix.ui.models.CityLocation
import com.dortatix.dortatix.ui.models.Language
import com.dortatix.dortatix.ui.start.StartFragment

interface DialogWindow {

    fun StartFragment.createRepeatDialog() {
        // Nothing is shown when activity is null.
        val activity = activity ?: return
        // The only button is the positive one, which reloads all settings through the view model.
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(activity)
        alertDialog.setMessage(getString(R.string.errorMessage))
        alertDialog.setPositiveButton(
            activity.applicationContext.getString(R.string.repeat),
            DialogInterface.OnClickListener { dialog, which ->
                viewModel.loadAllSettings()
            })
        alertDialog.create()
        alertDialog.show()
    }

    fun Activity.createDialogWithList(
        data: List<Pair<Any, Any>>,
        title: String,
        message: String,
        selectedIndex: Int,
        itemSelect: (Any) -> (Unit)
    ): MaterialAlertDialogBuilder {

        // Labels keep the order of data, so the row index the dialog reports maps straight back to
        // the same Pair.
        val values = data.map { it.first.toString() }.toTypedArray()
        // An index of -1 checks no row, and OK then does nothing until the user taps an item.
        var checkedItem = selectedIndex
        val view = this.layoutInflater.inflate(R.layout.custom_title, null)
        view.findViewById<TextView>(R.id.title_text).text = title
        view.findViewById<TextView>(R.id.message_text).text = message
        // The builder is returned without being shown, so callers must call show().
        return MaterialAlertDialogBuilder(this)
            .setCustomTitle(view)
            .setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
                if (checkedItem != -1) data.getOrNull(checkedItem)?.let { item ->
                    itemSelect(item)
                }
            }
            .setSingleChoiceItems(values, checkedItem) { dialog, which ->
                checkedItem = which
            }

    }

    fun StartFragment.createLanguageWindow() {

        val languages = viewModel.languages.value ?: return
        val activity = activity ?: return
        val currentLanguage = viewModel.loadSelectedLanguage()
        // A stored language that is missing from the list falls back to row 0, so pressing OK
        // without tapping picks the first language.
        val currentIndex: Int =
            currentLanguage?.let {
                if (languages.contains(it)) languages.indexOf(it)
                else 0
            } ?: 0

        val data = languages.map {
            Pair(it.name, it)
        }
        val title = resources.getString(R.string.language_label)
        val message = resources.getString(R.string.language_message)

        activity.createDialogWithList(data, title, message, currentIndex) { language ->
            (language as Pair<*, *>).let {
                val selectedLanguage = it.second as Language
                // Saves the language, applies its locale to the application context and recreates
                // the activity.
                val closure = {
                    viewModel.saveLanguage(selectedLanguage)
                    LocaleManager.setNewLocale(
                        activity.applicationContext,
                        selectedLanguage.res
                    )
                    this@createLanguageWindow.activity?.recreate()
                }
                // The closure runs only when no language was stored or the id changed, so picking
                // the current language again does nothing.
                if (currentLanguage == null) closure()
                else if (currentLanguage.id != selectedLanguage.id) closure()
            }
        }.show()
    }

    fun StartFragment.createLocationsDialog() {
        val locations = viewModel.locations.value ?: return
        val data = locations.map {
            Pair(it.name, it)
        }
        val city = viewModel.loadSelectedCity()
        // Same fallback as for languages: an unknown or missing city preselects row 0.
        val currentIndex: Int = city?.let {
            if (locations.contains(it)) locations.indexOf(it)
            else 0
        } ?: 0

        val activity = activity ?: return
        val title = resources.getString(R.string.location_label)
        val message = resources.getString(R.string.location_message)
        activity.createDialogWithList(data, title, message, currentIndex) { location ->
            (location as Pair<*, *>).let {
                // The city is saved on every OK, even if it did not change.
                viewModel.saveLocation(it.second as CityLocation)
            }
        }?.show()
    }

    fun Activity.createDialogFromResources(
        data: List<Pair<Any, Any>>,
        title: String,
        message: String,
        selectedIndex: Int,
        itemSelect: (Any) -> (Unit)
    ): MaterialAlertDialogBuilder {

        val values = data.map {
            // The first value of each Pair must be an Int string resource id, or the cast throws.
            resources.getString((it.first as Int))
        }.toTypedArray()
        var checkedItem = selectedIndex
        val view = this.layoutInflater.inflate(R.layout.custom_title, null)
        view.findViewById<TextView>(R.id.title_text).text = title
        view.findViewById<TextView>(R.id.message_text).text = message
        return MaterialAlertDialogBuilder(this)
            .setCustomTitle(view)
            .setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
                if (checkedItem != -1) itemSelect(data[checkedItem])
            }
            .setSingleChoiceItems(values, checkedItem) { dialog, which ->
                checkedItem = which
            }
    }

    fun FilterFragment.sortingTypeWindow() {

        val allSortings = viewModel.allSortings.value ?: return
        val activity = activity ?: return
        val currentSorting = viewModel.currentSorting.value

        val allSortingsKeys = allSortings.keys.toList()

        // Sorts are matched by enum ordinal, and with no current sorting, -1 matches no key, so no
        // row is checked.
        val selectedIndex: Int = allSortingsKeys.indexOfFirst {
            it.ordinal == (currentSorting?.first?.ordinal ?: -1)
        }

        // The map is walked in the same order as keys, so the row index lines up with
        // allSortingsKeys.
        val data = allSortings.map {
            Pair(it.value, it.key)
        }.toList()


        val title = resources.getString(R.string.sort_label)
        val message = resources.getString(R.string.sort_message)

        activity.createDialogFromResources(
            data,
            title,
            message,
            selectedIndex
        ) { sorting ->
            sorting as Pair<*, *>
            // The choice is stored as (Sort, resource id), the reverse of the dialog's Pair.
            viewModel.currentSorting.value = Pair(sorting.second as Sort, sorting.first as Int)
        }.show()
    }

    fun FilterFragment.categoriesTypeWindow() {
        val categories = viewModel.subCategoryMap.value ?: return
        val activity = activity ?: return
        val currentCategory: NetworkSubCategory? = categories.values.toList().let { list ->
            (viewModel.currentSubCategory.value?.first ?: -1).let {
                // The stored id is an Int while category ids are strings, so ids that do not parse
                // as numbers never match.
                list.firstOrNull { cat -> cat.id.toIntOrNull() == it }
            }
        }

        val allCategories = categories.values.toList()

        // When no category matches, the index is -1 and no row starts checked.
        val currentIndex: Int = currentCategory?.let {
            allCategories.indexOfFirst { cat ->
                cat.id.toIntOrNull() == it.id.toIntOrNull()
            }
        } ?: -1

        val data = allCategories.map {
            Pair(it.name, it)
        }.toList()
        val title = resources.getString(R.string.categories_label)
        val message = resources.getString(R.string.categories_message)
        activity.createDialogWithList(
            data,
            title,
            message,
            currentIndex
        ) {
            val category = (it as Pair<*, *>).second as NetworkSubCategory
            // The category id must be numeric here, since toInt throws otherwise.
            viewModel.currentSubCategory.value = Pair(category.id.toInt(), category)

        }.show()
    }
}
