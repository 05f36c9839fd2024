/*
 * Binds the views of a BYLoginActivity layout onto the activity's fields and connects the
 * server-config edit text's click and focus events to the activity's methods. unbind reverses
 * these steps: it clears the fields and detaches both listeners. Construction does all the
 * binding. unbind may run only once, because a second call finds the target already null and
 * throws.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class BYLoginActivity_ViewBinding implements Unbinder {
    private BYLoginActivity target;
    private View view7f0a0306;

    public BYLoginActivity_ViewBinding(BYLoginActivity target) {
        // Uses the decor view of the activity's window as the root in which every id below is
        // looked up.
        this(target, target.getWindow().getDecorView());
    }

    public BYLoginActivity_ViewBinding(final BYLoginActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field, so a missing view can be reported in terms of
        // the activity's code.
        target.mServerConfig = Utils.findRequiredView(source, R.id.serverConfig, "field 'mServerConfig'");
        target.mServerConfigSpinner = Utils.findRequiredViewAsType(source, R.id.serveConfigSpinner, "field 'mServerConfigSpinner'", SearchableSpinner.class);
        view = Utils.findRequiredView(source, R.id.serverConfigEditText, "field 'mServerConfigEditText', method 'openSchoolSelection', and method 'onFocusChanged'");
        target.mServerConfigEditText = Utils.castView(view, R.id.serverConfigEditText, "field 'mServerConfigEditText'", EditText.class);
        // The edit text is kept so that unbind can remove the listeners from it later.
        view7f0a0306 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The debouncing listener suppresses rapid repeat clicks, so the school selection
                // opens once per burst of taps.
                target.openSchoolSelection();
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focusedView, boolean hasFocus) {
                target.onFocusChanged(hasFocus);
            }
        });
        target.passwordLabel = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'passwordLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        BYLoginActivity target = this.target;
        // A null target marks the bindings as already cleared, so a second call fails here instead
        // of touching null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mServerConfig = null;
        target.mServerConfigSpinner = null;
        target.mServerConfigEditText = null;
        target.passwordLabel = null;

        // Both anonymous listeners capture the activity, so they are removed to stop the view from
        // keeping it reachable.
        view7f0a0306.setOnClickListener(null);
        view7f0a0306.setOnFocusChangeListener(null);
        view7f0a0306 = null;
    }
}
