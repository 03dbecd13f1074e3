package model

import android.net.Uri

/** One media store row of a picture, as the pickers read it. */
data class ImageData(
    val id: Long,
    val title: String?,
    val name: String?,
    val bucketName: String?,
    val mimeType: String?,
    val dateAdded: Long,
    val size: Long,
    val uri: Uri
)
