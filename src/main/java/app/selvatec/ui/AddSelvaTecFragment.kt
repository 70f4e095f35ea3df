/*
 * Shows the provider's add-payment page in a WebView and drives it from a view model. The
 * arguments choose card or SEPA and an optional redirect URL. On first creation they go to the
 * view model, which supplies the URL to load. Page progress and the page's JavaScript completion
 * call flow back into the view model. The view model's streams tell the fragment to load a URL, go
 * back in web history, show an error snackbar or leave the screen.
 */
package app.selvatec.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api.ApiClient
import app.injection2.Injection
import app.payment2.Clearable
import base.ConsumableHost
import com.google.android.material.snackbar.Snackbar
import flows.FlowObserver
import navigation.navController
import payment.SelvaTecUrlAction
import storage.StorageModule

/** The provider's page that adds a card or SEPA account to the user's SelvaTec account, until the page reports completion. */
class AddSelvaTecFragment : Fragment(), ConsumableHost {

    /**
     * Created on first access by a one-off factory that wires the URL action and a payment method
     * refresh. The fragment sees it only through the TimeProvider interface.
     */
    private val viewModel: TimeProvider by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = AddSelvaTecViewModel(
                SelvaTecUrlAction({ ApiClient.passengerApi() }) { StorageModule.instance.userAuthRepository.getAccessToken() },
                Clearable { Injection.instance().paymentMethodRepository.refresh() },
            ) as T
        })[AddSelvaTecViewModel::class.java]
    }

    private lateinit var webView: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            webView = this
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) = viewModel.onProgress(newProgress)
            }
            // post hands the completion callback to the WebView's UI thread before it reaches the
            // view model, because the page calls the bridge from another thread.
            addJavascriptInterface(SelvaTecJsBridge { post { viewModel.onComplete() } }, BRIDGE)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The single URL from the view model is loaded once; the later streams react to each
        // emission.
        FlowObserver.observe(viewLifecycleOwner, viewModel.awaitUrl().toObservable(), webView::loadUrl)
        FlowObserver.observe(viewLifecycleOwner, viewModel.urlStream()) { webView.goBack() }
        FlowObserver.observe(viewLifecycleOwner, viewModel.errorMessages()) {
            Snackbar.make(view, it.asString(view.context), Snackbar.LENGTH_LONG).show()
        }
        FlowObserver.observe(viewLifecycleOwner, viewModel.awaitCompletion().toObservable()) { navController().navigateUp() }
        FlowObserver.observe(viewLifecycleOwner, viewModel.awaitStateEvent().toObservable()) { navController().navigateUp() }
        // Runs only on first creation, so a recreated fragment does not restart the flow. The card
        // flag picks Card or SepaDebit, and both carry the redirect URL, which may be null.
        if (savedInstanceState == null) {
            val redirectUrl = requireArguments().getString(REDIRECT_URL)
            viewModel.onPaymentTypeSelected(
                if (requireArguments().getBoolean(CARD)) PaymentMethod.Card(redirectUrl) else PaymentMethod.SepaDebit(redirectUrl),
            )
        }
    }

    /**
     * Always consumes the back press. The view model decides between web history and leaving,
     * given whether the WebView can go back.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed(webView.canGoBack())
        return true
    }

    companion object {
        const val BRIDGE = "SelvaTec"
        private const val CARD = "card"
        private const val REDIRECT_URL = "redirect_url"

        fun create(card: Boolean, redirectUrl: String? = null) =
            AddSelvaTecFragment().apply { arguments = bundleOf(CARD to card, REDIRECT_URL to redirectUrl) }
    }
}
