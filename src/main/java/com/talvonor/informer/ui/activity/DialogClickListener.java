/*
 * Dialog button listener that turns a fixed button index into a Boolean for a Function1 callback:
 * index 0 passes true and index 1 passes false.
 */
package com.talvonor.informer.ui.activity;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    // 0 confirms, 1 cancels
    public final int buttonIndex;

    public final Object callback;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument from the dialog is ignored; only the index given to the constructor
        // decides the result.
        int index = this.buttonIndex;
        if (index == 0) {
            ((Function1) this.callback).invoke(Boolean.valueOf(true));
        } else if (index == 1) {
            ((Function1) this.callback).invoke(Boolean.valueOf(false));
        } else {
            // Any other index throws a NullPointerException.
            throw null;
        }
    }

    public DialogClickListener(int buttonIndex, Object callback) {
        this.buttonIndex = buttonIndex;
        this.callback = callback;
    }
}
