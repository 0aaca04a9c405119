// Stand-in for Firebase's Kotlin entry point (com.google.firebase:firebase-common-ktx): the
// receiver of the per-product extensions (Firebase.auth, Firebase.storage(url)).
package com.google.firebase.ktx

object Firebase
