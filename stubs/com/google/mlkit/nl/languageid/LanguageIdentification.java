// Stand-in for ML Kit's LanguageIdentification: ML Kit's language model can't be had on this host,
// so its identifier can never tell a language and answers "und" (undetermined), as ML Kit does
// for text it can't place.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Tasks;

public final class LanguageIdentification {
    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return text -> Tasks.forResult("und");
    }
}
