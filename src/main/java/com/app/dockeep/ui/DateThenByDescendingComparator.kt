package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Breaks ties of the preceding comparator by date, descending.
class DateThenByDescendingComparator(private val preceding: Comparator<DocumentItem>) : Comparator<DocumentItem> {
    override fun compare(element1: DocumentItem, element2: DocumentItem) = preceding.compare(element1, element2).let {
        when (it) {
            // Swapped arguments put larger dates first and nulls last.
            0 -> compareValues(element2.date, element1.date)
            else -> it
        }
    }
}
