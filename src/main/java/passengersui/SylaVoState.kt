package passengersui

import zalnotro.ZalnoTro

/** The passengers chosen so far for a new ride. */
data class SylaVoState(val passengers: List<ZalnoTro>)
