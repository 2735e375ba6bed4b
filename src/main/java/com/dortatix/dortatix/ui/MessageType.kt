/*
 * Chooses the Snackbar style used by View.showMessage: green, red or default.
 */
package com.dortatix.dortatix.ui

enum class MessageType {
    POSITIVE,
    NEGATIVE,
    NETRAL
}
