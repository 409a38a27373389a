package com.app.dockeep.data.files

import android.net.Uri
import com.app.dockeep.model.DocumentItem

// Blocking: callers run it off the main thread.
interface FilesRepository {
    fun listFiles(uri: Uri): List<DocumentItem>

    fun listFolders(root: Uri): List<DocumentItem>

    fun search(uri: Uri, query: String): List<DocumentItem>

    fun createFolder(uri: Uri, name: String)

    fun rename(uri: Uri, name: String)

    fun delete(uri: Uri)

    fun copy(uris: List<Uri>, folder: Uri, move: Boolean)

    fun zip(uris: List<Uri>, folder: Uri, name: String)

    fun exists(uri: Uri): Boolean
}
