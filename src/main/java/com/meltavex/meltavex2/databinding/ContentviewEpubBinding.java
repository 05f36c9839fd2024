/*
 * Binds the EPUB content layout: a LinearLayout root with one required FrameLayout child,
 * epubViewPlaceholder. bind casts the root, looks for the child by id and throws naming that id if
 * it is absent. The inflate overloads only create or attach the tree before delegating to bind.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewEpubBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the same object as rootView; bind assigns both from the one cast root.
     */
    @NonNull
    public final LinearLayout EpubLinearLayout;

    @NonNull
    public final FrameLayout epubViewPlaceholder;

    private ContentviewEpubBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout EpubLinearLayout, @NonNull FrameLayout epubViewPlaceholder) {
        this.rootView = rootView;
        this.EpubLinearLayout = EpubLinearLayout;
        this.epubViewPlaceholder = epubViewPlaceholder;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentviewEpubBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentviewEpubBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here so the returned view is the layout root itself; attaching follows
        // separately and requires a non-null parent.
        View root = inflater.inflate(R.layout.contentview_epub, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentviewEpubBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root cast comes first, so a root that is not a LinearLayout throws
            // ClassCastException before the child check.
            LinearLayout EpubLinearLayout = (LinearLayout) rootView;

            id = R.id.epubViewPlaceholder;
            FrameLayout epubViewPlaceholder = (FrameLayout) rootView.findViewById(id);
            if (epubViewPlaceholder == null) {
                break missingId;
            }

            return new ContentviewEpubBinding((LinearLayout) rootView, EpubLinearLayout,
                    epubViewPlaceholder);
        }
        // Reached only through the break, with id still set to the placeholder's id, which
        // getResourceName turns into the full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
