/*
 * Drives the Unity bridge activity the way Unity's C# side would, and checks the messages it sends
 * back. GameActivity records every callUnityFunc call as "method params", sent() filters those by
 * method, and idle() runs the main looper, where answers to requests are delivered. So most steps
 * are a request, then an idle, then a read of what was sent. JUnit builds a new test instance, and
 * so a new activity, for each test, while StarUnionEvent and StarAccount are process-wide
 * singletons whose state outlives a test.
 */
package com.star.union.starunion.unity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.ViewGroup
import android.webkit.WebView
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.star.union.network.StarUnionEvent
import com.star.union.network.plugin.StarAccount
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StarUnityPlayerActivityTest {
    /**
     * Records each message before calling through, so the bridge still behaves normally while the
     * test can read, in order, everything it sent to Unity.
     */
    class GameActivity : StarUnityPlayerActivity() {
        val messages = mutableListOf<String>()

        override fun callUnityFunc(methodName: String, params: String) {
            messages += "$methodName $params"
            super.callUnityFunc(methodName, params)
        }
    }

    /**
     * A property initializer, so it runs again for every test instance, and each test gets a
     * freshly set-up activity.
     */
    private val controller = Robolectric.buildActivity(GameActivity::class.java).also {
        // An installed app has a signing certificate, which the bridge reads in requestInit.
        shadowOf(it.get().packageManager).getInternalMutablePackageInfo(it.get().packageName).signatures = arrayOf(Signature("30820122"))
    }.setup()
    private val game = controller.get().apply { setUnityGameObjectName("Game") }

    /**
     * Runs every task posted to the main looper so far; an answer that is still queued is not seen
     * by sent().
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the params of each message sent to that method, in order. For example,
     * "onInitSuccess {...}" gives "{...}". The trailing space keeps a name from matching a longer
     * name that starts with it, and substringAfter cuts only at the first space, so params may
     * contain spaces.
     */
    private fun sent(method: String) = game.messages.filter { it.startsWith("$method ") }.map { it.substringAfter(' ') }

    /**
     * Throws if the params are not JSON or have no "code", which fails the test.
     */
    private fun code(params: String) = JSONObject(params).getInt("code")

    private fun init() {
        game.requestInit("1001", "2")
        idle()
    }

    /**
     * Empty app id and null channel are dropped without any message, not even a failure.
     */
    @Test
    fun initTakesTheSettingsAndTellsSuccessFromFailure() {
        game.requestInit("", "2")
        game.requestInit("1001", null)
        idle()
        assertTrue(game.messages.isEmpty())
        game.requestDebug("1")
        // An empty debug flag leaves the earlier "1" in force, as the debug=true check below
        // shows.
        game.requestDebug("")
        game.setPackageName(game.packageName)
        game.requestABServer("test")
        game.requestCountryCode("US")
        init()
        val settings = JSONObject(sent("onInitSuccess").single())
        assertTrue(settings.getBoolean("debug"))
        assertEquals("test", settings.getString("server"))
        assertEquals("US", settings.getString("country"))

        game.requestDebug("0")
        // An app id of 0 fails, and its message is plain text rather than JSON.
        game.requestInit("0", "2")
        idle()
        assertEquals("invalid app id 0", sent("onInitFailed").single())
        init()
        // Index 1 is the second success; "0" has turned debug off.
        assertFalse(JSONObject(sent("onInitSuccess")[1]).getBoolean("debug"))
    }

    @Test
    fun loginSignsInAndTracksTheEvent() {
        init()
        game.requestLogin("google")
        // The progress dialog is up while the login answer is still queued and is gone once it is
        // delivered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val account = JSONObject(sent("onStarLoginSuccess").single()).getLong("account_id")
        assertEquals(account.toString(), game.getUserId_2())
        // Events are appended, so the newest is last.
        assertTrue(StarUnionEvent.getInstance().events.last().startsWith("loginSuccess"))
        game.requestLoginNewAccount()
        idle()
        assertNotEquals(account, JSONObject(sent("onStarLoginSuccess")[1]).getLong("account_id"))

        game.requestLogin("")
        // An empty channel opens a choice dialog; item 1 is expected to sign back into the first
        // account, with the same id.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        assertEquals(account, JSONObject(sent("onStarLoginSuccess")[2]).getLong("account_id"))
        game.requestLogin("")
        // Cancelling the choice sends onStarCancelLogin with empty params.
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        idle()
        assertEquals(listOf(""), sent("onStarCancelLogin"))
    }

    @Test
    fun bindAndUnbindChangeTheAccountsChannels() {
        init()
        game.requestLoginNewAccount()
        // An empty channel binds nothing; only the facebook bind gives a success.
        game.requestBind("")
        game.requestBind("facebook")
        idle()
        assertTrue(game.requestIsBindFaceBook())
        assertFalse(game.requestIsBindVK() || game.requestIsBindGoogle())
        assertTrue(sent("onStarBindSuccess").single().contains("facebook"))
        game.requestBindInfo("")
        idle()
        assertEquals(sent("onStarBindSuccess"), sent("loadBindInfo"))
        game.requestUnBind("facebook")
        // Unbinding twice: the first succeeds and the second fails with code 10003.
        game.requestUnBind("facebook")
        idle()
        assertFalse(game.requestIsBindFaceBook())
        assertEquals(1, sent("unbindStarSuccess").size)
        assertEquals(10003, code(sent("unbindStarFailed").single()))
    }

    @Test
    fun verifyAndDeleteActOnTheSignedInAccount() {
        init()
        game.requestLogin("vk")
        game.enterGame("{\"role_id\":7}")
        idle()
        game.verifyAccount("{}")
        idle()
        assertEquals(sent("onStarLoginSuccess"), sent("verifyResult"))
        game.deleteAccount()
        idle()
        // 20000 is StarUnionSDK.SUCCESS; afterwards the user id reads as empty.
        assertEquals(20000, code(sent("deleteAccountResult").single()))
        assertEquals("", game.getUserId_2())
        assertEquals("1.2.7", game.getSDKVersion())
        // The id comes from one UUID held by the StarUnionEvent singleton, so repeated reads
        // agree.
        assertEquals(game.getAppsFlyerId(), game.getAppsFlyerId())
    }

    @Test
    fun skuListIsCachedAsTheFallbackOfAFailedLoad() {
        init()
        // Empty params send nothing. The empty list, with no list loaded yet, gives the single
        // 10004 failure.
        game.requestSkuDetails("")
        game.requestSkuDetails("{\"productIdList\":[]}")
        idle()
        assertEquals(10004, code(sent("onStarSkuFailed").single()))
        game.requestSkuDetails("{\"productIdList\":[\"gem_100\"]}")
        idle()
        val skus = sent("onStarSkuSuccess").single()
        assertTrue(skus.contains("gem_100"))
        // Once a list has loaded, an empty request answers with that cached list again instead of
        // failing.
        game.requestSkuDetails("{\"productIdList\":[]}")
        idle()
        assertEquals(listOf(skus, skus), sent("onStarSkuSuccess"))
        assertEquals(1, sent("onStarSkuFailed").size)
    }

    @Test
    fun payIsUnpaidAndASecondPayWhileOneIsOpenIsRefused() {
        init()
        game.requestPay("gem_100", "order-1", "", "Gems")
        // Refused at once, before any idle, because order-1 is still open.
        game.requestPay("gem_100", "order-2", "", "Gems")
        assertEquals(10009, code(sent("onStarPayFailed").single()))
        idle()
        assertEquals("unpaid", JSONObject(sent("onStarPayFailed")[1]).getString("message"))
        // StarAccount is a singleton, so approval is reset in finally to keep it from leaking into
        // other tests.
        StarAccount.getInstance().setPurchaseApproved(true)
        try {
            game.requestPay("gem_100", "order-3", "", "Gems")
            idle()
        } finally {
            StarAccount.getInstance().setPurchaseApproved(false)
        }
        assertTrue(sent("onStarPaySuccess").single().contains("order-3"))
    }

    @Test
    fun questionnaireOpensAndReportsItsEnd() {
        init()
        // Before a questionnaire is loaded, opening the web view starts no activity.
        game.requestOpenWebView()
        assertNull(shadowOf(game).nextStartedActivity)
        game.loadQuestionData("{\"sdk_questionnaire_id\":\"q7\"}")
        idle()
        assertEquals("q7", JSONObject(sent("loadQuestionDataForResult").single()).getString("uuid"))
        game.requestOpenWebView()
        val intent = shadowOf(game).nextStartedActivity
        val page = Robolectric.buildActivity(QuestionActivity::class.java, intent).setup().get()
        // Reaches into the layout: the WebView is the second child of the content root's first
        // child, so a change to that layout breaks this line.
        val webView = (page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as WebView
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("/q7"))
        val bridge = shadowOf(webView).getJavascriptInterface("StarQuestion") as QuestionActivity.QuestionBridge
        // The title comes from StarUnionSDK.getQuestionInfo, which builds "Questionnaire " plus
        // the id.
        assertEquals("Questionnaire q7", JSONObject(bridge.questionJson).getString("title"))
        bridge.finishExamine()
        assertEquals(listOf("q7"), sent("finishExamine"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun fireBaseTokenAndEventsReachTheirSdks() {
        // Firebase must be initialized before a token can be asked for. The app is deleted in
        // finally because initializeApp refuses a second default app in the same process.
        FirebaseApp.initializeApp(game, FirebaseOptions.Builder().setApiKey("AIza" + "0".repeat(35))
            .setApplicationId("1:1234567890:android:0123456789abcdef").setProjectId("security-test").build())
        try {
            game.getFireBaseToken()
            // The token answer may come from another thread, so the loop sleeps and idles for up
            // to 100 rounds of 100 ms, about ten seconds, stopping at the first message.
            for (i in 0 until 100) {
                if (sent("fireBaseToken").isNotEmpty()) break
                Thread.sleep(100)
                idle()
            }
            assertEquals(1, code(sent("fireBaseToken").single()))
        } finally {
            FirebaseApp.getInstance().delete()
        }
        game.requestFireBaseEvent("level_up", "5", "level")
        game.trackEvent("tutorial", "step", "3")
        // StarUnionEvent formats Firebase events as "name key=value" and tracked ones as "name"
        // plus the map, so ("tutorial", "step", "3") becomes "tutorial {step=3}".
        assertEquals(listOf("level_up level=5", "tutorial {step=3}"), StarUnionEvent.getInstance().events.takeLast(2))
    }

    private fun customHead(): Bitmap {
        // Each head arrives as a Base64 PNG; this decodes the latest one.
        val png = Base64.decode(sent("customHead").last(), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(png, 0, png.size)
    }

    @Test
    fun selectImageSendsTheCroppedSquareHead() {
        // An empty source starts nothing.
        game.selectImage("")
        assertNull(shadowOf(game).nextStartedActivityForResult)
        game.selectImage("1")
        val permission = shadowOf(game).lastRequestedPermission
        shadowOf(game.application).grantPermissions(Manifest.permission.CAMERA)
        // Camera access is asked for first; forwarding the granted result is what starts the
        // camera.
        game.onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val camera = shadowOf(game).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        shadowOf(game).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)))
        // A 300×200 photo comes back as a 150×150 head: the centred 200×200 square, scaled by
        // 0.75.
        assertEquals(150, customHead().width)
        assertEquals(150, customHead().height)

        val file = File(game.cacheDir, "album.png")
        file.outputStream().use { Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        game.selectImage("2")
        val album = shadowOf(game).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, album.action)
        shadowOf(game).receiveResult(album, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(2, sent("customHead").size)
        // The 200×400 album picture gives the centred 200×200 square, scaled to the same 150.
        assertEquals(150, customHead().height)
    }

    @Test
    fun shareSendsTheTextToTheFacebookApp() {
        game.requestCallSDKShare("link", "title", "desc", "https://game.invalid", "Come play", "", "#game", "quote")
        val share = shadowOf(game).nextStartedActivity
        assertEquals("com.facebook.katana", share.`package`)
        // The fifth argument, "Come play", is the text sent to the app.
        assertEquals("Come play", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun progressFastClickAndTheRest() {
        val dialog = game.showProgress("", true)
        assertTrue(dialog.isShowing)
        controller.pause()
        // Pausing the activity hides the dialog, and the network check shows it again.
        assertFalse(dialog.isShowing)
        game.requestCheckNetWork("")
        assertTrue(dialog.isShowing)
        assertFalse(StarUnityPlayerActivity.isFastClick())
        // A second call right after the first counts as a fast click.
        assertTrue(StarUnityPlayerActivity.isFastClick())
        val file = File(game.cacheDir, "bytes").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Bytes 1, 2, 3 encode to "AQID"; the trailing newline matches Android's Base64.DEFAULT
        // output.
        assertEquals("AQID\n", StarUnityPlayerActivity.imageToBase64(file.path))
        game.showMsg("hello")
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }
}
