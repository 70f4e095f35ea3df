package app.di

import com.dormeria.lib.api.models.ApiOfferedSolution.Hop
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

/** The minutes a checkout's hop card tells: from its departure to its arrival, each cut to whole minutes, else the hop's duration. */
class HopTimingTest {

    private fun at(time: String) = Instant.parse("2026-12-17T$time")

    @Test
    fun aHopTellsTheMinutesBetweenItsTimesCutToWholeMinutesElseItsDuration() {
        assertEquals(5, Hop(Hop.Type.WALK, departureTs = at("10:00:50Z"), arrivalTs = at("10:05:10Z"), duration = 260).hopMinutes())
        assertEquals(6, Hop(Hop.Type.DRT, departureTs = at("10:05:10Z"), arrivalTs = at("10:11:42Z"), duration = 392).hopMinutes())
        assertEquals(5, Hop(Hop.Type.WALK, departureTs = at("10:11:42Z"), duration = 357).hopMinutes())
    }

    @Test
    fun aHopWithoutDepartureTellsTheMinutesFromItsArrivalLessItsDuration() {
        assertEquals(5, Hop(Hop.Type.WALK, arrivalTs = at("10:05:10Z"), duration = 260).hopMinutes())
    }
}
