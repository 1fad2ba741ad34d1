/*
 * Maps label keys to the screen's label strings; string throws NoSuchElementException for an
 * unknown key.
 */
package com.bellemex.re.view.make

/**
 * The screen's labels, by key.
 */
object Props {
    private val strings = mapOf(
        "re_view_title_prefix" to "标题",
        "re_view_number" to "字数",
        "re_view_title_prefix_b" to "检讨书",
    )

    fun string(key: String): String = strings.getValue(key)
}
