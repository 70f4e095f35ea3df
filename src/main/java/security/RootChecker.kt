package security

import android.os.Build
import io.reactivex.rxjava3.core.Single
import java.io.File

/** Looks for signs of a rooted device: a test-keys build or an `su` binary on the usual paths. */
class RootChecker {

    fun isRooted(): Single<Boolean> = Single.fromCallable {
        Build.TAGS?.contains("test-keys") == true || SU_PATHS.any { File(it).exists() }
    }

    private companion object {
        val SU_PATHS = listOf(
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/app/Superuser.apk",
            "/data/local/xbin/su",
            "/data/local/bin/su",
        )
    }
}
