package app.util3

// True only for a non-null false; null yields false.
fun Boolean?.isNotTrue(): Boolean = this != null && this != true
