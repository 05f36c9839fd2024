/*
 * Native module reached from JS as "RNOCRHandler" that reads and writes the app's lesson store for
 * the OCR screen. getCategories returns categories with their lessons as value/id nodes, skipping
 * commercial and exam categories. createNewLessonsAndCategory may first create a category, then
 * creates a chain of lessons, each nested under the previous one. It passes the deepest lesson to
 * addVocabulariesToMeltavex, which stores each scanned source/target pair as a vocabulary filecard
 * and resolves the promise with that lesson.
 */
package com.meltavex.meltavex2.ui.rnocr;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.persistence.dao.BYFilecardDAO;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import android.text.TextUtils;

import java.util.List;

public class RNOCRHandler extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RNOCRHandler(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNOCRHandler";
    }

    @ReactMethod
    public void getCategories(Promise promise) {
        List<BYCategory> categories = MeltaVex2.dataManager().getCategoryDAO().loadCategories(true);
        WritableArray list = Arguments.createArray();
        for(BYCategory category : categories) {
            if(category.isCommercialCategory()||category.isExamCategory()) continue;
            WritableMap categoryMap = Arguments.createMap();
            categoryMap.putString("value", category.getName());
            // Bridge maps have no long setter, so ids travel as doubles, which are exact up to
            // 2^53.
            categoryMap.putDouble("id", category.getCategoryId());

            WritableArray tmpLessonsList = Arguments.createArray();
            List<BYLesson> lessons = MeltaVex2.dataManager().getLessonDAO().loadAllLessonsWithoutMedias(category);

            for(BYLesson lesson : lessons) {
                WritableMap lessonMap = Arguments.createMap();
                lessonMap.putString("value", lesson.getName());
                lessonMap.putDouble("id", lesson.getLessonId());
                lessonMap.putDouble("parentId", lesson.getParentLessonId());
                // Lessons of a category are sent as a flat list; their nesting is carried only by
                // parentId, and the empty "lessons" array gives them the same node shape as
                // categories.
                lessonMap.putArray("lessons", Arguments.createArray());
                tmpLessonsList.pushMap(lessonMap);
            }

            categoryMap.putArray("lessons", tmpLessonsList);
            list.pushMap(categoryMap);
        }
        promise.resolve(list);
    }

    @ReactMethod
    public void createNewLessonsAndCategory(String categoryName, double categoryId, ReadableArray lessonNames,
                                            double parentLessonId, ReadableArray vocabularies, Promise promise) throws Exception {

        // An empty list rejects before anything is saved, so no category is created without
        // lessons.
        if(lessonNames.size()==0) {
            promise.reject("E_NO_LESSONS", "No lesson names given");
            return;
        }
        // A categoryId of 0 or more is treated as an existing category; -1 means categoryName is
        // saved as a new category first.
        if(categoryId>-1) {
            if(lessonNames.size()>0) {
                String lastLesName = lessonNames.getString(0);
                BYLesson lastLes = createAndGetNewLesson(lastLesName, (long)categoryId, (long)parentLessonId);
                // Each further name becomes a child of the lesson just created: ["A","B","C"]
                // under parent P gives P > A > B > C, and the vocabularies go into C.
                for(int i=1; i<lessonNames.size(); i++) {
                    lastLesName = lessonNames.getString(i);
                    lastLes = createAndGetNewLesson(lastLesName, (long)categoryId, lastLes.getLessonId());
                }

                // The deepest lesson's id, parent and name are passed on so the promise resolves
                // with that lesson.
                addVocabulariesToMeltavex(lastLes.getLessonId(), categoryId, lastLes.getParentLessonId(), lastLesName, vocabularies, promise);
            }
        }else {
            BYCategory cat = createNewCategory(categoryName);
            // The id is read back after saving and replaces -1, so the lessons and the resolved
            // result both use the new category's id.
            categoryId = cat.getCategoryId();
            if(lessonNames.size()>0) {
                String lastLesName = lessonNames.getString(0);
                BYLesson lastLes = createAndGetNewLesson(lastLesName, (long)categoryId, (long)parentLessonId);
                for(int i=1; i<lessonNames.size(); i++) {
                    lastLesName = lessonNames.getString(i);
                    lastLes = createAndGetNewLesson(lastLesName, (long)categoryId, lastLes.getLessonId());
                }

                addVocabulariesToMeltavex(lastLes.getLessonId(), categoryId, lastLes.getParentLessonId(), lastLesName, vocabularies, promise);
            }
        }
    }

    /**
     * Builds and saves a top-order, changed, not-deleted lesson and returns the same object, whose
     * lessonId the caller reads as the parent of the next lesson.
     */
    private BYLesson createAndGetNewLesson(String lessonName, long categoryId, long parentLessonId) throws Exception {
        BYLesson lastLes = new BYLesson();
        lastLes.setName(lessonName);
        lastLes.setCategoryId(categoryId);
        lastLes.setParentLessonId(parentLessonId);
        lastLes.setChanged(true);
        lastLes.setDeleted(false);
        lastLes.setLastModified(System.currentTimeMillis());
        lastLes.setOrderId(0);
        MeltaVex2.dataManager().getLessonDAO().saveLesson(lastLes);
        return lastLes;
    }

    private BYCategory createNewCategory(String categoryName) throws Exception{
        BYCategory cat = new BYCategory();
        cat.setName(categoryName);
        cat.setChanged(true);
        cat.setDeleted(false);
        cat.setLastModified(System.currentTimeMillis());
        MeltaVex2.dataManager().getCategoryDAO().saveCategory(cat);
        return cat;
    }

    @ReactMethod
    public void addVocabulariesToMeltavex(double lessonId, double categoryId, double parentId, String lessonName, ReadableArray vocabularies, Promise promise) throws Exception {
        for(int i=0; i<vocabularies.size(); i++) {
            ReadableMap vocab = vocabularies.getMap(i);

            BYFilecardDAO filecardDAO = MeltaVex2.dataManager().getFilecardDAO();
            BYFilecardText filecardText = new BYFilecardText();
            filecardText.setChanged(true);
            filecardText.setLessonId((long)lessonId);
            filecardText.setShareable(true);
            filecardText.setLastModified(System.currentTimeMillis());
            filecardText.setDeleted(false);
            filecardText.setVocabCard(true);
            filecardText.setShared(false);
            // increase orderId by one each row
            filecardText.setOrderId(filecardDAO.getNextOrderId((long)lessonId, false));
            ReadableMap content = vocab.getMap("content");
            // Text is HTML-escaped before it is wrapped in the vocab span, so "a<b" is stored as
            // "a&lt;b" and cannot break the markup.
            filecardText.setQuestion("<p><span class='vocab'>"+TextUtils.htmlEncode(content.getString("source"))+"</span></p>");
            filecardText.setAnswer("<p><span class='vocab'>"+TextUtils.htmlEncode(content.getString("target"))+"</span></p>");

            filecardDAO.insertNewFilecard(filecardText);
            MeltaVex2.listActivityState().setFilecardChanged(true);
            // update statistics
            MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();
        }
        WritableMap writableMap = Arguments.createMap();
        // With categoryId -1 the result is an empty map; otherwise it carries the category id and
        // the lesson in getCategories' value/id/parentId shape. An empty vocabulary list still
        // resolves with the lesson.
        if(categoryId!= -1) {
            writableMap.putDouble("categoryId",categoryId);
            WritableMap lessonMap = Arguments.createMap();
            lessonMap.putDouble("lessonId", lessonId);
            lessonMap.putDouble("parentId", parentId);
            lessonMap.putString("value", lessonName);
            writableMap.putMap("lesson",lessonMap);
        }

        promise.resolve(writableMap);
    }

}
