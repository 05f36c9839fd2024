/*
 * Defines the three learn methods the app knows and an abstract, serializable base whose
 * subclasses build a BYLearnMethod for a chosen method. Which methods are offered is decided once,
 * when the companion object is initialised, from build flags. The fixed order of that list gives
 * each enabled method its position. Both Method.isEnabled and getEnabledLearnMethodAtPosition read
 * that one shared list.
 */
package com.meltavex.meltavex2.logical.learnmethod

import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import java.io.Serializable
import java.util.ArrayList
import kotlin.jvm.JvmStatic

abstract class BYLearnMethodFactory : Serializable {
    /**
     * The chosen method; it is null until a caller assigns it.
     */
    var method: Method? = null

    /**
     * The id is a numeric key that getById maps back to a constant, e.g. getById(2) gives EXAM and
     * getById(5) gives null.
     */
    enum class Method(val id: Int) {

        RANDOM(0), LONG_TERM_MEMORY(1), EXAM(2);

        /**
         * True only when the build flags put this constant into the shared enabled list.
         */
        val isEnabled: Boolean
            get() = enabledLearnMethodMethods.contains(this)

        val nameId: Int
            get() = when (this) {
                RANDOM -> R.string.learnmethod_random
                EXAM -> R.string.learnmethod_exam
                LONG_TERM_MEMORY -> R.string.learnmethod_longtermmemory
            }

        val shortNameId: Int
            get() = when (this) {
                RANDOM -> R.string.learnmethod_random_short
                EXAM -> R.string.learnmethod_exam_short
                LONG_TERM_MEMORY -> R.string.learnmethod_longtermmemory_short
            }

        companion object {

            @JvmStatic
            fun getById(id: Int): Method? {
                for (method in values()) {
                    if (method.id == id) {
                        return method
                    }
                }

                return null
            }
        }
    }

    abstract fun createLearnMethod(): BYLearnMethod

    companion object {

        /**
         * Adding in the order RANDOM, LONG_TERM_MEMORY, EXAM fixes the positions. For example,
         * with ENABLE_POWER off and the other two flags on, the list is [LONG_TERM_MEMORY, EXAM],
         * so position 0 is LONG_TERM_MEMORY.
         */
        private fun loadEnabledLearnMethodMethods(): List<Method> {
            val enabledLearnMethodMethods = ArrayList<Method>()

            if (BuildConfig.ENABLE_POWER) {
                enabledLearnMethodMethods.add(Method.RANDOM)
            }
            if (BuildConfig.ENABLE_LONG_TERM) {
                enabledLearnMethodMethods.add(Method.LONG_TERM_MEMORY)
            }
            if (BuildConfig.ENABLE_EXAM) {
                enabledLearnMethodMethods.add(Method.EXAM)
            }

            return enabledLearnMethodMethods
        }

        /**
         * Built once and never changed, so enabled methods and their positions stay the same for
         * the whole process.
         */
        val enabledLearnMethodMethods: List<Method> = loadEnabledLearnMethodMethods()

        @JvmStatic
        fun getEnabledLearnMethodAtPosition(pos: Int): Method {
            // pos must lie in 0 until the size of the enabled list, otherwise List.get throws
            // IndexOutOfBoundsException.
            return enabledLearnMethodMethods[pos]
        }
    }
}
