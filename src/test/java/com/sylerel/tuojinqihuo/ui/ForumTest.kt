/*
 * Robolectric tests of the forum: the discussion tab lists the built-in posts and then the stored
 * ones, post details with their comments, publishing posts and comments, the user's own posts, and
 * avatar loads in list rows that get bound again. The steps share the discussion and comment
 * tables, reached through getInstanceAllowMain, and login() inserts a user and stores their phone,
 * which the publish screens read for the owner and nickname. Each screen is a UniqueActivity that
 * hosts a UniFragment, opened through its launcher with extras.
 */
package com.sylerel.tuojinqihuo.ui

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sylerel.tuojinqihuo.AppTest
import com.sylerel.tuojinqihuo.MainActivity
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.databinding.GxtCommitBinding
import com.sylerel.tuojinqihuo.databinding.GxtDiscussBinding
import com.sylerel.tuojinqihuo.model.CommitData
import com.sylerel.tuojinqihuo.model.CommitDatabase
import com.sylerel.tuojinqihuo.model.DiscussData
import com.sylerel.tuojinqihuo.model.DiscussDatabase
import com.sylerel.tuojinqihuo.model.User
import com.sylerel.tuojinqihuo.model.UserDatabase
import com.sylerel.tuojinqihuo.ui.activity.LoginActivity
import com.sylerel.tuojinqihuo.ui.fragment.CommentHolder
import com.sylerel.tuojinqihuo.ui.fragment.DiscussViewHolder
import com.sylerel.tuojinqihuo.ui.fragment.GxtMyPostFragment
import com.sylerel.tuojinqihuo.ui.fragment.GxtPublishCommit
import com.sylerel.tuojinqihuo.ui.fragment.GxtPublishPost
import com.sylerel.tuojinqihuo.ui.fragment.PostDetailFragment
import com.sylerel.tuojinqihuo.ui.fragment.TalkFragment
import com.sylerel.tuojinqihuo.utils.GxtPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class ForumTest : AppTest() {
    private val phone = "13900000000"
    private val discussDao get() = DiscussDatabase.getInstanceAllowMain(app).discussDao
    private val commitDao get() = CommitDatabase.getInstanceAllowMain(app).getCommitDao()
    /**
     * A copy of the built-in post with id 2. Comments stored with discuss id 2 belong to it, so
     * only its id affects which comments are listed.
     */
    private val builtIn = DiscussData(2, "", "", "远山的Tom", "2019-03-28", "比特币是如何产生的？")

    private fun login() {
        // The user row supplies the nickname that published posts and comments store; the phone in
        // GxtPreference marks who is logged in.
        UserDatabase.getInstanceAllowMain(app).userDao.insert(User("老王", phone, "123456"))
        GxtPreference.get().phone = phone
    }

    /**
     * A null id lets the database assign one.
     */
    private fun post(owner: String, content: String) = discussDao.insert(DiscussData(null, owner, "", "某人", "2026-12-15", content))

    private fun open(fragment: Class<out UniqueActivity.UniFragment>, vararg extras: Pair<String, Any>): UniqueActivity {
        val launcher = UniqueActivity.launcher(app, fragment)
        // The launcher has overloads only for Int and DiscussData, so any other value type fails
        // the cast.
        extras.forEach { (key, value) -> if (value is Int) launcher.putExtra(key, value) else launcher.putExtra(key, value as DiscussData) }
        launcher.execute()
        return startNext()
    }

    /**
     * The title bar's second child is its action button.
     */
    private fun titleBarAction(activity: Activity): View = activity.findViewById<ViewGroup>(R.id.titleBar).getChildAt(1)

    /**
     * Returns the texts of the bound children only, not of every item in the adapter.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)) }

    private fun publish(activity: Activity, vararg fields: Pair<Int, String>) {
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        titleBarAction(activity).performClick()
    }

    @Test
    fun discussListsTheBuiltInPostsThenTheStoredOnesAndOpensTheTappedOne() {
        post("13800000000", "我的看法")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 3
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.supportFragmentManager.fragments.first { it is TalkFragment }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // There are 7 items: 6 built-in posts, then the one stored post at position 6.
        assertEquals(7, list.adapter!!.itemCount)
        assertEquals(listOf("小橘子", "比特币如何做到不能被篡改？", "2019-04-23"), rows(list)[0])
        // Scrolling binds position 6; without it, findViewHolderForAdapterPosition can return
        // null.
        list.scrollToPosition(6)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        val detail = startNext<UniqueActivity>()
        assertTrue(detail.supportFragmentManager.fragments.single() is PostDetailFragment)
        assertEquals("我的看法", detail.findViewById<TextView>(R.id.content).text.toString())
    }

    @Test
    fun discussTitleActionPublishesWhenLoggedInAndLogsInOtherwise() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 3
        shadowOf(Looper.getMainLooper()).idle()
        val talk = main.supportFragmentManager.fragments.first { it is TalkFragment }
        val action = talk.requireView().findViewById<ViewGroup>(R.id.titleBar).getChildAt(1)
        // The same action opens login while logged out, and the publish screen after login().
        action.performClick()
        assertEquals(LoginActivity::class.java, openedScreen())
        login()
        action.performClick()
        assertEquals(GxtPublishPost::class.java, openedScreen())
    }

    @Test
    fun postDetailListsOnlyItsCommentsOrItsEmptyViewAndCommentsNeedALogin() {
        // One comment belongs to post 2 and one to post 3; the detail of post 2 lists only the
        // first and hides the empty view.
        commitDao.insert(CommitData(null, "", "甲", "2026-12-14", "说得好", 2), CommitData(null, "", "乙", "2026-12-15", "别处的评论", 3))
        val detail = open(PostDetailFragment::class.java, "data" to builtIn)
        assertEquals("远山的Tom", detail.findViewById<TextView>(R.id.nick).text.toString())
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf(listOf("甲", "说得好", "2026-12-14")), rows(list))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.emptyView).visibility)

        // The post button sends a logged-out user to login; once logged in, the title bar action
        // opens the comment screen with discussId 2.
        detail.findViewById<View>(R.id.post).performClick()
        assertEquals(LoginActivity::class.java, openedScreen())
        login()
        titleBarAction(detail).performClick()
        val comment = startNext<UniqueActivity>()
        assertEquals(2, (comment.supportFragmentManager.fragments.single() as GxtPublishCommit).discussId)

        // Post 4 has no comments yet, so the empty view shows and the list is hidden.
        UniqueActivity.launcher(app, PostDetailFragment::class.java).putExtra("data", DiscussData(4, "", "", "班长", "2019-02-27", "比特币合法吗？")).execute()
        val controller = Robolectric.buildActivity(UniqueActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val empty = controller.get()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.recyclerView).visibility)
        // A comment added on another screen shows on return, in place of the empty view
        commitDao.insert(CommitData(null, "", "丙", "2026-12-15", "第一条", 4))
        controller.pause().resume()
        assertEquals(View.GONE, empty.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.recyclerView).visibility)
    }

    @Test
    fun publishingAPostStoresItForTheUserAndIgnoresBlankInput() {
        login()
        val publish = open(GxtPublishPost::class.java)
        // A blank title stops publishing and keeps the screen open. A valid post stores title and
        // content joined by a newline under the user's phone and nickname, then shows a toast and
        // closes.
        publish(publish, R.id.title to "  ", R.id.content to "黄金还能涨吗")
        assertTrue(discussDao.getAll().isEmpty())
        assertFalse(publish.isFinishing)

        publish(publish, R.id.title to "黄金", R.id.content to "黄金还能涨吗")
        assertEquals(listOf(phone to "黄金\n黄金还能涨吗"), discussDao.getAll().map { it.phone to it.content })
        assertEquals("老王", discussDao.getAll()[0].nick)
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        assertTrue(publish.isFinishing)
    }

    @Test
    fun aRowReboundToAnItemWithoutAvatarKeepsTheDefaultOnceTheEarlierLoadEnds() {
        // An 8 by 8 PNG written to the cache gives the image loader a real file to decode.
        val avatar = File(app.cacheDir, "rebound.png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        val inflater = LayoutInflater.from(app)
        val discuss = DiscussViewHolder(GxtDiscussBinding.inflate(inflater, null, false))
        val comment = CommentHolder(GxtCommitBinding.inflate(inflater, null, false))
        val other = DiscussViewHolder(GxtDiscussBinding.inflate(inflater, null, false))
        // Both discussion rows start loading the same avatar; then discuss and comment are bound
        // again to items without an avatar, and their drawables are recorded straight away.
        for (row in listOf(discuss, other)) {
            row.bindData(DiscussData(1, "", avatar.path, "甲", "2026-12-15", "有头像"), null)
        }
        comment.bindData(CommitData(1, avatar.path, "乙", "2026-12-15", "有头像", 1), app)
        discuss.bindData(DiscussData(2, "", "", "丙", "2026-12-15", "无头像"), null)
        comment.bindData(CommitData(2, "", "丁", "2026-12-15", "无头像", 1), app)
        val defaults = listOf(discuss.binding.avatar.drawable, comment.binding.avatar.drawable)
        // The same load reaches the row that still wants the avatar
        waitFor { other.binding.avatar.drawable != null }
        // Once the shared load has reached other, the rows bound again must still show the
        // drawables recorded earlier.
        assertEquals(defaults, listOf(discuss.binding.avatar.drawable, comment.binding.avatar.drawable))
    }

    @Test
    fun publishingACommentStoresItUnderThePostAndIgnoresBlankText() {
        login()
        val publish = open(GxtPublishCommit::class.java, "id" to 2)
        // A comment of only spaces is not stored; a real one is stored under post 2 with the
        // user's nickname and shows on that post's detail.
        publish(publish, R.id.content to "   ")
        assertTrue(commitDao.getAll().isEmpty())

        publish(publish, R.id.content to "学习了")
        assertTrue(publish.isFinishing)
        val detail = open(PostDetailFragment::class.java, "data" to builtIn)
        assertEquals(listOf("老王", "学习了"), rows(detail.findViewById(R.id.recyclerView)).single().take(2))
    }

    @Test
    fun myPostsListOnlyTheUsersPostsOrTheEmptyViewAndPublishFromThere() {
        login()
        post(phone, "我的第一帖")
        post("13800000000", "别人的帖子")
        val mine = open(GxtMyPostFragment::class.java)
        // Only the logged-in phone's posts are listed, each showing its content and date;
        // switching to a phone with no posts shows the empty view.
        assertEquals(listOf(listOf("我的第一帖", "2026-12-15")), rows(mine.findViewById(R.id.recyclerView)))
        mine.findViewById<View>(R.id.post).performClick()
        assertEquals(GxtPublishPost::class.java, openedScreen())

        GxtPreference.get().phone = "13700000000"
        val none = open(GxtMyPostFragment::class.java)
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(View.GONE, none.findViewById<View>(R.id.recyclerView).visibility)
    }
}
