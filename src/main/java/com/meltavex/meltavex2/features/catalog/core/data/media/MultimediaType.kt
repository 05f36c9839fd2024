/*
 * Pairs each kind with a string; VIDEO and WEB_BASED_TRAINING differ.
 */
package com.meltavex.meltavex2.features.catalog.core.data.media

enum class MultimediaType (val value: String){
    EPUB("EPUB"),
    VIDEO("STREAMINGVIDEO"),
    ATTACHMENT("ATTACHMENT"),
    WEB_BASED_TRAINING("EXTERNAL_WBT")
}
