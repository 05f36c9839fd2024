package com.meltavex.meltavex2.ui.legals

import android.app.Application
import android.os.Parcel
import android.os.Parcelable
import android.webkit.URLUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R

class BYLegalNoticeViewModel(private val application: Application) : ViewModel() {

    enum class ItemId {
        IMPRINT,
        PRIVACY,
        CANCELLATION,
        CONDITIONS,
        LICENSES
    }

    /**
     * Parcelable by hand: createFromParcel reads the id name, the title and the link in the same
     * order writeToParcel writes them, so the two must change together.
     */
    class Item(val id: ItemId, val title: String, val link: String?) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id.name)
            parcel.writeString(title)
            parcel.writeString(link)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {
                override fun createFromParcel(parcel: Parcel): Item {
                    return Item(
                        ItemId.valueOf(parcel.readString()),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Item?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    sealed class Interaction {
        data class OpenLink(val link: String) : Interaction()
        data class ShowLocalFile(val title: String, val path: String) : Interaction()
        data class ShowLicenses(val title: String) : Interaction()
    }

    val items = mutableListOf<Item>()

    private var _interaction = MutableLiveData<Interaction?>()
    val selectedInteraction: LiveData<Interaction?>
        get() = _interaction

    /**
     * The call order here is the row order: imprint, privacy, cancellation, conditions, licenses;
     * licenses has no link.
     */
    init {
        addLinkItem(ItemId.IMPRINT, R.string.imprint, R.string.legalNoticeUrl)
        addLinkItemFromFS(ItemId.PRIVACY, R.string.privacy, R.string.dataSecurityUrl)
        addLinkItemFromFS(ItemId.CANCELLATION, R.string.cancellation, R.string.withDrawalUrl)
        addLinkItemFromFS(ItemId.CONDITIONS, R.string.conditions, R.string.businessTermsUrl)
        addItem(ItemId.LICENSES, R.string.licenses)
    }

    private fun addLinkItem(id: ItemId, titleId: Int, link: String) {
        if (link.isNotEmpty()) {
            addItem(id, titleId, link)
        }
    }

    private fun addLinkItemFromFS(id: ItemId, titleId: Int, fileNameId: Int) {
        addLinkItem(id, titleId, "file://" + MeltaVex2.fileSystemDirectory.absolutePath + "/" + application.resources.getString(fileNameId))
    }

    private fun addLinkItem(id: ItemId, titleId: Int, linkId: Int) {
        val link = application.resources.getString(linkId)
        addLinkItem(id, titleId, link)
    }

    private fun addItem(id: ItemId, titleId: Int, link: String? = null) {
        items.add(Item(id, application.resources.getString(titleId), link))
    }

    fun onSelected(item: Item) {
        if (item.id == ItemId.LICENSES) {
            _interaction.value = Interaction.ShowLicenses(item.title)
        } else {
            item.link?.let {
                if (URLUtil.isHttpsUrl(it)) {
                    val link = it
                    _interaction.value = Interaction.OpenLink(link)
                } else {
                    _interaction.value = Interaction.ShowLocalFile(item.title, it)
                }
            }
        }
    }

    fun handleInteractionCompleted() {
        _interaction.value = null
    }
}
