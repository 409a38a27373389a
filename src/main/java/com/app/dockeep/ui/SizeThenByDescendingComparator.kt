/*
 * Adds a descending size tie-break to a preceding comparator, so chained comparators order items
 * by several keys.
 */
package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Breaks ties of the preceding comparator by size, descending.
class SizeThenByDescendingComparator(private val preceding: Comparator<DocumentItem>) : Comparator<DocumentItem> {
    override fun compare(element1: DocumentItem, element2: DocumentItem) = preceding.compare(element1, element2).let {
        when (it) {
            // Swapped arguments put larger sizes first and nulls last, e.g. 9, 5, null.
            0 -> compareValues(element2.size, element1.size)
            else -> it
        }
    }
}
