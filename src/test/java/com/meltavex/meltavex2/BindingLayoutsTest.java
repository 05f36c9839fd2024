package com.meltavex.meltavex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.databinding.BottomSheetLessonItemMenuBinding;
import com.meltavex.meltavex2.databinding.BottomSheetLessonItemMenuBindingImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app whose binding class is in the build, inflated through that class under
 * the app theme: a view binding finds each view it needs with the class it casts to, and a data
 * binding comes from the mapper as the Impl class that it names.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    private LayoutInflater inflater;

    @Before
    public void setUp() {
        newActivity();
    }

    /** A fresh FragmentActivity's inflater: a layout's fragments take their ids in that activity. */
    private void newActivity() {
        inflater = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get()
                .getLayoutInflater();
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** activity_bysurvey_age -> com.meltavex.meltavex2.databinding.ActivityBysurveyAgeBinding */
    private static String bindingOf(String layout) {
        StringBuilder name = new StringBuilder("com.meltavex.meltavex2.databinding.");
        for (String word : layout.split("_")) {
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.append("Binding").toString();
    }

    @Test
    public void everyLayoutInflatesThroughItsBinding() throws Exception {
        List<String> bound = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            String binding = bindingOf(field.getName());
            Class<?> type = load(binding);
            // the catalog screen's fragments need that screen as their host: catalog.CatalogTest inflates it there
            if (type == null || field.getName().equals("activity_catalog")) {
                continue;
            }
            int layout = field.getInt(null);
            newActivity();
            ViewGroup parent = new FrameLayout(inflater.getContext());
            if (!ViewDataBinding.class.isAssignableFrom(type)) {
                ViewBinding viewBinding = (ViewBinding) type
                        .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, parent, false);
                assertNotNull(field.getName(), viewBinding.getRoot());
            } else {
                ViewDataBinding dataBinding = DataBindingUtil.inflate(inflater, layout, parent, false);
                assertEquals(field.getName(), binding + "Impl", dataBinding.getClass().getName());
            }
            bound.add(field.getName());
        }
        assertTrue(bound.toString(), bound.size() >= 100);
    }

    /** The lesson item menu's Impl finds its views by the numbers it was written with. */
    @Test
    public void lessonItemMenuFindsItsViewsByTheirPinnedIds() {
        View root = inflater.inflate(R.layout.bottom_sheet_lesson_item_menu, null, false);
        BottomSheetLessonItemMenuBinding binding = new BottomSheetLessonItemMenuBindingImpl(null, root);
        assertSame(root.findViewById(R.id.lesson_name), binding.lessonName);
        assertSame(root.findViewById(R.id.edit_lesson_item), binding.editLessonItem);
        assertSame(root.findViewById(R.id.share_lesson_item), binding.shareLessonItem);
        assertSame(root.findViewById(R.id.delete_lesson_item), binding.deleteLessonItem);
    }
}
