/*
 * Shows one filecard, named by the id in the fragment's arguments, as HTML in a web view, and
 * serves the menu actions on that card. createFilecardView loads the card, chooses the vocab or
 * the general preview builder, and for a multiple choice card passes its choices to the JavaScript
 * interface before the page is built. The edit button and the edit and delete menu items appear
 * only under one shared condition, checked in createFilecardView and updateMenu. The host activity
 * must implement BYFilecardFragmentCallback; it is told after a confirmed delete.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.filecards.BYFilecardWebviewFormActivity;
import com.meltavex.meltavex2.ui.filecards.BYPreviewFilecardActivity;
import com.meltavex.meltavex2.ui.html.BYHTMLBuilderFilecard;
import com.meltavex.meltavex2.ui.html.BYHTMLBuilderFilecardPreview;
import com.meltavex.meltavex2.ui.html.BYJavaScriptInterface;
import com.meltavex.meltavex2.ui.html.vocab.BYHTMLBuilderVocabPreview;

import java.util.List;

/**
 * The right pane of the two-pane list screen: shows one filecard's preview and offers to mark it
 * as a favourite, edit it, delete it (the host hears of it through BYFilecardFragmentCallback) or
 * open it in the full screen preview.
 */
public class BYFilecardFragment extends Fragment {

    /**
     * Implemented by the host activity, which is cast to it in onAttach.
     */
    public interface BYFilecardFragmentCallback {
        void onDeleteFilecard();
    }

    /**
     * A web view that hides its floating action button while the page is scrolled down and shows
     * it again when it is scrolled up.
     */
    public static class ScrollableWebView extends WebView {
        /**
         * Set only when the card is editable, so the button of a card that cannot be edited is
         * never toggled by scrolling.
         */
        private FloatingActionButton fab;

        public ScrollableWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setFAB(FloatingActionButton fab) {
            this.fab = fab;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (fab == null) {
                return;
            }
            // t is the new vertical offset and oldt the previous one. A larger t means the page
            // moved down, so the button hides; an equal t, as in a purely horizontal scroll,
            // changes nothing.
            if (t > oldt) {
                fab.hide(true);
            } else if (t < oldt) {
                fab.show(true);
            }
        }
    }

    /**
     * Protected, like arguments, so subclasses build and read the same bundle.
     */
    protected static final String ARG_FILECARD_ID = "filecard_id";

    protected long filecardId;
    private BYFilecardFragmentCallback callback;
    private Menu menu;

    /**
     * The id travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static BYFilecardFragment newInstance(BYFilecard filecard) {
        BYFilecardFragment fragment = new BYFilecardFragment();
        fragment.setArguments(arguments(filecard));
        return fragment;
    }

    protected static Bundle arguments(BYFilecard filecard) {
        Bundle args = new Bundle();
        args.putLong(ARG_FILECARD_ID, filecard.getFilecardId());
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement the callback.
        callback = (BYFilecardFragmentCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments built by arguments(); a fragment created without them has no bundle to
        // read.
        filecardId = getArguments().getLong(ARG_FILECARD_ID);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // the fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createFilecardView(inflater, container, filecardId);
    }

    /** The id of the card the menu acts on. */
    public long getCurrentFilecardId() {
        // Menu actions go through this method rather than the field, so a subclass that overrides
        // it changes which card they act on.
        return filecardId;
    }

    /** Inflates a card page and loads the card's preview into it. */
    protected View createFilecardView(LayoutInflater inflater, ViewGroup container, long id) {
        View page = inflater.inflate(R.layout.contentview_fragment_screen_slide_page, container, false);
        ScrollableWebView webView = page.findViewById(R.id.fragment_info_webview);
        FloatingActionButton fab = page.findViewById(R.id.fab_edit);
        BYFilecard filecard = MeltaVex2.dataManager().getFilecardDAO().loadFilecardForId(id);

        BYJavaScriptInterface jsInterface = new BYJavaScriptInterface(getContext());
        // Vocab cards get the vocab preview builder, every other card the general filecard preview
        // builder.
        BYHTMLBuilderFilecard htmlBuilder = filecard.isVocabCard()
                ? new BYHTMLBuilderVocabPreview(getContext(), jsInterface)
                : new BYHTMLBuilderFilecardPreview(getContext(), jsInterface);
        if (filecard instanceof BYFilecardMultipleChoice) {
            // the preview shows the right choices as selected
            List<BYChoice> choices = MeltaVex2.dataManager().getFilecardDAO().loadChoices((BYFilecardMultipleChoice) filecard);
            ((BYFilecardMultipleChoice) filecard).setChoices(choices);
            // The interface gets the count first, then each index with whether that choice is
            // right. For three choices where only the second is right, the calls are 0 false, 1
            // true, 2 false.
            jsInterface.setNumberOfChoices(choices.size());
            for (int i = 0; i < choices.size(); i++) {
                jsInterface.selectChoice(i, choices.get(i).isRight());
            }
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript runs the page's scripts, which reach jsInterface under the name given below;
        // file access lets the page load files by path.
        webView.getSettings().setAllowFileAccess(true);
        // The text zoom comes from the stored filecard zoom preference.
        webView.getSettings().setTextZoom(new SharedPreferencesUtil(getContext()).getFilecardZoom());
        webView.addJavascriptInterface(jsInterface, "BYJavaScriptInterface");

        // Hidden by default and shown only when the card is editable, the build allows creating
        // content and the user lacks the SAFE_SYNC right. This is the same test as in updateMenu,
        // so the two stay in step.
        fab.setVisibility(View.GONE);
        if (!BYPreviewFilecardActivity.isNotEditableFilecard(id) && BuildConfig.ENABLE_CREATE_CONTENT
                && !BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.SAFE_SYNC)) {
            webView.setFAB(fab);
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(v -> editFilecard());
        }

        // The card's decrypted images are loaded before the page, whose base URL is the cache
        // folder.
        MeltaVex2.dataManager().getMediaDAO().loadDecryptedImagesForFilecard(id);
        // The trailing slash makes the cache folder the base, so relative names in the HTML
        // resolve inside it rather than in its parent.
        webView.loadDataWithBaseURL("file://" + requireContext().getCacheDir().getAbsolutePath() + "/",
                htmlBuilder.buildHTML(filecard, "preview"), "text/html", "UTF-8", null);
        return page;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_filecard_preview, menu);
        // the list screen's own menu has the glossary; text size belongs to the full screen preview
        menu.removeItem(R.id.menu_catalog_lesson_glossary);
        menu.removeItem(R.id.action_text_size);
        // Kept so updateMenu can redraw the items later, e.g. after the favourite state changes.
        this.menu = menu;
        updateMenu();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /** Shows the edit and delete items and the favourite star for the current card. */
    protected void updateMenu() {
        // Skipped before the menu exists, or when it lacks the favourite item.
        if (menu == null || menu.findItem(R.id.action_favourite) == null) {
            return;
        }
        long id = getCurrentFilecardId();
        boolean editable = !BYPreviewFilecardActivity.isNotEditableFilecard(id) && BuildConfig.ENABLE_CREATE_CONTENT
                && !BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.SAFE_SYNC);
        menu.findItem(R.id.action_edit_filecard).setVisible(editable);
        menu.findItem(R.id.action_delete_filecard).setVisible(editable);
        // A filled star marks a favoured card, an empty star any other.
        menu.findItem(R.id.action_favourite).setIcon(ContextCompat.getDrawable(requireContext(),
                BYPreviewFilecardActivity.isFilecardFavoured(id) ? R.drawable.ic_menu_star_filled : R.drawable.ic_menu_star));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The four handled items return true; any other item goes to the superclass.
        int itemId = item.getItemId();
        if (itemId == R.id.action_favourite) {
            favouriteFilecard();
        } else if (itemId == R.id.action_edit_filecard) {
            editFilecard();
        } else if (itemId == R.id.action_delete_filecard) {
            deleteFilecard();
        } else if (itemId == R.id.action_fullscreen) {
            // The card is loaded to find its lesson, which the full screen preview gets along with
            // the card id.
            BYFilecard filecard = MeltaVex2.dataManager().getFilecardDAO().loadFilecardForId(getCurrentFilecardId());
            Intent intent = new Intent(getActivity(), BYPreviewFilecardActivity.class);
            intent.putExtra(BYPreviewFilecardActivity.INTENT_EXTRA_FILECARD_ID, filecard.getFilecardId());
            intent.putExtra(BYPreviewFilecardActivity.INTENT_EXTRA_PARENT_LESSON_ID, filecard.getLessonId());
            startActivity(intent);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void favouriteFilecard() {
        long id = getCurrentFilecardId();
        // The new state is the opposite of the stored one, so each tap toggles it.
        boolean favourite = !BYPreviewFilecardActivity.isFilecardFavoured(id);
        MeltaVex2.dataManager().getFilecardUserDataDAO().favouriteFilecard(id, favourite);
        // The statistics overview table is rebuilt after the change, then the star is redrawn.
        MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();
        updateMenu();
    }

    private void editFilecard() {
        long id = getCurrentFilecardId();
        // Checked again here because this method is reached both from the button and from the
        // menu.
        if (BYPreviewFilecardActivity.isNotEditableFilecard(id)) {
            return;
        }
        BYFilecard filecard = MeltaVex2.dataManager().getFilecardDAO().loadFilecardForId(id);
        Intent intent = new Intent(getActivity(), BYFilecardWebviewFormActivity.class);
        // The form takes the lesson and card under these plain keys.
        intent.putExtra("parentLesson", filecard.getLessonId());
        intent.putExtra("filecardId", id);
        startActivity(intent);
    }

    private void deleteFilecard() {
        // The id is read when the dialog opens, so confirming deletes the card that was shown at
        // that moment.
        long id = getCurrentFilecardId();
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_filecard)
                .setMessage(R.string.delete_filecard_confirmation)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    BYFilecard filecard = MeltaVex2.dataManager().getFilecardDAO().loadFilecardForId(id);
                    MeltaVex2.dataManager().getFilecardDAO().deleteFilecard(filecard);
                    // Tells the host after the delete, so it can react to the card being gone.
                    callback.onDeleteFilecard();
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
