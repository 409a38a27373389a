package com.app.dockeep.ui.screens.guide

import androidx.compose.foundation.layout.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.app.dockeep.model.OnBoardModel

private val pages = listOf(
    OnBoardModel(Icons.Default.Lock, "Keep your documents", "Dockeep keeps your documents in one folder that you pick."),
    OnBoardModel(Icons.Default.Search, "Browse and search", "Open, sort and search your files; copy, move, zip or share them."),
    OnBoardModel(Icons.Default.Share, "Share in", "Share files from other apps straight into one of your folders."),
)

@Composable
fun GuideScreen(onFinish: () -> Unit) {
    var page by rememberSaveable { mutableIntStateOf(0) }
    val last = page == pages.lastIndex
    Scaffold { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(32.dp),
            Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            Alignment.CenterHorizontally,
        ) {
            Icon(pages[page].icon, null, Modifier.size(96.dp), MaterialTheme.colorScheme.primary)
            Text(pages[page].title, style = MaterialTheme.typography.headlineSmall)
            Text(pages[page].description, textAlign = TextAlign.Center)
            Row {
                if (!last) TextButton(onFinish) { Text("Skip") }
                Button({ if (last) onFinish() else page++ }) { Text(if (last) "Start" else "Next") }
            }
        }
    }
}
