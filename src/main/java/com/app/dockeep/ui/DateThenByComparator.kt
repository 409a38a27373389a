package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Breaks ties of the preceding comparator by date, ascending.
class DateThenByComparator(private val preceding: Comparator<DocumentItem>) : Comparator<DocumentItem> {
    override fun compare(element1: DocumentItem, element2: DocumentItem) = preceding.compare(element1, element2).let {
        when (it) {
            // Null dates sort first, e.g. null, 5, 9.
            0 -> compareValues(element1.date, element2.date)
            else -> it
        }
    }
}
