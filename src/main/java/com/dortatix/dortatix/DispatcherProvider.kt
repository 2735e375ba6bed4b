package com.dortatix.dortatix

/**
 * Registered in the app module as a Single; nothing reads a dispatcher from it yet.
 */
class DispatcherProvider
