/*
 * A click dismisses the one dialog given at construction, whichever kind the listener was built
 * with.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

/**
 * Close/cancel buttons; every kind dismisses its dialog.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DialogDismissClickListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
