package com.dortatix.dortatix.ui.filters
