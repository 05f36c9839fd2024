/*
 * Extension helpers for catalog screens: closing a search view, hiding the keyboard, sending the
 * user to the web version or opening a stored media file through a FileProvider URI, adjusting the
 * action bar, and saving and showing the sort order. The sort path runs through app-private shared
 * preferences under SORT_VALUE. getSortValue reads the stored state string and falls back to
 * ORDER_ID_DESC. setSortViews writes the choice and refreshes a label and an arrow icon.
 * setSortMenuVisibilityAndImage shows the arrow only next to the active sort column in the bottom
 * sheet. The two setFlag functions convert between 0/1 integers and booleans.
 */
package com.meltavex.meltavex2.features.catalog.framework

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.media.BYMediaDataModel
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.core.data.sort.getSortTypeWithState
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File

/**********************************************
 * ###   GENERIC Functions   ###
 *********************************************/

fun SearchView.close() {
    // Collapses only an expanded view; an iconified one is left as it is.
    if (!isIconified) {
        onActionViewCollapsed()
    }
}

fun Activity.dismissKeyboard() {
    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    // Hides the keyboard only while an input method is taking text; currentFocus may be null, and
    // then a null token is passed.
    if (imm.isAcceptingText) {
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }
}

/**********************************************
 * ###   FRAGMENT Functions   ###
 *********************************************/

fun Fragment.startWebBasedTraining() {
    // Confirmation dialog: the positive button opens the weburl string resource, and cancel only
    // dismisses the dialog.
    AlertDialog.Builder(requireContext())
            .setTitle(R.string.note)
            .setMessage(R.string.error_open_not_supporting_mediatype_into_web)
            .setPositiveButton(R.string.button_to_webversion) { _, _ ->
                val url = resources.getString(R.string.weburl)
                // ACTION_VIEW with a web URI lets the system choose the app that opens the page.
                val openURL = Intent(Intent.ACTION_VIEW)
                openURL.data = Uri.parse(url)
                startActivity(openURL)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
}

fun Fragment.startAttachment(media: BYMediaDataModel?) {
    // Null media means there is nothing to open, so the function returns without showing anything.
    media ?: return

    // The extension is taken from the stored filename or the original name; it drives both the
    // MIME lookup and the error hint below.
    val extension = BYMediaDAO.getExtensionFromMedia(media.filename, media.originalName) // Get Extension

    // Attachments are read from the app's file-system directory under their stored filename, not
    // their original name.
    val fullPathToAttachment = MeltaVex2.fileSystemDirectory.toString() + "/" + media.filename
    val attachmentObject = File(fullPathToAttachment)

    // Create Intent to Display File
    val displayAttachmentIntent = Intent()
    displayAttachmentIntent.action = Intent.ACTION_VIEW

    // Get File Content Type (Mime Type)
    val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    // A FileProvider content URI is passed instead of a file path so that another app can read the
    // file; the authority string must match the provider the app declares. The MIME type can be
    // null if the extension is unknown.
    displayAttachmentIntent.setDataAndType(FileProvider.getUriForFile(context!!.applicationContext, "com.meltavex.meltavex2.provider", attachmentObject), mime)
    // Grant read access to the FileProvider URI
    displayAttachmentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // The viewer activity is not kept in the history stack after the user leaves it.
    displayAttachmentIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
    // Check if there is any activity to launch
    if (displayAttachmentIntent.resolveActivity(requireContext().packageManager) != null) {
        // start activity
        requireContext().startActivity(displayAttachmentIntent)
    } else {
        // No installed app handles this type, so a dialog shows the extension inside the hint
        // text; for an extension "pdf", that is the hint string formatted with "pdf".
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.problem_opening_attachment)
                .setMessage(String.format(
                        requireContext().getString(R.string.problem_opening_attachment_hint),
                        extension))
                .setPositiveButton(android.R.string.ok) { _, _ -> return@setPositiveButton ; }
                .show()
    }
}

fun Fragment.deleteBackButtonToActionBar() {
    (activity as AppCompatActivity?)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
}

fun Fragment.setTitleToActionBar(title: String?) {
    (activity as AppCompatActivity?)?.supportActionBar?.title = title
}

/**
 * Rebuilds the options menu and restores the back arrow; the cast requires the host to be an
 * AppCompatActivity, otherwise it throws ClassCastException.
 */
fun Fragment.invalidateOptionsmenu() {
    if(activity != null) {
        activity!!.invalidateOptionsMenu()

        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}

/**
 * Accepts any object and shows its toString(); requireContext throws if the fragment is not
 * attached.
 */
fun Fragment.makeToast(message: Any) {
    Toast.makeText(requireContext(), message.toString(), Toast.LENGTH_SHORT).show()
}

/**
 * Writes to the preferences file named after the package through the application context, so every
 * fragment sees the same values; commit writes synchronously and its boolean result is ignored.
 */
fun Fragment.setSharePreferencesString(key: String, value: String?) {
    val preferences = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
    val editor = preferences?.edit()
    editor?.putString(key, value)
    editor?.commit()
}

/**
 * Returns null when the key has never been stored.
 */
fun Fragment.getSharePreferencesString(key: String): String? {
    val preferences = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)

    return preferences?.getString(key, null)
}

/**
 * Not tied to a fragment; it reads the same preferences file. For example, with nothing saved,
 * ORDER_ID_DESC.state is passed to getSortTypeWithState.
 */
fun getSortValue(): SortType {
    return getSortTypeWithState(MeltaVex2.applicationContext
            .getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
            .getString(SORT_VALUE, SortType.ORDER_ID_DESC.state))
}

/**
 * Only the column goes into the label; direction is shown by the arrow. Null gives the alphabetic
 * label.
 */
fun Fragment.setSortTextView(sortValue: SortType?): String {
    sortValue ?: return resources.getString(R.string.sort_alphabetic)

    return when (sortValue) {
        SortType.NAME_ASC,
        SortType.NAME_DESC -> resources.getString(R.string.sort_alphabetic)

        SortType.LAST_MODIFIED_ASC,
        SortType.LAST_MODIFIED_DESC -> resources.getString(R.string.last_modified)

        SortType.ORDER_ID_ASC,
        SortType.ORDER_ID_DESC -> resources.getString(R.string.sort_order_id)
    }
}

/**
 * All ascending types, and null, give the up arrow; all descending types give the down arrow.
 */
fun Fragment.setSortImageViewForLayout(sortValue: SortType?): Drawable? {
    sortValue ?: return ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_upward_black_20dp_catalog)

    return when (sortValue) {
        SortType.NAME_ASC,
        SortType.LAST_MODIFIED_ASC,
        SortType.ORDER_ID_ASC -> ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_upward_black_20dp_catalog)

        SortType.NAME_DESC,
        SortType.LAST_MODIFIED_DESC,
        SortType.ORDER_ID_DESC -> ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_downward_black_20dp_catalog)
    }
}

/**
 * Same ascending/descending mapping as the layout icon, but with bottom-sheet drawables.
 */
fun Fragment.setSortImageViewForBottomSheet(sortValue: SortType?): Drawable? {
    sortValue ?: return ContextCompat.getDrawable(requireContext(), R.drawable.ic_action_bottom_sheet_arrow_upward)

    return when (sortValue) {
        SortType.NAME_ASC,
        SortType.LAST_MODIFIED_ASC,
        SortType.ORDER_ID_ASC -> ContextCompat.getDrawable(requireContext(), R.drawable.ic_action_bottom_sheet_arrow_upward)

        SortType.NAME_DESC,
        SortType.LAST_MODIFIED_DESC,
        SortType.ORDER_ID_DESC -> ContextCompat.getDrawable(requireContext(), R.drawable.ic_action_bottom_sheet_arrow_downward)
    }
}

/**
 * The choice is saved first, so a later getSortValue returns it, and then the label and icon are
 * updated; null views are skipped.
 */
fun Fragment.setSortViews(sortTextview: TextView?, sortImageview: ImageView?, sharedPreferencesValue: SortType) {
    setSharePreferencesString(SORT_VALUE, sharedPreferencesValue.state)
    sortTextview?.text = setSortTextView(sharedPreferencesValue)
    sortTextview?.requestLayout()
    sortImageview?.setImageDrawable(setSortImageViewForLayout(sharedPreferencesValue))
}

fun Fragment.setSortMenuVisibilityAndImage(viewBottomSheetDialogSortMenu: View, sortValue: SortType?) {
    // In each sort group, one arrow is made visible and the other two INVISIBLE, which keeps their
    // layout space; a null sort value leaves all three unchanged.
    when (sortValue) {
        SortType.ORDER_ID_ASC,
        SortType.ORDER_ID_DESC -> {
            viewBottomSheetDialogSortMenu.findViewById<ImageView>(R.id.order_id_imageview).visibility = View.VISIBLE
            viewBottomSheetDialogSortMenu.findViewById<ImageView>(R.id.name_imageview).visibility = View.INVISIBLE
            viewBottomSheetDialogSortMenu.findViewById<ImageView>(R.id.last_modified_imageview).visibility = View.INVISIBLE

            viewBottomSheetDialogSortMenu.findViewById<ImageView>(R.id.order_id_imageview).setImageDrawable(setSortImageViewForBottomSheet(sortValue))
        }

        SortType.NAME_ASC,
        SortType.NAME_DESC -> {
            viewBottomSheetDialogSortMenu.findViewById<ImageView>(R.id.name_imageview).visibility = View.VISIBLE
            viewBottomSheetDialogSortMenu.findViewById<ImageView>(R.id.order_id_imageview).visibility = View.INVISIBLE
            viewBottomSheetDialogSortMenu.findViewById<ImageView>(R.id.last_modified_imageview).visibility = View.INVISIBLE

            viewBottomSheetDialogSortMenu.findViewById<ImageView>(R.id.name_imageview).setImageDrawable(setSortImageViewForBottomSheet(sortValue))
        }

        SortType.LAST_MODIFIED_ASC,
        SortType.LAST_MODIFIED_DESC -> {
            viewBottomSheetDialogSortMenu.findViewById<ImageView>(R.id.last_modified_imageview).visibility = View.VISIBLE
            viewBottomSheetDialogSortMenu.findViewById<ImageView>(R.id.name_imageview).visibility = View.INVISIBLE
            viewBottomSheetDialogSortMenu.findViewById<ImageView>(R.id.order_id_imageview).visibility = View.INVISIBLE

            viewBottomSheetDialogSortMenu.findViewById<ImageView>(R.id.last_modified_imageview).setImageDrawable(setSortImageViewForBottomSheet(sortValue))
        }
        null -> {}
    }
}

/**
 * Any nonzero value, negatives included, is true: 2 gives true, -1 gives true, 0 gives false.
 */
fun Int.setFlag(): Boolean {
    return when (this) {
        0 -> false
        else -> true
    }
}

/**
 * The inverse mapping: true gives 1 and false gives 0, so Boolean to Int and back returns the same
 * value.
 */
fun Boolean.setFlag(): Int {
    return when (this) {
        false -> 0
        else -> 1
    }
}

/**
 * Sets the content, then raises the peek height and forces the expanded state, so the sheet opens
 * fully instead of stopping at its peek height.
 */
fun BottomSheetDialog.configureForCatalog(view: View) {

    setContentView(view)
    behavior.peekHeight = 1000
    behavior.state = BottomSheetBehavior.STATE_EXPANDED
}
