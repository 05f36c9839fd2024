/*
 * Wires one lesson row: it decides where clicks go and which controls are shown. Both depend on
 * the lesson's categoryType and isMultimedia, and on the shared
 * CategoryListAdapter.Flags.isMultiSelectionEnabled switch. The adapter calls both methods on
 * every bind, so a recycled row gets fresh listeners and visibility each time.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.databinding.FragmentLessonListItemBinding
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel

class LessonViewHolder(
    val recyclerViewLessonBinding: FragmentLessonListItemBinding,
    val actionListenerCategoryLesson: ActionListenerCategoryLesson,
    val actionListenerMultimediaLesson: ActionListenerMultimediaLesson
) : RecyclerView.ViewHolder(recyclerViewLessonBinding.root) {

    fun setListenerOnClick(
        lesson: BYLessonDataModel,
        itemView: FragmentLessonListItemBinding,
        position: Int
    ) {
        // The mode is checked at click time, not at bind time. In selection mode every click
        // toggles selection; outside it, multimedia lessons go to their own listener and all
        // others go to onClickItem. The position is the one captured at bind time.
        itemView.root.setOnClickListener {
            if (CategoryListAdapter.Flags.isMultiSelectionEnabled) {
                actionListenerCategoryLesson.onClickActionMode(position)
            } else if (lesson.isMultimedia) {
                actionListenerMultimediaLesson.onClickMultimediaLesson(lesson)
            } else {
                actionListenerCategoryLesson.onClickItem(
                    lesson.lessonId,
                    lesson.name,
                    lesson.lessonCount,
                    lesson.cardCount,
                    lesson.isChanged,
                    lesson.cloudId,
                    lesson.fkCategoryId
                )
            }
        }

        itemView.itemMenu.setOnClickListener {
            actionListenerCategoryLesson.onClickItemMenu(lesson.lessonId, lesson.name, position)
        }
    }


    fun setItemMenuVisibility(lesson: BYLessonDataModel, itemView: FragmentLessonListItemBinding) {
        when (lesson.categoryType) {
            // COMMERCIAL and EXAM lessons show neither checkbox nor menu in any mode.
            CategoryType.COMMERCIAL, CategoryType.EXAM -> {
                itemView.checkboxLesson.visibility = View.GONE
                itemView.itemMenu.visibility = View.GONE
            }
            else -> {
                if (CategoryListAdapter.Flags.isMultiSelectionEnabled) {
                    itemView.checkboxLesson.visibility = View.VISIBLE
                    // INVISIBLE keeps the menu's space, so the row layout does not shift when
                    // selection mode starts.
                    itemView.itemMenu.visibility = View.INVISIBLE
                } else {
                    itemView.checkboxLesson.visibility = View.GONE
                    itemView.itemMenu.visibility = if (!lesson.isMultimedia) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
