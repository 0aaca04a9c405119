/*
 * Runs a four-digit passcode screen in two modes, chosen by whether PrefsStore holds a value under
 * QUICKSAVE-SCREEN-PIN. With none stored, the user types a PIN and then types it again. A match
 * stores its hash locally, merges the hash into the Firestore users document keyed by device id,
 * and continues after two seconds. With a PIN stored, the fourth digit of each attempt triggers a
 * check against it. On success the activity returns RESULT_OK when the launching intent has
 * RETURN, or else opens ViewFilesActivity with the pos extra, and then finishes. Every key press
 * goes from onClick into enterDigit, which updates the dots.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.IgnoreFailureListener
import app.ui.BaseActivity
import app.ui.VoidSuccessListener
import app.downloads.PrefsStore
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.SetOptions
import app.utils.FileUtils
import android.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class PinActivity : BaseActivity(), View.OnClickListener {

    private var zeroButton: AppCompatButton? = null
    private var oneButton: AppCompatButton? = null
    private var twoButton: AppCompatButton? = null
    private var threeButton: AppCompatButton? = null
    private var fourButton: AppCompatButton? = null
    private var fiveButton: AppCompatButton? = null
    private var sixButton: AppCompatButton? = null
    private var sevenButton: AppCompatButton? = null
    private var eightButton: AppCompatButton? = null
    private var nineButton: AppCompatButton? = null
    private var backSpaceButton: AppCompatButton? = null
    private var backIcon: AppCompatImageView? = null
    /**
     * The four indicators in on-screen order; updateDots fills the first n of them, so list order
     * must follow entry order.
     */
    private val pinDots = ArrayList<AppCompatImageView>()

    /**
     * Digits typed so far: the first entry of a new PIN in create mode, or the current attempt in
     * verify mode.
     */
    private var pin: StringBuilder = StringBuilder()
    /**
     * The second entry in create mode, compared with pin once it holds four digits.
     */
    private var reEnterPin: StringBuilder = StringBuilder()

    /**
     * Set when the first create-mode entry reaches four digits, which sends later presses to
     * reEnterPin; nothing in this class clears it.
     */
    private var confirming = false
    private var rootLayout: LinearLayout? = null
    private var screenLockText: AppCompatTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin)
        // deviceId is both the salt suffix in hashed and the document id for the upload, which is
        // skipped when no id was found.
        deviceId = FileUtils.getDeviceId(this) ?: ""

        screenLockText = findViewById(R.id.tvScreenLock)
        zeroButton = findViewById(R.id.btnZero)
        oneButton = findViewById(R.id.btnOne)
        twoButton = findViewById(R.id.btnTwo)
        threeButton = findViewById(R.id.btnThree)
        fourButton = findViewById(R.id.btnFour)
        fiveButton = findViewById(R.id.btnFive)
        sixButton = findViewById(R.id.btnSix)
        sevenButton = findViewById(R.id.btnSeven)
        eightButton = findViewById(R.id.btnEight)
        nineButton = findViewById(R.id.btnNine)
        backSpaceButton = findViewById(R.id.btnBackSpace)
        backIcon = findViewById(R.id.ivBack)
        pinDots.add(findViewById(R.id.ivOne))
        pinDots.add(findViewById(R.id.ivTwo))
        pinDots.add(findViewById(R.id.ivThree))
        pinDots.add(findViewById(R.id.ivFour))

        rootLayout = findViewById(R.id.root)

        zeroButton?.setOnClickListener(this)
        oneButton?.setOnClickListener(this)
        twoButton?.setOnClickListener(this)
        threeButton?.setOnClickListener(this)
        fourButton?.setOnClickListener(this)
        fiveButton?.setOnClickListener(this)
        sixButton?.setOnClickListener(this)
        sevenButton?.setOnClickListener(this)
        eightButton?.setOnClickListener(this)
        nineButton?.setOnClickListener(this)
        backSpaceButton?.setOnClickListener(this)
        backIcon?.setOnClickListener(this)

        // The stored PIN is read here only to pick the prompt; enterDigit reads it again on every
        // key press to choose its mode.
        if (PrefsStore.getInstance()!!.getString("QUICKSAVE-SCREEN-PIN").isNullOrEmpty()) {
            screenLockText?.text = getString(R.string.create_a_four_digit_passcode)
        } else {
            screenLockText?.text = getString(R.string.enter_passcode)
        }
    }

    override fun onResume() {
        super.onResume()
        // Dark mode is the default when the flag was never saved. Applying the colors in onResume
        // shows a change made on another screen on return.
        if (PrefsStore.getInstance()!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            screenLockText?.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            screenLockText?.setTextColor(
                ContextCompat.getColor(
                    this, android.R.color.black
                )
            )
        }
    }

    // A digit of -1 removes the last entered digit.
    private fun enterDigit(digit: Int) {
        // Create mode while no PIN is stored, verify mode otherwise.
        if (PrefsStore.getInstance()!!.getString("QUICKSAVE-SCREEN-PIN").isNullOrEmpty()) {
            if (confirming) {
                if (reEnterPin.length < 5 || digit == -1) {
                    if (digit != -1) {
                        reEnterPin.append(digit)
                    } else {
                        // Backspace on an empty entry does nothing, so the count never drops below
                        // zero.
                        if (reEnterPin.isNotEmpty()) reEnterPin =
                            StringBuilder(reEnterPin.substring(0, reEnterPin.length - 1))
                    }

                    updateDots(reEnterPin.length)

                    // Example: 1234 followed by 1234 stores the hash, while 1234 followed by 1243
                    // clears only the second entry, so the retry is checked against the same first
                    // PIN.
                    if (reEnterPin.length == 4) {
                        if (pin.toString() == reEnterPin.toString()) {

                            val pinHash = hashed(pin)
                            PrefsStore.getInstance()!!.putString(
                                "QUICKSAVE-SCREEN-PIN", pinHash
                            )

                            if (deviceId.isNotEmpty()) {
                                // merge() writes only safe_lock_pin and leaves the document's
                                // other fields in place; both outcomes go to shared listeners on
                                // the main thread, and the code below runs without waiting for the
                                // write.
                                db.collection("users").document(deviceId)
                                    .set(hashMapOf("safe_lock_pin" to pinHash), SetOptions.merge())
                                    .addOnSuccessListener(TaskExecutors.MAIN_THREAD, VoidSuccessListener)
                                    .addOnFailureListener(TaskExecutors.MAIN_THREAD, IgnoreFailureListener)
                            }

                            Snackbar.make(
                                zeroButton!!, getString(
                                    R.string.passcode_was_set_successfullt
                                ), Snackbar.LENGTH_SHORT
                            ).show()
                            // The 2000 ms delay keeps the screen and the snackbar just shown
                            // visible before leaving.
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (intent.hasExtra("RETURN")) {
                                    setResult(RESULT_OK)
                                } else {
                                    // This local intent shadows the activity's own, so this.intent
                                    // is needed to read pos from the launching intent; pos
                                    // defaults to 0.
                                    val intent = Intent(this, ViewFilesActivity::class.java)
                                    intent.putExtra("pos", this.intent.getIntExtra("pos", 0))
                                    startActivity(intent)
                                }
                                finish()
                            }, 2000)

                        } else {
                            reEnterPin.clear()
                            updateDots(0)
                            Snackbar.make(
                                zeroButton!!, getString(
                                    R.string.passcode_mismatch
                                ), Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            } else {
                if (digit != -1) {
                    pin.append(digit)
                } else {
                    if (pin.isNotEmpty()) pin = StringBuilder(pin.substring(0, pin.length - 1))
                }

                updateDots(pin.length)

                // On the fourth digit the dots empty and the prompt changes; from then on, presses
                // fill reEnterPin.
                if (pin.length == 4) {
                    confirming = true
                    updateDots(0)
                    screenLockText?.text = getString(R.string.re_enter_passcode)
                }
            }
        } else {

            if (pin.length < 5 || digit == -1) {
                if (digit != -1) {
                    pin.append(digit)
                } else {
                    if (pin.isNotEmpty()) pin = StringBuilder(pin.substring(0, pin.length - 1))
                }

                updateDots(pin.length)

                // Example: with a stored hash of 5678, typing 5, 6, 7, 8 matches on the fourth
                // press, while 5, 6, 7, 9 clears the attempt and all dots for a fresh try.
                if (pin.length == 4) {
                    val storedPin = PrefsStore.getInstance()!!.getString("QUICKSAVE-SCREEN-PIN")
                    // A PIN set before it was stored hashed is still held as its digits.
                    if (hashed(pin) == storedPin || pin.toString() == storedPin) {

                        if (intent.hasExtra("RETURN")) {
                            setResult(RESULT_OK)
                        } else {
                            val intent = Intent(this, ViewFilesActivity::class.java)
                            intent.putExtra("pos", this.intent.getIntExtra("pos", 0))
                            startActivity(intent)
                        }
                        finish()

                        Snackbar.make(
                            zeroButton!!, getString(
                                R.string.passcode_matched
                            ), Snackbar.LENGTH_SHORT
                        ).show()
                    } else {
                        pin.clear()
                        updateDots(0)
                        Snackbar.make(
                            zeroButton!!, getString(
                                R.string.passcode_mismatch
                            ), Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    // The PIN is kept and uploaded only as a salted PBKDF2 hash, never as its digits.
    private fun hashed(digits: CharSequence): String {
        // The salt is the package name followed by the device id, so the same PIN gives a
        // different hash under a different id, and a stored hash matches only under the id that
        // made it; 10000 iterations give a 256-bit key.
        val spec = PBEKeySpec(digits.toString().toCharArray(), (packageName + deviceId).toByteArray(), 10000, 256)
        // NO_WRAP keeps the Base64 text free of line breaks, so equal keys compare equal as
        // strings against the stored value.
        return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded, Base64.NO_WRAP)
    }

    /**
     * Example: filled = 2 shows the first two dots filled and the last two empty; 0 empties all
     * four.
     */
    private fun updateDots(filled: Int) {
        for (i in pinDots.indices) {
            if (i < filled) {
                pinDots[i].setImageResource(R.drawable.ic_filled_circle)
            } else {
                pinDots[i].setImageResource(R.drawable.ic_empty_circle)
            }
        }
    }

    /**
     * Each digit key passes its digit to enterDigit and backspace passes -1; the back icon goes
     * through the back dispatcher, like the system back action.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnZero -> {
                enterDigit(0)
            }
            R.id.btnOne -> {
                enterDigit(1)
            }
            R.id.btnTwo -> {
                enterDigit(2)
            }
            R.id.btnThree -> {
                enterDigit(3)
            }
            R.id.btnFour -> {
                enterDigit(4)
            }
            R.id.btnFive -> {
                enterDigit(5)
            }
            R.id.btnSix -> {
                enterDigit(6)
            }
            R.id.btnSeven -> {
                enterDigit(7)
            }
            R.id.btnEight -> {
                enterDigit(8)
            }
            R.id.btnNine -> {
                enterDigit(9)
            }
            R.id.btnBackSpace -> {
                enterDigit(-1)
            }
            R.id.ivBack -> {
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
