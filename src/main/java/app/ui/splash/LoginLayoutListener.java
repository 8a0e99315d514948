/*
 * Hides the login header while the root view is much shorter than its window root, as when a
 * keyboard takes space, and shows the header otherwise. It is called on every global layout pass.
 */
package app.ui.splash;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ViewIds;

import com.talvonor.informer.ui.activity.LoginActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * On resize listener can detect when the keyboard appears and hides
 * the header while the root view is shrunk.
 */
public final class LoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final LoginActivity activity;

    public LoginLayoutListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        ConstraintLayout rootView = (ConstraintLayout) activity.findViewById(ViewIds.rootView);
        Intrinsics.checkExpressionValueIsNotNull(rootView, "rootView");

        // For example, a window root of 1920 px and a root view of 1100 px give a difference of
        // 820.
        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
        // The threshold is what activity.dpToPx returns for 200. If that is 400, the 820
        // difference above hides the header.
        float keyboardThreshold = activity.dpToPx(200f);

        LinearLayout layout;

        if(heightDiff > keyboardThreshold) {
            layout = (LinearLayout) activity.findViewById(ViewIds.layoutHeader);
            Intrinsics.checkExpressionValueIsNotNull(layout, "layoutHeader");
            layout.setVisibility(View.GONE);
        } else {
            layout = (LinearLayout) activity.findViewById(ViewIds.layoutHeader);
            Intrinsics.checkExpressionValueIsNotNull(layout, "layoutHeader");
            layout.setVisibility(View.VISIBLE);
        }
    }
}
