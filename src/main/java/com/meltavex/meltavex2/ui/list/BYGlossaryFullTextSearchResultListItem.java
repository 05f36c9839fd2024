/*
 * Builds a text preview of a glossary definition for a full-text search hit. The constructor finds
 * each case-insensitive occurrence of the search in the searchable definition.
 * createSearchResultDetail merges hits that lie close together into one excerpt. Each excerpt is
 * cut from the original-case text, its matches are bolded through highlight, and the excerpts are
 * joined with ellipsis markers into definitionPreview. When the definition does not contain the
 * search, trimByCharCount supplies a shortened definition instead.
 */
package com.meltavex.meltavex2.ui.list;

import com.meltavex.meltavex2.model.BYGlossary;

import java.util.regex.Pattern;

public class BYGlossaryFullTextSearchResultListItem extends BYGlossaryListItem {
    /**
     * Sets how much context is kept before and after a hit. It is also the distance within which a
     * following hit is merged into the same excerpt.
     */
    private static final int CHARACTER_OFFSET_LIMIT = 15;
    public String definitionPreview = "";

    public BYGlossaryFullTextSearchResultListItem(final BYGlossary glossary, final String search) {
        super(glossary);
        final String uneditedSearch = search.toLowerCase();
        final String uneditedDefinition = glossary.getSearchableDefinition();
        final String uneditedDefinitionLower = uneditedDefinition.toLowerCase();
        if (uneditedDefinitionLower.contains(uneditedSearch)) {
            int index = uneditedDefinitionLower.indexOf(uneditedSearch);

            // Each pass adds one excerpt and then resumes the search at that excerpt's end, so
            // hits already inside an excerpt are not added again.
            while (index >= 0) {
                int detailTextStart = index;
                int detailTextEnd = createSearchResultDetail(index, uneditedDefinitionLower, uneditedSearch);
                detailTextStart = Math.max(detailTextStart - CHARACTER_OFFSET_LIMIT, 0);
                // Indices found in the lowercased copy are applied to the original text, so the
                // excerpt keeps the definition's own casing.
                final String didftd = uneditedDefinition.substring(detailTextStart, detailTextEnd);
                definitionPreview = definitionPreview
                        + highlight(didftd, uneditedSearch) + " ["+"\u2026"+"] ";

                index = uneditedDefinitionLower.indexOf(uneditedSearch, detailTextEnd);
            }
        } else {
            definitionPreview = trimByCharCount(uneditedDefinition);
        }
    }

    private String highlight(final String candidate, final String search) {
        // Pattern.quote makes regex characters in the search match literally. The $1 group puts
        // the matched text back with its own casing inside the bold and italic tags.
        return candidate.replaceAll("(?i)(" + Pattern.quote(search) + ")", "<b><i>$1</i></b>");
    }


    /**
     * Returns where an excerpt should end. It recurses while the next hit starts within 15
     * characters of the current one. Example: hits at 10, 20 and 50 give 10, then 21 (one past the
     * hit at 20), then a stop at 50, which is not below 36. The result is min(36, length), so the
     * excerpt spans 0 to 36.
     */
    private int createSearchResultDetail(final int searchResultStart, final String definition, final String search) {
        final int newIndex = definition.indexOf(search, searchResultStart);     //check if there is another occurrence of search item nearby
        if (newIndex >= 0 && newIndex < (searchResultStart + CHARACTER_OFFSET_LIMIT)) {
            return createSearchResultDetail(newIndex + 1, definition, search);
        } else {
            return Math.min(searchResultStart + CHARACTER_OFFSET_LIMIT, definition.length());
        }
    }

    private String trimByCharCount(final String candidate) {
        // Definitions longer than 70 characters are cut to their first 70 and end with an ellipsis
        // marker; shorter ones are returned unchanged.
        if (candidate.length() > 70) {
            return candidate.substring(0, 70) + " ["+"\u2026"+"]";
        } else {
            return candidate;
        }
    }
}
