package solution

import com.dormeria.lib.api.models.ApiOfferedSolution
import java.time.Instant

/** A ticket the passenger needs for a public-transport hop of the solution. */
data class SolutionTicket(val id: String, val name: String)

/** The public-transport hops of [solution], each needing a ticket. */
fun ticketsFromSolution(solution: ApiOfferedSolution): List<Any> = solution.hops.withIndex()
    .filter { it.value.type == ApiOfferedSolution.Hop.Type.PUBLIC_TRANSPORT }
    .map { (index, hop) -> SolutionTicket("${solution.id}/$index", hop.vehicle?.displayName ?: hop.details?.description.orEmpty()) }

/** The hops of [solution] not yet arrived at [now], each kind of vehicle once. */
fun distinctOffered(solution: ApiOfferedSolution, now: Instant): List<Any> = solution.hops
    .filter { hop -> hop.arrivalTs?.isAfter(now) ?: true }
    .distinctBy { it.type to it.vehicle?.displayName }

