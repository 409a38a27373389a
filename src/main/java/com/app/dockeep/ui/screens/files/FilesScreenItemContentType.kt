/*
 * Maps a list index to the content type of the item at that index.
 */
package com.app.dockeep.ui.screens.files

import com.app.dockeep.model.DocumentItem

class FilesScreenItemContentType(private val contentType: (DocumentItem) -> Any?, private val items: List<DocumentItem>) : (Int) -> Any? {
	override fun invoke(
		index: Int
	): Any? = contentType.invoke(items[index])
}
