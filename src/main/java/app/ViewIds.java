/*
 * Mirrors the generated R.id values of the login and events screens as named constants, so the
 * activities, their listeners and the tests look their views up through one class; each field
 * holds the layout id of the same name and adds no logic.
 */
package app;

import com.talvonor.informer.R;

/**
 * View ids read by the activities and their listeners.
 */
public final class ViewIds {
    public static final int cardProceed = R.id.cardProceed;
    public static final int rootView = R.id.rootView;
    public static final int textInputLogin = R.id.textInputLogin;
    public static final int textInputPassword = R.id.textInputPassword;
    public static final int txtProceed = R.id.txtProceed;
    public static final int layoutHeader = R.id.layoutHeader;
    public static final int listEvents = R.id.listEvents;
    public static final int swipeRefreshLayoutEvents = R.id.swipeRefreshLayoutEvents;
    public static final int txtCamerasCount = R.id.txtCamerasCount;
    public static final int txtAccountName = R.id.txtAccountName;
    public static final int imgLogout = R.id.imgLogout;
    public static final int imgMute = R.id.imgMute;
    public static final int imgOffNotifications = R.id.imgOffNotifications;
}
