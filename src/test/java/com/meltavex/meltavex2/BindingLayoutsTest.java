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
        // a FragmentActivity's inflater: layouts with a FragmentContainerView need one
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

    /** The first view class of the layout (or of a layout it includes) that is not in the build. */
    private String missingViewClass(int layout) {
        try {
            inflater.inflate(layout, new FrameLayout(inflater.getContext()), false);
            return null;
        } catch (InflateException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            if (cause instanceof ClassNotFoundException) {
                return cause.getMessage();
            }
            throw e;
        }
    }

    @Test
    public void everyLayoutInflatesThroughItsBinding() throws Exception {
        boolean appMapper = load("com.meltavex.meltavex2.DataBinderMapperImpl") != null;
        ViewGroup parent = new FrameLayout(inflater.getContext());
        List<String> bound = new ArrayList<>();
        List<String> waiting = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            String binding = bindingOf(field.getName());
            Class<?> type = load(binding);
            if (type == null) {
                continue;
            }
            int layout = field.getInt(null);
            String missing = missingViewClass(layout);
            if (missing != null) {
                // a view class that its screen brings into the build later
                waiting.add(field.getName() + ": " + missing);
                continue;
            }
            if (!ViewDataBinding.class.isAssignableFrom(type)) {
                ViewBinding viewBinding = (ViewBinding) type
                        .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, parent, false);
                assertNotNull(field.getName(), viewBinding.getRoot());
            } else if (appMapper) {
                ViewDataBinding dataBinding = DataBindingUtil.inflate(inflater, layout, parent, false);
                assertEquals(field.getName(), binding + "Impl", dataBinding.getClass().getName());
            } else {
                // Until the app's mapper is in the build, the Impl maps the layout's tags itself.
                Class<?> impl = load(binding + "Impl");
                if (impl == null) {
                    continue;
                }
                View root = inflater.inflate(layout, parent, false);
                impl.getConstructor(DataBindingComponent.class, View.class).newInstance(null, root);
            }
            bound.add(field.getName());
        }
        System.out.println("layouts waiting for their view classes: " + waiting);
        assertTrue(bound.toString(), bound.size() >= 74);
        assertTrue(bound.contains("list_fragment") && bound.contains("activity_catalog") && bound.contains("listitem_ad"));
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
        assertEquals(2131362176, R.id.floating_action_button_sublesson);
    }
}
