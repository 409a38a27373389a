/*
 * Hosts the app's Compose screens. An activity-scoped MainViewModel supplies the saved theme and
 * the first-start flag. The theme is turned into a dark or light flag for DockeepTheme, and the
 * first-start value goes to NavGraph along with a remembered nav controller.
 */
package com.app.dockeep.ui.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import com.app.dockeep.ui.MainViewModel
import com.app.dockeep.ui.navigation.NavGraph
import com.app.dockeep.ui.theme.DockeepTheme
import com.app.dockeep.utils.ThemeMode
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        setContent {
            // Scoped to the activity so the same view model is shared across the navigation graph
            val sharedViewModel: MainViewModel = hiltViewModel(LocalActivity.current as ComponentActivity)
            // collectAsState makes a theme change in the view model recompose this content.
            val theme by sharedViewModel.theme.collectAsState()
            val firstStart = sharedViewModel.firstStart
            // With AUTO, isDark follows the system dark-mode setting; with DARK or LIGHT it
            // ignores that setting.
            val isDark = when (theme) {
                ThemeMode.DARK -> true
                ThemeMode.LIGHT -> false
                ThemeMode.AUTO -> isSystemInDarkTheme()
            }
            DockeepTheme(
                darkTheme = isDark
            ) {
                // Remembered so that a recomposition, such as after a theme change, keeps the same
                // controller and its back stack.
                val navController = rememberNavController()
                NavGraph(navController, firstStart.value)
            }
        }
    }

}
