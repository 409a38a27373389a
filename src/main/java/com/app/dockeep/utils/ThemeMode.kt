package com.app.dockeep.utils

enum class ThemeMode { AUTO, LIGHT, DARK }
