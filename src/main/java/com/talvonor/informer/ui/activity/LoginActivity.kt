/*
 * Runs the sign-in screen. Two text watchers copy the login and password fields into properties,
 * and after each edit updateProceedButton either enables the proceed card or greys it out. Tapping
 * the card passes the stored credentials, the device id and the Firebase token to
 * AccountManager.signIn. On success it opens EventsActivity and finishes the whole task affinity;
 * on failure it posts LoginErrorRunnable to the UI thread. On screens under 2000 pixels tall,
 * onCreate also attaches a global layout listener.
 */
package com.talvonor.informer.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ViewIds
import app.account.AccountManager
import app.ui.splash.LoginErrorRunnable
import app.ui.splash.LoginLayoutListener
import app.ui.splash.LoginOwner
import com.talvonor.informer.R
import com.talvonor.informer.system.App
import com.talvonor.informer.system.Firebase
import com.google.android.material.textfield.TextInputLayout

class LoginActivity : AppCompatActivity() {
    private val loginWatcher = LoginTextWatcher()
    private val passwordWatcher = PasswordTextWatcher()
    private var login: String = ""
    private var password: String = ""
    /**
     * Holds the elevation set in the layout, so that an enabled button gets it back after
     * updateProceedButton has set it to 0.
     */
    private var cardElevation: Float = 0f
    private val proceedClickListener = View.OnClickListener {
        val accountManager = AccountManager.Companion
        // login, password and Firebase.token are read when the card is tapped, so a token that
        // arrived after onCreate is still sent.
        accountManager.signIn(this@LoginActivity, login, password, App.deviceId, Firebase.token) { success, error ->
            if (success) {
                val intent = Intent(this@LoginActivity, EventsActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                startActivity(intent)
                // Together with FLAG_ACTIVITY_CLEAR_TOP, this removes the login screen and the
                // activities below it in its affinity, so Back from EventsActivity does not return
                // here.
                finishAffinity()
            } else
                runOnUiThread(LoginErrorRunnable(LoginOwner(this@LoginActivity), error))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // This must be read before the watchers run, because the setText below can trigger
        // updateProceedButton, which may set the elevation to 0.
        cardElevation = findViewById<CardView>(ViewIds.cardProceed).cardElevation
        findViewById<CardView>(ViewIds.cardProceed).setOnClickListener(proceedClickListener)
        if (getDisplayHeight() < 2000) {
            findViewById<ConstraintLayout>(ViewIds.rootView).viewTreeObserver.addOnGlobalLayoutListener(
                LoginLayoutListener(
                    this@LoginActivity
                )
            )
        }

        findViewById<TextInputLayout>(ViewIds.textInputLogin).editText?.addTextChangedListener(loginWatcher)
        findViewById<TextInputLayout>(ViewIds.textInputPassword).editText?.addTextChangedListener(passwordWatcher)
        val accountManager = AccountManager.Companion
        // The watchers are already attached, so the pre-filled email is stored in login and
        // updateProceedButton runs once for it.
        findViewById<TextInputLayout>(ViewIds.textInputLogin).editText?.setText(accountManager.loadEmail(this))
        val firebase = Firebase.Companion
        if (Firebase.token.isEmpty())
            // The result is not awaited; the sign-in click reads the token whenever it is pressed.
            firebase.requestToken { }
    }

    private fun getDisplayHeight(): Int {
        val displayMetrics = DisplayMetrics()
        val window = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        window.defaultDisplay.getMetrics(displayMetrics)
        // The height is in physical pixels, so a 1920-pixel-tall display gets the layout listener
        // and a 2400-pixel one does not.
        return displayMetrics.heightPixels
    }

    fun dpToPx(dp: Float): Float {
        // Converts using the screen density; at density 3.0, 16 dp gives 48 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    inner class LoginTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            login = s.toString()
            // Editing the login clears any error shown on the password input, so the check below
            // can enable the button again.
            if (findViewById<TextInputLayout>(ViewIds.textInputPassword).error != null) {
                findViewById<TextInputLayout>(ViewIds.textInputPassword).error = null
            }
            updateProceedButton(this@LoginActivity)
        }
    }

    inner class PasswordTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            password = s.toString()
            if (findViewById<TextInputLayout>(ViewIds.textInputPassword).error != null) {
                findViewById<TextInputLayout>(ViewIds.textInputPassword).error = null
            }
            updateProceedButton(this@LoginActivity)
        }
    }

    companion object {
        @JvmStatic
        fun updateProceedButton(caller: LoginActivity) {
            // The button is active only when both strings are non-empty and neither input shows an
            // error; login "a" with an empty password keeps it grey.
            if (caller.login.isNotEmpty() && caller.password.isNotEmpty() &&
                caller.findViewById<TextInputLayout>(ViewIds.textInputLogin).error == null &&
                caller.findViewById<TextInputLayout>(ViewIds.textInputPassword).error == null
            ) {
                caller.findViewById<CardView>(ViewIds.cardProceed).cardElevation = caller.cardElevation
                caller.findViewById<CardView>(ViewIds.cardProceed)
                    .setCardBackgroundColor(ContextCompat.getColor(caller, R.color.colorAccent))
                caller.findViewById<TextView>(ViewIds.txtProceed)
                    .setTextColor(ContextCompat.getColor(caller, android.R.color.white))
                caller.findViewById<CardView>(ViewIds.cardProceed).isClickable = true
            } else {
                caller.findViewById<CardView>(ViewIds.cardProceed).cardElevation = 0f
                caller.findViewById<CardView>(ViewIds.cardProceed)
                    .setCardBackgroundColor(ContextCompat.getColor(caller, R.color.colorDisabledButtonGray))
                // With isClickable false, taps no longer reach proceedClickListener while the
                // button is disabled.
                caller.findViewById<CardView>(ViewIds.cardProceed).isClickable = false
                caller.findViewById<TextView>(ViewIds.txtProceed)
                    .setTextColor(ContextCompat.getColor(caller, R.color.colorTextDarkGray))
            }
        }
    }
}
