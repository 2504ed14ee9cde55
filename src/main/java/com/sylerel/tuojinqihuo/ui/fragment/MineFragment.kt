package com.sylerel.tuojinqihuo.ui.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.ui.activity.LoginActivity
import com.sylerel.tuojinqihuo.utils.GxtPreference
import com.songbai.apparms.Launcher
import com.songbai.apparms.utils.ToastUtil
import com.songbai.apparms.widget.IconTextRow
import org.apache.commons.collections4.CollectionUtils

class  MineFragment : UniqueActivity.UniFragment(), View.OnClickListener {


    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gxt_fragment_mine, container, false)
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        view!!.findViewById<TextView>(R.id.user_name).setOnClickListener(this)
        view!!.findViewById<IconTextRow>(R.id.mypost).setOnClickListener(this)
        view!!.findViewById<IconTextRow>(R.id.feedback).setOnClickListener(this)
        view!!.findViewById<IconTextRow>(R.id.myclear).setOnClickListener(this)
        view!!.findViewById<IconTextRow>(R.id.myshare).setOnClickListener(this)

        changeNameView()
    }

    /**
     * The logged-in text takes phone characters at indices 7 to 10, so the phone needs at least 11
     * characters; for example an 11-digit phone ending in 5678 shows 用户5678.
     */
    private fun changeNameView() {
        // This checks only for an empty phone, so a whitespace-only phone reaches the else branch,
        // while onClick treats it as logged out.
        if (GxtPreference.get().phone == "") {
            view!!.findViewById<TextView>(R.id.user_name).text = "用户请登录"
        } else
            view!!.findViewById<TextView>(R.id.user_name).text = "用户${GxtPreference.get().phone.substring(7, 11)}"
    }

    /**
     * A blank phone opens LoginActivity and returns early, so none of the routes below run.
     */
    override fun onClick(v: View?) {
        if (GxtPreference.get().phone.isBlank()) {
            Launcher.with(this, LoginActivity::class.java).execute()
            return
        }
        when (v?.id) {
            R.id.user_name -> UniqueActivity.launcher(this, UserInfoFragment::class.java).execute()
            R.id.mypost -> UniqueActivity.launcher(this, GxtMyPostFragment::class.java).execute()
            R.id.feedback -> UniqueActivity.launcher(this, FeedbackFragment::class.java).execute()
            R.id.myclear -> ToastUtil.showToast("清除缓存成功")
            R.id.myshare -> shareFriend()
        }
    }

    /**
     * Sends plain text with a subject through ACTION_SEND; createChooser makes the system show the
     * target list each time instead of using a default app.
     */
    private fun shareFriend() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享")
        intent.putExtra(Intent.EXTRA_TEXT, "一起来玩") // 分享的内容


        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(Intent.createChooser(intent, "分享"))
    }

    /**
     * Filled only by addMarketPackages; each call appends all twelve names again, which does not
     * change noMarketInstalled because it only tests whether the intersection is empty.
     */
    val list_market_packages = mutableListOf<String>()

    private fun addMarketPackages() {

        list_market_packages.add("com.tencent.android.qqdownloader")
        list_market_packages.add("com.qihoo.appstore")
        list_market_packages.add("com.xiaomi.market")
        list_market_packages.add("com.huawei.appmarket")
        list_market_packages.add("com.oppo.market")
        list_market_packages.add("com.bbk.appstore")
        list_market_packages.add("com.sec.android.app.samsungapps")
        list_market_packages.add("com.wandoujia.phoenix2")
        list_market_packages.add("com.baidu.appsearch")
        list_market_packages.add("com.android.vending")
        list_market_packages.add("com.meizu.mstore")
        list_market_packages.add("com.hiapk.marketpho")

    }

    /**
     * Returns true when none of the packages in list_market_packages is installed. An empty
     * list_market_packages also returns true.
     */
    private fun noMarketInstalled(context: Context): Boolean {
        val packageManager = context.getPackageManager()
        //获取所有已安装程序的包信息
        val pinfo = packageManager.getInstalledPackages(0)
        // Collects the package name of every installed package reported by the PackageManager, for
        // comparison with list_market_packages.
        val tList = mutableListOf<String>()
        if (pinfo != null) {
            for (i in 0 until pinfo.size) {
                val pn = pinfo[i].packageName
                tList.add(pn)
            }
        }
        //比较交集是否是空的
        return CollectionUtils.intersection(list_market_packages, tList).isEmpty()
    }


    private fun toMarket(context: Context, appPkg: String): Boolean {
        val uri = Uri.parse("market://details?id=$appPkg")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Refreshes the title on each return to this screen, so a login made elsewhere shows without
     * recreating the fragment.
     */
    override fun onResume() {
        super.onResume()
        changeNameView()
    }
}
