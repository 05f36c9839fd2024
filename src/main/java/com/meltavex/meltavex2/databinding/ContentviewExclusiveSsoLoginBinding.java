/*
 * Binds the SSO login layout, a ConstraintLayout root holding a ProgressBar and a WebView, both
 * required. bind looks them up in that order, so when both are absent the exception names only the
 * progress bar's id. The root has no public field of its own and is reached only through getRoot.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewExclusiveSsoLoginBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final WebView ssoWebView;

    private ContentviewExclusiveSsoLoginBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar progressBar, @NonNull WebView ssoWebView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.ssoWebView = ssoWebView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentviewExclusiveSsoLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentviewExclusiveSsoLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the returned view is the layout root, not the parent; attachToParent
        // true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.contentview_exclusive_sso_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentviewExclusiveSsoLoginBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.ssoWebView;
            WebView ssoWebView = (WebView) rootView.findViewById(id);
            if (ssoWebView == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed, so a wrong root type surfaces as
            // ClassCastException only once the children are found.
            return new ContentviewExclusiveSsoLoginBinding((ConstraintLayout) rootView, progressBar,
                    ssoWebView);
        }
        // Reached only through a break; id then holds whichever of the two lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
