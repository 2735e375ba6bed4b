/*
 * Shared request code, edit-screen flag strings and tab setup for the cabinet screens, where each
 * title's index in TABS_TITLES matches a position constant.
 */
package com.dortatix.dortatix.ui.cabinet

import com.dortatix.dortatix.R

const val GOOGLE_SIGN_IN = 100

const val EDIT_PERSONAL_INFO = "EDIT_PERSONAL_INFO"
const val EDIT_PASSWORD = "EDIT_PASSWORD"
const val EDIT_ADDRESS = "EDIT_ADDRESS"
const val EDIT = "EDIT_TYPE"
const val ADD_NEW_ADDRESS = "ADD_ADDRESS"
const val RECOVERY_PASS = "RECOVERY_PASS"

/**
 * The order must match POSITION_FRAGMENT_PERSONAL_INFO and POSITION_FRAGMENT_HISTORY, because the
 * pager uses this array for its titles and page count.
 */
internal val TABS_TITLES = arrayOf(
    R.string.personal_info_tab_title, R.string.history_tab_title
)

internal const val POSITION_FRAGMENT_PERSONAL_INFO = 0
internal const val POSITION_FRAGMENT_HISTORY = 1
