// Stand-in for Firebase's Kotlin entry point: the Firebase libraries the app uses are not served here
// and their services need Google Play services and Google's servers; see README.md.
package com.google.firebase.ktx

object Firebase
