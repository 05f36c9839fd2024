/*
 * Shows the help entries as a vertical list with dividers and passes each click or long press to
 * BYHelpViewModel. The view model answers with an Interaction, which the fragment carries out:
 * open a link, open local documentation, email a bug report, start the tutorial or confirm a
 * database upload. Each non-null interaction is then acknowledged with handleInteractionCompleted.
 * Upload progress arrives through a separate LiveData: RUNNING shows a progress dialog, and
 * SUCCESS or FAILURE dismiss it and show an alert. Every non-null state is acknowledged with
 * onHandleDatabaseUpdateState.
 */
package com.meltavex.meltavex2.ui.help

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentHelpListBinding
import com.meltavex.meltavex2.ui.BYHomePieChartActivity
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog
import com.meltavex.meltavex2.ui.util.BYBugReportUtil

/**
 * A fragment representing a list of Items.
 */
class BYHelpFragment : Fragment() {

    private lateinit var _binding: FragmentHelpListBinding

    /**
     * Built on first access, which happens in onViewCreated; requireNotNull throws
     * IllegalArgumentException if the fragment has no activity at that moment. The
     * ViewModelProvider is scoped to this fragment.
     */
    private val viewModel: BYHelpViewModel by lazy {
        val activity = requireNotNull(this.activity)
        ViewModelProvider(this,
            BYHelpViewModelFactory(
                activity.application
            )
        )[BYHelpViewModel::class.java]
    }

    /**
     * Lazy, so show and dismiss across the upload states act on one shared dialog instance.
     */
    private val progressDialog: BYProgressDialog by lazy {
        BYProgressDialog(this.context, getString(R.string.send_progress_dialog), false, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Accessing the binding before this runs throws, because the field is lateinit.
        _binding = FragmentHelpListBinding.inflate(inflater)

        return _binding.root
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val onHelpFileClicked: BYHelpClickListener =
            BYHelpClickListener { item -> viewModel.onSelected(item) }
        val onHelpFileLongClicked: BYHelpLongClickListener =
            BYHelpLongClickListener { item -> viewModel.onLongPress(item) }

        with(_binding.helpRecycler) {
            layoutManager = LinearLayoutManager(context)

            (layoutManager as LinearLayoutManager).let {
                adapter = ByHelpRecyclerViewAdapter(
                    viewModel.items, onHelpFileClicked, onHelpFileLongClicked
                )

                addItemDecoration(
                    DividerItemDecoration(
                        context, it.orientation
                    )
                )
            }
        }

        // Null values are ignored without an acknowledgement. Every other value is dispatched and
        // then acknowledged, DoNothing included.
        viewModel.selectedInteraction.observe(viewLifecycleOwner) {
            it?.let { interaction ->
                when (interaction) {
                    is BYHelpViewModel.Interaction.OpenLink -> openBrowser(interaction.link)
                    is BYHelpViewModel.Interaction.OpenLocalDocumentation -> openLocalDocumentation()
                    is BYHelpViewModel.Interaction.SendBugReport -> sendBugReport(
                        userName = interaction.userName, subject = interaction.subject
                    )
                    is BYHelpViewModel.Interaction.StartTutorial -> startTutorial()
                    is BYHelpViewModel.Interaction.SendDatabase -> sendDatabase()
                    is BYHelpViewModel.Interaction.DoNothing -> Unit
                }
                viewModel.handleInteractionCompleted()
            }
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        // A state the when does not name falls to the else branch and is still acknowledged to the
        // view model.
        viewModel.databaseUploadState.observe(viewLifecycleOwner) { databaseUploadStatus ->
            databaseUploadStatus?.let {
                when (databaseUploadStatus) {
                    BYHelpViewModel.DatabaseUploadStatus.SUCCESS -> {
                        // Dismissed before the alert is shown, so the progress dialog does not
                        // stay on screen under the result.
                        progressDialog.dismiss()
                        AlertDialog.Builder(
                            requireActivity()
                        ).setTitle(R.string.note).setMessage(R.string.send_database_successful)
                            .setPositiveButton(
                                android.R.string.ok, null
                            ).show()
                    }
                    BYHelpViewModel.DatabaseUploadStatus.FAILURE -> {
                        progressDialog.dismiss()
                        AlertDialog.Builder(
                            requireActivity()
                        ).setTitle(R.string.error).setMessage(R.string.cloud_connection_failed)
                            .setPositiveButton(
                                android.R.string.ok, null
                            ).show()
                    }
                    BYHelpViewModel.DatabaseUploadStatus.RUNNING -> progressDialog.show()
                    else -> Unit
                }
                viewModel.onHandleDatabaseUpdateState()
            }
        }
    }

    private fun openBrowser(link: String) {
        // The link is parsed as given, and the system picks the app that handles ACTION_VIEW for
        // it.
        startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse(link)
            )
        )
    }

    private fun openLocalDocumentation() {
        startActivity(Intent(activity, BYLocalHelpDocumentActivity::class.java))
        // Called right after startActivity so the slide animation applies to this transition; if
        // the activity is null, the animation step is skipped.
        activity?.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out)
    }

    private fun sendBugReport(
        userName: String?, subject: String
    ) {
        val intent = BYBugReportUtil.createEmailIntent(requireContext(), userName, subject)

        // The chooser lists the apps that can send the intent. If none can,
        // ActivityNotFoundException is caught and a short toast is shown instead.
        try {
            startActivity(
                Intent.createChooser(
                    intent, resources.getString(R.string.sendEmail)
                )
            )
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                this.context, getString(R.string.toast_no_email_clients_installed), Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun sendDatabase() {
        // The upload starts only when the user confirms with Yes, and No just closes the dialog.
        // If the fragment has lost its context by the time Yes is pressed, nothing happens.
        // Progress is reported back through databaseUploadState.
        AlertDialog.Builder(
            requireActivity()
        ).setTitle(R.string.attention).setMessage(R.string.send_database).setNegativeButton(
            android.R.string.no, null
        ).setPositiveButton(
            android.R.string.yes
        ) {_, _ ->
            context?.let {
                viewModel.handleDBUpload(it)
            }
        }.show()
    }

    private fun startTutorial() {
        val intent = Intent(activity, BYHomePieChartActivity::class.java)
        // Started for a result with request code 1.
        startActivityForResult(intent, 1)
    }


    companion object {
        /**
         * Lets callers check for help content through the view model's companion without creating
         * this fragment.
         */
        fun hasContent(context: Context): Boolean {
            return BYHelpViewModel.hasContent(context)
        }
    }

}
