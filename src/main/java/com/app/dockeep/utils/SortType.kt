package com.app.dockeep.utils

import com.app.dockeep.model.DocumentItem
import com.app.dockeep.ui.*

/**
 * The list orders: folders come first, and each order breaks their ties with its comparator.
 */
enum class SortType(val label: String, private val thenBy: (Comparator<DocumentItem>) -> Comparator<DocumentItem>) {
    NAME_ASC("Name, A to Z", ::NameThenByComparator),
    NAME_DESC("Name, Z to A", ::NameThenByDescendingComparator),
    DATE_ASC("Date, oldest first", ::DateThenByComparator),
    DATE_DESC("Date, newest first", ::DateThenByDescendingComparator),
    SIZE_ASC("Size, smallest first", ::SizeThenByComparator),
    SIZE_DESC("Size, largest first", ::SizeThenByDescendingComparator);

    val comparator: Comparator<DocumentItem> get() = thenBy(compareByDescending { it.isFolder })
}
