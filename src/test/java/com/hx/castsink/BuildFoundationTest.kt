/*
 * Checks build-level pieces in isolation: pinned resource ids, ApiResult's code check, upgrade
 * type flags, the regex helper and VideoMeasurer's fit logic. Each test builds its own objects and
 * shares no state with the others.
 */
package com.hx.castsink

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.dlna.RegexUtils
import app.dlna.VideoMeasurer
import com.hx.castsink.api.ApiException
import com.hx.castsink.api.ApiResult
import com.hx.castsink.data.model.UpgradeAM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuildFoundationTest {

    @Test
    fun pinnedLayoutIdAndStringResolve() {
        val app = RuntimeEnvironment.getApplication() as App
        assertTrue(App.configValid)
        // The numeric ids are fixed resource values that must keep resolving: a theme, a layout
        // holding a TextView under that id, and a string equal to
        // R.string.tutorial_step_tip2_prefix.
        val context = ContextThemeWrapper(app, 2131820555)
        val view = LayoutInflater.from(context).inflate(2131492895, null, false)
        assertTrue(view.findViewById<View>(2131296981) is TextView)
        assertEquals(app.getString(R.string.tutorial_step_tip2_prefix), app.getString(2131755301))
        assertTrue(app.getString(2131755301).isNotEmpty())
    }

    @Test
    fun apiResultChecksItsCode() {
        val ok = ApiResult(ApiResult.CODE_SUCCESS, null, "data")
        // A success code returns the same instance from both checks.
        assertSame(ok, ok.checkOrThrow())
        assertSame(ok, ok.checkOrNull())
        val failed = ApiResult(7, "bad", "data")
        assertNull(failed.checkOrNull())
        // A failing code throws an ApiException that carries the message and the failed result;
        // checkOrNull yields null instead.
        val error = runCatching { failed.checkOrThrow() }.exceptionOrNull() as ApiException
        assertEquals("bad", error.message)
        assertSame(failed, error.apiResult)
    }

    @Test
    fun upgradeTypesDecideUpdate() {
        fun upgrade(type: Int) = UpgradeAM("", 0, "", "com.hx.castsink", type, 2, "", "1.0.1")
        // Type 2 is a forced update, type 1 a suggested one, and type 0 means no update.
        assertTrue(upgrade(2).hasUpdate() && upgrade(2).isForce())
        assertTrue(upgrade(1).hasUpdate() && upgrade(1).isSuggest())
        assertFalse(upgrade(0).hasUpdate())
    }

    @Test
    fun regexReturnsFirstGroupOrNull() {
        assertEquals("Movie", RegexUtils.matchGroup("<dc:title>Movie</dc:title>", "<dc:title>(.*?)</dc:title>"))
        // Returns the first capture group, or null when the pattern does not match.
        assertNull(RegexUtils.matchGroup("<x/>", "<dc:title>(.*?)</dc:title>"))
    }

    @Test
    fun measurerFitsVideoInsideAtMostBox() {
        val measurer = VideoMeasurer(View(RuntimeEnvironment.getApplication()))
        measurer.videoWidth = 1920
        measurer.videoHeight = 1080
        measurer.scaleMode = 0
        val spec = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST) }
        measurer.measure(spec(1000), spec(1000))
        assertEquals(1000, measurer.measuredWidth)
        // Fitting 1920x1080 into a 1000x1000 AT_MOST box: the width fills 1000, and the height is
        // 1000 * 1080 / 1920 = 562.5, truncated to 562.
        assertEquals(562, measurer.measuredHeight)
    }
}
