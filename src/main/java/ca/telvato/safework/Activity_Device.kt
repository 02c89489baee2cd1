/*
 * Classifies the device by its screen-size class: large or bigger counts as a tablet, and anything
 * else as a phone.
 */
package ca.telvato.safework

import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity

val AppCompatActivity.isDevicePhone: Boolean
    get() {
        return !isDeviceTablet
    }

val AppCompatActivity.isDeviceTablet: Boolean
    get() {
        return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
