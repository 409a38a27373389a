package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Breaks ties of the preceding comparator by size, ascending.
class SizeThenByComparator(private val preceding: Comparator<DocumentItem>) : Comparator<DocumentItem> {
    override fun compare(element1: DocumentItem, element2: DocumentItem) = preceding.compare(element1, element2).let {
        when (it) {
            // Null sizes sort before any size.
            0 -> compareValues(element1.size, element2.size)
            else -> it
        }
    }
}
