/*
 * Shows the user's PayPal accounts and relays the user's taps into a store built by
 * createPaypalList. The view model exposes the store's state and forwards each signal the store
 * emits into a subject. The fragment draws the state and reacts to those signals by showing a
 * message or navigating. Deleting a row sends PaypalChange.Remove with that row's id, and the add
 * button sends PaypalChange.Focus; the store decides what happens next.
 */
package paypal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.injection2.Injection
import app.loading.result.LoadResult
import app.payment2.GetAddPaymentMethodScreenAction
import app.payment2.Provider
import app.payment2.StringLauncher
import base.BaseFragment
import databinding.FragmentCardListBinding
import databinding.ItemCreditCardBinding
import flows.FlowObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import legal.LegalResources
import navigation.NavControllers
import strings.StringRes
import views.visibleOrInvisible

/** The PayPal accounts list's store, kept across the screen's recreation. */
class PaypalListViewModel(
    streamPaymentMethodsAction: Provider<Flow<LoadResult>>,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    removePaymentMethodAction: StringLauncher,
) : ViewModel() {
    /**
     * A PublishSubject replays nothing, so a signal sent while no view observes it, such as
     * between view destruction and recreation, is lost.
     */
    private val signalSubject = PublishSubject.create<MissingEmailState>()
    /**
     * This is declared after signalSubject because property initializers run in order and this
     * callback writes into the subject.
     */
    private val knot = createPaypalList(streamPaymentMethodsAction, getAddPaymentMethodScreenAction, removePaymentMethodAction) {
        signalSubject.onNext(it)
    }

    val state: Observable<PaymentMethodMapper> = knot.state
    val signals: Observable<MissingEmailState> = signalSubject

    fun remove(id: String) = knot.change.accept(PaypalChange.Remove(id))

    fun add() = knot.change.accept(PaypalChange.Focus)

    /**
     * Disposes the store when the view model is cleared for good, not on a configuration change.
     */
    override fun onCleared() = knot.dispose()
}

/** The user's PayPal accounts: each can be removed; the button adds one. */
class PaypalListFragment : BaseFragment<FragmentCardListBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCardListBinding
        get() = FragmentCardListBinding::inflate

    /**
     * Lazy, so the provider is first asked in onViewCreated. The factory from Injection only runs
     * when no PaypalListViewModel is stored yet for this fragment.
     */
    private val viewModel: PaypalListViewModel by lazy {
        ViewModelProvider(this, Injection.component.get().paypalListFactory())[PaypalListViewModel::class.java]
    }

    override fun createToolbar(): Toolbar =
        binding.appBar.toolbarLayout.toolbar.apply { setTitle(getString(StringRes.paypalTitle)) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = Adapter(viewModel::remove)
        binding.recyclerView.adapter = adapter
        binding.fab.setOnClickListener { viewModel.add() }
        // The progress bar stays invisible, keeping its space, except while loading or removing.
        // Initial, Idle and Loading carry no items, so the list empties in those states.
        FlowObserver.observe(viewLifecycleOwner, viewModel.state) { state ->
            binding.appBar.appProgressBar.visibleOrInvisible(state is PaymentMethodMapper.Loading || state is PaymentMethodMapper.Content.Removing)
            adapter.items = (state as? PaymentMethodMapper.Content)?.items.orEmpty()
        }
        // Selected shows its text as a message; Removed navigates to the destination it carries.
        FlowObserver.observe(viewLifecycleOwner, viewModel.signals) { signal ->
            when (signal) {
                is MissingEmailState.Selected -> showMessage(signal.value)
                is MissingEmailState.Removed -> NavControllers.of(this).navigate(signal.value)
            }
        }
    }

    private class Adapter(private val onRemove: (String) -> Unit) : RecyclerView.Adapter<Adapter.Holder>() {
        class Holder(val binding: ItemCreditCardBinding) : RecyclerView.ViewHolder(binding.root)

        /**
         * Every assignment redraws the whole list, even when the items are equal.
         */
        var items: List<PaymentMethodModel> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemCreditCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.binding.icon.setImageResource(LegalResources.paypal)
            holder.binding.textView.text = item.email
            holder.binding.subTextView.setText(StringRes.paypalSubtitle)
            // The id is captured when the row binds, so a tap removes the account shown in that
            // row.
            holder.binding.deleteButton.setOnClickListener { onRemove(item.id) }
        }
    }
}
