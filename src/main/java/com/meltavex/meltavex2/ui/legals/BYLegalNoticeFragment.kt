/*
 * Displays the legal items as a divided vertical list and turns a tapped row into navigation. A
 * row click goes to the view model's onSelected, which posts an Interaction on
 * selectedInteraction. The observer here maps that Interaction to an external browser, the in-app
 * web view, or the open-source licenses screen, then tells the view model to clear it. The list is
 * the view model's own items collection, handed once to the adapter.
 */
package com.meltavex.meltavex2.ui.legals

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.databinding.FragmentLegalNoticeListBinding
import com.meltavex.meltavex2.ui.BYWebViewActivity
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity

class BYLegalNoticeFragment : Fragment() {

    /**
     * Set in onCreateView and read in onViewCreated; touching it earlier throws because it is
     * lateinit.
     */
    private lateinit var _binding: FragmentLegalNoticeListBinding

    /**
     * Created on first access, which is in onViewCreated, and scoped to this fragment; it needs
     * the fragment attached to an activity to reach the application.
     */
    private val viewModel: BYLegalNoticeViewModel by lazy {
        ViewModelProvider(
            this,
            BYLegalNoticeViewModelFactory(requireNotNull(activity).application)
        ).get(BYLegalNoticeViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLegalNoticeListBinding.inflate(inflater)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val clickListener = BYLegalNoticeClickListener { item -> viewModel.onSelected(item) }

        val recyclerView: RecyclerView = _binding.legalNoticeRecycler
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = BYLegalNoticeRecyclerViewAdapter(viewModel.items, clickListener)

        (recyclerView.layoutManager as? LinearLayoutManager)?.let {
            val dividerItemDecoration = DividerItemDecoration(recyclerView.context, it.orientation)
            recyclerView.addItemDecoration(dividerItemDecoration)
        }

        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed. A
        // null value opens nothing; a handled one is cleared, so a recreated view does not reopen it.
        viewModel.selectedInteraction.observe(viewLifecycleOwner, Observer { interaction ->
            when (interaction) {
                is BYLegalNoticeViewModel.Interaction.OpenLink -> openBrowser(interaction.link)
                is BYLegalNoticeViewModel.Interaction.ShowLocalFile -> showFile(interaction.title, interaction.path)
                is BYLegalNoticeViewModel.Interaction.ShowLicenses -> showLicenses(interaction.title)
                null -> return@Observer
            }
            // Clearing to null delivers null to this observer again, which takes the early return
            // above, so the clear does not repeat.
            viewModel.handleInteractionCompleted()
        })
    }

    private fun openBrowser(link: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        startActivity(intent)
    }

    private fun showFile(title: String, path: String) {
        val intent = Intent(activity, BYWebViewActivity::class.java)
        // These literal extra keys must match the names the web view activity reads them under.
        intent.putExtra("EXTRA_PATH", path)
        intent.putExtra("EXTRA_TITLE", title)
        startActivity(intent)
    }

    private fun showLicenses(title: String) {
        val intent = Intent(activity, OssLicensesMenuActivity::class.java)
        intent.putExtra("title", title)
        startActivity(intent)
    }
}
