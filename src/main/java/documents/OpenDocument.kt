package documents

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Lets the user pick an app that views the document.
 */
fun Activity.openDocument(document: Uri, name: String) {
    val intent = Intent(Intent.ACTION_VIEW, document).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivity(Intent.createChooser(intent, name))
}
