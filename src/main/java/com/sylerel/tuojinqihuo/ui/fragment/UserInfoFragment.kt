/*
 * Shows and edits the signed-in user's avatar and nickname, and signs the user out. The phone
 * number stored in GxtPreference is the key: each path looks up the user row by that phone through
 * the user DAO, changes it, and then refreshes the views. onResume calls setUserInfo to draw the
 * current state. onClick sends each tap to one of three paths: an option picker for the avatar
 * source, a nickname dialog, or logout. Avatar picks come back through onActivityResult under
 * request code 188, which must match the code passed to forResult in both selector methods.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.dialog.GxtMessageConfirmController
import com.sylerel.tuojinqihuo.model.UserDatabase
import com.sylerel.tuojinqihuo.utils.GxtPreference
import com.songbai.apparms.utils.ToastUtil
import com.songbai.apparms.utils.ValidationWatcher
import com.songbai.apparms.widget.IconTextRow
import com.songbai.apparms.widget.dialog.SmartDialog
import com.songbai.permission.Permission

import java.io.File

class UserInfoFragment : UniqueActivity.UniFragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gxt_fragment_userinfo, container, false)
    }

    /**
     * Holds the most recently built picker. Each avatar tap builds and shows a new one and
     * replaces this reference.
     */
    private var picker: OptionsPickerView<String>? = null

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        // All three rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        view!!.findViewById<IconTextRow>(R.id.nick).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.logout).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.avatarItem).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The phone is read once per click. changeNick saves to this user even if the stored phone
        // changes while the dialog is open.
        val phone = GxtPreference.get().phone
        when (v?.id) {
            R.id.avatarItem -> {
                // The order of entries matters: showItemSelector treats index 0 as the gallery and
                // index 1 as the camera.
                showItemSelector(arrayOf("从相册选择", "相机"))
            }
            R.id.nick -> {
                changeNick(phone)
            }
            R.id.logout -> {
                // A blank stored phone is the signed-out state. setUserInfo then takes its else
                // branch, which hides logout and resets the avatar and nickname, and only after
                // that does the screen close.
                GxtPreference.get().phone = ""
                setUserInfo()
                finish()
            }
        }
    }

    private fun showItemSelector(item: Array<String>) {
        // Only first-level options are set, so options1 is the index into item.
        val list = item.asList()
        val builder = OptionsPickerBuilder(context,
            OnOptionsSelectListener { options1, _, _, _ ->
                when (options1) {
                    0 -> {
                        openPicSelector()
                        return@OnOptionsSelectListener
                    }
                    1 -> {
                        openCameraSelector()
                    }
                }
            }).setCyclic(false, false, false).setTextColorCenter(
            ContextCompat.getColor(
                requireContext(),
                R.color.textColorTitle
            )
        ).setTextColorOut(
            ContextCompat.getColor(
                requireContext(),
                R.color.textColorAssist
            )
        ).setDividerColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorDivider
            )
        ).setLineSpacingMultiplier(2.2f)
        picker = builder.build()
        // Passing null for the second and third levels gives a single column.
        picker?.setPicker(list, null, null)
        picker?.show()
    }

    @Permission(
        permissions = [
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ]
    )
    private fun openPicSelector() {
        // Asks for one compressed still image with GIFs excluded. The result arrives in
        // onActivityResult under request code 188.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .compress(true)
            .isGif(false)
            .forResult(188)
    }

    @Permission(
        permissions = [
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ]
    )
    private fun openCameraSelector() {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .compress(true)
            .isGif(false)
            .forResult(188)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves both the stored and the displayed avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // Only the first item is used, which matches maxSelectNum(1).
                    val list: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    context?.let {
                        val userDao = UserDatabase.getInstanceAllowMain(it).userDao
                        // The user is looked up by the phone stored at result time. If no row
                        // matches, the path is not saved, but the image below is still displayed.
                        val userByPhone =
                            userDao.getUserByPhone(GxtPreference.get().phone)
                        userByPhone?.avatar = list[0].path
                        userByPhone?.let { user ->
                            userDao.update(user)
                        }
                    }
                    // The circle-cropped image is drawn even when the context was null and nothing
                    // was saved.
                    Glide.with(this)
                        .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .load(list[0].path)
                        .into(view!!.findViewById<ImageView>(R.id.avatar))
                }
            }
        }
    }

    private fun setUserInfo() {
        val phone = GxtPreference.get().phone
        // When signed in, this branch shows logout and fills the nickname and avatar from the
        // matching row. When signed out, the else branch resets every view.
        if (phone.isNotBlank()) {
            view!!.findViewById<TextView>(R.id.logout).visibility = View.VISIBLE
            // Keeps its initial value when there is no context or no matching row.
            var avatarPath = ""
            context?.let {
                val userDao = UserDatabase.getInstanceAllowMain(it).userDao
                val userByPhone =
                    userDao.getUserByPhone(phone)
                if (userByPhone != null) {
                    avatarPath = userByPhone.avatar
                    view!!.findViewById<IconTextRow>(R.id.nick)
                        .setSubText(userByPhone.name)
                }
            }
            // A stored path whose file no longer exists falls back to the default drawable.
            if (File(avatarPath).exists()) {
                Glide.with(this).applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .load(avatarPath)
                    .into(view!!.findViewById<ImageView>(R.id.avatar))
            } else {
                view!!.findViewById<ImageView>(R.id.avatar).setImageResource(R.drawable.gxt_ic_default_avatar)
            }
        } else {
            view!!.findViewById<TextView>(R.id.logout).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.avatar)
                .setImageResource(R.drawable.gxt_ic_default_avatar)
            view!!.findViewById<IconTextRow>(R.id.nick)
                .setSubText("")
        }
    }

    /**
     * Takes the phone captured at tap time, so the save targets that user.
     */
    private fun changeNick(phone: String) {
        activity?.let { act ->
            val controller = GxtMessageConfirmController(act)
                .confirmEnable(false).titleText("设置昵称")
            // The dialog is shown first, and its content view and positive action are attached to
            // the controller afterwards.
            SmartDialog.solo(act).setCustomViewController(controller).show()

            val inflate = layoutInflater.inflate(
                R.layout.view_set_nick,
                null
            )
            val text: EditText = inflate.findViewById(R.id.nick)
            text.addTextChangedListener(object : ValidationWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Input made only of spaces, such as "   ", keeps confirm disabled. This
                    // matches the trim applied on save.
                    controller.confirmEnable(s.toString().isNotBlank())
                }

            })
            controller.setContentView(inflate)
            controller.setPositive("设置", object :
                GxtMessageConfirmController.OnConfirmClickListener {
                override fun onConfirm(dialog: SmartDialog) {
                    val userDao =
                        UserDatabase.getInstanceAllowMain(act).userDao
                    val userByPhone =
                        userDao.getUserByPhone(phone)
                    // If the row has gone, nothing is saved or shown, but the dialog is still
                    // dismissed.
                    if (userByPhone != null) {
                        // Surrounding whitespace is dropped, so " abc " is saved and shown as
                        // "abc".
                        val nick = text.text.toString().trim()
                        userByPhone.name = nick
                        userDao.update(userByPhone)
                        view!!.findViewById<IconTextRow>(R.id.nick)
                            .setSubText(nick)
                        ToastUtil.showToast("修改成功")
                    }
                    dialog.dismiss()
                }

            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Redrawn on every resume, so the screen reflects the currently stored phone and its
        // database row.
        setUserInfo()
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
    }
}
