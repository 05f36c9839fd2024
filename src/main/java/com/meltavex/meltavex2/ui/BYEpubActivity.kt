/*
 * Opens the EPUB book of a lesson for reading. onCreate reads the lesson id from the intent, asks
 * firstPage for the book's first page and loads it into a web view added to the placeholder.
 * firstPage unpacks the book into a per-lesson cache folder, then reads the container and package
 * documents to find that page. If no page is found or anything throws, a toast is shown and the
 * screen closes.
 */
package com.meltavex.meltavex2.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.ContentviewEpubBinding
import com.meltavex.meltavex2.media.BYMediaManager
import org.w3c.dom.Element
import java.io.File
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Shows the EPUB book of a multimedia lesson (extra "epub_lesson_id"): the book is decrypted from
 * the lesson's media file, unpacked into the cache and its first reading-order page is shown in a
 * web view, whose links lead on through the book.
 */
class BYEpubActivity : BYAbstractActivity() {

    private lateinit var binding: ContentviewEpubBinding

    override fun getLayout(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContentviewEpubBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra gives lesson id 0.
        val lessonId = intent.getLongExtra(EPUB_LESSON_ID, 0)
        val page = try {
            firstPage(lessonId)
        } catch (e: Exception) {
            null
        }
        // Null covers both cases: no page was found, or firstPage threw, e.g. for a book without
        // container.xml or without a spine item.
        if (page == null) {
            Toast.makeText(this, R.string.error_not_supporting_mediatype, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        val webView = WebView(this)
        // With a WebViewClient set, links in the book open inside this web view rather than in
        // another app.
        webView.webViewClient = WebViewClient()
        binding.epubViewPlaceholder.addView(webView)
        webView.loadUrl("file://" + page.absolutePath)
    }

    /** The book's first page in reading order (the spine of its package document), unpacked into the cache. */
    private fun firstPage(lessonId: Long): File? {
        val media = MeltaVex2.dataManager().mediaDaoKt.loadMediasForLesson(lessonId) ?: return null
        val book = File(BYMediaManager.getInstance().getURI(media.filename).path!!)
        // Each lesson unpacks into its own folder, and files from an earlier unpack are
        // overwritten.
        val dir = File(cacheDir, "epub_$lessonId")
        ZipFile(book).use { zip ->
            zip.entries().asSequence().filter { !it.isDirectory }.forEach { entry ->
                val out = File(dir, entry.name)
                // An entry whose name resolves outside dir, e.g. one starting with ../, is skipped
                // rather than written.
                if (!out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) return@forEach
                out.parentFile?.mkdirs()
                zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
            }
        }
        val builder = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder()
        // The first rootfile element's full-path attribute names the package document, relative to
        // the unpack folder.
        val rootFile = builder.parse(File(dir, "META-INF/container.xml"))
            .getElementsByTagNameNS("*", "rootfile").item(0) as Element
        val opf = File(dir, rootFile.getAttribute("full-path"))
        val pkg = builder.parse(opf)
        // The spine's first itemref gives the id of the first page. If there is none, the cast
        // fails and onCreate shows the error.
        val firstRef = (pkg.getElementsByTagNameNS("*", "itemref").item(0) as Element).getAttribute("idref")
        val items = pkg.getElementsByTagNameNS("*", "item")
        for (i in 0 until items.length) {
            val item = items.item(i) as Element
            // The href is relative to the package document's folder. For example, full-path
            // OEBPS/content.opf with href text/ch1.xhtml gives dir/OEBPS/text/ch1.xhtml.
            if (item.getAttribute("id") == firstRef) return File(opf.parentFile, item.getAttribute("href"))
        }
        return null
    }

    companion object {
        const val EPUB_LESSON_ID = "epub_lesson_id"

        /**
         * JvmStatic lets Java callers use BYEpubActivity.startEpub directly.
         */
        @JvmStatic
        fun startEpub(lessonId: Long, context: Context) {
            val intent = Intent(context, BYEpubActivity::class.java)
            intent.putExtra(EPUB_LESSON_ID, lessonId)
            context.startActivity(intent)
        }
    }
}
