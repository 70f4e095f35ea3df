/*
 * Companion functions supply the bank account flow's key reader, context, disabled logging and
 * usage tag.
 */
package app.bankaccount

import android.app.Application
import android.content.Context
import args.Args

class BankAccountModule {
    companion object {
        /**
         * The lambda reads args.publishableKey each time it runs, not once when provided.
         */
        fun provideArgs(args: Args): () -> String = { args.publishableKey }

        fun provideContext(application: Application): Context = application

        fun provideEnableLogging(): Boolean = false

        fun provideProductUsage(): Set<String> = setOf("CollectBankAccount")
    }
}
