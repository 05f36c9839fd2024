/*
 * Shows one glossary entry: the term as HTML-parsed text and the definition in a WebView, preceded
 * by recoloured CSS. When the arguments have no glossary id, the content is hidden and a
 * placeholder is shown.
 */
package com.meltavex.meltavex2.ui

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.databinding.FragmentGlossaryDetailBinding
import com.meltavex.meltavex2.ui.util.StyleSheetColorizer

class BYGlossaryDetailFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated from the fragment's own layoutInflater and not attached to the container. The
        // root is returned for the framework to attach.
        val binding = FragmentGlossaryDetailBinding.inflate(layoutInflater)
        val arguments = arguments
        // Null arguments and a missing key both lead to the placeholder view.
        if (arguments == null || !arguments.containsKey(INTENT_KEY_GLOSSARY_ID)) {
            binding.glossaryContent.visibility = View.GONE
            binding.glossaryDetailPlaceholder.visibility = View.VISIBLE
            return binding.root
        }
        binding.glossaryContent.visibility = View.VISIBLE
        binding.glossaryDetailPlaceholder.visibility = View.GONE
        // The argument must be stored as a Long, otherwise this cast throws ClassCastException.
        val glossaryId: Long = arguments.get(INTENT_KEY_GLOSSARY_ID) as Long
        val glossary = MeltaVex2.dataManager().glossaryDAO.loadGlossaryById(glossaryId)
        // term
        val term = glossary.term
        binding.tvTermDetail.text = Html.fromHtml(term)
        // definiton
        val definition = glossary.definition
        // The two stylesheet names are passed frontend first, then backend, and the loader returns
        // the recoloured CSS text.
        val cssBackend = "style_formattable.css"
        val cssFrontend = "filecard_formattable.css"
        val styles = StyleSheetColorizer.loadReColoredCssStyles(
            cssFrontend,
            cssBackend
        )
        // we have to wrap this to proper html for webview
        val formattedDefinition = String.format("<style>%s</style>", styles)
        // The CSS is prepended as a style block, e.g. styles "p{color:red}" give
        // "<style>p{color:red}</style>" followed by the definition, loaded with no base URL as
        // UTF-8 HTML.
        binding.wvDefinitionDetail.loadDataWithBaseURL(
            null,
            formattedDefinition + definition,
            "text/html",
            "utf-8",
            null
        )
        return binding.root
    }

    companion object {
        const val INTENT_KEY_GLOSSARY_ID = "glossary_id"
    }
}
