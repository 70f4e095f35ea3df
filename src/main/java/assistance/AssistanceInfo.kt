package assistance

/** A hint shown with an inquiry's result: an image (with its text) of where to wait, and the area's label. */
data class AssistanceInfo(val imageLink: String?, val imageAlternativeText: String?, val arrivalAreaLabel: String?)
