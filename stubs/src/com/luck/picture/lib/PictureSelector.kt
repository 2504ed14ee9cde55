// Stand-in for PictureSelector (not served by any registry). A gallery and a camera are the
// device's, so this asks the platform for them: the gallery as a GET_CONTENT of images, the
// camera as IMAGE_CAPTURE; the picked files come back in the result intent. No compressed copy
// is written, so every LocalMedia is uncompressed.
package com.luck.picture.lib

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.luck.picture.lib.entity.LocalMedia

class PictureSelector private constructor(private val fragment: Fragment) {

    fun openGallery(mimeType: Int) = SelectionModel(fragment, Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))

    fun openCamera(mimeType: Int) = SelectionModel(fragment, Intent(MediaStore.ACTION_IMAGE_CAPTURE))

    class SelectionModel(private val fragment: Fragment, private val intent: Intent) {
        fun maxSelectNum(max: Int): SelectionModel = apply { intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1) }

        fun compress(compress: Boolean): SelectionModel = this

        fun isGif(gif: Boolean): SelectionModel = apply {
            if (!gif) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/webp", "image/bmp"))
            }
        }

        fun forResult(requestCode: Int) {
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    companion object {
        fun create(fragment: Fragment) = PictureSelector(fragment)

        /**
         * The files of the result: its clip data, else its data uri. A file uri gives its path.
         */
        fun obtainMultipleResult(data: Intent?): List<LocalMedia> {
            val uris = ArrayList<Uri>()
            val clip = data?.clipData
            if (clip != null) {
                (0 until clip.itemCount).mapNotNullTo(uris) { clip.getItemAt(it).uri }
            } else {
                data?.data?.let { uris.add(it) }
            }
            return uris.map {
                val path = if (it.scheme == null || it.scheme == "file") it.path!! else it.toString()
                LocalMedia(path, path, false)
            }
        }
    }
}
