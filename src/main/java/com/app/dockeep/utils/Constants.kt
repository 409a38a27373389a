/*
 * Gathers compile-time string constants in one object, so code that uses them shares a single
 * spelling for each key, route and argument name.
 */
package com.app.dockeep.utils

object Constants {
    const val SORT_TYPE_KEY = "SORT_TYPE"
    const val FIRST_START_KEY = "FIRST_START"
    const val DELETE_KEY = "DELETE"
    const val CONTENT_PATH_KEY = "CONTENT_PATH_URI"
    const val THEME_KEY = "THEME"
    const val FILES_DIR = "Dockeep"
    const val GUIDE_ROUTE = "guide"
    const val FILES_ROUTE = "files"
    const val SETTINGS_ROUTE = "settings"
    const val URI_ARG = "uri"
    const val PATH_ARG = "path"
    /**
     * The standard MIME type for arbitrary binary data.
     */
    const val OCTET_STREAM = "application/octet-stream"
    const val UNK = "unknown"
}
