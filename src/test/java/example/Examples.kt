/*
 * The README's start. HostExample does the host app's part: sets the chat SDK up, starts the chat
 * server stand-in where the shipped config points, opens the FAQ list page and prints what it
 * shows. UnityExample does Unity's part: a game activity extending the bridge, called as Unity's
 * C# calls it; the Unity stand-in prints each message the bridge sends back.
 */
package example

import android.content.pm.Signature
import android.os.Looper
import android.widget.TextView
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.faq.FaqListActivity
import com.elvator.chat.sdk.utils.ClientConfigUtils
import com.elvator.chat.server.ChatServer
import com.star.union.starunion.unity.StarUnityPlayerActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        ChatApplication.init(app)
        val server = ChatServer.start(URL(ClientConfigUtils.chatServer).port)
        FaqListActivity.start(app, title = "FAQ")
        val page = Robolectric.buildActivity(FaqListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val rows = page.binding.recyclerView
        for (i in 0 until 100) {
            if (rows.childCount > 0) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        println("chat server: " + ClientConfigUtils.chatServer)
        println("title: " + page.binding.topBar.findViewById<TextView>(R.id.tvTitle).text)
        println("search hint: " + page.binding.inSearch.edtSearch.hint)
        for (i in 0 until rows.childCount) println("row: " + rows.getChildAt(i).findViewById<TextView>(R.id.tvTitle).text)
        server.stop()
    }
}

@RunWith(RobolectricTestRunner::class)
class UnityExample {
    class GameActivity : StarUnityPlayerActivity()

    @Test
    fun run() {
        val controller = Robolectric.buildActivity(GameActivity::class.java)
        // An installed app has a signing certificate, which the bridge reads in requestInit.
        shadowOf(controller.get().packageManager).getInternalMutablePackageInfo(controller.get().packageName)
            .signatures = arrayOf(Signature("30820122"))
        val game = controller.setup().get()
        game.setUnityGameObjectName("StarUnion")
        game.requestInit("1001", "2")
        shadowOf(Looper.getMainLooper()).idle()
        game.requestLogin("google")
        shadowOf(Looper.getMainLooper()).idle()
    }
}
