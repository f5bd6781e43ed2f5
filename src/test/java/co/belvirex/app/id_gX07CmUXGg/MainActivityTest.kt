/*
 * Robolectric tests of MainActivity: the JavaScript component it names, that Klaviyo receives both
 * the launch intent and an intent delivered while running, and how back press depends on the SDK
 * level. Each test launches a new activity through setup, which carries it through create, start
 * and resume.
 */
package co.belvirex.app.id_gX07CmUXGg

import android.content.Intent
import android.os.Build
import com.klaviyo.analytics.Klaviyo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup()

  @Test
  fun startRendersMainAndHandsLaunchIntentToKlaviyo() {
    val activity = launch().get()

    assertEquals("main", activity.reactActivityDelegate.mainComponentName)
    // assertSame demands the activity's own intent object, not an equal copy.
    assertSame(activity.intent, Klaviyo.handledIntents.last())
  }

  @Test
  fun pushTapWhileRunningIsHandedToKlaviyo() {
    val push = Intent(Intent.ACTION_VIEW).putExtra("campaign", "spring")

    launch().newIntent(push)

    assertEquals("spring", Klaviyo.handledIntents.last().getStringExtra("campaign"))
  }

  @Test
  fun backPressFinishesAboveRAndMovesTaskToBackOnROrBelow() {
    val above = launch().get()
    above.onBackPressed()
    assertTrue(above.isFinishing)

    val sdk = Build.VERSION.SDK_INT
    // SDK_INT is forced to R for the second launch and restored in finally, so later tests see the
    // real level.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      val below = launch().get()
      below.onBackPressed()
      assertTrue(shadowOf(below).isTaskMovedToBack)
      assertFalse(below.isFinishing)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
  }
}
