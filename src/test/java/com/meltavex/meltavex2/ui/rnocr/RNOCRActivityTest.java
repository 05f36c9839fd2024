/*
 * Starts RNOCRActivity under Robolectric and inspects what it hands React Native: the root view's
 * JS module name and launch properties, and the instance manager's bundle asset and main module
 * path, read through ReactTestSupport. The second test calls the RNOCRHandler native module the
 * way JavaScript would, with WritableArray and WritableMap arguments and a Promise. It then checks
 * the rows written to the database and the value the promise was resolved with. vocabulary builds
 * the nested content map with source and target keys that each vocabulary entry carries.
 */
package com.meltavex.meltavex2.ui.rnocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYLesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The text scan and vocabulary list screen and its native modules, called as its JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class RNOCRActivityTest {

    /**
     * setup() runs the lifecycle through resume, so the root view is attached and the React
     * context exists when the tests read them.
     */
    private static RNOCRActivity start(Intent intent) {
        return Robolectric.buildActivity(RNOCRActivity.class, intent).setup().get();
    }

    /**
     * For example, vocabulary("perro", "dog") yields {content: {source: "perro", target: "dog"}}.
     */
    private static WritableMap vocabulary(String source, String target) {
        WritableMap content = Arguments.createMap();
        content.putString("source", source);
        content.putString("target", target);
        WritableMap vocabulary = Arguments.createMap();
        vocabulary.putMap("content", content);
        return vocabulary;
    }

    @Test
    public void vocabularyListModeStartsTheOcrBundleWithTheLesson() throws Exception {
        // These are the extras that the vocabulary list mode reads: the mode flag and the lesson
        // the results belong to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RNOCRActivity.class)
                .putExtra("isVoclistMode", true).putExtra("lessonId", 42L);
        RNOCRActivity activity = start(intent);

        ReactRootView root = ReactTestSupport.rootView(activity);
        assertEquals("ocr", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertTrue(props.getBoolean("isVoclistMode"));
        // isDicMode is false because no dictionary extra was sent, while isIntegratedToExistingApp
        // is set regardless.
        assertFalse(props.getBoolean("isDicMode"));
        assertTrue(props.getBoolean("isIntegratedToExistingApp"));
        assertEquals(42L, props.getLong("lessonId"));
        ReactInstanceManager manager = ReactTestSupport.instanceManager(activity);
        assertEquals("index_ocr.android.bundle", manager.getBundleAssetName());
        assertEquals("packages/ocr/index", manager.getJSMainModulePath());

        // the drawer's text scan item sends no extras: no lesson
        assertEquals(-1L, ReactTestSupport.rootView(start(new Intent(RuntimeEnvironment.getApplication(),
                RNOCRActivity.class))).getAppProperties().getLong("lessonId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newCategoryGetsTheLessonChainAndTheVocabularyCards() throws Exception {
        RNOCRActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), RNOCRActivity.class));
        // The handler is looked up on the current React context, which exists only once the
        // activity has been set up.
        RNOCRHandler handler = ReactTestSupport.instanceManager(activity).getCurrentReactContext()
                .getNativeModule(RNOCRHandler.class);

        WritableArray lessonNames = Arguments.createArray();
        lessonNames.pushString("Unit 1");
        lessonNames.pushString("Animals");
        WritableArray vocabularies = Arguments.createArray();
        vocabularies.pushMap(vocabulary("perro", "dog"));
        vocabularies.pushMap(vocabulary("gato", "cat"));
        Promise created = new Promise();
        // The names form a chain in which each later lesson is the child of the one before, and
        // the vocabularies become cards in the last one, "Animals".
        handler.createNewLessonsAndCategory("Spanish", -1, lessonNames, 0, vocabularies, created);

        List<BYCategory> categories = MeltaVex2.dataManager().getCategoryDAO().loadCategories(true);
        assertEquals(1, categories.size());
        assertEquals("Spanish", categories.get(0).getName());
        List<BYLesson> lessons = MeltaVex2.dataManager().getLessonDAO().loadAllLessonsWithoutMedias(categories.get(0));
        assertEquals(2, lessons.size());
        // The loaded order of the two lessons is not relied on, so each lesson is picked out by
        // its name.
        BYLesson unit = lessons.get(0).getName().equals("Unit 1") ? lessons.get(0) : lessons.get(1);
        BYLesson animals = unit == lessons.get(0) ? lessons.get(1) : lessons.get(0);
        // A parent lesson id of 0 marks a top-level lesson.
        assertEquals(0, unit.getParentLessonId());
        assertEquals(unit.getLessonId(), animals.getParentLessonId());

        List<BYFilecard> cards = MeltaVex2.dataManager().getFilecardDAO().loadFilecards(animals);
        assertEquals(2, cards.size());
        // The question is stored wrapped in a paragraph and a vocab span. Here cards.get(0) is
        // expected to be the first vocabulary pushed.
        assertEquals("<p><span class='vocab'>perro</span></p>", cards.get(0).getQuestion());
        assertTrue(cards.get(0).isVocabCard());

        Map<String, Object> answer = ((WritableMap) created.getValue()).toHashMap();
        // toHashMap turns every number into a double, so each id is cast to double before it is
        // compared.
        assertEquals((double) categories.get(0).getCategoryId(), answer.get("categoryId"));
        Map<String, Object> lesson = (Map<String, Object>) answer.get("lesson");
        assertEquals((double) animals.getLessonId(), lesson.get("lessonId"));
        assertEquals((double) unit.getLessonId(), lesson.get("parentId"));
        assertEquals("Animals", lesson.get("value"));

        // the list that the screen offers next time holds the new category and both lessons
        Promise listed = new Promise();
        handler.getCategories(listed);
        // The handler resolves with an array with one map per category, whose lessons key holds
        // that category's lessons.
        List<Object> list = ((WritableArray) listed.getValue()).toArrayList();
        assertEquals(1, list.size());
        HashMap<String, Object> category = (HashMap<String, Object>) list.get(0);
        assertEquals("Spanish", category.get("value"));
        // Both lessons appear under the one category, the nested "Animals" lesson included.
        assertEquals(2, ((ArrayList<Object>) category.get("lessons")).size());
    }
}
