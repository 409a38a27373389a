package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Breaks ties of the preceding comparator by case-insensitive name, ascending.
class NameThenByComparator<T>(private val thenBy: Comparator<T>) : Comparator<T> {
    override fun compare(element1: T, element2: T) = thenBy.compare(element1, element2).let {
        when (it) {
            // Runs only on ties; the cast throws for non-DocumentItem T. Lowercasing orders "a",
            // "B", "c".
            0 -> compareValues((element1 as DocumentItem).name.lowercase(), (element2 as DocumentItem).name.lowercase())
            else -> it
        }
    }
}
