package com.app.dockeep

import android.content.*
import android.net.Uri
import android.provider.DocumentsContract
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.text.TextLayoutResult
import com.app.dockeep.data.files.FilesRepositoryImpl
import com.app.dockeep.model.DocumentItem
import com.app.dockeep.stubs.FileDocumentsProvider.Companion.AUTHORITY
import com.app.dockeep.stubs.Host
import com.app.dockeep.ui.activity.ShareReceiverActivity
import com.app.dockeep.utils.*
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var root: File
    private lateinit var host: Host

    @Before
    fun serve() {
        root = tmp.newFolder("Dockeep")
        File(root, "sub").mkdir()
        File(root, "sub/inner.txt").writeText("in")
        File(root, "a.txt").writeText("a")
        File(root, "b.txt").writeText("bb")
        tmp.newFolder("Other")
        File(tmp.root, "Other/x.txt").writeText("x")
        File(tmp.root, "Other/y.txt").writeText("y")
        host = Host(rule, root)
    }

    private fun start() {
        host.launch()
        host.tap("Skip")
        host.answerTreePicker()
    }

    private fun restart() {
        host.scenario.close()
        host.launch()
    }

    private fun select(vararg names: String) {
        rule.onNodeWithText(names[0]).performTouchInput { longClick() }
        names.drop(1).forEach(host::tap)
        host.tap("Options")
    }

    private fun type(text: String) {
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(text)
        host.settle()
    }

    private fun other(name: String) = DocumentsContract.buildDocumentUri(AUTHORITY, "primary:Other/$name")

    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun isDark(text: String): Boolean {
        val layout = mutableListOf<TextLayoutResult>()
        rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layout) }
        return layout[0].layoutInput.style.color.luminance() > 0.5f
    }

    @Test
    fun guideOnFirstStartThenPickedRootIsKept() {
        host.launch()
        host.tap("Next")
        host.tap("Next")
        host.tap("Start")
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, host.answerTreePicker()!!.action)
        assertTrue(shows("a.txt"))
        assertEquals(host.tree, app.contentResolver.persistedUriPermissions[0].uri)
        restart()
        assertNull(host.answer(null))
        assertTrue(shows("a.txt") && !shows("Next"))
    }

    @Test
    fun missingRootOpensThePickerOnceAndCancelKeepsNothing() {
        start()
        root.deleteRecursively()
        restart()
        assertNotNull(host.answer(null))
        assertNull(host.answer(null))
        assertTrue(shows("No files here"))
    }

    @Test
    fun themeAndRootFromSettingsAreAppliedAndKept() {
        start()
        assertFalse(isDark("Dockeep"))
        host.tap("Settings")
        assertTrue(shows("Version 1.0 (1)"))
        host.tap("Dark")
        assertTrue(isDark("Settings"))
        host.tap("Choose root folder")
        host.answer(Intent().setData(DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:Other")))
        host.tap("Back")
        assertTrue(shows("x.txt"))
        restart()
        assertTrue(isDark("Dockeep") && shows("y.txt"))
    }

    @Test
    fun foldersOpenAndFilesAreSentToViewers() {
        File(root, "sub/empty").mkdir()
        start()
        host.tap("sub")
        assertTrue(shows("inner.txt"))
        host.tap("empty")
        assertTrue(shows("No files here"))
        host.tap("Back")
        host.tap("Back")
        host.tap("a.txt")
        val sent = shadowOf(host.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals("text/plain", sent.type)
        assertTrue(sent.data.toString().endsWith("a.txt"))
    }

    @Test
    fun listingKeepsWhatTheProviderGives() {
        File(root, "raw.zzz").writeText("")
        val items = FilesRepositoryImpl(app).listFiles(host.tree).associateBy { it.name }
        assertEquals(listOf(null, 1L), listOf(items["sub"]!!.size, items["a.txt"]!!.size))
        assertEquals(Constants.OCTET_STREAM, items["raw.zzz"]!!.mimeType)
    }

    @Test
    fun sortOrdersPutFoldersFirstAndNullsAtTheLowEnd() {
        fun item(name: String, size: Long?, date: Long?) = DocumentItem(name, name, "", name == "Z", Uri.EMPTY, size, date)
        val items = listOf(item("c", 9, 5), item("A", null, 9), item("Z", null, null), item("b", 5, null))
        val orders = SortType.entries.map { type -> items.sortedWith(type.comparator).joinToString("") { it.name } }
        assertEquals(listOf("ZAbc", "ZcbA", "ZbcA", "ZAcb", "ZAbc", "ZcbA"), orders)
    }

    @Test
    fun sortOrderIsAppliedAndKept() {
        start()
        host.tap("Sort")
        host.tap("Size, largest first")
        assertTrue(Regex("sub.*b.txt.*a.txt").containsMatchIn(host.screen()))
        restart()
        assertTrue(Regex("sub.*b.txt.*a.txt").containsMatchIn(host.screen()))
    }

    @Test
    fun searchFindsNamesInSubfoldersIgnoringCase() {
        start()
        type("INNER")
        assertTrue(shows("inner.txt") && !shows("a.txt"))
        host.tap("Clear")
        assertTrue(shows("a.txt") && !shows("inner.txt"))
    }

    @Test
    fun newFolderNeedsAName() {
        start()
        host.tap("New folder")
        rule.onNodeWithText("OK").assertIsNotEnabled()
        type("docs")
        host.tap("OK")
        assertTrue(File(root, "docs").isDirectory && shows("docs"))
    }

    @Test
    fun selectionCountsTogglesAndClears() {
        start()
        rule.onNodeWithText("a.txt").performTouchInput { longClick() }
        host.tap("b.txt")
        host.tap("a.txt")
        assertTrue(shows("1 selected"))
        host.tap("Select all")
        assertTrue(shows("3 selected"))
        host.tap("Clear selection")
        assertTrue(shows("Dockeep"))
    }

    @Test
    fun renameStartsFromTheName() {
        start()
        select("a.txt")
        host.tap("Rename")
        rule.onAllNodes(hasSetTextAction()).onLast().assertTextContains("a.txt")
        type("c.txt")
        host.tap("OK")
        assertEquals(setOf("b.txt", "c.txt", "sub"), root.list()!!.toSet())
    }

    @Test
    fun deleteAsksFirst() {
        start()
        select("sub", "b.txt")
        host.tap("Delete")
        assertTrue(File(root, "sub").exists())
        host.tap("Delete")
        assertEquals(listOf("a.txt"), root.list()!!.toList())
    }

    @Test
    fun copyKeepsAndMoveRemovesTheOriginal() {
        start()
        select("a.txt")
        host.tap("Copy")
        assertFalse(shows("Dockeep"))
        host.tap("sub")
        host.tap("Copy")
        select("b.txt")
        host.tap("Move")
        host.tap("sub")
        host.tap("Move")
        assertEquals(setOf("a.txt", "b.txt", "inner.txt"), File(root, "sub").list()!!.toSet())
        assertEquals(setOf("a.txt", "sub"), root.list()!!.toSet())
    }

    @Test
    fun zipHoldsFilesAndFolders() {
        start()
        select("a.txt", "sub")
        host.tap("Zip")
        type("pack")
        host.tap("OK")
        val zip = ZipFile(File(root, "pack.zip"))
        assertEquals(listOf("a.txt", "sub/", "sub/inner.txt"), zip.entries().toList().map { it.name })
    }

    @Test
    fun shareSendsTheUrisAndTypes() {
        start()
        select("a.txt", "b.txt")
        host.tap("Share")
        val send = shadowOf(host.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND_MULTIPLE, "text/plain"), listOf(send.action, send.type))
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.size)
    }

    @Test
    fun importCopiesThePickedDocuments() {
        start()
        host.tap("Import")
        val pick = Intent().apply { clipData = ClipData.newRawUri(null, other("x.txt")).apply { addItem(ClipData.Item(other("y.txt"))) } }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, host.answer(pick)!!.action)
        assertTrue(shows("x.txt") && shows("y.txt"))
    }

    @Test
    fun sharedFilesAreCopiedIntoTheChosenFolder() {
        start()
        val share = Intent(app, ShareReceiverActivity::class.java)
        host.launch(Intent(share).setAction(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(other("x.txt"), other("y.txt"))))
        host.tap("sub")
        host.tap("Import")
        rule.waitUntil { File(root, "sub/y.txt").exists() }
        assertTrue(ShadowToast.showedToast("Done") && host.activity.isFinishing)
        host.launch(Intent(share).setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, other("x.txt")))
        host.tap("Dockeep")
        host.tap("Import")
        rule.waitUntil { File(root, "x.txt").exists() }
        host.launch(Intent(share).setAction(Intent.ACTION_SEND))
        host.tap("Cancel")
        assertTrue(host.activity.isFinishing)
    }
}
