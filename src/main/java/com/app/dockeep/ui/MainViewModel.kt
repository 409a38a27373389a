package com.app.dockeep.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.*
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.dockeep.data.files.FilesRepository
import com.app.dockeep.data.preferences.DataStoreRepository
import com.app.dockeep.model.AppVersion
import com.app.dockeep.model.DocumentItem
import com.app.dockeep.utils.SortType
import com.app.dockeep.utils.ThemeMode
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import javax.inject.Inject

@HiltViewModel
class MainViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataStore: DataStoreRepository,
    private val filesRepository: FilesRepository,
) : ViewModel() {
    // The kept settings are read before the first composition, so it starts on the right screen.
    val theme = MutableStateFlow(runBlocking { dataStore.theme.first() })
    val firstStart = mutableStateOf(runBlocking { dataStore.firstStart.first() })
    val contentPath = mutableStateOf(runBlocking { dataStore.contentPath.first() })
    var sortType by mutableStateOf(runBlocking { dataStore.sortType.first() })
        private set
    val files = MutableStateFlow<List<DocumentItem>>(emptyList())
    val folders = mutableStateOf<List<DocumentItem>>(emptyList())
    val loading = mutableStateOf(false)
    private var running = 0

    // Whether the tree picker has answered, so a resume without a root doesn't open it again.
    var launched = false
        private set

    val appVersion: AppVersion
        get() = context.packageManager.getPackageInfo(context.packageName, 0)
            .let { AppVersion(it.versionName, PackageInfoCompat.getLongVersionCode(it)) }

    init {
        update(null, true)
    }

    fun getContentPathUri() = contentPath.value

    suspend fun rootExists() = withContext(Dispatchers.IO) {
        contentPath.value?.let { filesRepository.exists(it.toUri()) } == true
    }

    fun loadFiles(uri: String) = update(uri)

    fun searchFiles(query: String, uri: String) {
        if (query.isBlank()) {
            loadFiles(uri)
        } else {
            update(null) { setSearchResult(filesRepository.search(uri.toUri(), query).sortedWith(sortType.comparator)) }
        }
    }

    fun sortFiles(sortType: SortType) {
        this.sortType = sortType
        files.value = files.value.sortedWith(sortType.comparator)
        viewModelScope.launch { dataStore.setSortType(sortType) }
    }

    fun createFolder(uri: String, name: String) = update(uri, true) { filesRepository.createFolder(uri.toUri(), name) }

    fun renameFile(uri: String, itemUri: Uri, name: String) = update(uri, true) { filesRepository.rename(itemUri, name) }

    fun deleteFiles(uri: String, uris: List<Uri>) = update(uri, true) { uris.forEach(filesRepository::delete) }

    fun zipFiles(uri: String, uris: List<Uri>, name: String) =
        update(uri, true) { filesRepository.zip(uris, uri.toUri(), name) }

    fun importFiles(uris: List<Uri>, folderUri: String, isMove: Boolean = false, uri: String? = null) =
        update(uri, true) { filesRepository.copy(uris, folderUri.toUri(), isMove) }

    fun setContentPathUri(result: ActivityResult) {
        launched = true
        val uri = result.data?.data.takeIf { result.resultCode == Activity.RESULT_OK } ?: return
        context.contentResolver.takePersistableUriPermission(
            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
        )
        contentPath.value = uri.toString()
        viewModelScope.launch { dataStore.setContentPath(uri.toString()) }
        update(uri.toString(), true)
    }

    fun loadAndCopyFiles(uri: String, result: ActivityResult) {
        val data = result.data?.takeIf { result.resultCode == Activity.RESULT_OK } ?: return
        val clip = data.clipData
        importFiles(clip?.let { List(it.itemCount) { i -> it.getItemAt(i).uri } } ?: listOfNotNull(data.data), uri, uri = uri)
    }

    fun finishFirstStart() {
        viewModelScope.launch { dataStore.setFirstStart(false) }
    }

    fun setTheme(theme: ThemeMode) {
        this.theme.value = theme
        viewModelScope.launch { dataStore.setTheme(theme) }
    }

    // Runs work off the main thread, to its end even if the screen goes; then lists uri (nothing
    // for an empty one) and, after a change, the folders.
    private fun update(uri: String?, changed: Boolean = false, work: () -> Unit = {}) = viewModelScope.launch {
        loading.value = ++running > 0
        runCatching {
            withContext(Dispatchers.IO + NonCancellable) { work() }
            if (uri != null) {
                files.value = if (uri.isEmpty()) emptyList() else withContext(Dispatchers.IO) { filesRepository.listFiles(uri.toUri()) }.sortedWith(sortType.comparator)
            }
            val root = contentPath.value
            if (changed && root != null) folders.value = withContext(Dispatchers.IO) { filesRepository.listFolders(root.toUri()) }
        }.onFailure { Log.w("MainViewModel", it) }
        loading.value = --running > 0
    }
}
