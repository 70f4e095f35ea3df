/*
 * Single-method source of SupportEmailRepository, implemented by the object WalletComponent's
 * Builder builds.
 */
package app.di.wallet;

import support.email.SupportEmailRepository;

public interface WalletComponentFactory {
    SupportEmailRepository create();
}
