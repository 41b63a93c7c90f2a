/*
 * Robolectric tests that drive the chat SDK end to end against a local ChatServer listening on the
 * port of the configured chat server URL. Each test initialises the SDK and opens pages through
 * their start helpers and buildActivity. It then polls the main looper with idleUntil while the
 * SDK's background threads finish their HTTP requests. Every page opened is collected, so that
 * tearDown can pause, stop and destroy it after the server stops.
 */
package com.elvator.chat.sdk

import android.app.Application
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.graphics.drawable.LevelListDrawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.activity.NPreViewActivity
import com.elvator.chat.sdk.activity.faq.FaqListActivity
import com.elvator.chat.sdk.activity.faq.FaqSearchActivity
import com.elvator.chat.sdk.utils.ClientConfigUtils
import com.elvator.chat.server.ChatServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatSdkTest {
    /**
     * Every start call targets this application, so its nextStartedActivity yields the intent that
     * each helper just fired.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer
    private val pages = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // init must come first, because the server's port is read from
        // ClientConfigUtils.chatServer, which init fills.
        ChatApplication.init(app)
        // URL.port is -1 when the configured address names no port.
        server = ChatServer.start(URL(ClientConfigUtils.chatServer).port)
    }

    @After
    fun tearDown() {
        server.stop()
        // Each controller is driven through pause, stop and destroy, the reverse of what setup
        // ran.
        pages.forEach { it.pause().stop().destroy() }
    }

    /**
     * Polls up to 250 rounds. Each round advances the main looper by 100 ms, so posted LiveData
     * values and view.post callbacks run, then sleeps 20 ms of real time so worker threads can
     * progress. That gives at least 5 s of wall time before failing.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /**
     * Collects the text of every TextView under view, depth first, so a list's rows can be
     * compared as strings.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun openList(isShowCustomer: Boolean = false): FaqListActivity {
        FaqListActivity.start(app, title = "FAQ", inputHit = "Ask us", isShowCustomer = isShowCustomer)
        // start only records the intent on the application; buildActivity with that intent then
        // runs create, start and resume through setup, so initView and initData have run when it
        // returns.
        return Robolectric.buildActivity(FaqListActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { pages += it }.get()
    }

    private fun openSearch(): FaqSearchActivity {
        FaqSearchActivity.start(app, "hint", false)
        return Robolectric.buildActivity(FaqSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { pages += it }.get()
    }

    @Test
    fun initRunsOnceAndLoadsTheConfig() {
        val first = ChatApplication.INSTANT
        // A second init with another application and config name must change nothing: the same
        // INSTANT stays and chatServer still points at localhost.
        ChatApplication.init(Application(), "other.json")
        assertTrue(ChatApplication.applicationIsInitialized())
        assertSame(first, ChatApplication.INSTANT)
        assertTrue(ClientConfigUtils.chatServer.startsWith("http://localhost:"))
    }

    @Test
    fun faqListShowsRowsTitleAndHintThenOpensSearch() {
        val page = openList()
        val title = page.binding.topBar.findViewById<TextView>(R.id.tvTitle)
        // The server's FAQ list yields four rows; the wait covers the background request and the
        // posted value.
        idleUntil { page.binding.recyclerView.childCount == 4 }
        assertTrue(texts(page.binding.recyclerView).contains("How do I bind my game account?"))
        // The first type-7 and type-8 messages win.
        assertEquals("Help Center", title.text.toString())
        assertEquals("Search your question", page.binding.inSearch.edtSearch.hint.toString())
        // The loading dialog must be gone once the data has arrived.
        assertFalse(page.loadingDialog.isShowing)
        // Without isShowCustomer the top bar's right image stays hidden.
        assertEquals(View.GONE, page.binding.topBar.rightImg.visibility)

        page.binding.viewSearch.performClick()
        val search = shadowOf(page).nextStartedActivity
        assertEquals(FaqSearchActivity::class.java.name, search.component?.className)
        // The search page receives the hint the server supplied, not the one passed to start.
        assertEquals("Search your question", search.getStringExtra("inputHit"))
        page.binding.topBar.findViewById<View>(R.id.imgBack).performClick()
        // The back image wired by WTopBar.setActivity finishes the page.
        assertTrue(page.isFinishing)
    }

    @Test
    fun faqListShowsTheEmptyLayoutWithoutRows() {
        // Stopping the server first makes both requests fail, so the list falls back to empty and
        // the navigation texts to null. The page then keeps the title and hint passed to start and
        // shows only the empty layout's text.
        server.stop()
        val page = openList()
        idleUntil { texts(page.binding.recyclerView) == listOf(page.getString(R.string.star_faq_empty)) }
        assertEquals("FAQ", page.binding.topBar.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Ask us", page.binding.inSearch.edtSearch.hint.toString())
    }

    @Test
    fun customerServiceLogsInFromTheTopBarAndTheRows() {
        val page = openList(isShowCustomer = true)
        assertEquals(View.VISIBLE, page.binding.topBar.rightImg.visibility)
        idleUntil { page.binding.recyclerView.childCount > 0 }
        // The manager is a singleton, so this is the same status live data the clicks drive.
        val status = StarChatManagement.getInstance(page)!!.viewModel.liveDataCustomerLoinStatus
        val statuses = mutableListOf<Int>()
        status.observeForever { statuses += it }
        // observeForever delivers the current value at once, so the list is cleared to record only
        // what the clicks cause.
        statuses.clear()
        var shown = 0
        page.loadingDialog.setOnShowListener { shown++ }
        page.binding.topBar.rightImg.performClick()
        // customerLogin sets 0 synchronously, before its request thread runs.
        assertEquals(0, status.value)
        // The login answer must be 1, with the dialog shown exactly once and dismissed by then.
        idleUntil { statuses == listOf(0, 1) && shown == 1 && !page.loadingDialog.isShowing }

        page.binding.recyclerView.getChildAt(0).findViewById<View>(R.id.tvCustomer).performClick()
        // A row's customer entry triggers the same login, so the sequence repeats and the dialog
        // shows a second time.
        idleUntil { statuses == listOf(0, 1, 0, 1) && shown == 2 && !page.loadingDialog.isShowing }
    }

    @Test
    fun faqSearchHighlightsEveryOccurrenceOfTheKey() {
        val page = openSearch()
        val edit = page.binding.inSearch.edtSearch
        edit.setText("password")
        // Acts like pressing the keyboard's search key in the query field.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { page.binding.recyclerView.childCount == 1 }
        val title = page.binding.recyclerView.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text as Spanned
        // Only one title matches "password", and it contains the word twice, so FaqSearchAdapter
        // adds two colour spans.
        assertEquals(2, title.getSpans(0, title.length, ForegroundColorSpan::class.java).size)

        edit.setText("no such thing")
        page.binding.inSearch.rbFaqSearch.performClick()
        // Tapping the FAQ radio button searches again with the new text; with no match the list
        // shows only the empty layout's text.
        idleUntil { texts(page.binding.recyclerView) == listOf(page.getString(R.string.star_faq_empty)) }
    }

    @Test
    fun emptySearchKeySendsNothing() {
        val page = openSearch()
        page.binding.inSearch.rbFaqSearch.performClick()
        page.binding.inSearch.rbAiSearch.performClick()
        assertFalse(page.loadingDialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(page.viewModel.liveDataFaqSearchList.value)
        // With an empty key neither button starts a request, so no dialog shows and both fields
        // stay unset after a second of looper time, null rather than a fallback.
        assertNull(page.viewModel.liveDataAiSearchResult.value)
    }

    @Test
    fun aiSearchShowsTheAnswerItsImagesAndReferences() {
        val page = openSearch()
        page.binding.inSearch.edtSearch.setText("reset my password")
        page.binding.inSearch.rbAiSearch.performClick()
        // The AI answer is rendered into tvAnswer inside the result list; the wait ends once its
        // text contains the expected heading.
        idleUntil { page.binding.recyclerView.findViewById<TextView>(R.id.tvAnswer)?.text?.contains("Reset password") == true }
        val answer = page.binding.recyclerView.findViewById<TextView>(R.id.tvAnswer)
        val image = (answer.text as Spanned).getSpans(0, answer.text.length, ImageSpan::class.java).single()
        // Level 1 means loadImage fetched the bitmap and htmlToImgStr's callback replaced the
        // placeholder.
        idleUntil { (image.drawable as LevelListDrawable).level == 1 }
        // The referenced FAQs sit in the answer's sibling RecyclerView, at index 1 of the same
        // parent.
        val references = (answer.parent as ViewGroup).getChildAt(1) as RecyclerView
        idleUntil { references.childCount > 0 }
        assertTrue(texts(references).contains("Forgot password? How to reset the password"))

        val text = answer.text as Spanned
        // Invoking the image's ClickableSpan runs the page's listener, which is expected to start
        // NPreViewActivity.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(answer)
        val preview = Robolectric.buildActivity(NPreViewActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val imageView = preview.findViewById<View>(android.R.id.content).let { (it as ViewGroup).getChildAt(0) as ImageView }
        idleUntil { imageView.drawable != null }
        // The preview's drawable must report the fetched bitmap's width, 64 pixels.
        assertEquals(64, imageView.drawable.intrinsicWidth)

        page.binding.inSearch.edtSearch.setText("zzzz qqqq")
        page.binding.inSearch.rbAiSearch.performClick()
        // A query the server has no answer for ends with only the empty layout's text.
        idleUntil { texts(page.binding.recyclerView) == listOf(page.getString(R.string.star_faq_empty)) }
    }
}
