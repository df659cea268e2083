/*
 * Wraps AlertDialog.Builder in static helpers that show the dialog at once and report back through
 * the two one-method listener interfaces. The overloads differ in what they hook: nothing, the
 * dismiss event, or separate OK, Cancel and cancel callbacks. showWebAlert puts a WebView in place
 * of the message. Every callback checks its listener for null, so callers may pass null.
 */
package com.jalvifen.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.jalvifen.android.app.R;

/**
 * Message dialogs with an OK button, and a confirm dialog with OK and Cancel.
 */
public class AlertHelper {

    /**
     * Called when a dialog closes; which closings count depends on the showAlert overload it is
     * passed to.
     */
    public interface AlertDismissedListener {
        void OnDismiss();
    }

    public interface AlertAcceptedListener {
        void OnAccept();
    }

    public static void showAlert(Context context, String title, String message) {
        // A null button listener still closes the dialog when OK is pressed.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.Ok, null)
                .show();
    }

    /**
     * OnDismiss runs once the dialog closes, whether by OK or by Back.
     */
    public static void showAlert(Context context, String title, String message, final AlertDismissedListener dismissedListener) {
        // create() is used instead of show(), so the dismiss listener is attached before the
        // dialog can appear.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.Ok, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissedListener != null)
                    dismissedListener.OnDismiss();
            }
        });
        dialog.show();
    }

    /**
     * OK runs OnAccept. Cancel or Back runs OnDismiss instead, when a dismissed listener is given.
     */
    public static void showAlert(Context context, String title, String message, final AlertAcceptedListener acceptedListener, final AlertDismissedListener dismissedListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (acceptedListener != null)
                            acceptedListener.OnAccept();
                    }
                })
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Cancel calls the same OnDismiss as Back, so the caller cannot tell the
                        // two apart.
                        if (dismissedListener != null)
                            dismissedListener.OnDismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Back cancels the dialog rather than clicking a button, so without this hook
                    // it would never reach OnDismiss.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (dismissedListener != null)
                            dismissedListener.OnDismiss();
                    }
                })
                .show();
    }

    /**
     * Shows the HTML in a WebView as the dialog's content.
     */
    public static void showWebAlert(Context context, String title, String html) {
        WebView webView = new WebView(context);
        // Loaded before the dialog is built; the view renders once it is attached as the dialog's
        // content.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton(R.string.Ok, null)
                .show();
    }
}
