/*
 * Plays one video passed in through intent extras, with its title, date and a thumbnail loaded by
 * Glide. Back presses go to the player first, and all playback is released in onPause.
 */
package com.sylerel.tuojinqihuo.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.BaseActivity

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard

class VideoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Any view using this listener closes the screen, but only the back image registers it.
     */
    override fun onClick(v: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        getData()
    }

    private fun getData() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        val title = intent.getStringExtra("title")
        val date = intent.getStringExtra("date")
        val url = intent.getStringExtra("url")
        val image_url = intent.getStringExtra("image_url")
        findViewById<TextView>(R.id.text_video_title).text = title
        findViewById<TextView>(R.id.text_video_date).text = date
        findViewById<JCVideoPlayerStandard>(R.id.video_view).setUp(url, 0, "")
        Glide.with(this).load(image_url).into(findViewById<JCVideoPlayerStandard>(R.id.video_view).thumbImageView)
    }

    override fun onBackPressed() {
        // If the player reports it handled the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releasing here stops playback whenever the activity leaves the foreground, not only when
        // it finishes.
        JCVideoPlayer.releaseAllVideos()
    }
}
