/*
 * Base for login screens. While the screen is resumed it listens for local broadcasts on
 * "updateBroadcast", and a matching message code opens the home screen. It also closes itself when
 * an activity result arrives while the exit notifier reports that the app is exiting.
 */
package com.meltavex.meltavex2.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager

abstract class BYAbstractLoginActivity : BYAbstractActivity() {

    inner class BYAbstractLoginActivityBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "onReceive...")
            // A missing extra gives -1, which matches no branch, so that message is ignored.
            when (intent.getIntExtra("INTENT_MSG_KEY", -1)) {
                // message asking to open the home screen
                512 -> startHomeActivity()
            }
        }
    }

    private val TAG = "BYAbstractLoginActivity"

    /**
     * One receiver per activity, registered in onResume and unregistered in onPause, so it only
     * hears broadcasts while the screen is in the foreground.
     */
    protected val receiver = BYAbstractLoginActivityBroadcastReceiver()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checked after any child activity returns, so a global exit also closes this screen.
        if (BYExitNotifier.getInstance().isExitting) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // register a BroadcastReceiver to get local update messages
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("updateBroadcast"))
    }

    override fun onPause() {
        super.onPause()

        // unregister BroadcastReceiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    abstract fun startLogin()

    /**
     * Starts the home screen and finishes at once, so the login screen is no longer in the back
     * stack.
     */
    fun startHomeActivity() {
        Log.d(TAG, "startHomeActivity")
        val i = Intent(this, BYHomePieChartActivity::class.java)
        startActivityForResult(i, 1)
        finish()
    }
}
