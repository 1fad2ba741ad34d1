/*
 * Runs the paragraph tool's main, which writes ss.json in the working directory, and checks that
 * the file holds 31 paragraphs, including a known one. The file is deleted even when the test
 * fails.
 */
package com.bellemex.re.view.make

import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class ParagraphToolTest {
    @Test
    fun mainWritesOneElementPerParagraph() {
        val file = File("ss.json")
        try {
            main()
            val array = JSON.parseArray(file.readText())
            assertEquals(31, array.size)
            assertTrue(array.contains("1向老师认错。既然自己已经犯了错，我就应该去面对，要认识到自己的错误，避免以后犯同样的错误。所以，我写下这篇深刻的检讨，向老师表明我认错的决心。"))
        } finally {
            file.delete()
        }
    }
}
