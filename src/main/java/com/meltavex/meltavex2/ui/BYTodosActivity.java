/*
 * loadTodos runs once, in onCreate. It reads a map from category id to the number of cards due,
 * caps each count by the long-term cards-per-day setting, resolves the category names and sorts
 * the rows alphabetically. The ArrayAdapter then shows the count and the name on each row. The
 * list is built only there, not again while the screen stays open.
 */
package com.meltavex.meltavex2.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.databinding.ContentviewTodosBinding;
import com.meltavex.meltavex2.databinding.ListitemTodosBinding;
import com.meltavex.meltavex2.model.BYCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The to-dos (drawer item menu_todos): per category the number of cards that the long-term-memory
 * learn method has due today, at most the cards-per-day setting, as the daily reminder counts them.
 */
public class BYTodosActivity extends BYAbstractActivity {

    /** One row: a category and the cards it has due today. */
    static final class Todo {
        final String categoryName;
        final int dueCards;

        Todo(String categoryName, int dueCards) {
            this.categoryName = categoryName;
            this.dueCards = dueCards;
        }
    }

    @Override
    protected int getLayout() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentviewTodosBinding binding = ContentviewTodosBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.menu_title_todos);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The resource id 0 is never inflated, because getView is overridden and inflates the row
        // binding itself.
        binding.todosListview.setAdapter(new ArrayAdapter<Todo>(this, 0, loadTodos()) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A recycled row is bound to its existing views instead of inflating a new one.
                ListitemTodosBinding row = convertView == null
                        ? ListitemTodosBinding.inflate(getLayoutInflater(), parent, false)
                        : ListitemTodosBinding.bind(convertView);
                Todo todo = getItem(position);
                row.todosListitemLeftTextview.setText(String.valueOf(todo.dueCards));
                row.todosListitemRightTextview.setText(todo.categoryName);
                return row.getRoot();
            }
        });
    }

    private static List<Todo> loadTodos() {
        Map<Long, Integer> dueCards = MeltaVex2.dataManager().getTodosDAO().loadTodosForToday();
        Integer perDay = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("filecards_per_day_longterm");
        List<Todo> todos = new ArrayList<>();
        for (Map.Entry<Long, Integer> entry : dueCards.entrySet()) {
            BYCategory category = MeltaVex2.dataManager().getCategoryDAO().loadCategoryForId(entry.getKey());
            // When the setting is absent or -1, the raw count is used. Otherwise the smaller value
            // wins: with 12 due cards and a setting of 5, the row shows 5.
            int count = perDay == null || perDay == -1 ? entry.getValue() : Math.min(entry.getValue(), perDay);
            // A category id with no stored category still gets a row, with an empty name.
            todos.add(new Todo(category == null ? "" : category.getName(), count));
        }
        // The map's order is not used for display; names are compared ignoring case, so "apple"
        // comes before "Banana".
        Collections.sort(todos, (a, b) -> a.categoryName.compareToIgnoreCase(b.categoryName));
        return todos;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow just finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
