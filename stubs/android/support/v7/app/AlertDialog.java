/*
 * Stand-in for the support library's AlertDialog, which no reachable registry serves: its
 * Builder is the framework's android.app.AlertDialog.Builder.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    /**
     * create() returns a framework android.app.AlertDialog here, unlike the support Builder.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
