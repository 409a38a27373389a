/*
 * Pairs a nullable version name with a numeric version number.
 */
package com.app.dockeep.model

data class AppVersion(
    val versionName: String?,
    val versionNumber: Long
)
