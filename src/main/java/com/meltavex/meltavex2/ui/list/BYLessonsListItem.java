/*
 * Shows one lesson as a clickable list row and drives the row's learn-selection controls.
 * fillListItem caches the row views and wires the edit, toggle and long-press listeners. For
 * catalogs it walks the lesson tree through the lesson DAO to total the sub-lessons and filecards
 * and writes the counts line. It then reads the sub-lesson selection state, which
 * changeButtonLearnSelectionImage uses to set the button's look on the UI thread. onClick opens
 * multimedia lessons according to their media type. Long presses add or remove a lesson's whole
 * sub-tree from the learn selection after a confirmation dialog, and each edit is saved through
 * learnSelectionChanged.
 */
package com.meltavex.meltavex2.ui.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYLearnSelection;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYLessonCatalog;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO;
import com.meltavex.meltavex2.ui.BYListActivity;

import java.io.File;
import java.util.Date;
import java.util.List;

public class BYLessonsListItem extends BYAbstractListItem {

    private BYLesson lesson;
    private TextView topTextView;
    private TextView bottomTextView;
    private Button buttonLearnSelection;
    private ImageView editImageView;

    /**
     * The direct counts are set only for non-multimedia catalogs. The two subTotal counters build
     * up across the lesson tree during fillListItem and are reset to zero at its end.
     */
    int subLessonCount = 0;
    int subTotalLessonCounter = 0;
    int filecardCount = 0;
    int subTotalFilecardCounter = 0;

    private BYCategory parentCategory;
    private boolean isSelectedToLearn;
    private BYLearnSelection learnSelection;

    /**
     * Stays null until loadSubLessonLearnSelection runs. While it is null, long presses do nothing
     * and the button's look is not updated.
     */
    private SubLessonLearnSelection subLessonLearnSelectionState = null;


    /**
     * Describes how much of a lesson's sub-tree is in the learn selection, as returned by
     * getSublessonLearnSelectionState.
     */
    public enum SubLessonLearnSelection {
        ALLSELECTED,
        NOTHINGSELECTED,
        SOMESELECTED,
        NOSUBLESSONS
    }


    private BYListActivity activity;

    public BYLessonsListItem(final BYLesson lesson, final BYCategory category, final BYLearnSelection learnSelection, final Activity activity) {
        super(R.layout.listitem_lessons);
        this.setClickable(true);
        this.lesson = lesson;
        this.parentCategory = category;
        this.learnSelection = learnSelection;
        // The activity passed in must be a BYListActivity, or this cast throws a
        // ClassCastException.
        this.activity = (BYListActivity) activity;
    }

    public TextView getTopTextView() {
        return topTextView;
    }

    public TextView getBottomTextView() {
        return bottomTextView;
    }

    @Override
    public long getId() {
        return lesson.getLessonId();
    }

    public BYCategory getParentCategory() {
        return parentCategory;
    }

    public BYLesson getLesson() {
        return this.lesson;
    }

    @Override
    public void onClick() {
        // Only multimedia lessons react to a click here; a click on any other lesson does nothing
        // in this method.
        if (lesson.isMultimedia()) {

            BYMedia media = MeltaVex2.dataManager().getMediaDAO()
                    .loadMedia(lesson);
            if(media != null){
                // The media type string selects the viewer; a type not listed here is ignored
                // without feedback.
                switch (media.getType()) {
                    case "EPUB":
                        activity.startEpubActivity(lesson);
                        break;
                    case "STREAMINGVIDEO":
                        activity.startMultimediaActivity(lesson, true, media.getCloudId());
                        break;
                    case "ATTACHMENT":


                        // Attachments are read from the app's file-system directory by their
                        // stored filename. The extension is worked out from the stored and
                        // original names.
                        String extension = BYMediaDAO.getExtensionFromMedia(media.getFilename(), media.getOriginalName());
                        String filepath = MeltaVex2.fileSystemDirectory + "/" + media.getFilename();
                        File file = new File(filepath);

                        activity.startAttachmentActivity(file, extension);

                        break;
                    // This type is not opened inside the app. The dialog can launch the web URL
                    // from resources in a browser through ACTION_VIEW.
                    case "EXTERNAL_WBT":
                        AlertDialog.Builder alertDialogBuilder;
                        alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder.setTitle(R.string.note)
                                .setMessage(R.string.error_open_not_supporting_mediatype_into_web)
                                .setPositiveButton(R.string.button_to_webversion, (dialog, i) -> {
                                    String webURL = activity.getResources().getString(R.string.weburl);
                                    Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( webURL ) );
                                    activity.startActivity(browse);})
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                        break;
                    default:
                        break;
                }
            }else{
                // A multimedia lesson with no media record gets an informational dialog instead of
                // a viewer.
                AlertDialog.Builder alertDialogBuilder;
                alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(R.string.note)
                        .setMessage(R.string.error_not_supporting_mediatype)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

        }
    }


    @Override
    public void onLongClick() {
        handleOnlongClick();
    }

    private void handleOnlongClick() {
        // subLessonCount is nonzero only for non-multimedia catalogs with direct sub-lessons, so
        // every other lesson stops here.
        if (subLessonLearnSelectionState == null || subLessonCount == 0) {
            return;
        }

        // A fully selected sub-tree is removed; an unselected or partly selected one is added in
        // full. NOSUBLESSONS has no case, so it does nothing.
        switch (subLessonLearnSelectionState) {
            case ALLSELECTED:
                removeRecursiveSelection();
                break;

            case NOTHINGSELECTED:
                addRecursiveSelection();
                break;

            case SOMESELECTED:
                addRecursiveSelection();
                break;
        }
    }

    private void addRecursiveSelection() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.catalog_learnselection)
                .setMessage(R.string.catalog_learnselection_add)
                .setPositiveButton(android.R.string.ok,(dialog, which) -> {
                    learnSelection.addRecursiveSelectionOfSublessons(lesson);
                    // The state is set straight to ALLSELECTED rather than read back from the
                    // learn selection, so the button can be redrawn at once.
                    subLessonLearnSelectionState = SubLessonLearnSelection.ALLSELECTED;
                    learnSelectionChanged();
                    changeButtonLearnSelectionImage();
                })
                .setNegativeButton(android.R.string.no, null)
                .show();

    }

    private void removeRecursiveSelection() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.catalog_learnselection)
                .setMessage(R.string.catalog_learnselection_remove)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    learnSelection.removeRecursiveSelectionOfSublessons(lesson);
                    subLessonLearnSelectionState = SubLessonLearnSelection.NOTHINGSELECTED;
                    learnSelectionChanged();
                    changeButtonLearnSelectionImage();
                })
                .setNegativeButton(android.R.string.no, null)
                .show();

    }

    /**
     * Every selection edit ends here: the selection is flagged as changed, stamped with the
     * current time in milliseconds and saved through the DAO.
     */
    private void learnSelectionChanged() {
        learnSelection.setChanged(true);
        learnSelection.setLastModified(new Date().getTime());
        MeltaVex2.dataManager().getLearnSelectionDAO().updateLearnSelection(learnSelection);
    }

    private void changeButtonLearnSelectionImage() {
        // Posting through runOnUiThread keeps the button changes on the UI thread, whichever
        // thread calls this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(activity.getCurrentListFragment().getCurrentLevel() < BuildConfig.MINIMUM_LEARNSELECTION_LEVEL){//view selection button only at the deepest level of lessons, categories should be ignored
                    buttonLearnSelection.setVisibility(View.GONE);
                }else{

                    int resId=R.drawable.ic_error;
                    int txtVisibility=View.GONE;
                    // Without a loaded state the button is left as it is.
                    if (subLessonLearnSelectionState == null) {
                        return;
                    }
                    // The selection flag is kept as the button's text at size 0, so it is stored
                    // on the view but not visible.
                    buttonLearnSelection.setText(Boolean.toString(isSelectedToLearn));
                    buttonLearnSelection.setTextSize(0);
                    // Multimedia lessons show an icon for their media type. A missing media record
                    // or an unknown type leaves the error icon. Other lessons hide the button.
                    if (lesson.isMultimedia()) {
                        BYMedia media = MeltaVex2.dataManager().getMediaDAO()
                                .loadMedia(lesson);
                        if(media != null){
                            switch(media.getType()){
                                case "ATTACHMENT":
                                    resId=R.drawable.ic_baseline_attachment;
                                    break;
                                case "EPUB":
                                    resId=R.drawable.ic_ebook;
                                    break;
                                case "STREAMINGVIDEO":
                                    resId=R.drawable.ic_video;
                                    break;
                                case "EXTERNAL_WBT":
                                    resId=R.drawable.ic_open_in_browser_32;
                                    break;
                                default:
                                    break;
                            }
                        }
                        buttonLearnSelection.setBackground(activity.getResources().getDrawable(resId));

                    } else {
                        txtVisibility=View.GONE;
                        buttonLearnSelection.setVisibility(txtVisibility);
                    }

                }
            }
        });
    }


    @Override
    public void fillListItem(View view) {
        // A missing learn selection is only logged. Binding goes on, the row counts as not
        // selected, the toggle button does nothing and no selection state is loaded.
        if (this.learnSelection == null)
            BYLogger.log(
                    getClass().getName(),
                    BYLogSettings.Module.UI,
                    BYLogSettings.Level.e,
                    "LEARN SELECTION IS NULL");

        this.topTextView = (TextView) view.findViewById(R.id.lessons_listitem_top_textview);
        this.bottomTextView = (TextView) view.findViewById(R.id.lessons_listitem_bottom_textview);
        this.buttonLearnSelection = (Button) view.findViewById(R.id.lessons_listitem_button);
        this.editImageView = (ImageView) view.findViewById(R.id.lessons_listitem_arrow);

        // If a required view is missing, binding stops after logging and no listeners or texts are
        // set.
        if (topTextView == null || bottomTextView == null || buttonLearnSelection == null) {
            BYLogger.log(
                    getClass().getName(),
                    BYLogSettings.Module.UI,
                    BYLogSettings.Level.e,
                    "Couldn't retrieve Views");
            return;
        }

        editImageView.setOnClickListener(new View.OnClickListener() {// edit lesson
            @Override
            public void onClick(View v) {
                activity.editSelectedLesson(lesson);
            }
        });

        // The row counts as selected exactly when the lesson's id is in the selection's lesson id
        // collection.
        isSelectedToLearn = learnSelection != null && learnSelection.getLessonIds().contains(lesson.getLessonId());

        buttonLearnSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (learnSelection == null) {
                    return;
                }
                // toggle isSelectedToLearn
                if (isSelectedToLearn) {
                    learnSelection.getLessonIds().remove(Long.valueOf(lesson.getLessonId()));
                    isSelectedToLearn = false;
                } else if(!learnSelection.getLessonIds().contains(lesson.getLessonId())){
                    learnSelection.getLessonIds().add(Long.valueOf(lesson.getLessonId()));
                    isSelectedToLearn = true;
                }
                learnSelectionChanged();
                changeButtonLearnSelectionImage();
                // The statistics overview is told the new flag for this lesson under the
                // selection's learn method.
                MeltaVex2.dataManager().getStatisticsOverviewDAO().changeSelectionOfLesson(lesson.getLessonId(),learnSelection.getLearnMethodId(),isSelectedToLearn);

            }
        });
        // A long press on the button does the same as a long press on the row.
        buttonLearnSelection.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                handleOnlongClick();
                return true;
            }
        });

        topTextView.setText(lesson.getDisplayName());


        // Counts are computed only for catalogs. Example: a catalog with 2 sub-lessons and 5
        // filecards, a child catalog with 1 and 3, and a grandchild with 0 and 4 give totals of 3
        // sub-lessons and 12 filecards.
        if (lesson instanceof BYLessonCatalog) {
            List<BYLesson> lessons = MeltaVex2.dataManager().getLessonDAO().loadLessons(lesson, true);
            final BYLessonCatalog lessonCatalog = (BYLessonCatalog) lesson;
            subTotalFilecardCounter += lessonCatalog.getNumberOfFilecards();
            subTotalLessonCounter += lessonCatalog.getNumberOfSubLessons();

            for (final BYLesson lesson : lessons) {
                if (lesson instanceof BYLessonCatalog) {
                    BYLessonCatalog localLessonCatalog = (BYLessonCatalog) lesson;
                    subTotalFilecardCounter += localLessonCatalog.getNumberOfFilecards();
                    subTotalLessonCounter += localLessonCatalog.getNumberOfSubLessons();
                }
                calcSubLessonsAndFilecards(lesson);
            }


            // Here `lesson` is the field again, because the loop variable only shadowed it inside
            // the loop.
            final BYLessonCatalog currentCatalog = (BYLessonCatalog) lesson;
            Resources res = getActivity().getResources();
            // Multimedia catalogs show a media label and a button that cannot be clicked, and the
            // edit icon is hidden here.
            if (lesson.isMultimedia()) {
                bottomTextView.setText(getActivity().getString(R.string.catalog_medialesson));
                buttonLearnSelection.setClickable(false);
                buttonLearnSelection.setVisibility(View.VISIBLE);
                if (parentCategory.isExamCategory() || parentCategory.isCommercialCategory() || lesson.isMultimedia()) {
                    editImageView.setVisibility(View.INVISIBLE);
                }
            } else {
                buttonLearnSelection.setVisibility(View.VISIBLE);
                // Exam and commercial parent categories hide the edit icon, so parentCategory must
                // not be null for catalogs.
                if (parentCategory.isExamCategory() || parentCategory.isCommercialCategory()) {
                    editImageView.setVisibility(View.INVISIBLE);
                }
                subLessonCount = currentCatalog.getNumberOfSubLessons();
                filecardCount = currentCatalog.getNumberOfFilecards();


                // The build flag picks direct counts with totals, or the total filecards alone. In
                // the short form the plural is chosen by the total that is shown.
                if (BuildConfig.LESSONLIST_DETAILED_SUBOBJECT_COUNTS) {
                    // In the detailed form, each plural string is chosen by the direct count and
                    // shows both the direct count and the total.
                    bottomTextView.setText(res.getQuantityString(
                            R.plurals.lessons_with_sub,
                            subLessonCount,
                            subLessonCount,
                            subTotalLessonCounter) +
                            ", " +
                            res.getQuantityString(
                                    R.plurals.filecards_with_sub,
                                    filecardCount,
                                    filecardCount,
                                    subTotalFilecardCounter));
                } else {
                    bottomTextView.setText(res.getQuantityString(
                            R.plurals.filecards,
                            subTotalFilecardCounter,
                            subTotalFilecardCounter));
                }

            }
        }
        // The counters are reset so that binding this item again starts from zero rather than
        // adding to the earlier totals.
        subTotalLessonCounter = 0;
        subTotalFilecardCounter = 0;
        // The state is loaded only when a learn selection exists, because
        // loadSubLessonLearnSelection reads from it.
        if (learnSelection != null) {
            loadSubLessonLearnSelection();
        }
    }

    /**
     * Walks the sub-tree depth-first and adds the counts of each catalog below the given lesson.
     * It returns at a null lesson or at a lesson without sub-lessons.
     */
    private void calcSubLessonsAndFilecards(BYLesson lesson) {
        if (lesson == null) {
            return;
        }
        List<BYLesson> subLessons = MeltaVex2.dataManager().getLessonDAO().loadLessons(lesson, true);
        if (subLessons.isEmpty()) {
            return;
        }

        for (BYLesson stl : subLessons) {

            if (stl instanceof BYLessonCatalog) {
                BYLessonCatalog subCatalog = (BYLessonCatalog) stl;
                subTotalLessonCounter += subCatalog.getNumberOfSubLessons();
                subTotalFilecardCounter += subCatalog.getNumberOfFilecards();
            }

            calcSubLessonsAndFilecards(stl);

        }
    }


    /**
     * Needs a non-null learn selection. Because it redraws the button, it also needs a row already
     * bound by fillListItem.
     */
    public void loadSubLessonLearnSelection() {
        subLessonLearnSelectionState = learnSelection.getSublessonLearnSelectionState(lesson);
        changeButtonLearnSelectionImage();
    }

    /**
     * Only swaps the reference; the selection state and the button stay as they are until
     * loadSubLessonLearnSelection or fillListItem runs.
     */
    public void setLearnSelection(final BYLearnSelection learnSelection) {
        this.learnSelection = learnSelection;
    }
}
