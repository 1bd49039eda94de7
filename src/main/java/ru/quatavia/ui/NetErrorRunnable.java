/*
 * Runnable that shows the network error dialog on the stored context. Its title and text come from
 * string resources, and the dialog closes only through its OK button.
 */
package ru.quatavia.ui;

import android.content.Context;

import ru.quatavia.R;
import ru.quatavia.utils.DialogUtils;

class NetErrorRunnable implements Runnable {

    final AbstractNetActivity activity;
    final Context context;

    NetErrorRunnable(AbstractNetActivity act, Context c) {
        activity = act;
        context = c;
    }

    public void run() {
        DialogUtils.showErrorDialog(context, R.string.net_error, R.string.net_error_text);
    }
}
