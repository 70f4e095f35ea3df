/*
 * Screen that collects a card's number, expiry and CVC and hands them to the add-card view model,
 * which does the rest. All view-model streams are observed against the view lifecycle. initialised
 * enables the save button, confirmEvents deliver a suspend action run with this fragment, errors
 * show as snackbars, and finishEvents pop back. Activity results are forwarded so the view model
 * can read Stripe's outcome.
 */
package app.creditcard.flow

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.R
import card.CardDetails
import com.google.android.material.snackbar.Snackbar
import flows.FlowObserver
import kotlinx.coroutines.launch
import navigation.navController
import text.UiText

/** The card's details; saving confirms them with Stripe on the backend's setup intent, then saves the card and goes back. */
class AddCreditCardFragment : Fragment(R.layout.fragment_add_card) {

    /**
     * Held as the abstract AppComponent, so the screen uses only that contract. It is lazy so the
     * provider is first used after the fragment exists.
     */
    private val viewModel: AppComponent by lazy {
        ViewModelProvider(this, AddCreditCardViewModelFactory())[AddCreditCardViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fun field(id: Int) = view.findViewById<EditText>(id).text.toString().trim()
        val save = view.findViewById<Button>(R.id.addCardSave)
        save.setOnClickListener {
            viewModel.submitCardParams(
                CardDetails(
                    field(R.id.addCardNumber),
                    field(R.id.addCardExpiryMonth).toIntOrNull() ?: 0,
                    field(R.id.addCardExpiryYear).toIntOrNull() ?: 0,
                    field(R.id.addCardCvc),
                ),
            )
        }
        FlowObserver.observe(viewLifecycleOwner, viewModel.initialised) { save.isEnabled = it }
        // Each confirmation runs in the view's lifecycle scope, so destroying the view cancels it.
        FlowObserver.observe(viewLifecycleOwner, viewModel.confirmEvents) { confirm ->
            viewLifecycleOwner.lifecycleScope.launch { confirm(this@AddCreditCardFragment) }
        }
        FlowObserver.observe(viewLifecycleOwner, viewModel.actionSubject) { error ->
            Snackbar.make(view, (error as UiText).asString(view.context), Snackbar.LENGTH_LONG).show()
        }
        FlowObserver.observe(viewLifecycleOwner, viewModel.finishEvents) { navController().navigateUp() }
    }

    @Deprecated("Stripe delivers its results here")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, data)
    }
}
