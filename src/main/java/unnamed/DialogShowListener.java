/*
 * Takes over a form dialog's "Zapisz" button once the dialog is shown, so a rejected form keeps
 * the dialog open instead of closing it as an AlertDialog button would.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import pl.dralelin.mobile.OfflineActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener, View.OnClickListener {
    public final FormSubmitAction action;
    public final AlertDialog dialog;
    public final OfflineActivity activity;

    public DialogShowListener(FormSubmitAction action, AlertDialog dialog, OfflineActivity activity) {
        this.action = action;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (this.action.save()) {
            this.dialog.dismiss();
        }
    }
}
