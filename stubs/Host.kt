// The host's part of a run under Robolectric, for the start and the tests: the served folder, the
// app's activities launched, the pickers answered, taps, and the screen read. The app does the rest.
package com.app.dockeep.stubs

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.app.dockeep.ui.MainViewModel
import com.app.dockeep.ui.activity.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

class Host(private val rule: ComposeTestRule, folder: File) {
    val tree = FileDocumentsProvider.serve(folder)
    lateinit var activity: ComponentActivity
    lateinit var scenario: ActivityScenario<ComponentActivity>

    fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) {
        scenario = ActivityScenario.launch<ComponentActivity>(intent).onActivity { activity = it }
        // The app's background work counts as busy, so each wait lasts until it is done.
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        rule.registerIdlingResource(object : IdlingResource {
            override val isIdleNow get() = !viewModel.loading.value
        })
        rule.waitForIdle()
    }

    /** Answers the picker that the app opened, if any, and returns its request. */
    fun answer(data: Intent?): Intent? {
        val request = shadowOf(activity).nextStartedActivityForResult ?: return null
        shadowOf(activity).receiveResult(request.intent, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        rule.waitForIdle()
        return request.intent
    }

    fun answerTreePicker() = answer(Intent().setData(tree).addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION))

    /** Taps the topmost node with text, or else with that description. */
    fun tap(text: String) {
        val nodes = rule.onAllNodesWithText(text).takeIf { it.fetchSemanticsNodes().isNotEmpty() }
        (nodes ?: rule.onAllNodesWithContentDescription(text)).onLast().performClick()
        rule.waitForIdle()
    }

    /** The texts of each window, icons' descriptions in brackets. */
    fun screen() = rule.onAllNodes(isRoot(), true).fetchSemanticsNodes().joinToString("\n") { texts(it).joinToString(" | ") }

    private fun texts(node: SemanticsNode): List<String> = listOfNotNull(
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(),
        node.config.getOrNull(SemanticsProperties.EditableText)?.text?.ifEmpty { null },
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(prefix = "[", postfix = "]"),
    ) + node.children.flatMap(::texts)
}
