/*
 * Builds the help menu entries once, at construction, from string resources and build flags, and
 * turns what the user does with an entry into a pending Interaction. The screen reads items and
 * observes selectedInteraction; onSelected and onLongPress set that value, and
 * handleInteractionCompleted clears it back to null. Database upload progress uses a separate
 * nullable status. handleDBUpload sets it to RUNNING, onDatabaseUploaded sets SUCCESS or FAILURE,
 * and onHandleDatabaseUpdateState resets it. hasContent checks the link strings and flags straight
 * from a Context, without building a view model.
 */
package com.meltavex.meltavex2.ui.help

import android.app.Application
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.model.BYUser
import kotlinx.coroutines.launch
import org.apache.commons.lang3.exception.ExceptionUtils

class BYHelpViewModel(
    private val application: Application
) : ViewModel() {

    enum class ItemId {
        DOCUMENTATION, FAQ, FORUM, SUPPORT, BUGREPORT, TUTORIAL
    }
    sealed class Interaction {
        object DoNothing: Interaction()
        object OpenLocalDocumentation : Interaction()
        object SendDatabase: Interaction()
        object StartTutorial: Interaction()
        data class OpenLink(val link:String): Interaction()
        data class SendBugReport(val userName:String?,val subject:String): Interaction()
    }
    /**
     * Parcel order is title, enum name, link, and createFromParcel reads them back in that order.
     * Renaming an ItemId constant makes valueOf throw on a restored parcel. Title and id must not
     * be null, or the !! reads throw; link may be null.
     */
    class Item(val title: String, val id: ItemId, val link: String?): Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(id.name)
            parcel.writeString(link)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel.readString()!!,
                    ItemId.valueOf(parcel.readString()!!),
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Filled only in init, so the list order is fixed: documentation, FAQ, forum, support, bug
     * report, tutorial. Entries that were left out are skipped.
     */
    val items: List<Item>
        get() = _items
    private val _items: MutableList<Item> = mutableListOf()

    enum class DatabaseUploadStatus {
        RUNNING, SUCCESS, FAILURE
    }

    companion object {
        fun hasContent(context:Context):Boolean {
            return context.resources.getString(R.string.documentation_link).isNotEmpty() ||
                context.resources.getString(R.string.faq_link).isNotEmpty() ||
                context.resources.getString(R.string.forum_link).isNotEmpty() ||
                context.resources.getString(R.string.support_link).isNotEmpty() ||
                BuildConfig.SHOW_SEND_BUGREPORT ||
                BuildConfig.SHOW_INTRO_TOUR ||
                BuildConfig.SHOW_IHK_TOUR
        }
    }

    /**
     * Null means there is no upload result waiting to be shown; the status starts as null.
     */
    private val _databaseUploadState = MutableLiveData<DatabaseUploadStatus?>(null)
    val databaseUploadState : LiveData<DatabaseUploadStatus?>
        get() = _databaseUploadState

    /**
     * Null means no interaction is pending, both at start and after handleInteractionCompleted.
     */
    private val _interaction = MutableLiveData<Interaction?>()
    val selectedInteraction : LiveData<Interaction?>
        get() = _interaction

    init {
        // With the local document flag, the entry's link comes from helpUrl. onSelected then
        // ignores that link and returns OpenLocalDocumentation.
        if (BuildConfig.SHOW_LOCAL_HELP_DOCUMENT)
            addLinkItem(ItemId.DOCUMENTATION,R.string.documentation, R.string.helpUrl)
        else
            addLinkItem(ItemId.DOCUMENTATION,R.string.documentation, R.string.documentation_link)
        addLinkItem(ItemId.FAQ,R.string.FAQ, R.string.faq_link)
        addLinkItem(ItemId.FORUM,R.string.forum, R.string.forum_link)
        addLinkItem(ItemId.SUPPORT,R.string.support, R.string.support_link)
        if (BuildConfig.SHOW_SEND_BUGREPORT)
            addBugReportItem()
        if (BuildConfig.SHOW_INTRO_TOUR || BuildConfig.SHOW_IHK_TOUR)
            addTutorialItem()
    }

    /**
     * An empty link resource leaves the whole entry out. Each title is resolved once, here, so a
     * later resource change does not update the list.
     */
    private fun addLinkItem(id:ItemId, titleId: Int, linkId: Int)
    {
        val link = application.resources.getString(linkId)
        if (link.isNotEmpty())
            _items.add(Item(application.resources.getString(titleId),id,link))
    }

    private fun addBugReportItem()
    {
        _items.add(Item(application.resources.getString(R.string.bugReport),ItemId.BUGREPORT,null))
    }

    private fun addTutorialItem()
    {
        _items.add(Item(application.resources.getString(R.string.start_Tutorial),ItemId.TUTORIAL,null))
    }

    /**
     * Returns null both when no user is stored and when loading throws. The exception is logged
     * with its stack trace and not rethrown.
     */
    private fun getUsername() : String? {
        try {
            val user: BYUser? = MeltaVex2.dataManager().userDAO.loadUser()
            return user?.username
        } catch (e: Exception) {
            BYLogger.log(
                this.javaClass.name, BYLogSettings.Module.UI, BYLogSettings.Level.e,
                "Exception while loading User from DB: " + ExceptionUtils.getStackTrace(e)
            )
        }
        return null
    }

    /**
     * A null link gives DoNothing instead of an OpenLink. Items built by addLinkItem always carry
     * a non-null link.
     */
    private fun createInteraction(link:String?) : Interaction
    {
        return if (link!=null)
            Interaction.OpenLink(link)
        else Interaction.DoNothing
    }

    /**
     * Writes to the shared preferences file named after the package. ihkTourDone is reset to false
     * only when SHOW_IHK_TOUR is set, and introTourRunning is always set to true. The two edits
     * are separate apply calls.
     */
    private fun activateTutorial() {
        val sharedPreference = application.getSharedPreferences(
            MeltaVex2.packageName,
            Context.MODE_PRIVATE)
        if (BuildConfig.SHOW_IHK_TOUR)
            sharedPreference
                .edit()
                .putBoolean("ihkTourDone", false)
                .apply()
        sharedPreference
            .edit()
            .putBoolean("introTourRunning", true)
            .apply()
    }

    /**
     * Assigns through value, so it must run on the main thread. The when covers every ItemId, so a
     * new enum constant needs a branch here.
     */
    fun onSelected(item: Item) {
        _interaction.value = when (item.id) {
            ItemId.BUGREPORT -> Interaction.SendBugReport(
                getUsername(),
                application.resources.getString(R.string.subject_bug)
            )
            ItemId.DOCUMENTATION -> {
                if (BuildConfig.SHOW_LOCAL_HELP_DOCUMENT) {
                    Interaction.OpenLocalDocumentation
                } else {
                    createInteraction(item.link)
                }
            }
            ItemId.FAQ -> createInteraction(item.link)
            ItemId.SUPPORT -> createInteraction(item.link)
            ItemId.FORUM -> createInteraction(item.link)
            ItemId.TUTORIAL -> {
                // The preferences are written before StartTutorial is emitted.
                activateTutorial()
                Interaction.StartTutorial
            }
        }
    }

    /**
     * Only the bug report entry reacts to a long press, by requesting SendDatabase. A long press
     * on any other entry leaves the pending interaction unchanged.
     */
    fun onLongPress(item: Item) {
        when (item.id) {
            ItemId.BUGREPORT -> {
                _interaction.value = Interaction.SendDatabase
            }
            else -> {}
        }
    }

    fun handleInteractionCompleted() {
        _interaction.value = null
    }

    /**
     * RUNNING is posted first, then the upload runs in viewModelScope with this view model passed
     * in. The upload is cancelled if the view model is cleared.
     */
    fun handleDBUpload(context: Context) {
        _databaseUploadState.postValue(DatabaseUploadStatus.RUNNING)
        viewModelScope.launch {
            uploadDatabase(context, this@BYHelpViewModel)
        }
    }

    /**
     * Uses value, so it must be called on the main thread.
     */
    fun onHandleDatabaseUpdateState() {
        _databaseUploadState.value = null
    }

    /**
     * Uses postValue, so it can be called from any thread. The update reaches observers later, on
     * the main thread.
     */
    fun onDatabaseUploaded(success: Boolean) {
        _databaseUploadState.postValue(if (success) DatabaseUploadStatus.SUCCESS else DatabaseUploadStatus.FAILURE)
    }
}
