/*
 * Runs a feedback form: a text field capped at 100 characters with a live counter, a horizontal
 * strip of up to three picked images, and a submit button that is enabled only while there is
 * text. The adapter's item-click callback opens the gallery picker, and its result comes back
 * through onActivityResult under request code 188. New paths are appended to imageList, the same
 * list instance that FeedbackImageAdapter reads, and then the adapter is notified. Submitting
 * clears the form, shows a toast and finishes.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.songbai.apparms.utils.ToastUtil
import com.songbai.apparms.utils.ValidationWatcher
import com.songbai.permission.Permission

class FeedbackFragment : UniqueActivity.UniFragment() {


    private val contentLimit = 100
    private val imageLimit = 3
    /**
     * Shared by reference with feedbackImageAdapter, so adding to or clearing this list changes
     * what the strip shows once the adapter is notified. It holds the compressed path when the
     * picker made one.
     */
    private var imageList = ArrayList<String>()
    /**
     * Holds the original picker paths. They are used to skip images already chosen and to cut down
     * how many more the picker allows.
     */
    private var originImage = ArrayList<String>()
    lateinit var feedbackImageAdapter: FeedbackImageAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gxt_fragment_feedback, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {

        requireView().findViewById<TextView>(R.id.contentNum).text = "0/${contentLimit}"
        requireView().findViewById<TextView>(R.id.imageNum).text = "0/${imageLimit}"
        // One span with horizontal orientation gives a single scrolling row of images.
        requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager =
            StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        feedbackImageAdapter = FeedbackImageAdapter(imageList)
        feedbackImageAdapter.onItemClickListener = object : FeedbackImageAdapter.OnItemClickListener {
            override fun onItemClick() {
                openPicSelector()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = feedbackImageAdapter
        // The length filter stops input at contentLimit, so the counter never goes past 100/100.
        requireView().findViewById<EditText>(R.id.content).filters = arrayOf(InputFilter.LengthFilter(contentLimit))
        requireView().findViewById<EditText>(R.id.content).addTextChangedListener(object : ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.contentNum).text = "${s?.length}/${contentLimit}"
                requireView().findViewById<TextView>(R.id.submit).isEnabled = s!=null&&s.isNotEmpty()
            }
        })
        requireView().findViewById<TextView>(R.id.submit).setOnClickListener {
            feedback()
        }

    }

    @Permission(
        permissions = [
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ]
    )
    private fun openPicSelector() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(imageLimit - originImage.size)
            .compress(true)
            .isGif(false)
            .forResult(188)

    }

    private fun feedback() {
        requireView().findViewById<EditText>(R.id.content).setText("")
        imageList.clear()
        feedbackImageAdapter.notifyDataSetChanged()
        ToastUtil.showToast("反馈成功")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode== Activity.RESULT_OK){
            if (requestCode==188){
                val obtainMultipleResult = PictureSelector.obtainMultipleResult(data)
                obtainMultipleResult.forEach {
                    // return@forEach leaves only this lambda call, so a repeated path is skipped
                    // and the loop goes on with the next item.
                    if (originImage.contains(it.path)){
                        return@forEach
                    }
                    originImage.add(it.path)
                    // The compressed file is shown when the picker produced one, while originImage
                    // still records the original path for the duplicate check.
                    if (it.isCompressed){
                        imageList.add(it.compressPath)
                    }else{
                        imageList.add(it.path)
                    }
                }
                requireView().findViewById<TextView>(R.id.imageNum).text = "${imageList.size}/${imageLimit}"
                feedbackImageAdapter.notifyDataSetChanged()
            }
        }
    }
}
