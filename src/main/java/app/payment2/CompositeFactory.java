/*
 * Supplies PreferredPaymentMethodLoader objects for a dagger Factory, built from three
 * dependencies. get pulls one value from each stored provider and passes all three to provide,
 * which constructs a new loader each time.
 */
package app.payment2;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CompositeFactory implements Factory {
    private final Provider firstProvider;
    private final Provider secondProvider;
    private final Provider thirdProvider;

    public CompositeFactory(Provider firstProvider, Provider secondProvider, Provider thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public static CompositeFactory create(Provider firstProvider, Provider secondProvider, Provider thirdProvider) {
        return new CompositeFactory(firstProvider, secondProvider, thirdProvider);
    }

    public static PreferredPaymentMethodLoader provide(GetPaymentMethodTypesAction typesAction, GetPaymentMethodsAction methodsAction, SelectionMapper selectionMapper) {
        PreferredPaymentMethodLoader instance = new PreferredPaymentMethodLoader(typesAction, methodsAction, selectionMapper);
        return instance;
    }

    @Override
    public PreferredPaymentMethodLoader get() {
        // The providers are matched by position: first to GetPaymentMethodTypesAction, second to
        // GetPaymentMethodsAction, third to SelectionMapper. Passing them to create in another
        // order makes these casts throw ClassCastException.
        return provide((GetPaymentMethodTypesAction) firstProvider.get(), (GetPaymentMethodsAction) secondProvider.get(), (SelectionMapper) thirdProvider.get());
    }
}
