package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Breaks ties of the preceding comparator by case-insensitive name, descending.
class NameThenByDescendingComparator<T>(private val thenByDescending: Comparator<T>) : Comparator<T> {
    override fun compare(element1: T, element2: T) = thenByDescending.compare(element1, element2).let {
        when (it) {
            // Swapped arguments reverse the order, e.g. "c", "B", "a"; the cast throws for
            // non-DocumentItem T.
            0 -> compareValues((element2 as DocumentItem).name.lowercase(), (element1 as DocumentItem).name.lowercase())
            else -> it
        }
    }
}
