// The host's part under Robolectric: the app launched on a served folder, pickers answered, taps,
// the screen read. Start is the README's start (-Dfolder, -Dtaps, -Dshot; screenshots need x86_64).
package com.app.dockeep.stubs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.app.dockeep.ui.MainViewModel
import com.app.dockeep.ui.activity.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

class Host(private val rule: ComposeTestRule, folder: File) {
    val tree = FileDocumentsProvider.serve(folder)
    lateinit var activity: ComponentActivity
    lateinit var scenario: ActivityScenario<ComponentActivity>
    private lateinit var viewModel: MainViewModel

    fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) {
        scenario = ActivityScenario.launch<ComponentActivity>(intent).onActivity { activity = it }
        viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        settle()
    }

    /** Waits until the app is idle, its background work included. */
    fun settle() = rule.waitUntil(5000) {
        rule.waitForIdle()
        !viewModel.loading.value
    }

    /** Answers the picker that the app opened, if any, and returns its request. */
    fun answer(data: Intent?): Intent? {
        val request = shadowOf(activity).nextStartedActivityForResult ?: return null
        shadowOf(activity).receiveResult(request.intent, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        settle()
        return request.intent
    }

    fun answerTreePicker() = answer(Intent().setData(tree))

    /** Taps the topmost node with text, or else with that description. */
    fun tap(text: String) {
        val nodes = rule.onAllNodesWithText(text).takeIf { it.fetchSemanticsNodes().isNotEmpty() }
        (nodes ?: rule.onAllNodesWithContentDescription(text)).onLast().performClick()
        settle()
    }

    /** The texts of each window, icons' descriptions in brackets. */
    fun screen() = rule.onAllNodes(isRoot(), true).fetchSemanticsNodes().joinToString("\n") { texts(it).joinToString(" | ") }

    private fun texts(node: SemanticsNode): List<String> = listOfNotNull(
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(),
        node.config.getOrNull(SemanticsProperties.EditableText)?.text?.ifEmpty { null },
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(prefix = "[", postfix = "]"),
    ) + node.children.flatMap(::texts)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val host = Host(rule, File(System.getProperty("folder", ".")))
        host.launch()
        print("launch", host)
        System.getProperty("taps", "").split(',').filter { it.isNotBlank() }.forEach {
            host.tap(it.trim())
            print("tap ${it.trim()}", host)
        }
        val view = host.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(System.getProperty("shot", "target/screen.png")).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun print(step: String, host: Host) {
        generateSequence { shadowOf(host.activity).nextStartedActivity }.forEach {
            if (it.action != Intent.ACTION_OPEN_DOCUMENT_TREE) {
                println("== $step: the app sent out $it")
            } else {
                host.answerTreePicker()
                println("== $step: the folder picker opened and was answered with ${host.tree}")
            }
        }
        println("== $step\n${host.screen()}")
    }
}
