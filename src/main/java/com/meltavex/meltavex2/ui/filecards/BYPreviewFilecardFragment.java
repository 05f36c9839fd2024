/*
 * Pages through the filecard ids that loadAllIdsFromFileCardId returns for the shown card's id,
 * opening on that card. The id list is loaded each time the view is created and backs a ViewPager
 * whose pages are built by the inherited createFilecardView. getCurrentFilecardId maps the pager
 * position back to an id, so inherited menu code acts on the visible page. Each page turn
 * refreshes the menu and then passes the new position to the host, which must implement
 * BYPreviewFilecardFragmentCallback because onAttach casts to it.
 */
package com.meltavex.meltavex2.ui.filecards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.ui.BYFilecardFragment;

import java.util.List;

/**
 * The right pane of the two-pane list screen: pages through the cards of the shown card's lesson,
 * starting at that card. The host hears of each page turn through
 * BYPreviewFilecardFragmentCallback, so the list can select the same card.
 */
public class BYPreviewFilecardFragment extends BYFilecardFragment {

    public interface BYPreviewFilecardFragmentCallback {
        void onPageSelected(int position);
    }

    private BYPreviewFilecardFragmentCallback previewCallback;
    private List<Integer> filecardIds;
    private ViewPager pager;

    /**
     * Use this factory rather than the constructor, so the card is set through the fragment
     * arguments built by the inherited arguments helper.
     */
    public static BYPreviewFilecardFragment newInstance(BYFilecard filecard) {
        BYPreviewFilecardFragment fragment = new BYPreviewFilecardFragment();
        fragment.setArguments(arguments(filecard));
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach time when the host activity does not implement the
        // callback.
        previewCallback = (BYPreviewFilecardFragmentCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page count and the mapping from position to id both come from this list.
        filecardIds = MeltaVex2.dataManager().getFilecardDAO().loadAllIdsFromFileCardId(filecardId);
        pager = (ViewPager) inflater.inflate(R.layout.contentview_screen_slide_pager, container, false);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return filecardIds.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pagerView, int position) {
                // ViewPager expects instantiateItem to add the page to the container and return
                // its key. The view is its own key, which matches isViewFromObject below.
                View page = createFilecardView(inflater, pagerView, filecardIds.get(position));
                pagerView.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup pagerView, int position, @NonNull Object page) {
                pagerView.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
                return view == page;
            }
        });
        // The cast makes indexOf search for an Integer, because a Long would never equal an
        // element. When the id is missing, indexOf gives -1, and the pager stays on the first page
        // just as it does for 0. For example, ids [7, 9, 12] with filecardId 9 start on page 1.
        int start = filecardIds.indexOf((int) filecardId);
        if (start > 0) {
            // false skips the scroll animation. The page listener is registered only afterwards,
            // so this jump does not fire onPageSelected.
            pager.setCurrentItem(start, false);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateMenu();
                previewCallback.onPageSelected(position);
            }
        });
        return pager;
    }

    @Override
    public long getCurrentFilecardId() {
        // Before the view exists, or when the list is empty, this falls back to the card the
        // fragment was opened with. Otherwise, page 2 of [7, 9, 12] gives 12.
        if (pager == null || filecardIds.isEmpty()) {
            return filecardId;
        }
        return filecardIds.get(pager.getCurrentItem());
    }
}
