/*
 * Draws one row of the files list for the item at the given index and connects its tap, long press
 * and options button to selection and sheet state that the caller owns and shares across rows.
 */
package com.app.dockeep.ui.screens.files

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.app.dockeep.model.DocumentItem
import com.app.dockeep.ui.screens.files.components.FileListItem
import com.app.dockeep.utils.Helper

@Composable
fun LazyItemScope.FilesScreenItemContent(
	index: Int,
	items: List<DocumentItem>,
	selectedItems: SnapshotStateList<DocumentItem>,
	onNavigate: (String, String) -> Unit,
	context: Context,
	selectedItem: MutableState<DocumentItem?>,
	showOptionsSheet: MutableState<Boolean>,
	isInSelectionMode: MutableState<Boolean>
) {
	val item = items[index]
	// The row counts as checked when selectedItems contains it, which compares items by equality.
	val selected = selectedItems.contains(item)
	val selectionMode = isInSelectionMode.value
	
	// Folders navigate with their uri string and name, while other items open through
	// Helper.openDocument with their MIME type.
	FileListItem(
		item = item,
		onClick = {
			if (item.isFolder) onNavigate(item.uri.toString(), item.name)
			else Helper.openDocument(context, item.uri, item.mimeType)
		},
		onOptionsClick = { selectedItem.value = item; showOptionsSheet.value = true },
		isSelected = selected,
		selectionMode = selectionMode,
		onSelect = { selectedItems.add(item) },
		onDeselect = { selectedItems.remove(item) },
		onLongClick = { isInSelectionMode.value = true; selectedItems.add(item) }
	)
}
