package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Breaks ties of the preceding comparator by date, descending.
class DateThenByDescendingComparator<T>(private val thenByDescending: Comparator<T>) : Comparator<T> {
    override fun compare(element1: T, element2: T) = thenByDescending.compare(element1, element2).let {
        when (it) {
            // Swapped arguments put larger dates first and nulls last; casts assume DocumentItem.
            0 -> compareValues((element2 as DocumentItem).date, (element1 as DocumentItem).date)
            else -> it
        }
    }
}
