package app.core;

import android.view.View;

/**
 * QR upload dialog: 0 close, any other (the expired text) asks for a new code.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final QrCodeDialog dialog;
    public final int action;

    public DialogButtonListener(QrCodeDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                QrCodeDialog.dismissDirectly(dialog);
                break;
            default:
                dialog.generateQrCode();
                break;
        }
    }
}
