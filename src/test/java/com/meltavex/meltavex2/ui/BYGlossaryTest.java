/*
 * Robolectric tests of BYGlossaryActivity. setUp starts a ServerSession, puts three entries in the
 * local server's Glossary table, starts a BYGlossarySynchronizer download and builds the activity.
 * rows() pumps the main looper until either the list or the no-results text is visible, then reads
 * each row's term and shown definition. search() types a query into the SearchView. The tests
 * cover sorting, the detail view, full-text snippets with a highlighted match, and term-only
 * search.
 */
package com.meltavex.meltavex2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.sync.BYGlossarySynchronizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The glossary (the drawer's and the catalog's glossary item), filled by a sync from the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BYGlossaryTest {

    private ServerSession session;
    private BYGlossaryActivity activity;

    /**
     * Builds one row in the server table's shape: the term, an HTML definition and a plain-text
     * search_definition.
     */
    private static JsonObject entry(String term, String definition, String plain) {
        JsonObject row = new JsonObject();
        row.addProperty("term", term);
        row.addProperty("definition", definition);
        row.addProperty("search_definition", plain);
        return row;
    }

    @Before
    public void setUp() throws Exception {
        session = new ServerSession("eva@mail.example");
        JsonArray rows = new JsonArray();
        // The entries are inserted out of alphabetical order, so the tests can see the list sort
        // them.
        rows.add(entry("Membrane", "<p>The <b>layer</b> around a cell.</p>", "The layer around a cell."));
        rows.add(entry("Nucleus", "<p>Holds the DNA of a cell.</p>", "Holds the DNA of a cell."));
        rows.add(entry("Cell", "<p>The smallest unit of life.</p>", "The smallest unit of life."));
        session.server.setServerTable("Glossary", rows);
        // The download is started before the activity is built; rows() then waits until the list
        // shows.
        new BYGlossarySynchronizer().beginDownload(session.connector);
        activity = Robolectric.buildActivity(BYGlossaryActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the local server; each test starts its own in setUp.
        session.server.stop();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.glossaryRecyclerView);
    }

    /** The rows once the list has loaded: term, and the definition as shown. */
    private List<CharSequence[]> rows() throws InterruptedException {
        // Polls for up to 10 seconds. On timeout it does not fail, but reads whatever the adapter
        // holds.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while (list().getVisibility() != View.VISIBLE
                && activity.findViewById(R.id.tvNoSearchResults).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end);
        List<CharSequence[]> rows = new ArrayList<>();
        // Each position is looked up as a view holder, which exists only for laid-out rows; three
        // short rows fit on screen.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            View row = list().findViewHolderForAdapterPosition(i).itemView;
            rows.add(new CharSequence[] {((TextView) row.findViewById(R.id.tvTerm)).getText(),
                    ((TextView) row.findViewById(R.id.tvDefinition)).getText()});
        }
        return rows;
    }

    private static List<String> terms(List<CharSequence[]> rows) {
        List<String> terms = new ArrayList<>();
        for (CharSequence[] row : rows) {
            // Index 0 of each row holds the term.
            terms.add(row[0].toString());
        }
        return terms;
    }

    private void search(String query) {
        SearchView search = activity.findViewById(R.id.searchGlossary);
        // With submit false nothing is submitted, so results come only from the query-text change
        // listener.
        search.setQuery(query, false);
        // Advancing the clock by 300 ms, rather than only idling, lets work that the listener
        // posts with a delay run before rows() reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void listsTheSyncedEntriesAndOpensADefinition() throws Exception {
        List<CharSequence[]> rows = rows();
        // The rows are shown alphabetically although inserted as Membrane, Nucleus, Cell. Position
        // 1 is Membrane, whose definition shows as plain text without the HTML tags.
        assertEquals(Arrays.asList("Cell", "Membrane", "Nucleus"), terms(rows));
        assertEquals("The layer around a cell.", rows.get(1)[1].toString());

        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        // Idles so the detail views are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Membrane", ((TextView) activity.findViewById(R.id.tvTermDetail)).getText().toString());
        WebView definition = activity.findViewById(R.id.wvDefinitionDetail);
        // endsWith allows the loaded data to carry content before the definition, whose HTML
        // reaches the WebView unchanged.
        assertTrue(shadowOf(definition).getLastLoadDataWithBaseURL().data.endsWith("<p>The <b>layer</b> around a cell.</p>"));
    }

    @Test
    public void fullTextSearchShowsTheHighlightedSnippet() throws Exception {
        // No mode button is clicked, so this search runs in the mode the screen starts in.
        search("cell");
        List<CharSequence[]> rows = rows();
        // "Cell" itself has no "cell" in its definition
        assertEquals(Arrays.asList("Membrane", "Nucleus"), terms(rows));
        // In "The layer around a cell." the match starts at index 19. 19 − 15 = 4 is where "layer"
        // begins, and the snippet runs to the end, followed by the […] marker.
        Spanned snippet = (Spanned) rows.get(0)[1];
        // from 15 characters before the match to the end of the text
        assertEquals("layer around a cell. […]", snippet.toString().trim());
        // Only the first style span is checked, and it must cover exactly the matched word.
        StyleSpan[] styles = snippet.getSpans(0, snippet.length(), StyleSpan.class);
        assertEquals("cell", snippet.subSequence(snippet.getSpanStart(styles[0]), snippet.getSpanEnd(styles[0])).toString());
    }

    @Test
    public void termSearchMatchesTermsOnly() throws Exception {
        search("cell");
        // After switching to term mode, the existing query "cell" matches only the term "Cell",
        // whatever the case.
        activity.findViewById(R.id.termModeButton).performClick();
        assertEquals(Arrays.asList("Cell"), terms(rows()));
        search("xyz");
        // rows() stops waiting as soon as the no-results text is visible, here with an empty
        // adapter.
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoSearchResults).getVisibility());
    }
}
