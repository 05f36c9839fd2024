package com.meltavex.meltavex2.ui.html;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The state a filecard page shares with the app under the name "BYJavaScriptInterface": which
 * choices of a multiple choice card are selected, the user's cloze input and whether it was
 * right.
 */
public class BYJavaScriptInterface {

    /** The cloze input of the card shown last, as answer elements, until the answer side reads it. */
    private static String clozeString;

    private final Context context;
    private boolean[] selections = new boolean[0];
    private boolean isClozeCorrect = false;

    public BYJavaScriptInterface(Context context) {
        this.context = context;
    }

    public void setNumberOfChoices(int numberOfChoices) {
        selections = new boolean[numberOfChoices];
    }

    @JavascriptInterface
    public int getNumberOfChoices() {
        return selections.length;
    }

    @JavascriptInterface
    public void selectChoice(int index, boolean selected) {
        if (index >= 0 && index < selections.length) {
            selections[index] = selected;
        }
    }

    @JavascriptInterface
    public boolean getSelection(int index) {
        return index >= 0 && index < selections.length && selections[index];
    }

    public void setIsClozeCorrect(boolean isClozeCorrect) {
        this.isClozeCorrect = isClozeCorrect;
    }

    public boolean isClozeCorrect() {
        return isClozeCorrect;
    }

    public static String getClozeString() {
        return clozeString;
    }

    public static void setClozeString(String clozeString) {
        BYJavaScriptInterface.clozeString = clozeString;
    }

    /** The page hands in the user's cloze input here. */
    @JavascriptInterface
    public void setCloze(String cloze) {
        setClozeString(cloze);
    }

    public Context getContext() {
        return context;
    }
}
