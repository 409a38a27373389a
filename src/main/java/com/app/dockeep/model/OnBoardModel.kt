/*
 * Bundles a vector icon with a title and description text.
 */
package com.app.dockeep.model

import androidx.compose.ui.graphics.vector.ImageVector

data class OnBoardModel(
    val icon: ImageVector,
    val title: String,
    val description: String
)
