/*
 * Hosts the app's main screen: a navigation drawer around a navigation host, with the drawer and
 * global dialogs and snackbars driven by several activity-scoped view models. onCreate inflates
 * the binding, binds every view model's streams, injects the drawer repository and config, and
 * then wires the drawer, so each later step depends on the earlier ones. Drawer item taps, logout,
 * imprint and product selection each record an analytics event, then navigate or call the main
 * view model, and close the drawer. Lifecycle callbacks are passed on to the navigation host, the
 * startup task, the update handler and the foreground observer.
 */
package com.dormeria.ui.screens.main

import activityrequests.ActivityRequestViewModel
import activityrequests.ActivityRequestViewModelFactory
import activityrequests.handleActivityRequest
import tracking.Analytics
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.R
import appstate.AppStateComponent
import branding.R as BrandingR
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import common.R as CommonR
import config.AppConfig
import databinding.ActivityMainBinding
import destinations.AccountDestination
import destinations.DestinationMapper
import destinations.LegalDestination
import destinations.MessageCenterDestination
import destinations.MyTicketsDestination
import destinations.PaymentDestination
import destinations.PromosDestination
import destinations.ReferralsDestination
import destinations.RidesDestination
import destinations.SupportDestination
import documents.DocumentViewModel
import documents.DocumentViewModelFactory
import documents.openDocument
import drawer.DrawerRepository
import drawerlayout.bindDrawer
import events.AccountClickedEvent
import events.BookedRidesClickedEvent
import events.ImprintClickedEvent
import events.LegalClickedEvent
import events.LogoutCancelledEvent
import events.LogoutClickedEvent
import events.LogoutConfirmedEvent
import events.MessageCenterClickedEvent
import events.MyTicketsClickedEvent
import events.NotificationActionClickedEvent
import events.NotificationDismissedEvent
import events.PaymentClickedEvent
import events.ProductSelectionClickedEvent
import events.PromosClickedEvent
import events.ReferralsClickedEvent
import events.SupportClickedEvent
import app.util3.openUrl
import app.util3.setVisible
import base.BaseFragment
import fragments.SelfHandledEvent
import handlers.AppUpdateHandler
import handlers.TermsOfServiceHandler
import handlers.UnauthorizedHandler
import home.NotificationsViewModel
import home.ProductSelection
import home.SessionViewModel
import home.TermsViewModel
import home.TermsViewModelFactory
import home.TimeCheckViewModel
import home.applyAppTheme
import home.isDarkTheme
import app.main.createNotificationAction as notificationAction
import app.main.getNotificationIcon as notificationIcon
import app.main.getNotificationColor as notificationStyle
import injection.AppComponent
import insets.InsetRule
import insets.WindowInsetsHelper
import insets.setupEdgeToEdge
import java.util.Optional
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import menu.NavigationItem
import navhost.NavigationHost
import notificationui.InAppNotification
import observers.observe
import observers.observeEvents
import optional.orNull
import profile.ProfileImage
import routes.RouteComponents
import routing.DestinationMapperOwner
import routing.Navigator
import routing.NavigatorOwner
import com.dormeria.ui.screens.main.SnackbarHost
import snackbar.messageSnackbar
import snackbar.viewSnackbar
import startup.StartupComponent
import startup.StartupTask
import text.resolveString
import app.theme.AppTheme
import ui.BackPressHandler
import ui.DrawerAware
import ui.setAccessibilityActionLabel
import userproperties.DarkThemeDisabled
import userproperties.DarkThemeEnabled
import warnings.DeviceWarningViewModel
import warnings.warnings
import foreground.ForegroundObserver

/**
 * Acts as the snackbar host, navigator owner and destination mapper owner for its fragments,
 * passing those calls on to the root coordinator layout, the navigation host and the mapper
 * resolved at construction.
 */
class MainActivity : AppCompatActivity(), SnackbarHost, NavigatorOwner, DestinationMapperOwner {

    /**
     * Assigned in onCreate before any other member touches it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * All view models here are scoped to this activity and created on first access, which happens
     * in bindViewModels during onCreate, so configuration changes reuse the same instances.
     */
    private val termsViewModel: TermsViewModel by viewModels { TermsViewModelFactory }

    /**
     * First read in bindViewModels from onCreate, so the instance already exists by the time
     * onResume calls refresh.
     */
    private val notificationsViewModel by lazy {
        ViewModelProvider(this, AppComponent.get().viewModelFactory())
            .get(NotificationsViewModel::class.java)
    }
    private val documentViewModel by lazy {
        ViewModelProvider(this, DocumentViewModelFactory).get(DocumentViewModel::class.java)
    }
    private val mainViewModel by lazy {
        ViewModelProvider(this, AppComponent.get().viewModelFactory()).get(MainViewModel::class.java)
    }
    private val sessionViewModel by lazy {
        ViewModelProvider(this, AppComponent.get().viewModelFactory()).get(SessionViewModel::class.java)
    }
    private val timeCheckViewModel by lazy {
        ViewModelProvider(this, AppComponent.get().viewModelFactory()).get(TimeCheckViewModel::class.java)
    }
    private val deviceWarningViewModel by lazy {
        ViewModelProvider(this, AppComponent.get().viewModelFactory())
            .get(DeviceWarningViewModel::class.java)
    }
    private val activityRequestViewModel by lazy {
        ViewModelProvider(this, ActivityRequestViewModelFactory).get(ActivityRequestViewModel::class.java)
    }

    /**
     * Field initializers like this one run when the activity object is constructed, before
     * onCreate, so the route, startup and app-state components must already be available by then.
     */
    private val mapper: DestinationMapper = RouteComponents
        .get()
        .routes()
        .destinationMapper()

    private val appUpdateHandler = AppUpdateHandler.Default

    /**
     * Created lazily because it takes the activity itself; its first use is the onCreate call at
     * the start of onCreate.
     */
    private val navigationHost by lazy { NavigationHost(this) }

    private val startupTask: StartupTask = StartupComponent
        .get()
        .startupTask()

    private val foregroundObserver: ForegroundObserver = AppStateComponent
        .get()
        .foregroundObserver()

    /**
     * Both are filled by AppComponent.inject in onCreate; drawer code that runs before that call
     * would throw.
     */
    lateinit var drawerRepository: DrawerRepository
    lateinit var appConfig: AppConfig

    /**
     * A null screen or one that enables the drawer unlocks it; only a non-null screen reporting
     * false locks it.
     */
    fun updateDrawerLock(screen: DrawerAware?) {
        when {
            screen == null -> drawerRepository.unlock()
            screen.isDrawerEnabled() -> drawerRepository.unlock()
            else -> drawerRepository.lock()
        }
    }

    override fun destinationMapper(): DestinationMapper {
        return mapper
    }

    /**
     * Snackbars from fragments and from this activity attach to the root coordinator layout.
     */
    override fun snackbarContainer(): View = binding.rootCoordinatorLayout

    override fun navigator(): Navigator = navigationHost.navigator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The navigation host gets its create callback first, before the theme is applied and the
        // layout is inflated.
        navigationHost.onCreate()

        applyAppTheme()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs right after setContentView because it fits insets onto views from the binding.
        setupWindowInsets()

        // Sets the dark-theme user property again on every creation, so a theme change is recorded
        // on the next recreation.
        when {
            isDarkTheme() -> {
                Analytics.setUserProperty(DarkThemeEnabled)
            }
            else -> {
                Analytics.setUserProperty(DarkThemeDisabled)
            }
        }

        setupNavigationView()
        bindViewModels()

        // Must run before bindDrawer and the analytics observer below, which both read the
        // injected drawer repository.
        AppComponent
            .get()
            .inject(this)

        bindDrawer(lifecycle, binding.drawerLayout, drawerRepository)

        observe(drawerRepository.analyticsEvents()) {
            Analytics.track(it)
        }

        // Called only after bindViewModels has attached the observers for this view model.
        mainViewModel.initialize()
        setupAccessibilityLabels()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 509 is routed to the update handler; results for any other code are
        // ignored here.
        when (requestCode) {
            509 -> appUpdateHandler.onUpdateResult()
            else -> Unit
        }
    }

    override fun onStart() {
        super.onStart()
        navigationHost.onStart()
        // Runs on every start, not just the first, so it follows each return of the activity to
        // the foreground.
        startupTask.run()
    }

    override fun onPostResume() {
        super.onPostResume()
        // The update check runs after each resume has completed, passing this activity to the
        // handler.
        appUpdateHandler.check(this)
    }

    override fun onStop() {
        // Stop callbacks run in the reverse order of onStart: the navigation host stops before the
        // superclass.
        navigationHost.onStop()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Notifications are refreshed on every resume, then the foreground observer is told the
        // app is visible.
        notificationsViewModel.refresh()
        foregroundObserver.onForeground()
    }

    override fun onBackPressed() {
        // Back handling goes in order: an open drawer closes and consumes the press, then the
        // current screen may consume it, and only then does the default behavior run.
        if (drawerRepository.close()) return
        val screen = navigationHost.currentScreen()
        if (screen is BackPressHandler && screen.handleBackPressed()) return
        super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The host sees the new intent before setIntent, and later getIntent calls return the new
        // one instead of the launch intent.
        navigationHost.onNewIntent(intent)
        setIntent(intent)
    }

    private fun setupWindowInsets() {
        setupEdgeToEdge(this)
        val insetsHelper = WindowInsetsHelper(window)
        // Pads the navigation view by the system bar insets; install is called after the rule is
        // registered.
        insetsHelper.fit(binding.navigationView) {
            InsetRule.padding(InsetRule.SystemBars)
        }
        insetsHelper.install()
    }

    private fun setupNavigationView() {
        binding.navigationView.setNavigationItemSelectedListener {
            onNavigationItemSelected(item = it)
        }

        binding.navigationView.binding.logoutButton.setOnClickListener {
            Analytics.track(LogoutClickedEvent)
            showLogoutDialog()
        }

        // The footer string is formatted with the branding legal entity name as its argument.
        binding.navigationView.binding.footerTextView.let { textView ->
            textView.text = textView.context.getString(
                CommonR.string.copyright,
                getString(BrandingR.string.legal_entity_name)
            )
        }

        binding.navigationView.binding.imprintTextView.setOnClickListener {
            Analytics.track(ImprintClickedEvent)
            mainViewModel.onImprintClicked()
            // Passes false to close, just as the other drawer actions here do; the back-press path
            // calls the no-argument overload instead.
            drawerRepository.close(false)
        }
    }

    /**
     * Logout only happens through the positive button; the negative button only records the
     * cancellation event.
     */
    private fun showLogoutDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.logout)
            .setMessage(R.string.logout_confirmation_message)
            .setPositiveButton(R.string.logout) { _, _ -> onLogoutConfirmed() }
            .setNegativeButton(CommonR.string.cancel) { _, _ -> onLogoutCancelled() }
            .show()
    }

    private fun onLogoutConfirmed() {
        Analytics.track(LogoutConfirmedEvent)
        mainViewModel.logout()
    }

    private fun onLogoutCancelled() {
        Analytics.track(LogoutCancelledEvent)
    }

    /**
     * Each call resolves to one of the private bind extensions below, so this also forces creation
     * of every lazy view model.
     */
    private fun bindViewModels() {
        termsViewModel.bind()
        notificationsViewModel.bind()
        documentViewModel.bind()
        sessionViewModel.bind()
        mainViewModel.bind()
        timeCheckViewModel.bind()
        deviceWarningViewModel.bind()
        activityRequestViewModel.bind()
    }

    private fun setupAccessibilityLabels() {
        binding.navigationView.binding.imprintTextView.setAccessibilityActionLabel(
            CommonR.string.imprint_action_label
        )
        binding.navigationView.binding.logoutButton.setAccessibilityActionLabel(
            CommonR.string.logout_action_label
        )
    }

    /**
     * Chosen again on each terms request, so it follows whichever fragment is on screen at that
     * moment.
     */
    private fun termsOfServiceHandler(): TermsOfServiceHandler =
        when (isHandledByScreen(SelfHandledEvent.TermsOfService)) {
            true -> TermsOfServiceHandler.Suppressed
            else -> TermsOfServiceHandler.Default
        }

    private fun unauthorizedHandler(): UnauthorizedHandler =
        when (isHandledByScreen(SelfHandledEvent.Unauthorized)) {
            true -> UnauthorizedHandler.Suppressed
            else -> UnauthorizedHandler.Default
        }

    // Whether the currently shown fragment declares that it handles the event itself
    private fun isHandledByScreen(event: SelfHandledEvent): Boolean {
        // Any screen that is not a BaseFragment, or no screen at all, counts as not handling the
        // event.
        val fragment = navigationHost.currentFragment() as? BaseFragment<*>
        return fragment?.selfHandledEvents()?.contains(event) ?: false
    }

    /**
     * Each emitted notification gets its own ComposeView wrapped in a view snackbar; the
     * composable receives the dismiss and optional action callbacks.
     */
    private fun NotificationsViewModel.bind() {
        observe(notifications()) { notification ->
            val action = notificationAction(notification, navigator(), this@MainActivity)
            val composeView = ComposeView(this@MainActivity)
            val snackbar = viewSnackbar(composeView)

            composeView.setContent {
                AppTheme {
                    InAppNotification(
                        resolveString(notification.title()),
                        resolveString(notification.message()),
                        {
                            Analytics.track(NotificationDismissedEvent)
                            snackbar.dismiss()
                            // Calls the view model's dismiss, not the snackbar's, so the
                            // notification is removed from its source as well as from the screen.
                            this@bind.dismiss(notification)
                        },
                        action?.let { onAction ->
                            {
                                Analytics.track(NotificationActionClickedEvent)
                                snackbar.dismiss()
                                this@bind.dismiss(notification)
                                onAction()
                            }
                        },
                        notificationIcon(notification),
                        notificationStyle(notification)
                    )
                }
            }
        }
    }

    private fun ActivityRequestViewModel.bind() {
        // flowWithLifecycle pauses collection while the activity is below STARTED, and
        // collectLatest cancels handling of a request when a newer one arrives.
        lifecycleScope.launch {
            requests()
                .flowWithLifecycle(lifecycle)
                .collectLatest {
                    this@MainActivity.handleActivityRequest(it)
                }
        }
    }

    private fun TimeCheckViewModel.bind() {
        observe(wrongDeviceTime()) {
            showWrongTimeDialog()
        }
    }

    /**
     * The cancel button does nothing; the positive button opens the system date settings screen.
     */
    private fun showWrongTimeDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.wrong_time_title)
            .setMessage(R.string.wrong_time_message)
            .setNegativeButton(CommonR.string.cancel) { _, _ -> }
            .setPositiveButton(R.string.open_date_settings) { _, _ ->
                val intent = Intent(Settings.ACTION_DATE_SETTINGS)
                startActivity(intent)
            }
            .show()
    }

    private fun SessionViewModel.bind() {
        observe(unauthorizedEvents()) {
            // The drawer is closed before the handler runs, so it does not stay open over whatever
            // the handler shows.
            drawerRepository.close(false)
            // The handler is chosen per event, so a screen that handles Unauthorized itself gets
            // the Suppressed variant.
            unauthorizedHandler().handle(navigator())
        }

        observe(unauthorizedMessageEvents()) {
            // The message arrives through a callback and is shown as a snackbar with no action.
            unauthorizedHandler().handleWithMessage { message ->
                messageSnackbar(message, duration = 0, action = null).show()
            }
        }
    }

    private fun DeviceWarningViewModel.bind() {
        observeEvents(warnings()) {
            showDeviceWarningDialog()
        }
    }

    private fun showDeviceWarningDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.device_warning_title)
            .setMessage(R.string.device_warning_message)
            .setPositiveButton(CommonR.string.ok, null)
            .show()
    }

    private fun DocumentViewModel.bind() {
        // Each event holds a document and a name, unpacked here and passed on to openDocument.
        observeEvents(documentsToOpen()) { (document, name) ->
            this@MainActivity.openDocument(document, name)
        }
    }

    private fun MainViewModel.bind() {
        // The environment label shows only when environmentName holds a value, and its text is set
        // only in that case.
        binding.navigationView.binding.environmentTextView.setVisible(
            environmentName().isPresent
        )

        environmentName().orNull()?.let {
            binding.navigationView.binding.environmentTextView.text = it
        }

        observe(profileImage()) {
            showProfileImage(image = it)
        }

        val headerView = binding.navigationView.binding.navDrawerHeader
        // products is read once, when bind runs, and copied into an immutable list; the product
        // selection content is not set again anywhere in this class.
        headerView.navigationHeaderProductSelection.setContent {
            ProductSelection(products().toImmutableList()) {
                Analytics.track(ProductSelectionClickedEvent)
                drawerRepository.close(false)
                this@bind.onProductSelectionClicked()
            }
        }

        // Each emission is destructured into a title and subtitle for the header views.
        observe(headerTexts()) { (title, subtitle) ->
            headerView.titleTextView.text = title
            headerView.subtitleTextView.text = subtitle
        }

        observe(productSelectionVisible()) { visible: Boolean ->
            headerView.navigationHeaderProductSelection.setVisible(visible)
        }

        observe(messageCenterState()) {
            showMessageCenterState(state = it)
        }

        // Each visibility stream toggles a single drawer item through setItemState.
        observe(paymentVisible()) { visible: Boolean ->
            binding.navigationView.setItemState(NavigationItem.PAYMENT, visible)
        }

        observe(promosVisible()) { visible: Boolean ->
            binding.navigationView.setItemState(NavigationItem.PROMOS, visible)
        }

        observe(referralsVisible()) { visible: Boolean ->
            binding.navigationView.setItemState(NavigationItem.REFERRALS, visible)
        }

        observe(supportVisible()) { visible: Boolean ->
            binding.navigationView.setItemState(NavigationItem.SUPPORT, visible)
        }

        observe(myTicketsVisible()) { visible: Boolean ->
            binding.navigationView.setItemState(NavigationItem.PUBLIC_TRANSPORT_MY_TICKETS, visible)
        }

        observe(urlsToOpen()) { url: String ->
            openUrl(url)
        }
    }

    /**
     * An empty Optional loads the placeholder drawable. With an image, the dark URL is used when
     * isDarkTheme is true at the moment of loading, otherwise the light URL; Glide loads the
     * chosen source into the avatar view.
     */
    private fun showProfileImage(image: Optional<ProfileImage>) {
        val imageView = binding.navigationView.binding.avatarImageView
        val requestManager = Glide.with(imageView)
        val profileImage = image.orNull()
        val request = profileImage?.let {
            requestManager.load(if (isDarkTheme()) it.darkUrl() else it.lightUrl())
        } ?: requestManager.load(R.drawable.avatar_placeholder)
        request.into(imageView)
    }

    private fun showMessageCenterState(state: MessageCenterState) {
        // Hidden gives (visible false, unread false); Visible with unread gives (true, true); any
        // other state that is not Hidden shows the item without the unread flag.
        val isMessageCenterVisible = state != MessageCenterState.Hidden
        val hasUnreadMessages = state is MessageCenterState.Visible && state.hasUnread()

        binding.navigationView.setItemState(
            NavigationItem.MESSAGE_CENTER,
            isMessageCenterVisible,
            hasUnreadMessages
        )
    }

    private fun TermsViewModel.bind() {
        observe(termsOfServiceRequests()) {
            // The handler is picked at request time, so a screen that shows its own terms
            // suppresses this one.
            termsOfServiceHandler().show(supportFragmentManager)
        }
    }

    /**
     * Every branch records its analytics event before navigating; BOOKED_RIDES passes false to
     * Booked, and PROMOS builds a new destination instance each time.
     */
    private fun onNavigationItemSelected(item: NavigationItem) {
        when (item) {
            NavigationItem.ACCOUNT -> {
                Analytics.track(AccountClickedEvent)
                navigator().navigate(AccountDestination)
            }
            NavigationItem.MESSAGE_CENTER -> {
                Analytics.track(MessageCenterClickedEvent)
                navigator().navigate(MessageCenterDestination)
            }
            NavigationItem.BOOKED_RIDES -> {
                Analytics.track(BookedRidesClickedEvent)
                navigator().navigate(RidesDestination.Booked(false))
            }
            NavigationItem.PAYMENT -> {
                Analytics.track(PaymentClickedEvent)
                navigator().navigate(PaymentDestination)
            }
            NavigationItem.PROMOS -> {
                Analytics.track(PromosClickedEvent)
                navigator().navigate(PromosDestination())
            }
            NavigationItem.REFERRALS -> {
                Analytics.track(ReferralsClickedEvent)
                navigator().navigate(ReferralsDestination)
            }
            NavigationItem.LEGAL -> {
                Analytics.track(LegalClickedEvent)
                navigator().navigate(LegalDestination)
            }
            NavigationItem.SUPPORT -> {
                Analytics.track(SupportClickedEvent)
                navigator().navigate(SupportDestination)
            }
            NavigationItem.PUBLIC_TRANSPORT_MY_TICKETS -> {
                Analytics.track(MyTicketsClickedEvent)
                navigator().navigate(MyTicketsDestination)
            }
        }

        // Reached after every item, so any selection closes the drawer.
        drawerRepository.close(false)
    }
}
