/*
 * Base for screens built on a view binding. It inflates the binding, routes back presses, wires
 * the toolbar, and offers helpers for subscriptions, dialogs and messages. onViewCreated registers
 * the back handler, sets up the toolbar, then calls setupViews before applyTextStyles.
 * onDestroyView drops the binding.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import fragments.SelfHandledEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import text.UiText

abstract class BaseFragment<B : ViewBinding> : Fragment() {

    protected abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> B

    private var _binding: B? = null
    /**
     * Throws a NullPointerException before onCreateView or after onDestroyView, when the backing
     * field is null.
     */
    val binding: B get() = _binding!!

    protected open fun createToolbar(): Toolbar? = null

    protected open fun setupViews() = Unit

    protected open fun applyTextStyles() = Unit

    open fun selfHandledEvents(): List<SelfHandledEvent> = emptyList()

    /** While false, back presses on this screen are swallowed. */
    protected open val allowBackNavigation: Boolean = true

    /** Whether the toolbar shows its up navigation. */
    protected open val isBackEnabled: Boolean = true

    /**
     * Starts enabled. It is tied to the view's lifecycle, so it is removed with the view and added
     * again each time a view is created.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!allowBackNavigation) return
            // The callback is disabled while the press is re-dispatched, so the dispatcher hands
            // it to the next handler instead of back to this one. It is re-enabled afterwards to
            // catch the next press.
            isEnabled = false
            requireActivity().onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = bindingInflater(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        // A null toolbar skips this step. The up button goes through the dispatcher, so
        // allowBackNavigation applies to it as well.
        createToolbar()?.let { toolbar ->
            if (!isBackEnabled) toolbar.navigationIcon = null
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        }
        setupViews()
        applyTextStyles()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views, since the fragment can outlive its view, for example while on the
        // back stack.
        _binding = null
    }

    /**
     * Subscribes on the main thread until this screen's view is destroyed; the view made anew (back from
     * another screen) subscribes anew.
     */
    fun Completable.subscribeUntilDestroy(onComplete: () -> Unit): Disposable =
        observeOn(AndroidSchedulers.mainThread()).subscribe(onComplete).also { subscription ->
            viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                // Disposing when the view is destroyed keeps a later completion from reaching
                // views that are gone.
                override fun onDestroy(owner: LifecycleOwner) = subscription.dispose()
            })
        }

    fun showDialog(title: UiText, confirmText: UiText, onConfirm: () -> Unit) {
        val context = requireContext()
        MaterialAlertDialogBuilder(context)
            .setTitle(title.asString(context))
            .setPositiveButton(confirmText.asString(context)) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun showSnackbar(message: UiText) = showMessage(message)

    fun showMessage(
        message: UiText,
        view: View = requireView(),
        title: UiText? = null,
        button: UiText? = null,
        action: () -> Unit = {},
        duration: Int = Snackbar.LENGTH_SHORT,
    ) {
        // With a title, the message becomes a dialog whose button runs action. Without a title it
        // is a snackbar, and action runs only if button is given.
        val context = view.context
        if (title != null) {
            MaterialAlertDialogBuilder(context)
                .setTitle(title.asString(context))
                .setMessage(message.asString(context))
                .setPositiveButton(button?.asString(context) ?: context.getString(android.R.string.ok)) { _, _ -> action() }
                .show()
            return
        }
        // For example, showMessage(m) gives a short snackbar with no action, while showMessage(m,
        // title = t) gives a dialog with the platform OK button.
        Snackbar.make(view, message.asString(context), duration).apply {
            if (button != null) setAction(button.asString(context)) { action() }
        }.show()
    }
}
