package com.meltavex.meltavex2.features.catalog.core.data.ad

/**
 * Wrapper für Bild-Anzeigen
 */
class ImageAd
