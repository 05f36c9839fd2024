// Stand-in for ML Kit's LanguageIdentifier: see LanguageIdentification.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;

import java.io.Closeable;

public interface LanguageIdentifier extends Closeable {
    /** The BCP 47 code of the text's language, or "und" when it can't be told. */
    Task<String> identifyLanguage(String text);

    /** Frees the identifier's model; the stand-in holds none. */
    @Override
    default void close() {
    }
}
