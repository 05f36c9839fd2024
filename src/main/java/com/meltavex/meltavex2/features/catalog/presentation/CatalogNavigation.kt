/*
 * Builds the NavDirections for the catalog graph's three forward actions, and packs and unpacks
 * the arguments of lessonFragment and sublessonFilecardFragment as Bundles. Each Directions
 * factory builds an Args object and passes its toBundle result, with the action's id, to
 * CatalogNavDirections. The target fragment reads the bundle back with fromBundle. The keys in
 * toBundle and fromBundle must match each other and the graph's argument names, or fromBundle
 * throws on a missing required key.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.meltavex.meltavex2.R

/*
 * The arguments and actions of the catalog's navigation graph (res/navigation/catalog_navigation_master.xml),
 * in the form the Safe Args plugin gives them: the bundle keys are the graph's argument names.
 */

/** An action of the graph with its arguments. */
class CatalogNavDirections(private val actionId: Int, private val arguments: Bundle) : NavDirections {
    /**
     * The navigation controller reads the action id and the argument bundle through these two
     * methods to pick the destination and hand it its arguments.
     */
    override fun getActionId(): Int = actionId
    override fun getArguments(): Bundle = arguments
}

/**
 * This class only holds the companion factory, and its private constructor prevents instances.
 */
class CategoryFragmentDirections private constructor() {
    /**
     * behaveLikeACategory is not a parameter here, so this bundle always carries false for it.
     */
    companion object {
        /** Opens the lessons of a category (action_go_to_lessons → lessonFragment). */
        @JvmStatic
        fun actionGoToLessons(categoryId: Long, fragmentName: String, lessonCount: Int, isExam: Boolean, isCommercial: Boolean): NavDirections =
            CatalogNavDirections(R.id.action_go_to_lessons, LessonFragmentArgs(categoryId, fragmentName, lessonCount, isExam, isCommercial).toBundle())
    }
}

class LessonFragmentDirections private constructor() {
    /**
     * The target screen gets all ten values, and behaveLikeARootLesson keeps its default, so the
     * bundle carries false for it.
     */
    companion object {
        /** Opens the sub-lessons and cards of a lesson (action_go_to_sub_file_card → sublessonFilecardFragment). */
        @JvmStatic
        fun actionGoToSubFileCard(behaveLikeACategory: Boolean, lessonId: Long, fragmentName: String, lessonCount: Int, filecardCount: Int,
                                  isChanged: Boolean, cloudId: Long, fkCategoryId: Long, isExam: Boolean, isCommercial: Boolean): NavDirections =
            CatalogNavDirections(R.id.action_go_to_sub_file_card, SubLessonFilecardFragmentArgs(behaveLikeACategory, lessonId, fragmentName,
                lessonCount, filecardCount, isChanged, cloudId, fkCategoryId, isExam, isCommercial).toBundle())
    }
}

class SubLessonFilecardFragmentDirections private constructor() {
    /**
     * This action opens the same destination type again, with the same argument set.
     * behaveLikeARootLesson is again left at false.
     */
    companion object {
        /** Opens a sub-lesson in a new sublessonFilecardFragment (action_sublessonFilecardFragment_self). */
        @JvmStatic
        fun actionSublessonFilecardFragmentSelf(behaveLikeACategory: Boolean, lessonId: Long, fragmentName: String, lessonCount: Int, filecardCount: Int,
                                                isChanged: Boolean, cloudId: Long, fkCategoryId: Long, isExam: Boolean, isCommercial: Boolean): NavDirections =
            CatalogNavDirections(R.id.action_sublessonFilecardFragment_self, SubLessonFilecardFragmentArgs(behaveLikeACategory, lessonId, fragmentName,
                lessonCount, filecardCount, isChanged, cloudId, fkCategoryId, isExam, isCommercial).toBundle())
    }
}

/** The arguments of lessonFragment. */
data class LessonFragmentArgs(
    val categoryId: Long,
    val fragmentName: String,
    val lessonCount: Int,
    val isExam: Boolean,
    val isCommercial: Boolean,
    val behaveLikeACategory: Boolean = false
) {
    /**
     * Every field is written, including the defaulted behaveLikeACategory, so fromBundle applied
     * to this bundle finds all of its keys.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putLong("categoryId", categoryId)
        putString("fragmentName", fragmentName)
        putInt("lessonCount", lessonCount)
        putBoolean("isExam", isExam)
        putBoolean("isCommercial", isCommercial)
        putBoolean("behaveLikeACategory", behaveLikeACategory)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LessonFragmentArgs {
            bundle.classLoader = LessonFragmentArgs::class.java.classLoader
            // Only these five keys are required. behaveLikeACategory is optional because it has a
            // default. A missing key fails here with IllegalArgumentException from require, before
            // any value is read.
            for (key in listOf("categoryId", "fragmentName", "lessonCount", "isExam", "isCommercial")) {
                require(bundle.containsKey(key)) { "Required argument \"$key\" is missing and does not have an android:defaultValue" }
            }
            // Presence is checked first because getLong, getInt and getBoolean return 0 or false
            // for absent keys. A present but null fragmentName fails in requireNotNull. An absent
            // behaveLikeACategory reads as false, matching the constructor's default.
            return LessonFragmentArgs(
                bundle.getLong("categoryId"),
                requireNotNull(bundle.getString("fragmentName")) { "Argument \"fragmentName\" is marked as non-null but was passed a null value." },
                bundle.getInt("lessonCount"),
                bundle.getBoolean("isExam"),
                bundle.getBoolean("isCommercial"),
                bundle.getBoolean("behaveLikeACategory", false)
            )
        }
    }
}

/** The arguments of sublessonFilecardFragment. */
data class SubLessonFilecardFragmentArgs(
    val behaveLikeACategory: Boolean,
    val lessonId: Long,
    val fragmentName: String,
    val lessonCount: Int,
    val filecardCount: Int,
    val isChanged: Boolean,
    val cloudId: Long,
    val fkCategoryId: Long,
    val isExam: Boolean,
    val isCommercial: Boolean,
    val behaveLikeARootLesson: Boolean = false
) {
    /**
     * All eleven fields are written, including behaveLikeARootLesson, which none of the factories
     * in this file sets to anything but false.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putBoolean("behaveLikeACategory", behaveLikeACategory)
        putLong("lessonId", lessonId)
        putString("fragmentName", fragmentName)
        putInt("lessonCount", lessonCount)
        putInt("filecardCount", filecardCount)
        putBoolean("isChanged", isChanged)
        putLong("cloudId", cloudId)
        putLong("fkCategoryId", fkCategoryId)
        putBoolean("isExam", isExam)
        putBoolean("isCommercial", isCommercial)
        putBoolean("behaveLikeARootLesson", behaveLikeARootLesson)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubLessonFilecardFragmentArgs {
            bundle.classLoader = SubLessonFilecardFragmentArgs::class.java.classLoader
            // Ten keys are required. Only behaveLikeARootLesson may be absent, and it then reads
            // as false.
            for (key in listOf("behaveLikeACategory", "lessonId", "fragmentName", "lessonCount", "filecardCount", "isChanged", "cloudId",
                "fkCategoryId", "isExam", "isCommercial")) {
                require(bundle.containsKey(key)) { "Required argument \"$key\" is missing and does not have an android:defaultValue" }
            }
            // Values are passed by position, in constructor order. Several share a type, so a swap
            // would still compile. lessonCount and filecardCount are both Int, and lessonId,
            // cloudId and fkCategoryId are all Long. For example, a bundle from
            // actionGoToSubFileCard(false, 12, "Verbs", 3, 40, …) yields lessonId 12, lessonCount
            // 3 and filecardCount 40.
            return SubLessonFilecardFragmentArgs(
                bundle.getBoolean("behaveLikeACategory"),
                bundle.getLong("lessonId"),
                requireNotNull(bundle.getString("fragmentName")) { "Argument \"fragmentName\" is marked as non-null but was passed a null value." },
                bundle.getInt("lessonCount"),
                bundle.getInt("filecardCount"),
                bundle.getBoolean("isChanged"),
                bundle.getLong("cloudId"),
                bundle.getLong("fkCategoryId"),
                bundle.getBoolean("isExam"),
                bundle.getBoolean("isCommercial"),
                bundle.getBoolean("behaveLikeARootLesson", false)
            )
        }
    }
}
