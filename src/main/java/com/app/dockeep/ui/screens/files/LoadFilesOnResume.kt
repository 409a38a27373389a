package com.app.dockeep.ui.screens.files

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import com.app.dockeep.ui.MainViewModel

/**
 * Load files when screen resumes
 */
suspend fun loadFilesOnResume(
	mainVM: MainViewModel,
	contentPathLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
	uri: String,
	resetSelectionMode: () -> Unit,
	lifecycleState: State<Lifecycle.State>,
	queryString: MutableState<String>
) {
	// Only act while the screen is resumed
	if (lifecycleState.value != Lifecycle.State.RESUMED) return
	
	// A null or blank stored path counts as no root, the same as a root that no longer exists.
	val rootUriString = mainVM.getContentPathUri()
	
	// Check if root folder is configured
	if (rootUriString.isNullOrBlank() || !mainVM.rootExists()) {
		// No valid root folder, and we haven't launched the picker yet
		if (!mainVM.launched) {
			// Opens the picker only while launched is false, so it is not reopened on every resume
			// without a root.
			val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
			contentPathLauncher.launch(intent)
		}
		// Nothing loads without a root. A later resume retries once one exists.
		return
	}
	
	// If user is currently searching, don't load files
	if (queryString.value.isNotBlank()) return
	
	// Otherwise, load files for the current URI
	mainVM.loadFiles(uri)
	// Selection is cleared after every reload, even when resuming in the same folder.
	resetSelectionMode()
}
