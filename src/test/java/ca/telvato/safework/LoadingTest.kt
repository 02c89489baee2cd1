package ca.telvato.safework

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadingTest {
    @Test
    fun firstLoadOpensTheRootCategory() {
        val main = launchApp("en").get()
        val list = main.currentList()
        assertEquals(listOf("Personal protective equipment", "Workplace hazards"), list.texts())
    }
}
