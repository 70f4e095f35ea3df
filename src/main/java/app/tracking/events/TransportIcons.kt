package app.tracking.events

import app.res.R

/** The offers list's icon of a solution that rides demand-responsive transport only. */
object DrtIcons {
    val icon: Int = R.drawable.ic_car
}

/** The offers list's icon of a solution that rides public transport only. */
object PublicTransportIcons {
    val icon: Int = R.drawable.ic_schedule_bus
}

/** The offers list's icon of a solution that rides both. */
object MixedTransportIcons {
    val icon: Int = R.drawable.route
}
