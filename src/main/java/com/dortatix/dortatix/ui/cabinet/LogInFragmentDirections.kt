/*
 * Builds NavDirections for the two actions that leave the cabinet screen; the class is never
 * instantiated and only its companion factories are used.
 */
package com.dortatix.dortatix.ui.cabinet

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortatix.dortatix.R

class LogInFragmentDirections private constructor() {
    private data class ActionNavigationCabinetToEditFragment2(val EDITTYPE: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigation_cabinet_to_editFragment2

        /**
         * Packs the edit type under EDIT_TYPE, the key that LogInFragment's observer also uses.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("EDIT_TYPE", this.EDITTYPE)
            return result
        }
    }

    companion object {
        fun actionNavigationCabinetToNested(): NavDirections =
                ActionOnlyNavDirections(R.id.action_navigation_cabinet_to_nested)

        fun actionNavigationCabinetToEditFragment2(EDITTYPE: String): NavDirections =
                ActionNavigationCabinetToEditFragment2(EDITTYPE)
    }
}
