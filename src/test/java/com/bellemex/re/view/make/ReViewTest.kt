package com.bellemex.re.view.make

import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ReViewTest {
    private val json = JSON.parseObject("""{"headers": ["h"], "middles": ["0123456789", "x"], "footers": ["f"]}""")

    @Test
    fun makeStopsOnceLongerThanSize() {
        val text = ReView().make(json, 40)
        assertTrue(text.length > 40)
        assertTrue(text.substringBeforeLast("\n").length <= 40)
        assertEquals(1, ReView().make(json, 0).count { it == '\n' })
    }
}
