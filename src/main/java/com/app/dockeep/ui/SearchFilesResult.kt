/*
 * Publishes a copy of the results as the view model's file list.
 */
package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem

internal fun MainViewModel.setSearchResult(result: List<DocumentItem>) {
    files.value = result.toList()
}
