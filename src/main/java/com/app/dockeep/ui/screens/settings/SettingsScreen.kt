package com.app.dockeep.ui.screens.settings

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.app.dockeep.ui.MainViewModel
import com.app.dockeep.ui.components.RadioRow
import com.app.dockeep.utils.ThemeMode

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val viewModel: MainViewModel = hiltViewModel(LocalActivity.current as ComponentActivity)
    val theme by viewModel.theme.collectAsState()
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.setContentPathUri(it)
    }
    Scaffold(
        topBar = {
            TopAppBar(
                { Text("Settings") },
                navigationIcon = { IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            Text("Theme", style = MaterialTheme.typography.titleMedium)
            ThemeMode.entries.forEach { mode ->
                RadioRow(theme == mode, mode.name.lowercase().replaceFirstChar { it.uppercase() }) { viewModel.setTheme(mode) }
            }
            TextButton({ launcher.launch(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)) }) { Text("Choose root folder") }
            val version = viewModel.appVersion
            Text("Version ${version.versionName} (${version.versionNumber})")
        }
    }
}
