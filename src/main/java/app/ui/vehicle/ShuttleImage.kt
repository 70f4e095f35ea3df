/*
 * Displays a shuttle picture loaded from a URL with Coil's AsyncImage, showing a bundled
 * placeholder drawable while loading and on failure. A remembered content scale starts at
 * FillHeight and switches to Crop once a load succeeds.
 */
package app.ui.vehicle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import app.shuttle.R
import coil.compose.AsyncImage

/**
 * The remembered scale survives recomposition, so after the first success the image stays cropped.
 */
@Composable
internal fun ShuttleImage(
    shuttleImageUrl: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    // The placeholder uses one scale; the loaded image switches to another.
    var shuttleImageContentScale by remember { mutableStateOf(ContentScale.FillHeight) }
    // The same drawable is used for both placeholder and error, so a failed load looks like one
    // still in progress.
    AsyncImage(
        model = shuttleImageUrl,
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = painterResource(R.drawable.shuttle_placeholder),
        error = painterResource(R.drawable.shuttle_placeholder),
        onSuccess = { shuttleImageContentScale = ContentScale.Crop },
        alignment = Alignment.BottomStart,
        contentScale = shuttleImageContentScale,
    )
}
