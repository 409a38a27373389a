package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Breaks ties of the preceding comparator by size, ascending.
class SizeThenByComparator<T>(private val thenBy: Comparator<T>) : Comparator<T> {
    override fun compare(element1: T, element2: T) = thenBy.compare(element1, element2).let {
        when (it) {
            // Null sizes sort before any size; the cast throws for non-DocumentItem T.
            0 -> compareValues((element1 as DocumentItem).size, (element2 as DocumentItem).size)
            else -> it
        }
    }
}
