package legal

import app.R

object LegalResources {
    val ic_legal = R.drawable.ic_legal
}
