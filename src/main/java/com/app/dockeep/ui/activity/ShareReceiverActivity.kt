/*
 * Receives files that other apps share. It shows a folder picker over the view model's folders,
 * and when a folder is chosen it imports the intent's shared URIs into it, shows a toast and
 * finishes. Dismissing the dialog finishes without importing anything.
 */
package com.app.dockeep.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import com.app.dockeep.ui.MainViewModel
import com.app.dockeep.ui.components.SelectFolderDialog
import com.app.dockeep.ui.theme.DockeepTheme
import com.app.dockeep.utils.Helper
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class ShareReceiverActivity : Hilt_ShareReceiverActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = this

        setContent {
            DockeepTheme {


                // No owner is passed, so this view model belongs to this activity rather than to
                // MainActivity.
                val viewModel: MainViewModel = hiltViewModel()
                val folders by viewModel.folders

                // Only SEND and SEND_MULTIPLE intents are imported. For a null intent or any other
                // action, choosing a folder neither imports nor finishes the activity.
                val onFinish = remember(intent, viewModel, activity) {
                    { folderUriString: String ->
                        if (intent != null && (Intent.ACTION_SEND == intent.action || Intent.ACTION_SEND_MULTIPLE == intent.action)) {
                            val uris = Helper.extractUris(intent)
                            viewModel.importFiles(uris, folderUriString)
                            // The application context is used because the activity finishes on the
                            // next line.
                            Toast.makeText(activity.application, "Done", Toast.LENGTH_SHORT).show()
                            activity.finish()
                        }
                    }
                }
                val onDismiss = remember(activity) { { activity.finish() } }

                SelectFolderDialog(
                    text = "Import",
                    folders = folders,
                    onFinish = onFinish,
                    onDismiss = onDismiss
                )
            }
        }
    }
}
