package ru.quatavia.utils;

import android.content.DialogInterface;

/**
 * Closes the dialog on button press without any other action.
 */
final class DialogCancelListenerC implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
