package app.permission

/** Some of the requested permissions were not granted; [foreverDenied] ones will not be asked again. */
class PermissionRequestException(
    val denied: List<String>,
    val foreverDenied: List<String>,
) : Exception("Permissions denied: $denied, forever: $foreverDenied")
