package com.dortatix.dortatix.ui

/**
 * Key of the language res string in DomainWorker's output Data; readers of that output must use
 * the same key.
 */
const val LANGUAGE_RES_NAME = "LANGUAGE"
