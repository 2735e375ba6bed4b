package com.dortatix.dortatix.data.cache
