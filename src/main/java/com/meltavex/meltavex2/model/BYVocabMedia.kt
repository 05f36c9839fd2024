/*
 * Keeps the image and audio media of a vocab card's question side and answer side, each map keyed
 * by media type. setMediaData replaces an entry, and mediaNames gathers the file names of every
 * entry that has been set.
 */
package com.meltavex.meltavex2.model

import com.meltavex.meltavex2.persistence.dao.BYMediaDAO

class BYVocabMedia {

    var question = HashMap<BYMediaDAO.MediaType, MediaData?>()
    var answer = HashMap<BYMediaDAO.MediaType, MediaData?>()

    enum class CardSectionType {
        QUESTION, ANSWER
    }

    /**
     * An inner class, so each MediaData keeps a reference to the BYVocabMedia that created it.
     */
    inner class MediaData(var name: String?, var path: String?)

    /**
     * Replaces both maps and seeds IMAGE and AUDIO with null, so those keys exist with no media
     * until setMediaData fills them.
     */
    init {
        answer = HashMap()
        answer[BYMediaDAO.MediaType.IMAGE] = null
        answer[BYMediaDAO.MediaType.AUDIO] = null

        question = HashMap()
        question[BYMediaDAO.MediaType.IMAGE] = null
        question[BYMediaDAO.MediaType.AUDIO] = null
    }

    /**
     * Stores a name with a null path, overwriting any earlier entry for the same section and type.
     */
    fun setMediaData(contentType: CardSectionType, mediaType: BYMediaDAO.MediaType, filename: String?) {
        when (contentType) {
            CardSectionType.ANSWER -> answer[mediaType] = MediaData(filename, null)
            CardSectionType.QUESTION -> question[mediaType] = MediaData(filename, null)
        }
    }

    fun setMediaData(contentType: CardSectionType, mediaType: BYMediaDAO.MediaType, filename: String?, path: String?) {
        when (contentType) {
            CardSectionType.ANSWER -> answer[mediaType] = MediaData(filename, path)
            CardSectionType.QUESTION -> question[mediaType] = MediaData(filename, path)
        }
    }

    /**
     * Answer names come before question names, and each side keeps HashMap iteration order. Null
     * entries and null names are skipped, and duplicates are kept, so one file used on both sides
     * appears twice.
     */
    val mediaNames: List<String>
        get() {
            val names = ArrayList<String>()
            for (data in answer.values) {
                if (data == null) {
                    continue
                }
                val name = data.name ?: continue
                names.add(name)
            }
            for (data in question.values) {
                if (data == null) {
                    continue
                }
                val name = data.name ?: continue
                names.add(name)
            }
            return names
        }
}
