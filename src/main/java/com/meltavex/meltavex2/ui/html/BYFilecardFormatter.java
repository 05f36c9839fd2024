package com.meltavex.meltavex2.ui.html;

import android.content.Context;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.ui.filecards.BYFilecardWebviewFormActivity;

import java.io.File;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Prepares filecard HTML for display in a WebView.
 **/
public class BYFilecardFormatter {
    /**
     * Whole megabytes. It is compared after integer division of the file length.
     */
    private static final long IMAGE_SIZE_LIMIT = 5; //MB

    /**
     * Uses the XML parser, so no html/head/body wrapper is added to the fragment. When mark is
     * false, images only get a default mediatype.
     */
    private static String modifyImgTags(String html, boolean mark) {
        Document doc = Jsoup.parse(html, "", Parser.xmlParser());
        Elements elements = doc.select("img");

        for (Element elem : elements) {
            if (elem.attr("mediatype").isEmpty()) {
                elem.attr("mediatype", "image");
            }
            String mediaName = elem.attr("src");
            // Check if media size exceed limit
            if (mark) {
                File media = new File(MeltaVex2.fileSystemDirectory,
                        mediaName + MeltaVex2.dataManager().getMediaDAO().getExtensionFromMedia(mediaName));
                // Division truncates. A 5.9 MB file gives 5 and is replaced, while a 4.99 MB file
                // gives 4 and is kept. A missing file has length 0 and is kept.
                long mediaSize = media.length() / 1024 / 1024;
                if (mediaSize >= IMAGE_SIZE_LIMIT) {
                    // replace image with placeholder to reduce html length
                    elem.attr("src", "file:///android_asset/placeholder_img.svg");
                    // Keeps the original media name so the full image can still be found after the
                    // placeholder is shown.
                    elem.attr("replaced_src", mediaName);
                    elem.attr("width", "70");
                    elem.attr("height", "70");
                }
            }
        }

        return doc.html();
    }

    /**
     * The parsed document is used only to find video elements. The replacement works on the raw
     * string with replaceFirst, one tag per element in document order. Pattern.quote makes the
     * file name match literally.
     */
    private static String replaceVideoImgTag(String html, Context context) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.select("video");

        for (Element elem : elements) {
            String videofile = elem.attr("src");
            Long cloudId = MeltaVex2.dataManager().getMediaDAO().getCloudIdFromMedia(videofile);
            // If cloudid = null or 0, check if there is name attribute exists and file exists
            if (cloudId == null || cloudId == 0) {
                String name = elem.attr("name");
                if (name != null && !name.isEmpty()) {
                    File videoFile = new File(MeltaVex2.mediaDirectory + "/" + name);
                    if (videoFile.exists()) {
                        videofile = name;
                    }
                }
            }
            getOriginalNameFromMedia(videofile);
            // Replace the video tag with an icon that keeps the file name and cloud id of the video
            html = html.replaceFirst("<video[^>]*" + Pattern.quote(videofile) + "[^>]*>[^<]*</video>",
                    "<div class='clearleft'>" +
                            "<img class='video-editor-image' " +
                            "src='file:///android_asset/video_stream.svg' " +
                            "name='" + videofile + "' " +
                            "cloudid='" + cloudId + "' " +
                            "class='audio_cover' " +
                            "mediaType='video'/>" +
                            "</div>");
        }
        return html;
    }

    private static String getOriginalNameFromMedia(String videofile) {
        BYMedia media = MeltaVex2.dataManager().getMediaDAO().loadMediaByFilename(videofile);
        return media != null ? media.getOriginalName() : "";
    }

    /**
     * Jsoup.parse uses the HTML parser, so the returned string is a full document with html, head
     * and body wrappers.
     */
    private static String addControlsAttribute(String html) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.select("audio");
        elements.attr("controls", "controls");
        return doc.html();
    }

    /**
     * <p>Formats the text in the filecard for html output.</p>
     *
     * @return Returns the formatted text.
     */
    public static String formatHTMLFilecardText(String text, Context context) {
        // mark images and replace large ones with a placeholder
        String advText = modifyImgTags(text, context.getClass() != BYFilecardWebviewFormActivity.class);

        // Images were marked for every context except one whose class is exactly
        // BYFilecardWebviewFormActivity; a subclass still gets placeholders. Videos and then audio
        // are handled on the output of each previous step.
        advText = replaceVideoImgTag(advText, context);

        // show controls for audio elements
        advText = addControlsAttribute(advText);
        return advText;
    }
}
