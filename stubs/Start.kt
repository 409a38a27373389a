// The start (see README): the app launched as Android would, under Robolectric, on the folder that
// -Dfolder names; the tree picker answered with it; the texts of -Dtaps tapped in order; the
// screen printed after each step and a screenshot written to -Dshot. Native graphics: x86_64 only.
package com.app.dockeep.stubs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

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
