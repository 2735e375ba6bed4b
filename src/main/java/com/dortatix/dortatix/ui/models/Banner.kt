/*
 * Holds five nullable strings; only title can be reassigned after construction.
 */
package com.dortatix.dortatix.ui.models

class Banner(var title: String?, val description: String?, val image: String?, val button: String?, val link: String?)
