/*
 * Shows the splash layout, clears all notifications, and starts a Timer whose NavigationTask hands
 * a connectivity check on to SplashStartAction. When no Firebase token is held yet, the timer
 * waits for requestToken's callback, which reaches it through onFirebaseReady. The navigated flag
 * lets only the first run act; the timer keeps firing every 5000 ms until onDestroy cancels it.
 */
package com.talvonor.informer.ui.activity

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.login.model.ApiClient
import app.ui.splash.SplashStartAction
import com.talvonor.informer.R
import com.talvonor.informer.system.Firebase
import java.util.Timer
import java.util.TimerTask

class SplashScreenActivity : AppCompatActivity() {
    @JvmField
    var navigated = false
    @JvmField
    var timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        val firebase = Firebase.Companion
        // Without a Firebase token yet, the timer starts once it is ready
        if (Firebase.token.isEmpty())
            firebase.requestToken { onFirebaseReady(this) }
        else {
            timer = Timer()
            // The first run is immediate because the delay is 0; runs every 5000 ms after that do
            // nothing once navigated is set.
            timer.schedule(NavigationTask(), 0, 5000)
        }
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    fun startTimer() {
        // Each call creates a new Timer and replaces the field, and its task runs on the timer's
        // background thread, not the UI thread.
        timer = Timer()
        timer.schedule(NavigationTask(), 0, 5000)
    }

    override fun onDestroy() {
        // A splash left before it navigated stops its timer too, so no later run navigates.
        timer.cancel()
        super.onDestroy()
    }

    companion object {
        fun onFirebaseReady(caller: SplashScreenActivity) {
            caller.startTimer()
        }
    }

    inner class NavigationTask : TimerTask() {
        override fun run() {
            if (!navigated) {
                navigated = true
                ApiClient.helper.checkConnectivity(this@SplashScreenActivity) { SplashStartAction(this@SplashScreenActivity).invoke(it) }
            }
        }
    }
}
