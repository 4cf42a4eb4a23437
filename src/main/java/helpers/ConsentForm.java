/*
 * Shows a yes/no dialog asking about personalised ads and passes the answer to a ConsentListener.
 * setCancelable(false) stops the back button and outside taps from closing it, so the user has to
 * pick a button. setListener has to be called before a tap, because the listener is looked up when
 * the button is pressed.
 */
package helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ConsentForm {
    private final Activity activity;
    private ConsentListener listener;

    public ConsentForm(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ConsentListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage("This free app shows ads. Do you agree to see personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read at tap time, so one set after show() but before the
                        // tap still receives the answer.
                        listener.onConsentGiven();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConsentRefused();
                    }
                }).show();
    }
}
