package app.fare

/** What the backend tells about the ride's booking beyond its fare: whether a personal-use package pays it. */
data class RideMetadata(val personalUsePackage: Boolean = false)

fun RideMetadata?.isPersonalUsePackage(): Boolean = this?.personalUsePackage == true
