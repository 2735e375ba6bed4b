/*
 * Lists the four input kinds an EditFieldType can take, with TEXT as the default.
 */
package com.dortatix.dortatix.ui.edit

enum class INPUT_TYPE {
    EMAIL, PASSWORD, TEXT, PHONE
}
