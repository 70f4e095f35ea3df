package app.image

import coil.decode.DataSource
import coil.decode.ImageSource

/** A fetch result that provides its data as an [ImageSource]. */
data class SourceResult(
    val source: ImageSource,
    val mimeType: String?,
    val dataSource: DataSource
) : FetchResult()
