/*
 * Inflates or wraps the login-choice layout and keeps typed references to its views, so callers
 * avoid repeated lookups. Both inflate overloads end in bind, which looks up the four required
 * children in order, stops at the first one absent and throws with that id's resource name. The
 * two image views are looked up without that check. The root is held twice, as the private
 * rootView and as chooseLoginLayout. Only the static factories create instances, and the fields
 * are final once set.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewChooseLoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnLogin;

    @NonNull
    public final Button btnRegister;

    @NonNull
    public final Button btnStartNow;

    @NonNull
    public final LinearLayout buttonWrapper;

    @NonNull
    public final LinearLayout chooseLoginLayout;

    /**
     * May be null when the layout in use has no view with this id, so callers must check it before
     * use.
     */
    @Nullable
    public final ImageView imageView1;

    @Nullable
    public final ImageView logoImageview;

    private ContentviewChooseLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
            @NonNull Button btnRegister, @NonNull Button btnStartNow,
            @NonNull LinearLayout buttonWrapper, @NonNull LinearLayout chooseLoginLayout,
            @Nullable ImageView imageView1, @Nullable ImageView logoImageview) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.btnRegister = btnRegister;
        this.btnStartNow = btnStartNow;
        this.buttonWrapper = buttonWrapper;
        this.chooseLoginLayout = chooseLoginLayout;
        this.imageView1 = imageView1;
        this.logoImageview = logoImageview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Builds a detached tree: with no parent, the root gets no parent-derived layout params and is
     * not attached anywhere.
     */
    @NonNull
    public static ContentviewChooseLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentviewChooseLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout's own root rather than the parent,
        // which bind relies on, while the parent still supplies layout params. Attaching is done
        // separately below, so attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.contentview_choose_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentviewChooseLoginBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the view that was
        // missing.
        int id;
        missingId: {
            id = R.id.btn_login;
            Button btnLogin = (Button) rootView.findViewById(id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.btn_register;
            Button btnRegister = (Button) rootView.findViewById(id);
            if (btnRegister == null) {
                break missingId;
            }

            id = R.id.btn_start_now;
            Button btnStartNow = (Button) rootView.findViewById(id);
            if (btnStartNow == null) {
                break missingId;
            }

            id = R.id.buttonWrapper;
            LinearLayout buttonWrapper = (LinearLayout) rootView.findViewById(id);
            if (buttonWrapper == null) {
                break missingId;
            }

            // The root itself serves as this layout; a root that is not a LinearLayout throws
            // ClassCastException here, not the missing-view error.
            LinearLayout chooseLoginLayout = (LinearLayout) rootView;

            // Optional views, may be null
            ImageView imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);

            ImageView logoImageview = (ImageView) rootView.findViewById(R.id.logo_imageview);

            return new ContentviewChooseLoginBinding((LinearLayout) rootView, btnLogin,
                    btnRegister, btnStartNow, buttonWrapper, chooseLoginLayout, imageView1,
                    logoImageview);
        }
        // Yields a name such as "com.meltavex.meltavex2:id/btn_login" for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
