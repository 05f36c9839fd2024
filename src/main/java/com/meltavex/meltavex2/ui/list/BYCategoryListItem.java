/*
 * List row for a category, created clickable and with its activity set. fillListItem writes the
 * name and a pluralized count of the category's lessons, which it reads from the database on each
 * bind. It shows the edit button only where editing applies.
 */
package com.meltavex.meltavex2.ui.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.ui.BYListActivity;

/**
 * Row for one category: its name, the number of its lessons and, for the user's own categories,
 * an edit button that renames it.
 */
public class BYCategoryListItem extends BYAbstractListItem {

    private final BYCategory category;

    public BYCategoryListItem(BYCategory category, Activity activity) {
        super(R.layout.listitem_categories);
        this.category = category;
        setActivity(activity);
        setClickable(true);
    }

    public BYCategory getCategory() {
        return category;
    }

    @Override
    public long getId() {
        // The category id serves as the row id.
        return category.getCategoryId();
    }

    @Override
    public void fillListItem(View view) {
        ((TextView) view.findViewById(R.id.categories_listitem_top_textview)).setText(category.getName());
        // The count goes to getQuantityString twice, once to pick the plural form and once as the
        // format argument, so a count of 1 picks the singular form and prints 1.
        int lessonCount = MeltaVex2.dataManager().getLessonDAO().loadLessons(category, false).size();
        ((TextView) view.findViewById(R.id.categories_listitem_bottom_textview)).setText(
                view.getResources().getQuantityString(R.plurals.lessons, lessonCount, lessonCount));

        View editButton = view.findViewById(R.id.categories_listitem_edit_button);
        // Editing needs content creation enabled, a category that is neither commercial nor exam,
        // and a BYListActivity host, because the click handler casts to it.
        boolean editable = MeltaVex2.ENABLE_CREATE_CONTENT && !category.isCommercialCategory()
                && !category.isExamCategory() && getActivity() instanceof BYListActivity;
        editButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The listener is cleared when the row is not editable, because a recycled row view would
        // otherwise keep the previous category's handler.
        editButton.setOnClickListener(editable
                ? v -> ((BYListActivity) getActivity()).editSelectedCategory(category) : null);
    }
}
