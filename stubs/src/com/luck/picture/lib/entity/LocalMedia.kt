// Stand-in for PictureSelector (not served by any registry): one picked file.
package com.luck.picture.lib.entity

class LocalMedia(val path: String, val compressPath: String, val isCompressed: Boolean)
