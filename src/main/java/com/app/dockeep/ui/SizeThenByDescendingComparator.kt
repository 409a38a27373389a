package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Breaks ties of the preceding comparator by size, descending.
class SizeThenByDescendingComparator<T>(private val thenByDescending: Comparator<T>) : Comparator<T> {
    override fun compare(element1: T, element2: T) = thenByDescending.compare(element1, element2).let {
        when (it) {
            // Swapped arguments put larger sizes first and nulls last, e.g. 9, 5, null.
            0 -> compareValues((element2 as DocumentItem).size, (element1 as DocumentItem).size)
            else -> it
        }
    }
}
