package com.app.dockeep.ui.navigation

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.app.dockeep.ui.MainViewModel
import com.app.dockeep.ui.screens.files.FilesScreen
import com.app.dockeep.ui.screens.guide.GuideScreen
import com.app.dockeep.ui.screens.settings.SettingsScreen
import com.app.dockeep.utils.Constants.FILES_DIR
import com.app.dockeep.utils.Constants.FILES_ROUTE
import com.app.dockeep.utils.Constants.GUIDE_ROUTE
import com.app.dockeep.utils.Constants.PATH_ARG
import com.app.dockeep.utils.Constants.SETTINGS_ROUTE
import com.app.dockeep.utils.Constants.URI_ARG

private const val FILES = "$FILES_ROUTE?$URI_ARG={$URI_ARG}&$PATH_ARG={$PATH_ARG}"

// A files entry without a URI shows the kept root.
@Composable
fun NavGraph(navController: NavHostController, firstStart: Boolean) {
    val viewModel: MainViewModel = hiltViewModel(LocalActivity.current as ComponentActivity)
    NavHost(navController, if (firstStart) GUIDE_ROUTE else FILES) {
        composable(GUIDE_ROUTE) {
            GuideScreen {
                viewModel.finishFirstStart()
                navController.navigate(FILES_ROUTE) { popUpTo(GUIDE_ROUTE) { inclusive = true } }
            }
        }
        composable(
            FILES,
            listOf(navArgument(URI_ARG) { defaultValue = "" }, navArgument(PATH_ARG) { defaultValue = FILES_DIR }),
        ) { entry ->
            val args = entry.arguments!!
            FilesScreen(
                args.getString(PATH_ARG)!!,
                args.getString(URI_ARG)!!.ifEmpty { viewModel.contentPath.value.orEmpty() },
                navController,
            ) { uri, name -> navController.navigate("$FILES_ROUTE?$URI_ARG=${Uri.encode(uri)}&$PATH_ARG=${Uri.encode(name)}") }
        }
        composable(SETTINGS_ROUTE) { SettingsScreen { navController.popBackStack() } }
    }
}
