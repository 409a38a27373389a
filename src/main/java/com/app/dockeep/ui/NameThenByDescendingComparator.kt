package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Breaks ties of the preceding comparator by case-insensitive name, descending.
class NameThenByDescendingComparator(private val preceding: Comparator<DocumentItem>) : Comparator<DocumentItem> {
    override fun compare(element1: DocumentItem, element2: DocumentItem) = preceding.compare(element1, element2).let {
        when (it) {
            // Swapped arguments reverse the order, e.g. "c", "B", "a".
            0 -> compareValues(element2.name.lowercase(), element1.name.lowercase())
            else -> it
        }
    }
}
