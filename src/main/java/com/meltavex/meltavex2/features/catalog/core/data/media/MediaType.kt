/*
 * Lists four media kinds; ordinals follow declaration order, IMAGE first.
 */
package com.meltavex.meltavex2.features.catalog.core.data.media

enum class MediaType {
    IMAGE, VIDEO, AUDIO, FONT
}
