/*
 * Static helpers that build and immediately show toasts and alert dialogs. Every dialog is
 * non-cancelable, so only its buttons dismiss it. Error and input dialogs take string resource ids
 * for their text, while the message and confirm dialogs take ready strings. Single-button dialogs
 * close themselves with a DialogCancelListener; two-button dialogs run the caller's listeners.
 */
package ru.quatavia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import ru.quatavia.R;

public class DialogUtils {

    /**
     * Shared, stateless listener that callers can pass to have a button just close its dialog.
     */
    public static DialogInterface.OnClickListener cancelListener = new DialogCancelListener();

    public static void showToast(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorDialog(Context context, int titleId, int msgId) {
        new AlertDialog.Builder(context)
        .setTitle(context.getString(titleId))
        .setMessage(context.getString(msgId))
        .setCancelable(false)
        .setPositiveButton(R.string.ok, new DialogCancelListener())
        .show();
    }

    /**
     * editText becomes the dialog's content view, so it must not already have a parent. The caller
     * reads its text in acceptListener.
     */
    public static void showInputDialog(Context context, EditText editText, int titleId, int msgId, int yesMsgId, int cancelMsgId, DialogInterface.OnClickListener acceptListener, DialogInterface.OnClickListener rejectListener) {
        new AlertDialog.Builder(context)
        .setView(editText)
        .setTitle(context.getString(titleId))
        .setMessage(context.getString(msgId))
        .setCancelable(false)
        .setPositiveButton(yesMsgId, acceptListener)
        .setNegativeButton(cancelMsgId, rejectListener)
        .show();
    }

    public static void showMessageDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(R.string.ok, new DialogCancelListener())
        .show();
    }

    /**
     * The yes and no buttons run the given listeners. A null listener leaves that button to only
     * dismiss the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener acceptListener, DialogInterface.OnClickListener rejectListener) {
        new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(R.string.yes, acceptListener)
        .setNegativeButton(R.string.no, rejectListener)
        .show();
    }
}
