/*
 * Declares three web view kinds: question, answer and preview.
 */
package com.meltavex.meltavex2.features.catalog.core.data.WebView

enum class WebViewType {
    QUESTION,
    ANSWER,
    PREVIEW
}
