/*
 * Shows the SEPA list screen and wires it to a ScreenModel obtained through the injected factory.
 * Each observable stream of the model is routed to one view handler. These cover list items,
 * progress and FAB visibility, the overflow bottom sheet, the email chooser, opening the mandate
 * URL, the delete confirmation dialog and navigation. User input goes back to the model: the FAB
 * calls addSepa, and a confirmed delete runs the clicked item's callback. onViewCreated sets
 * everything up in a fixed order: insets, the shown event, the list, and then the model binding.
 */
package app.sepa

import dialog.AlertDialogBuilder
import android.content.ActivityNotFoundException
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import base.ActivityLauncher
import base.BaseFragment
import base.ConsumableHost
import strings.StringRes
import databinding.FragmentSepaListBinding
import app.dialogs.CallableTextIconItem
import app.dialogs.CallableTextItem
import app.dialogs.bindError
import events.SepaAddClicked
import events.SepaDeleteCancelled
import events.SepaDeleteConfirmed
import events.SepaItemClicked
import events.SepaListBackClicked
import events.SepaListShown
import events.SepaMandateRequested
import events.SepaOptionsCancelled
import events.SepaOptionsShown
import observers.observe
import app.injection2.Injection
import insets.InsetsBuilder
import insets.InsetsType
import insets.WindowInsetsHandler
import logging.LogLevel
import logging.Logger
import navigation.NavControllers
import bottomsheet.showBottomOptions
import strings.AppStrings
import tracking.logEvent
import text.UiText
import app.util3.ViewUtils
import app.util3.openUrl

class SepaListFragment : BaseFragment<FragmentSepaListBinding>(), ConsumableHost {
    companion object {
        fun create(): SepaListFragment = SepaListFragment()
    }

    /**
     * Created on first access, which is bindViewModel in onViewCreated. ViewModelProvider scoped
     * to this fragment returns the same instance across configuration changes.
     */
    private val viewModel: ScreenModel by lazy(::createViewModel)
    /**
     * Lives as long as the fragment. It is attached to each newly inflated RecyclerView in
     * setupRecyclerView.
     */
    private val adapter = SepaMethodAdapter()

    private fun createViewModel(): ScreenModel {
        val viewModelFactory = Injection.instance().sepaListViewModelFactory()
        return ViewModelProvider(this, viewModelFactory).get(ScreenModel::class.java)
    }

    private fun updateProgressBar(visible: Boolean) {
        ViewUtils.setVisible(binding.appBar.appProgressBar, visible)
    }

    /**
     * Passed to launchEmail as the handler for when no activity accepts the email intent. It logs
     * a warning only when WARN is enabled, then shows a title and message to the user.
     */
    private fun onEmailClientMissing(e: ActivityNotFoundException) {
        if (Logger.isEnabledFor(LogLevel.WARN)) Logger.warn(
            this, "No email client installed", e
        )
        val error = StringRes.noEmailClientMessage
        showMessage(
            title = UiText.fromResource(StringRes.noEmailClientTitle),
            message = UiText.fromResource(error),
        )
    }

    /**
     * Runs on every emailData emission. The address and body come from the model, while the
     * subject and chooser title are local resources. Failure to find an email app is routed to
     * onEmailClientMissing.
     */
    private fun onEmailDataReceived(emailData: EmailData) {
        logEvent(SepaMandateRequested)
        val address = emailData.address
        val body = emailData.body

        val emailSubject = UiText.fromResource(AppStrings.sepaEmailSubject)
        val emailChooserTitle = UiText.fromResource(AppStrings.sepaEmailChooserTitle)

        /*
         * Try to send an email
         */
        ActivityLauncher.launchEmail(
            fragment = this,
            emailAddress = address,
            subject = emailSubject,
            body = body,
            emailIntentRequestTitle = emailChooserTitle,
            onActivityNotFoundException = ::onEmailClientMissing,
        )
    }

    private fun showOverflowOptions(overflowItems: List<CallableTextIconItem>) {
        // Adds one option per overflow item, with its label, icon and callback, plus a dismiss
        // action whose only effect is logging the cancellation.
        showBottomOptions(fragment = this) {
            overflowItems.forEach { item ->
                option {
                    label(item.label)
                    iconRes(item.iconId)
                    onClick(item.callback)
                }
            }

            action {
                label(UiText.fromResource(StringRes.dismiss))
                onClick {
                    logEvent(SepaOptionsCancelled)
                }
            }
        }
    }

    /**
     * The item's UiText is resolved to a plain string so it can be formatted into the delete
     * message. Only the positive button invokes the item's callback; the negative button logs and
     * dismisses without calling it.
     */
    private fun showDeleteDialog(callableTextItem: CallableTextItem) {
        val context = requireContext()
        val sepa = callableTextItem.text
        val name = sepa.resolve(context)
        val deleteMessage = getString(AppStrings.sepaDeleteMessage, name)

        AlertDialogBuilder(context)
            .apply {
                setTitle(AppStrings.sepaDeleteTitle)
                setMessage(deleteMessage)
                setPositiveButton(StringRes.delete) { dialog, which ->
                    logEvent(SepaDeleteConfirmed)
                    callableTextItem.callback()
                }
                setNegativeButton(StringRes.cancel) { dialog, which ->
                    logEvent(SepaDeleteCancelled)
                    dialog.dismiss()
                }
            }.show()
    }

    private fun updateFabVisibility(visible: Boolean) =
        ViewUtils.setVisibleAnimated(binding.floatingActionButton, visible)

    /**
     * Every emission opens a new bottom sheet, so the same list emitted twice shows the sheet
     * twice.
     */
    private fun onOverflowItemsChanged(items: List<CallableTextIconItem>) {
        logEvent(SepaOptionsShown)
        showOverflowOptions(items)
    }

    private fun onAddClick(view: View) {
        logEvent(SepaAddClicked)
        viewModel.addSepa()
    }

    private fun onSepaClick(sepa: CallableTextItem) {
        logEvent(SepaItemClicked)
        showDeleteDialog(sepa)
    }

    /**
     * Logs the same SepaMandateRequested event as the email path, then opens the URL through the
     * context.
     */
    private fun onMandateClick(mandateUrl: String) {
        logEvent(SepaMandateRequested)
        requireContext().openUrl(mandateUrl)
    }


    override val isBackEnabled: Boolean = false
    override fun onBackPressed(): Boolean {
        logEvent(SepaListBackClicked)
        return false
    }

    override fun createToolbar(): Toolbar {
        val toolbar = binding.appBar.toolbarLayout.toolbar
        toolbar.setTitle(AppStrings.sepaListTitle)
        return toolbar
    }

    /**
     * Attaches the shared adapter, links emptyGroup as the list's empty view and adds vertical
     * dividers. It also hooks the FAB to onAddClick.
     */
    private fun setupRecyclerView() {
        with(binding.recyclerView) {
            setEmptyView(binding.emptyGroup)
            adapter = this@SepaListFragment.adapter
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        binding.floatingActionButton.setOnClickListener(::onAddClick)
    }

    /**
     * Declared as a ScreenModel extension inside the fragment. Bare names such as items, error and
     * navigation are therefore model members, and this@SepaListFragment reaches the fragment. The
     * retry callback goes through the fragment's viewModel property, which refers to the same lazy
     * instance.
     */
    fun ScreenModel.bindViewModel() {
        bindError(view = this@SepaListFragment, model = error, onRetry = this@SepaListFragment.viewModel::retry)

        observe(items, adapter::setItems)
        observe(progressVisible, ::updateProgressBar)
        observe(fabVisible, ::updateFabVisibility)

        observe(overflowItems, ::onOverflowItemsChanged)
        observe(emailData, ::onEmailDataReceived)
        observe(mandateUrl, ::onMandateClick)
        observe(sepaClicks, ::onSepaClick)

        // The nav controller is looked up once, when binding happens, and is reused for every
        // navigation emission.
        observe(navigation, NavControllers.forFragment(fragment = this@SepaListFragment)::navigateTo)
    }

    override val bindingInflater:
        (LayoutInflater, ViewGroup?, Boolean) -> FragmentSepaListBinding =
        FragmentSepaListBinding::inflate

    /**
     * Both functions ignore the builder and return a fixed inset type. They are used by fit to pad
     * the app bar at the top and bottomSpace at the bottom.
     */
    private fun topInsetsAction(builder: InsetsBuilder): InsetsType = InsetsType.Top
    private fun bottomInsetsAction(builder: InsetsBuilder): InsetsType = InsetsType.Bottom

    /**
     * The steps after super access binding. The insets handler is configured with both fit calls
     * before install. Binding the model comes last, so the adapter and FAB listener are already
     * set when the first emissions arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /*
         * Apply insets
         */
        with(WindowInsetsHandler(requireActivity().window)) {
            fit(binding.appBar.appBarLayout, ::topInsetsAction)
            fit(binding.bottomSpace, ::bottomInsetsAction)
            install()
        }

        logEvent(SepaListShown)

        setupRecyclerView()
        viewModel.bindViewModel()
    }
}
