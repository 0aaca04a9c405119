/*
 * Shows one button that asks for storage read and write access, then acts only on the answer for
 * the first permission in the request. If it is granted, the activity opens HomeActivity and
 * closes itself. Otherwise it opens the system app-details settings page for this package, shows a
 * short toast and also closes, so the user lands where access can be granted by hand.
 */
package com.brivovel.quicksave

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import app.ui.BaseActivity

class PermissionActivity : BaseActivity() {

    private var allowButton: AppCompatButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        allowButton = findViewById(R.id.btnAllowPermission)
        allowButton?.setOnClickListener {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    // From Android 13 on, READ_EXTERNAL_STORAGE is never granted; images are read
                    // under READ_MEDIA_IMAGES there. Only this first result is checked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 102
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The isNotEmpty check covers an interrupted request, where the system delivers empty
        // result arrays; that case goes to the denied branch with the refusals.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } else {
            val i = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)
            )
            // NEW_TASK starts the settings page in its own task rather than on top of this one,
            // which finishes immediately after.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i)
            Toast.makeText(
                this, "Permission denied to read your External storage", Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }
}
