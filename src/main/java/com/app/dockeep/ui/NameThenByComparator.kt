package com.app.dockeep.ui

import com.app.dockeep.model.DocumentItem
import java.util.Comparator
import kotlin.comparisons.compareValues

// Breaks ties of the preceding comparator by case-insensitive name, ascending.
class NameThenByComparator(private val preceding: Comparator<DocumentItem>) : Comparator<DocumentItem> {
    override fun compare(element1: DocumentItem, element2: DocumentItem) = preceding.compare(element1, element2).let {
        when (it) {
            // Runs only on ties. Lowercasing orders "a", "B", "c".
            0 -> compareValues(element1.name.lowercase(), element2.name.lowercase())
            else -> it
        }
    }
}
