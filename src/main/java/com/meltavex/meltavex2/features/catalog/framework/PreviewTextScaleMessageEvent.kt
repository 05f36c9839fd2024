package com.meltavex.meltavex2.features.catalog.framework

/** EventBus event: the preview's text-scale menu item was tapped, the shown card opens its size picker. */
class PreviewTextScaleMessageEvent
