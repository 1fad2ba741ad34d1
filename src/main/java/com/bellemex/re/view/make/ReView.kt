package com.bellemex.re.view.make

import com.alibaba.fastjson.JSONObject

class ReView {

  // Appends random "middles" lines until the text is longer than size characters.
  fun make(wJson: JSONObject, size: Int): String {
    val headers = wJson.getJSONArray("headers")
    val middles = wJson.getJSONArray("middles")
    val footers = wJson.getJSONArray("footers")

    var sb = StringBuilder()

    // Runs at least once, so a size of zero or less still returns one line.
    do {
      sb.append("\n")
      sb.append("     " + middles.random())
    } while (sb.length <= size)

    return sb.toString()
  }
}
