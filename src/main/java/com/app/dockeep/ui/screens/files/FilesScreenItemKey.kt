/*
 * Turns a list index into the key of the item at that index.
 */
package com.app.dockeep.ui.screens.files

import com.app.dockeep.model.DocumentItem

class FilesScreenItemKey(
    private val key: (DocumentItem) -> Any,
    private val items: List<DocumentItem>
) : (Int) -> Any {

    override fun invoke(index: Int): Any =
        key.invoke(items[index])
}
