package com.app.dockeep.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.app.dockeep.model.DocumentItem
import com.app.dockeep.utils.SortType

@Composable
fun AppSearchBar(onSearch: (String) -> Unit, query: String) {
    OutlinedTextField(
        query,
        onSearch,
        Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        placeholder = { Text("Search") },
        leadingIcon = { Icon(Icons.Default.Search, null) },
        trailingIcon = { if (query.isNotEmpty()) IconButton({ onSearch("") }) { Icon(Icons.Default.Close, "Clear") } },
        singleLine = true,
    )
}

@Composable
fun RadioRow(selected: Boolean, text: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().selectable(selected, onClick = onClick).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected, null)
        Text(text)
    }
}

@Composable
fun LoadingDialog() {
    Dialog({}) { CircularProgressIndicator() }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OptionsBottomSheet(
    items: List<DocumentItem>,
    onDismiss: () -> Unit,
    onOpen: (DocumentItem) -> Unit,
    onShare: (List<DocumentItem>) -> Unit,
    onDelete: () -> Unit,
    onRename: () -> Unit,
    onCopyMove: (List<DocumentItem>, Boolean) -> Unit,
    onZip: () -> Unit,
) {
    val one = items.singleOrNull()
    val options = listOfNotNull(
        one?.takeUnless { it.isFolder }?.let { "Open" to { onOpen(it) } },
        one?.let { "Rename" to onRename },
        ("Share" to { onShare(items) }).takeIf { items.none { it.isFolder } },
        "Delete" to onDelete,
        "Copy" to { onCopyMove(items, false) },
        "Move" to { onCopyMove(items, true) },
        "Zip" to onZip,
    )
    ModalBottomSheet(onDismiss) {
        options.forEach { (label, action) ->
            ListItem({ Text(label) }, Modifier.clickable { onDismiss(); action() })
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SortBottomSheet(sortType: SortType, onDismiss: () -> Unit, onSort: (SortType) -> Unit) {
    ModalBottomSheet(onDismiss) {
        SortType.entries.forEach {
            RadioRow(it == sortType, it.label) { onSort(it) }
        }
    }
}

// text names the confirm action, which gets the chosen folder's URI.
@Composable
fun SelectFolderDialog(text: String, folders: List<DocumentItem>, onFinish: (String) -> Unit, onDismiss: () -> Unit) {
    var chosen by remember { mutableStateOf<DocumentItem?>(null) }
    AlertDialog(
        onDismiss,
        { TextButton({ chosen?.let { onFinish(it.uri.toString()) } }, enabled = chosen != null) { Text(text) } },
        dismissButton = { TextButton(onDismiss) { Text("Cancel") } },
        title = { Text("Choose a folder") },
        text = {
            LazyColumn {
                items(folders) {
                    RadioRow(it == chosen, it.name) { chosen = it }
                }
            }
        },
    )
}
