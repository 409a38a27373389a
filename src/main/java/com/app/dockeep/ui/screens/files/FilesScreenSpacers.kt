/*
 * Holds fixed-height spacer items for a lazy list. As top-level values, each one is a single
 * lambda instance shared by every call site.
 */
package com.app.dockeep.ui.screens.files

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val spacerItem10: @Composable LazyItemScope.() -> Unit = {
	Spacer(modifier = Modifier.height(10.dp))
}

internal val spacerItem50: @Composable LazyItemScope.() -> Unit = {
	Spacer(modifier = Modifier.height(50.dp))
}
