/*
 * Shows one filecard as a page of the preview pager by rendering it as HTML in a scrollable web
 * view. The page number comes from the fragment arguments and indexes the activity's static
 * listOfFilecardId. On every resume the card is loaded, a preview HTML builder is picked, and for
 * multiple-choice cards the right answers are preselected. The card's media are decrypted into the
 * cache folder and the HTML is loaded with that folder as base. When the page becomes visible it
 * updates the host's menu buttons and registers itself as the activity's static currentFragment.
 * The host must implement both callback interfaces declared here.
 */
package com.meltavex.meltavex2.ui.filecards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.intro.BYTourGuide;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.BYFilecardFragment;
import com.meltavex.meltavex2.ui.html.BYHTMLBuilderFilecard;
import com.meltavex.meltavex2.ui.html.BYHTMLBuilderFilecardPreview;
import com.meltavex.meltavex2.ui.html.BYJavaScriptInterface;
import com.meltavex.meltavex2.ui.html.vocab.BYHTMLBuilderVocabPreview;
import com.github.clans.fab.FloatingActionButton;

import java.util.List;

/**
 * A page of the filecard preview pager, showing one filecard in a {@link BYFilecardFragment.ScrollableWebView}.
 */
@SuppressWarnings({"rawtypes", "deprecation"})
public class BYFilecardSlidePageFragment extends Fragment {

    // Protected so BYPreviewFilecardActivity, in the same package, can reach the current page's
    // view through currentFragment.webView for text zoom and script calls.
    protected BYFilecardFragment.ScrollableWebView webView;

    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";

    private BYHTMLBuilderFilecard htmlBuilder;
    private BYFilecard filecard;
    // Index into BYPreviewFilecardActivity.listOfFilecardId; it equals the pager position passed
    // to create.
    private int mPageNumber;
    // Set from the host in onAttach; the edit button forwards its clicks here.
    private BYFilecardSlidePageFragmentCallback mCallback;
    // Set in onAttach; called once the card's page has finished loading.
    private BYOnCompleteListener mOnCompleteListener;

    /**
     * The {@link FloatingActionButton} used to edit the filecard.
     */
    private FloatingActionButton fab;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static BYFilecardSlidePageFragment create(int pageNumber) {
        // The page number goes into the arguments bundle rather than a field, so it is still there
        // when the framework recreates the fragment.
        BYFilecardSlidePageFragment fragment = new BYFilecardSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    // Public no-argument constructor, needed by the framework to recreate the fragment.
    public BYFilecardSlidePageFragment() {     }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments, so the fragment must be built through create.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the page layout.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.contentview_fragment_screen_slide_page, container, false);
        webView = rootView.findViewById(R.id.fragment_info_webview);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        fab = rootView.findViewById(R.id.fab_edit);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a card changed in the edit screen and the stored text zoom
        // are read again on return.
        loadFileCardToWebview();
    }

    private void loadFileCardToWebview() {
        // Clears whatever the view showed before the new card is built.
        webView.loadUrl("about:blank");
        BYJavaScriptInterface byjsi = new BYJavaScriptInterface(getContext());
        // load filecardId from static set pageNumber as index
        long filecardId = BYPreviewFilecardActivity.listOfFilecardId.get(mPageNumber);

        // Kept in a field because the page-finished callback and setMenuVisibility use it later.
        filecard = MeltaVex2.dataManager().getFilecardDAO().loadFilecardForId(filecardId);
        // Vocab cards get the vocab preview builder; all other cards use the general filecard
        // preview builder.
        if (filecard.isVocabCard()) {
            htmlBuilder = new BYHTMLBuilderVocabPreview(getContext(), byjsi);
        } else {
            htmlBuilder = new BYHTMLBuilderFilecardPreview(getContext(), byjsi);
        }
        // load choices in case of a multiple choice card
        if(filecard instanceof BYFilecardMultipleChoice) {
            BYFilecardMultipleChoice c2c = (BYFilecardMultipleChoice) filecard;
            List<BYChoice> choices = MeltaVex2.dataManager().getFilecardDAO().loadChoices(c2c);
            // With no stored choices the card gets none and the script interface keeps its
            // defaults.
            if(choices.size() > 0) {
                c2c.setChoices(choices);
                byjsi.setNumberOfChoices(choices.size());
                // Marks every right answer so the preview shows the solution; for choices [wrong,
                // right, right] this calls selectChoice(1, true) and selectChoice(2, true).
                for (int i = 0; i < choices.size(); i++) {
                    BYChoice choice = choices.get(i);
                    if(choice.isRight()) {
                        // just select right answers
                        byjsi.selectChoice(i,true);
                    }
                }
            }
            filecard = c2c;
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Page scripts reach the choice interface under the name "BYJavaScriptInterface".
        webView.addJavascriptInterface(byjsi, "BYJavaScriptInterface");
        // Under the name "CurrentActivity" page scripts can call the activity's
        // @JavascriptInterface methods changeTextSize and saveTextSize.
        webView.addJavascriptInterface(new BYPreviewFilecardActivity(), "CurrentActivity");

        // The edit button is only set up when the card is editable, content creation is built in
        // and the user lacks SAFE_SYNC; otherwise its visibility is left as the layout sets it.
        if(!BYPreviewFilecardActivity.isNotEditableFilecard(filecard.getFilecardId())){
            if(BuildConfig.ENABLE_CREATE_CONTENT && !BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.SAFE_SYNC)) {
                webView.setFAB(fab);
                fab.setVisibility(View.VISIBLE);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.onEditClicked();
                    }
                });
            }
        }
        // Text zoom is a percentage read from preferences; the activity's saveTextSize stores it.
        webView.getSettings().setTextZoom(new SharedPreferencesUtil(getContext()).getFilecardZoom());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Lets the host act on the card's media once the page has used them.
                mOnCompleteListener.onComplete(filecard);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link navigation is handed to another app with ACTION_VIEW, and returning
                // true keeps the card's page in the view.
                try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (RuntimeException e) {
                    // no activity can handle this link, or the link cannot be passed to another app
                }
                return true;
            }

        });
        // Decrypts the card's media into the cache folder, from where the page loads them.
        MeltaVex2.dataManager().getMediaDAO().loadDecryptedImagesForFilecard(filecardId);
        // The cache folder is the base URL, so relative media references resolve to the files
        // decrypted just above; decryption must come first. The builder renders in "preview" mode.
        webView.loadDataWithBaseURL("file://" + getContext().getCacheDir().getAbsolutePath() + "/",
                htmlBuilder.buildHTML(filecard, "preview"), "text/html", "UTF-8", null);
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        // The activity uses this to look up the current card id in listOfFilecardId.
        return mPageNumber;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Runs when the pager makes this page the primary one.
        if (visible) {
            // The view may not exist yet; the activity's buttons are then left unchanged, but the
            // page still becomes currentFragment.
            if (webView != null) {
                // Sends an unchanged scroll event at the current position to the scrollable web
                // view.
                webView.onScrollChanged(webView.getScrollX(), webView.getScrollY(), webView.getScrollX(), webView.getScrollY());
                BYPreviewFilecardActivity activity = (BYPreviewFilecardActivity) getActivity();
                // Edit and delete visibility follow the same non-editable rule, using the card
                // loaded in onResume.
                if (BYPreviewFilecardActivity.isNotEditableFilecard(filecard.getFilecardId())) {
                    ((BYPreviewFilecardActivity) getActivity()).switchEditDeleteButtonVisibility(false);
                } else {
                    ((BYPreviewFilecardActivity) getActivity()).switchEditDeleteButtonVisibility(true);
                }
                ((BYPreviewFilecardActivity) getActivity()).switchFavouriteButtonVisibility(filecard.getFilecardId());
            }
            if (BYPreviewFilecardActivity.currentFragment != null) {
                BYFilecardFragment.ScrollableWebView previousWebView = BYPreviewFilecardActivity.currentFragment.webView;
            }
            // Menu actions in the activity read the card id through this reference.
            BYPreviewFilecardActivity.currentFragment = this;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The intro tour is started only after the view exists.
        startFileCardSlidePageFragment();
    }

    // Implemented by the host activity; the edit button calls it.
    public interface BYFilecardSlidePageFragmentCallback {
        void onEditClicked();
    }

    // Implemented by the host activity; told which card finished loading.
    public interface BYOnCompleteListener {
        void onComplete(BYFilecard filecard);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement the callback.
        BYFilecardSlidePageFragmentCallback callback = (BYFilecardSlidePageFragmentCallback) context;
        this.mCallback = callback;

        if (context instanceof Activity) {
            mOnCompleteListener = (BYOnCompleteListener) (Activity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API level M the listener is also taken here, and a host without
        // BYOnCompleteListener gets a ClassCastException naming it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                mOnCompleteListener = (BYOnCompleteListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement BYOnCompleteListener");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void startFileCardSlidePageFragment() {
        SharedPreferences settings = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, 0);
        // Defaults to true, so the tour counts as running when the flag was never stored.
        boolean introTourRunning = settings.getBoolean("introTourRunning", true);
        // The tour needs both the build flag and the stored flag.
        if(BuildConfig.SHOW_INTRO_TOUR && introTourRunning) {
            BYTourGuide.getInstance().startFilecardPreviewTour(this);
        }
    }

}
