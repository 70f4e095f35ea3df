/*
 * Shows the payment screen, a list of payment items plus a bottom sheet of purchase options, all
 * driven by streams from a view model obtained through the injected PaymentFactory. onViewCreated
 * binds every stream to a handler, fits the app bar and list to window insets, logs a screen view
 * and registers result listeners. Taps in the list go to the view model, which emits one-shot
 * events back here; the fragment then logs a tracking event and either navigates with a redirect
 * object or swaps a child screen into childScreenContainer. Results from the child screens and the
 * promo dialog make the view model reload.
 */
package app.payment

import navigation.NavControllers
import redirect.CreditsTermsRedirect
import redirect.FaqRedirect
import app.R
import app.discounts.createFragment as createDiscountsFragment
import app.credits.createFragment as createCreditsFragment
import redirect.HelpRedirect
import redirect.PrivacyRedirect
import redirect.RedirectionContract
import redirect.SupportRedirect
import strings.StringRes
import text.UiText
import app.dialogs.bindError
import app.injection2.Injection
import app.promo2.PromoDialogs
import app.tracking.events.BackTap
import app.tracking.events.BuyCreditsTap
import app.tracking.events.CreditsTermsTap
import app.tracking.events.FaqTap
import app.tracking.events.HelpTap
import app.tracking.events.InfoTap
import app.tracking.events.MenuPaymentBackCtaTap
import app.tracking.events.PrivacyTap
import app.tracking.events.PurchaseTap
import app.tracking.events.ScreenView
import app.tracking.events.SupportTap
import tracking.logEvent
import base.BaseFragment
import base.ConsumableHost
import databinding.FragmentPaymentBinding
import flows.FlowObserver
import insets.InsetsType
import insets.WindowInsetsHandler
import views.visibleOrInvisible
import bottomsheet.BottomSheetActionBuilder
import bottomsheet.BottomSheetBuilder
import bottomsheet.OptionBuilder
import bottomsheet.showBottomOptions
import viewmodel.PaymentFactory
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

internal class PaymentFragment : BaseFragment<FragmentPaymentBinding>(), ConsumableHost {

  companion object {
    fun create(): PaymentFragment {
      return PaymentFragment()
    }
  }

  override fun createToolbar(): Toolbar {
      return binding.appBar.toolbarLayout.toolbar.apply { setTitle(getString(StringRes.paymentTitle)) }
    }

  override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPaymentBinding
    get() = FragmentPaymentBinding::inflate

  /**
   * Created on first access, which is the bindViewModel call in onViewCreated; ViewModelProvider
   * keeps the same instance for this fragment across configuration changes.
   */
  private val viewModel: ViewModelBase by lazy { createViewModel() }

  /**
   * Only logs the back tap and returns false.
   */
  override fun onBackPressed(): Boolean {
    logEvent(MenuPaymentBackCtaTap)
    return false
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(
        view,
        savedInstanceState
    )
    bindViewModel(viewModel)
    // The app bar takes the top inset and the list the bottom inset; both views are registered
    // with the handler before install is called.
    requireActivity().window.let { window ->
      WindowInsetsHandler(window).let {
        it.fit(binding.appBar.appBarLayout) {
          fitAppBar()
        }
        it.fit(binding.recyclerView) {
          fitRecycler()
        }
        it.install()
      }
    }
    logEvent(ScreenView)
    registerResultListeners()
  }

  private fun fitAppBar(): InsetsType {
    return InsetsType.Top
  }

  private fun fitRecycler(): InsetsType {
    return InsetsType.Bottom
  }

  // Reload the payment data whenever one of the child screens reports a result.
  private fun registerResultListeners() {
    val bundleKeys = listOf(
        "service_credit_promo_dialog_bundle",
        "credits-fragment-bundle",
        "personal-discounts-fragment-bundle"
    )
    bundleKeys.forEach { bundleKey ->
      childFragmentManager.setFragmentResultListener(
          bundleKey,
          this
      ) { key: String, bundle: Bundle ->
        onPromoResult(
            key,
            bundle
        )
      }
    }

  }

  private fun onPromoResult(
    key: String,
    bundle: Bundle
  ) {
    viewModel.reload()
  }

  /**
   * Checking for the tag stops a second dialog from stacking when addPayment emits again while one
   * is showing, or after recreation restores the earlier one.
   */
  private fun showPromoDialog() {
    val tag = "ServiceCreditPromoDialog"
    val fragmentByTag = childFragmentManager.findFragmentByTag(tag)
    if (fragmentByTag == null) {
      PromoDialogs.instance()
          .show(
              childFragmentManager,
              tag
          )
    }
  }

  private fun createViewModel(): ViewModelBase {
    val factory: PaymentFactory = Injection.component.get()
        .paymentFactory()
    val model = ViewModelProvider(
        this,
        factory
    )
        .get(ViewModelBase::class.java)
    return model
  }

  private fun bindViewModel(viewModel: ViewModelBase) {
    // One adapter per view, whose item clicks go straight to the view model; every stream below is
    // collected with this fragment as lifecycle owner.
    val adapter = PaymentItemsAdapter(viewModel::onItemClicked)
    FlowObserver.observe(
        this,
        viewModel.paymentItems()
    ) { paymentItems: PaymentItems ->
      forwardToAdapter(
          adapter,
          paymentItems
      )
    }
    // The reload reference is passed as the retry action for errors from errorEvent.
    bindError(
        this,
        viewModel.errorEvent(),
        viewModel::reload
    )
    FlowObserver.observe(
        this,
        viewModel.purchaseOptions()
    ) { options: PurchaseOptions ->
      onPurchaseOptions(
          options,
          viewModel::onItemClicked
      )
    }
    FlowObserver.observe(
        this,
        viewModel.loading(),
        binding.appBar.appProgressBar::visibleOrInvisible
    )
    FlowObserver.observe(
        this,
        viewModel.creditsTerms()
    ) { onCreditsTermsClicked(it) }
    FlowObserver.observe(
        this,
        viewModel.privacy()
    ) { onPrivacyClicked(it) }
    FlowObserver.observe(
        this,
        viewModel.help()
    ) { onHelpClicked(it) }
    FlowObserver.observe(
        this,
        viewModel.support()
    ) { onSupportClicked(it) }
    FlowObserver.observe(
        this,
        viewModel.faq()
    ) { onFaqClicked(it) }
    FlowObserver.observe(
        this,
        viewModel.back()
    ) { onBackClicked(it) }
    FlowObserver.observe(
        this,
        viewModel.addPayment()
    ) { onAddPaymentClicked(it) }

    // bindViewModel runs once per onViewCreated and each new view has a new RecyclerView, so each
    // list gets exactly one divider.
    binding.let {
      it.recyclerView.adapter = adapter
      it.recyclerView.addItemDecoration(
          DividerItemDecoration(
              it.recyclerView.context,
              DividerItemDecoration.VERTICAL
          )
      )
    }
  }

  /**
   * The sheet lists the redeem code option first, then the buy credits option only when
   * buyCreditsItem is non-null, then the info action. For example, with buyCreditsItem null the
   * sheet shows one option and the info action.
   */
  private fun onPurchaseOptions(
    purchaseOptions: PurchaseOptions,
    onItemClicked: (ClickEvent) -> Unit
  ) {
    val builder: BottomSheetBuilder.() -> Unit = {
      option { addPurchaseOption(
          purchaseOptions,
          onItemClicked,
          this
      ) }
      purchaseOptions.buyCreditsItem?.let { item ->
        option { addBuyCreditsOption(item, onItemClicked,
            this
        ) }
      }
      action { addInfoAction(
          this
      ) }
    }

    showBottomOptions(
        builder
    )
  }

  /**
   * Logs BuyCreditsTap before forwarding the item's own click event, so the view model sees it as
   * an ordinary item click.
   */
  private fun addBuyCreditsOption(
    buyCreditsItem: PaymentOptionItem,
    onItemClicked: (ClickEvent) -> Unit,
    option: OptionBuilder
  ) {
    option.icon(buyCreditsItem.iconId)
    option.title(buyCreditsItem.text)
    option.onClick {
      logEvent(BuyCreditsTap)
      onItemClicked(buyCreditsItem.onClickEvent)
    }
  }

  private fun addInfoAction(action: BottomSheetActionBuilder) {
    val stringRes = StringRes.info
    action.title(UiText.fromRes(stringRes))
    action.onClick {
      logEvent(InfoTap)
    }
  }

  /**
   * Uses redeemCodeItem for icon, title and click event, and logs PurchaseTap when tapped.
   */
  private fun addPurchaseOption(
    purchaseOptions: PurchaseOptions,
    onItemClicked: (ClickEvent) -> Unit,
    option: OptionBuilder
  ) {
    option.icon(purchaseOptions.redeemCodeItem.iconId)
    option.title(purchaseOptions.redeemCodeItem.text)
    option.onClick {
      logEvent(PurchaseTap)
      onItemClicked(purchaseOptions.redeemCodeItem.onClickEvent)
    }
  }

  /**
   * The credits screen replaces whatever is in childScreenContainer; addToBackStack(null) lets
   * back pop it off and show the previous child.
   */
  private fun onCreditsTermsClicked(unit: Unit) {
    logEvent(CreditsTermsTap)
    childFragmentManager.beginTransaction()
        .replace(R.id.childScreenContainer, createCreditsFragment())
        .addToBackStack(null)
        .commit()
  }

  private fun onPrivacyClicked(unit: Unit) {
    logEvent(PrivacyTap)
    val rerouteContract = PrivacyRedirect
    // Tracking is logged before navigating, so the tap is recorded even if navigation leaves this
    // screen.
    NavControllers.of(this)
        .navigate(rerouteContract)
  }

  private fun onHelpClicked(unit: Unit) {
    logEvent(HelpTap)
    val rerouteContract = HelpRedirect
    NavControllers.of(this)
        .navigate(rerouteContract)
  }

  private fun onSupportClicked(unit: Unit) {
    logEvent(SupportTap)
    val rerouteContract = SupportRedirect
    NavControllers.of(this)
        .navigate(rerouteContract)
  }

  private fun onFaqClicked(unit: Unit) {
    logEvent(FaqTap)
    // Same replace and back stack pattern as credits terms, using the fragment from
    // createDiscountsFragment.
    childFragmentManager.beginTransaction()
        .replace(R.id.childScreenContainer, createDiscountsFragment())
        .addToBackStack(null)
        .commit()
  }

  private fun onBackClicked(unit: Unit) {
    logEvent(BackTap)
    // Back goes through the navigation controller as a BACK redirect rather than through
    // onBackPressed, so it logs BackTap and not MenuPaymentBackCtaTap.
    val rerouteContract = RedirectionContract(RedirectionContract.RedirectionType.BACK)
    NavControllers.of(this)
        .navigate(rerouteContract)
  }

  private fun onAddPaymentClicked(unit: Unit) {
    showPromoDialog()
  }

  private fun forwardToAdapter(
    adapter: PaymentItemsAdapter,
    paymentItems: PaymentItems
  ) {
    // Each emission hands the adapter the whole PaymentItems value, not a change set.
    adapter.setPaymentItems(paymentItems)
  }
}
