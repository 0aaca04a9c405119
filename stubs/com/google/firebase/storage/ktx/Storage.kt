// Stand-in for Firebase Storage's Kotlin extension (com.google.firebase:firebase-storage-ktx).
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

fun Firebase.storage(url: String): FirebaseStorage = FirebaseStorage.getInstance(url)
