/*
 * Contract for the bank account dependency graph: its builder takes a saved state handle,
 * application, event channel and arguments, and the built component supplies the view model
 * factory.
 */
package app.bankaccount;

import flow.EventChannel;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import args.Args;

public interface BankAccountComponent {
    com.stripe.android.payments.bankaccount.ui.CollectBankAccountViewModel.Factory getViewModelFactory();

    interface Builder {
        BankAccountComponent build();

        Builder viewModelStore(SavedStateHandle viewModelStore);

        Builder application(Application application);

        Builder config(EventChannel config);

        Builder args(Args args);
    }
}
