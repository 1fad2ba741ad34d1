/*
 * Robolectric tests of the letter screen: its label texts, generating a letter from the stub
 * letter data, the error on an empty length, and copying. generate types a title, clicks the
 * generate icon and waits until the letter field is non-empty. letter reads that field's editable
 * text, finding the field by its label.
 */
package com.bellemex.re.view.make

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.alibaba.fastjson.JSON
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class LetterScreenTest {
    /**
     * Runs before the rule's property initializer, so the stub server settings exist when
     * MainActivity starts.
     */
    init {
        StubServers.start()
    }

    // A standard test dispatcher resumes the screen's coroutines on the main thread, as the app's
    // own dispatcher does; the default unconfined one resumes them on whichever thread finished.
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * The node with the letter label is the letter field, and its EditableText holds the generated
     * text, not the label.
     */
    private fun letter() = compose.onNodeWithText("检讨书").fetchSemanticsNode()
        .config[SemanticsProperties.EditableText].text

    private fun generate(title: String) {
        compose.onNodeWithText("标题").performTextInput(title)
        compose.onNodeWithText("\ue609").performClick()
        compose.waitUntil(10_000) { letter().isNotEmpty() }
    }

    @Test
    fun startShowsTitleAndFieldLabels() {
        compose.onNodeWithText("检讨书生成").assertExists()
        compose.onNodeWithText("标题").assertExists()
        compose.onNodeWithText("字数").assertExists()
        compose.onNodeWithText("检讨书").assertExists()
    }

    @Test
    fun generateShowsLetterWithTitle() {
        compose.onNodeWithText("字数").performTextClearance()
        compose.onNodeWithText("字数").performTextInput("60")
        generate("迟到")
        val text = letter()
        assertTrue(text.length > 60)
        // Rebuilds each expected line from the same stub file the server serves: five spaces plus
        // a middle with every x replaced by the title.
        val middles = JSON.parseObject(File("stubs/data/re_view.json").readText()).getJSONArray("middles")
            .map { "     " + it.toString().replace("x", "迟到") }
        val lines = text.split("\n")
        // The letter's first line is four spaces, every later line must be one of those middles,
        // and the text must exceed the 60-character size.
        assertEquals("    ", lines.first())
        assertTrue(lines.drop(1).all { it in middles })
        compose.onAllNodes(isDialog()).assertCountEquals(0)
    }

    @Test
    fun emptyLengthShowsErrorAndKeepsLetter() {
        generate("迟到")
        val before = letter()
        compose.onNodeWithText("字数").performTextClearance()
        compose.onNodeWithText("\ue609").performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
        // An empty length makes the size parse fail; the letter shown before must stay unchanged,
        // with no loading dialog left.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NumberFormatException"))
        compose.waitForIdle()
        assertEquals(before, letter())
        compose.onAllNodes(isDialog()).assertCountEquals(0)
    }

    @Test
    fun copyPutsLetterOnClipboard() {
        generate("迟到")
        compose.onNodeWithText("复制").performClick()
        val clipboard = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(letter(), clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
    }
}
