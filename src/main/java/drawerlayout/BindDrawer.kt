/*
 * Wires the start drawer of a DrawerLayout to a DrawerRepository: repository commands and the lock
 * state drive the layout, and the layout's open and close callbacks flow back, until onDestroy
 * releases both directions.
 */
package drawerlayout

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import drawer.DrawerRepository
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Keeps the drawer layout and the repository in step until the lifecycle is destroyed.
 */
fun bindDrawer(lifecycle: Lifecycle, drawerLayout: DrawerLayout, drawerRepository: DrawerRepository) {
    // These callbacks are what set the repository's open flag, which close() depends on.
    val listener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) = drawerRepository.onOpened()
        override fun onDrawerClosed(drawerView: View) = drawerRepository.onClosed()
    }
    drawerLayout.addDrawerListener(listener)
    // Subscribing here means commands sent before this call are lost, while the lock state takes
    // effect at once because locked() replays its latest value.
    val disposables = CompositeDisposable(
        drawerRepository.commands().subscribe { command ->
            when (command) {
                is DrawerRepository.Command.Open -> drawerLayout.openDrawer(GravityCompat.START, command.animate)
                is DrawerRepository.Command.Close -> drawerLayout.closeDrawer(GravityCompat.START, command.animate)
            }
        },
        drawerRepository.locked().subscribe { locked ->
            drawerLayout.setDrawerLockMode(
                if (locked) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED
            )
        },
    )
    // Disposing and removing the listener here stops the repository and the layout from
    // referencing each other after the lifecycle ends.
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            disposables.dispose()
            drawerLayout.removeDrawerListener(listener)
        }
    })
}
