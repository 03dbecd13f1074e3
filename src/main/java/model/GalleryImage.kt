package model

import android.net.Uri

/** A picture of the device's gallery as the pickers list it. */
data class GalleryImage(
    val uri: Uri?,
    val name: String?,
    val dateAdded: Long,
    var isSelected: Boolean,
    val absolutePathOfImage: String?
)
