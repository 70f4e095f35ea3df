package payment

/** An amount in minor units with its currency. */
typealias Money = app.money.Money

typealias Position = app.money.Money

typealias PaymentMethod = payment.model.PaymentMethod
