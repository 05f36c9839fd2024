/*
 * Hosts the catalog in a locked sliding-pane layout whose master pane runs a navigation graph. On
 * creation it picks the graph's start destination from the stored root container object: a
 * category opens the lesson list, a lesson opens the sublesson and filecard screen, and anything
 * else keeps the graph's own start. On each resume, until the stored initial-sync flag is set, it
 * sends a command to the synchronizer service and listens for local update broadcasts, which can
 * make it recreate itself. Back presses and configuration changes are routed to a two-pane back
 * callback.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.view.menu.MenuBuilder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.slidingpanelayout.widget.SlidingPaneLayout

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYSynchronizerService
import com.meltavex.meltavex2.databinding.ActivityCatalogBinding
import com.meltavex.meltavex2.model.BYCategory
import com.meltavex.meltavex2.model.BYContainerObject
import com.meltavex.meltavex2.model.BYLesson
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil
import com.meltavex.meltavex2.ui.BYAbstractActivity
import com.meltavex.meltavex2.ui.BYGlossaryActivity
import com.meltavex.meltavex2.ui.util.TwoPaneOnBackPressedCallback
import com.meltavex.meltavex2.util.BYUtility

class BYCatalogActivity : BYAbstractActivity() {

    /**
     * Set only between setupBroadcastReceiver and the next onPause, so the same instance can be
     * unregistered; null while no receiver is registered.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * The content view comes from view binding in onCreate, not from this id.
     */
    override fun getLayout(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCatalogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must be assigned before addCallback and before any configuration change, because
        // onConfigurationChanged reads this lateinit property.
        callback = TwoPaneOnBackPressedCallback(binding.slidingPaneLayout)

        setNavigationGraph()
        // Locked so the user cannot swipe the panes open or closed.
        binding.slidingPaneLayout.lockMode = SlidingPaneLayout.LOCK_MODE_LOCKED
        onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onResume() {
        super.onResume()
        // Repeats on every resume until the flag is set; onPause unregisters, so each resume
        // registers a fresh receiver and sends the command again.
        if (!SharedPreferencesUtil(applicationContext).hasInitialSyncSucceeded()) {
            setupBroadcastReceiver()
            BYSynchronizerService.Service.sendCommand(this, 1)
        }
    }

    override fun onPause() {
        super.onPause()
        destroyBroadcastReceiver()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.catalog_menu, menu)
        // setOptionalIconsVisible exists only on the appcompat MenuBuilder, so menu icons are
        // shown only when the menu is that implementation.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }

        // This DAO query runs each time the menu is created, and the glossary entry is hidden when
        // it reports no data.
        val isGlossaryEmpty: Boolean = MeltaVex2.dataManager().glossaryDAO.isGlossaryEmpty()
        if (isGlossaryEmpty) {
            val menuItem = menu?.findItem(R.id.menu_glossary_category)
            menuItem?.isVisible = false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up button behaves like system back, so it also passes through the registered
            // two-pane callback.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.menu_glossary_category -> {
                startActivity(Intent(this, BYGlossaryActivity::class.java))
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out)
                true
            }

            else -> {
                // Returning false leaves other ids to the default menu handling.
                false
            }
        }
    }

    private fun setupBroadcastReceiver() {
        val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(contxt: Context?, intent: Intent?) {
                // A missing intent gives null and a missing extra gives -1; neither matches below,
                // so no recreate happens.
                val value = intent?.getIntExtra("INTENT_MSG_KEY", -1)
                if (value == 256 || value == 153) {
                    // Recreating runs onCreate again, so setNavigationGraph can choose a new start
                    // destination from the current root object.
                    if (BuildConfig.JUMP_INTO_LESSON) {
                        this@BYCatalogActivity.recreate()
                    }
                }
            }
        }
        val intent = IntentFilter("updateBroadcast")
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intent)
        this.broadcastReceiver = broadcastReceiver
    }

    private fun destroyBroadcastReceiver() {
        val broadcastReceiver: BroadcastReceiver? = this.broadcastReceiver
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        }
        // Cleared even when nothing was registered, so a repeated onPause does no harm.
        this.broadcastReceiver = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the two-pane callback adjust to the new configuration.
        callback.onOrientationChanged()
    }

    private fun setNavigationGraph() {
        // The cast throws if masterContainer does not hold a NavHostFragment.
        val host = supportFragmentManager.findFragmentById(R.id.masterContainer) as NavHostFragment
        val navController = host.navController
        val graph = navController.navInflater.inflate(R.navigation.catalog_navigation_master)
        val obj: BYContainerObject? = BYUtility.loadRootContainerObject()
        if (obj is BYCategory) {
            graph.setStartDestination(R.id.lessonFragment)
            // The graph and its start arguments are set together, so the start fragment receives
            // the bundle as its arguments.
            navController.setGraph(graph, buildStartDestinationArgs(obj))
        } else if (obj is BYLesson) {
            graph.setStartDestination(R.id.sublessonFilecardFragment)
            navController.setGraph(graph, buildStartDestinationArgs(obj))
        } else {
            // With no usable root object, the graph's own start destination is used with no
            // arguments.
            navController.setGraph(graph, null)
        }
    }

    /**
     * Builds arguments for a lesson acting as root, with both behaveLike flags set; the exam and
     * commercial flags come from the lesson's category and fall back to false if that category
     * cannot be loaded.
     */
    private fun buildStartDestinationArgs(lesson: BYLesson): Bundle {
        val lessonCount = MeltaVex2.dataManager().lessonDAOKt.getLessonsCount(lesson.lessonId)
        val filecardCount = MeltaVex2.dataManager().lessonDAOKt.getFilecardCount(lesson.lessonId)
        val category = MeltaVex2.dataManager().categoryDAO.loadCategoryForId(lesson.categoryId)

        val fragmentName: String = resources.getString(R.string.title_activity_categories)

        val args = Bundle()
        args.putLong("lessonId", lesson.lessonId)
        args.putString("fragmentName", fragmentName)
        args.putInt("lessonCount", lessonCount)
        args.putInt("filecardCount", filecardCount)
        args.putBoolean("isChanged", lesson.isChanged)
        // A null cloudId is stored as 0L, matching the cloudId default in
        // ActionListenerCategoryLesson.onClickItem.
        args.putLong("cloudId", lesson.cloudId ?: 0L)
        args.putLong("fkCategoryId", lesson.categoryId)
        args.putBoolean("isExam", category?.isExamCategory() ?: false)
        args.putBoolean("isCommercial", category?.isCommercialCategory() ?: false)
        args.putBoolean("behaveLikeACategory", true)
        args.putBoolean("behaveLikeARootLesson", true)

        return args
    }

    /**
     * The category variant omits lessonId, filecardCount, isChanged, cloudId, fkCategoryId and
     * behaveLikeARootLesson, so those keys are absent from its bundle.
     */
    private fun buildStartDestinationArgs(category: BYCategory): Bundle {
        val lessonCount = MeltaVex2.dataManager().categoryDAOKt.getLessonsCount(category.categoryId)

        val fragmentName: String = resources.getString(R.string.title_activity_categories)

        val args = Bundle()
        args.putLong("categoryId", category.categoryId)
        args.putString("fragmentName", fragmentName)
        args.putInt("lessonCount", lessonCount)
        args.putBoolean("isExam", category.isExamCategory())
        args.putBoolean("isCommercial", category.isCommercialCategory())
        args.putBoolean("behaveLikeACategory", true)

        return args
    }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var callback: TwoPaneOnBackPressedCallback
}
