/*
 * Shows one folder of a document tree as a scrollable list, with search, sorting, multi-selection,
 * and bottom sheets and dialogs for file actions. The list is whatever the activity-scoped
 * MainViewModel exposes in files, and the folder uri is passed into each view-model call, so this
 * screen reacts to that flow and does not keep its own copy. Remembered flags decide which sheet
 * or dialog is showing. An action picked in the options sheet sets a flag, the matching dialog
 * collects input, and its confirm callback calls the view model with actionItems and then clears
 * the flags. Rows receive the MutableState holders themselves, so a row can pick an item, open the
 * options sheet or start selecting.
 */
package com.app.dockeep.ui.screens.files

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import com.app.dockeep.model.DocumentItem
import com.app.dockeep.ui.MainViewModel
import com.app.dockeep.ui.components.AppSearchBar
import com.app.dockeep.ui.components.LoadingDialog
import com.app.dockeep.ui.components.OptionsBottomSheet
import com.app.dockeep.ui.components.SortBottomSheet
import com.app.dockeep.ui.screens.files.components.Dialogs
import com.app.dockeep.ui.screens.files.components.FilesEmptyState
import com.app.dockeep.ui.screens.files.components.FilesFAB
import com.app.dockeep.ui.screens.files.components.FilesTopBar
import com.app.dockeep.ui.screens.files.components.SelectAllCheckbox
import com.app.dockeep.ui.screens.files.components.SelectionTopBar
import com.app.dockeep.utils.Constants.SETTINGS_ROUTE
import com.app.dockeep.utils.Helper

/**
 * path is handed to the top bar for display, uri scopes every load and edit, and onNavigate is
 * handed unchanged to each row.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("ktlint:standard:function-naming")
@Composable
fun FilesScreen(
    path: String,
    uri: String,
    navController: NavController,
    onNavigate: (String, String) -> Unit,
) {
    // The host activity must be a ComponentActivity, or the cast throws. Scoping hiltViewModel to
    // the activity means every FilesScreen in the back stack shares one MainViewModel and one
    // files list.
    val activity = LocalActivity.current as ComponentActivity
    val viewModel: MainViewModel = hiltViewModel(activity)
    var showNewFolderDialog by remember { mutableStateOf(false) }
    var showRenameDialog by remember { mutableStateOf(false) }
    // The holder is kept next to the delegate because FilesScreenItemContent receives the
    // MutableState itself and sets it to open the sheet from a row.
    val showOptionsSheetState = remember { mutableStateOf(false) }
    var showOptionsSheet by showOptionsSheetState
    var showSortSheet by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showImportDialog by remember { mutableStateOf(false) }
    var showZipDialog by remember { mutableStateOf(false) }
    // Whether the import dialog moves the files instead of copying them
    var showMoveDialog by remember { mutableStateOf(false) }
    // Set by a row or by the selection bar. It is the only target of rename and the fallback for
    // other actions. For example, if selectedItems is [a, b], actionItems is [a, b]. If it is
    // empty and this holds c, actionItems is [c]. If both are empty, actionItems is empty.
    val selectedItemState = remember { mutableStateOf<DocumentItem?>(null) }
    var selectedItem by selectedItemState
    // The lifecycle state is collected as Compose state, so the LaunchedEffect keyed on it
    // restarts each time the screen moves to a new lifecycle state.
    val lifecycleState = LocalLifecycleOwner.current.lifecycle.currentStateFlow.collectAsState()
    val lifecycle by lifecycleState
    val files: List<DocumentItem> by
        viewModel.files.collectAsState()
    val folders = viewModel.folders
    val isLoading = viewModel.loading
    val searchQueryState = remember { mutableStateOf("") }
    var searchQuery by searchQueryState
    val selectionModeState = remember { mutableStateOf(false) }
    var isInSelectionMode: Boolean by selectionModeState
    // A snapshot list, so its size can be observed by the effect below and by the rows that read
    // it.
    val selectedItems = remember { mutableStateListOf<DocumentItem>() }
    // The lambda writes through the remembered state holders, so a single remembered instance
    // stays valid across recompositions.
    val resetSelectionMode: () -> Unit =
        remember {
            {
                isInSelectionMode = false
                selectedItems.clear()
            }
        }
    // The selection, or the single item whose options were opened
    val actionItems: List<DocumentItem> =
        selectedItems.ifEmpty { selectedItem?.let { listOf(it) } ?: emptyList() }
    // Runs once when the screen enters composition. Selection mode is cleared only if loadFiles
    // returns without throwing; an exception skips the reset and is swallowed.
    LaunchedEffect(Unit) {
        try {
            viewModel.loadFiles(uri)
        } catch (_: Exception) {
            return@LaunchedEffect
        }
        try {
            resetSelectionMode()
        } catch (_: Exception) {
        }
    }

    // Leaves selection mode as soon as the last item is deselected, for example by unchecking the
    // only selected row. It is keyed on size, so it reruns on every add or remove.
    LaunchedEffect(isInSelectionMode, selectedItems.size) {
        if (isInSelectionMode && selectedItems.isEmpty()) {
            isInSelectionMode = false
        }
    }

    // Back handling is enabled only when there is an entry to pop or a selection to clear;
    // otherwise the system handles the back press. While selecting, the first back press clears
    // the selection instead of leaving the folder.
    BackHandler(navController.previousBackStackEntry != null || isInSelectionMode) {
        if (isInSelectionMode) {
            resetSelectionMode()
        } else {
            navController.popBackStack()
        }
    }
    // Receives the result of the tree picker that loadFilesOnResume may launch. The raw
    // ActivityResult goes to setContentPathUri.
    val contentPathLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = { viewModel.setContentPathUri(it) },
        )
    // Gets the result of the document picker opened by the FAB. loadAndCopyFiles receives the
    // current folder uri as the destination along with the raw result.
    val importLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(), onResult = {
            viewModel.loadAndCopyFiles(uri, it)
        })
    val context = LocalContext.current
    // With enterAlways, the top bar collapses as the list scrolls down and returns on any upward
    // scroll, through the nested scroll connection set on the Scaffold.
    val behavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())
    Scaffold(
        modifier = Modifier.nestedScroll(behavior.nestedScrollConnection),
        topBar = {
            if (isInSelectionMode) {
                // This callback opens the options sheet for the whole selection and records its
                // first item as selectedItem, so a rename chosen from there applies to
                // selectedItems[0] only.
                SelectionTopBar(selectedItems, resetSelectionMode, {
                    showOptionsSheet = true
                    selectedItem = selectedItems[0]
                })
            } else {
                // onMoreClick opens the new-folder dialog. The back button appears only when there
                // is a back stack entry to pop.
                FilesTopBar(
                    path = path,
                    showBackButton = navController.previousBackStackEntry != null,
                    scrollBehavior = behavior,
                    onMoreClick = { showNewFolderDialog = true },
                    onBack = { navController.popBackStack() },
                    onSettings = { navController.navigate(SETTINGS_ROUTE) },
                    onSort = { showSortSheet = true },
                )
            }
        },
        floatingActionButton = {
            FilesFAB(onClick = { importLauncher.launch(Helper.getOpenDocumentIntent()) })
        },
        content = { padding ->
            LaunchedEffect(lifecycle) {
                // This runs on every return to RESUMED, including after the picker or another app
                // closes. It is what refreshes the list after outside changes.
                // With no root chosen yet, the user is sent to pick a document tree. The
                // result is handled by contentPathLauncher.
                loadFilesOnResume(viewModel, contentPathLauncher, uri, resetSelectionMode, lifecycleState, searchQueryState)
            }
            if (showSortSheet) {
                // The current viewModel.sortType is passed in to mark the active choice. Picking a
                // sort calls sortFiles and closes the sheet.
                SortBottomSheet(
                    sortType = viewModel.sortType,
                    onDismiss = { showSortSheet = false },
                    onSort = { sortType ->
                        viewModel.sortFiles(sortType)
                        showSortSheet = false
                    },
                )
            }
            if (showOptionsSheet) {
                // The callbacks are positional: dismiss, open one item, share, delete, rename,
                // copy or move, and zip. Share passes uris and mime types as two lists in the same
                // order, so index i of each describes the same item. The copy or move callback
                // only records whether it is a move; the import dialog reads that flag when it is
                // confirmed.
                OptionsBottomSheet(
                    actionItems,
                    { showOptionsSheet = false },
                    { item -> Helper.openDocument(context, item.uri, item.mimeType) },
                    { items ->
                        Helper.shareDocument(
                            context,
                            items.map { it.uri },
                            items.map { it.mimeType },
                        )
                    },
                    { showDeleteDialog = true },
                    { showRenameDialog = true },
                    { _, isMove ->
                        showMoveDialog = isMove
                        showImportDialog = true
                    },
                    { showZipDialog = true },
                )
            }
            Dialogs(
                showDeleteDialog,
                { showDeleteDialog = false },
                {
                    // Deletes every item in actionItems from this folder, then closes the dialog
                    // and leaves selection mode. selectedItem itself is not cleared here.
                    viewModel.deleteFiles(
                        uri,
                        actionItems.map { it.uri },
                    )
                    showDeleteDialog = false
                    resetSelectionMode()
                },
                showNewFolderDialog,
                { showNewFolderDialog = false },
                {
                    // it is the name typed in the dialog, and the new folder is created inside the
                    // current uri.
                    viewModel.createFolder(
                        uri,
                        it,
                    )
                    showNewFolderDialog = false
                },
                showRenameDialog,
                { showRenameDialog = false },
                {
                    // Renames only selectedItem, never the rest of a multi-selection. If
                    // selectedItem is null, the dialog just closes. Selection mode stays on after
                    // a rename.
                    selectedItem?.uri?.let { itemUri ->
                        viewModel.renameFile(
                            uri,
                            itemUri,
                            it,
                        )
                    }
                    showRenameDialog = false
                },
                showImportDialog,
                { showImportDialog = false },
                { folderUri ->
                    viewModel.importFiles(
                        actionItems.map { it.uri },
                        folderUri,
                        isMove = showMoveDialog,
                        uri = uri,
                    )
                    // Once importFiles has been called with the folder chosen in the dialog and
                    // isMove taken from showMoveDialog, the dialog closes and selection mode ends.
                    showImportDialog = false
                    resetSelectionMode()
                },
                showMoveDialog,
                folders.value,
                uri,
                actionItems,
                showZipDialog,
                { showZipDialog = false },
                {
                    // it is the archive name entered in the zip dialog. Every entry in actionItems
                    // is zipped within this folder.
                    viewModel.zipFiles(
                        uri,
                        actionItems.map { it.uri },
                        it,
                    )
                    showZipDialog = false
                    resetSelectionMode()
                },
            )
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(padding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                if (!isInSelectionMode) {
                    // The search bar is hidden in selection mode. Each keystroke stores the query
                    // first, so searchFiles receives the new text, scoped to this folder's uri.
                    AppSearchBar({
                        searchQuery = it
                        viewModel.searchFiles(searchQuery, uri)
                    }, searchQuery)
                }
                // The loading dialog is drawn on top of the list and does not replace it, so the
                // list stays composed underneath.
                if (isLoading.value) {
                   LoadingDialog()
                }
                // Shown whenever files is empty, including when a search matches nothing. The list
                // below is still composed.
                if (files.isEmpty()) {
                  FilesEmptyState()
                }
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopCenter,
                ) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        if (isInSelectionMode) {
                            item {
                                // Checking leaves the selection holding every item of files, plus
                                // any selected items that are not in files. Previously selected
                                // visible items move to the end, in files order. For example,
                                // files [a, b, c] with selectedItems [b, x] becomes [x], then [x,
                                // a, b, c]. Unchecking removes only the items of files, giving
                                // [x], so selection mode stays on while x remains. Membership uses
                                // DocumentItem equality.
                                SelectAllCheckbox(onCheckedChange = { isSelected ->
                                    if (isSelected) {
                                        val filesToRemove = files.filter { selectedItems.contains(it) }
                                        selectedItems.removeAll(filesToRemove)
                                        val filesToAdd = files.filter { !selectedItems.contains(it) }
                                        selectedItems.addAll(filesToAdd)
                                    } else {
                                        val filesToRemove = files.filter { selectedItems.contains(it) }
                                        selectedItems.removeAll(filesToRemove)
                                    }
                                })
                            }
                        }
                        // A 2 dp gap above the first file row.
                        item {
                            Spacer(modifier = Modifier.height(2.dp))
                        }
                        // One row per entry of files. The key is built from each item's uri, and
                        // the content type comes from FilesScreenItemContentType. The state
                        // holders are passed in so a row can change the selection, selectedItem,
                        // the options sheet and selection mode.
                        items(
                            files.size,
                            FilesScreenItemKey({ it.uri }, files),
                            FilesScreenItemContentType(FilesScreenNullContentType, files),
                        ) { index ->
                            FilesScreenItemContent(
                                index,
                                files,
                                selectedItems,
                                onNavigate,
                                context,
                                selectedItemState,
                                showOptionsSheetState,
                                selectionModeState,
                            )
                        }

                        // Leaves 100 dp of empty scroll room below the last row.
                        item {
                            Spacer(modifier = Modifier.height(100.dp))
                        }
                    }
                }
            }
        },
    )
}
