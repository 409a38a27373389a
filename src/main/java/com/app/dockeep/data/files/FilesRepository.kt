package com.app.dockeep.data.files

import android.net.Uri
import com.app.dockeep.model.DocumentItem

/**
 * Blocking document work on the picked tree; callers run it off the main thread.
 */
interface FilesRepository {
    fun listFiles(uri: Uri): List<DocumentItem>

    /** The root and every folder under it. */
    fun listFolders(root: Uri): List<DocumentItem>

    /** The items under uri, its subfolders included, whose names contain query, ignoring case. */
    fun search(uri: Uri, query: String): List<DocumentItem>

    fun createFolder(uri: Uri, name: String)

    fun rename(uri: Uri, name: String)

    fun delete(uri: Uri)

    /** Copies any content URIs into folder under their display names; move deletes the originals. */
    fun copy(uris: List<Uri>, folder: Uri, move: Boolean)

    fun zip(uris: List<Uri>, folder: Uri, name: String)

    fun exists(uri: Uri): Boolean
}
