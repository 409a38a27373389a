package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Breaks ties of the preceding comparator by date, ascending.
class DateThenByComparator<T>(private val thenBy: Comparator<T>) : Comparator<T> {
    override fun compare(element1: T, element2: T) = thenBy.compare(element1, element2).let {
        when (it) {
            // Null dates sort first, e.g. null, 5, 9; non-DocumentItem T throws.
            0 -> compareValues((element1 as DocumentItem).date, (element2 as DocumentItem).date)
            else -> it
        }
    }
}
