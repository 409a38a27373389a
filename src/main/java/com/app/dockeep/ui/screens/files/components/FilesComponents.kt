package com.app.dockeep.ui.screens.files.components

import android.text.format.Formatter
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.app.dockeep.model.DocumentItem
import java.text.DateFormat

@Composable
fun FilesEmptyState() {
    Text("No files here", Modifier.fillMaxWidth().padding(32.dp), textAlign = TextAlign.Center)
}

@Composable
fun FilesFAB(onClick: () -> Unit) {
    FloatingActionButton(onClick) { Icon(Icons.Default.Add, "Import") }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilesTopBar(
    path: String,
    showBackButton: Boolean,
    scrollBehavior: TopAppBarScrollBehavior,
    onMoreClick: () -> Unit,
    onBack: () -> Unit,
    onSettings: () -> Unit,
    onSort: () -> Unit,
) {
    TopAppBar(
        { Text(path, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = { if (showBackButton) IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
        actions = {
            IconButton(onMoreClick) { Icon(Icons.Default.AddCircle, "New folder") }
            IconButton(onSort) { Icon(Icons.Default.Menu, "Sort") }
            IconButton(onSettings) { Icon(Icons.Default.Settings, "Settings") }
        },
        scrollBehavior = scrollBehavior,
    )
}

@Composable
fun SelectAllCheckbox(onCheckedChange: (Boolean) -> Unit) {
    var checked by remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().toggleable(checked) { checked = it; onCheckedChange(it) }.padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked, null)
        Text("Select all")
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectionTopBar(selectedItems: List<DocumentItem>, onClose: () -> Unit, onMore: () -> Unit) {
    TopAppBar(
        { Text("${selectedItems.size} selected") },
        navigationIcon = { IconButton(onClose) { Icon(Icons.Default.Close, "Clear selection") } },
        actions = { IconButton(onMore) { Icon(Icons.Default.MoreVert, "Options") } },
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FileListItem(
    item: DocumentItem,
    onClick: () -> Unit,
    onOptionsClick: () -> Unit,
    isSelected: Boolean,
    selectionMode: Boolean,
    onSelect: () -> Unit,
    onDeselect: () -> Unit,
    onLongClick: () -> Unit,
) {
    val context = LocalContext.current
    val toggle = { if (isSelected) onDeselect() else onSelect() }
    ListItem(
        { Text(item.name, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        Modifier.combinedClickable(onLongClick = onLongClick) { if (selectionMode) toggle() else onClick() },
        supportingContent = {
            Text(
                listOfNotNull(
                    item.size?.let { Formatter.formatShortFileSize(context, it) },
                    item.date?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it) },
                ).joinToString("  "),
            )
        },
        leadingContent = {
            if (item.isFolder) {
                Icon(Icons.AutoMirrored.Filled.List, "Folder", tint = MaterialTheme.colorScheme.primary)
            } else {
                Icon(Icons.Default.MailOutline, "File", tint = MaterialTheme.colorScheme.secondary)
            }
        },
        trailingContent = {
            if (selectionMode) {
                Checkbox(isSelected, { toggle() })
            } else {
                IconButton(onOptionsClick) { Icon(Icons.Default.MoreVert, "Options") }
            }
        },
    )
}
