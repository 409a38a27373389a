package com.app.dockeep.ui.screens.files.components

import androidx.compose.material3.*
import androidx.compose.runtime.*
import com.app.dockeep.model.DocumentItem
import com.app.dockeep.ui.components.SelectFolderDialog

// Copy and Move offer neither the current folder uri nor the chosen items themselves.
@Composable
fun Dialogs(
    showDeleteDialog: Boolean,
    onDeleteDismiss: () -> Unit,
    onDelete: () -> Unit,
    showNewFolderDialog: Boolean,
    onNewFolderDismiss: () -> Unit,
    onNewFolder: (String) -> Unit,
    showRenameDialog: Boolean,
    onRenameDismiss: () -> Unit,
    onRename: (String) -> Unit,
    showImportDialog: Boolean,
    onImportDismiss: () -> Unit,
    onImport: (String) -> Unit,
    isMove: Boolean,
    folders: List<DocumentItem>,
    uri: String,
    items: List<DocumentItem>,
    showZipDialog: Boolean,
    onZipDismiss: () -> Unit,
    onZip: (String) -> Unit,
) {
    if (showDeleteDialog) {
        AlertDialog(
            onDeleteDismiss,
            { TextButton(onDelete) { Text("Delete") } },
            dismissButton = { TextButton(onDeleteDismiss) { Text("Cancel") } },
            title = { Text("Delete ${items.size} item(s)?") },
        )
    }
    if (showNewFolderDialog) NameDialog("New folder", "", onNewFolderDismiss, onNewFolder)
    if (showRenameDialog) NameDialog("Rename", items.firstOrNull()?.name.orEmpty(), onRenameDismiss, onRename)
    if (showZipDialog) NameDialog("Zip name", "", onZipDismiss, onZip)
    if (showImportDialog) {
        val chosen = items.map { it.uri }
        SelectFolderDialog(
            if (isMove) "Move" else "Copy",
            folders.filter { it.uri.toString() != uri && it.uri !in chosen },
            onImport,
            onImportDismiss,
        )
    }
}

// A blank name is not accepted.
@Composable
private fun NameDialog(title: String, initial: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    var name by remember { mutableStateOf(initial) }
    AlertDialog(
        onDismiss,
        { TextButton({ onConfirm(name.trim()) }, enabled = name.isNotBlank()) { Text("OK") } },
        dismissButton = { TextButton(onDismiss) { Text("Cancel") } },
        title = { Text(title) },
        text = { OutlinedTextField(name, { name = it }, singleLine = true, label = { Text("Name") }) },
    )
}
