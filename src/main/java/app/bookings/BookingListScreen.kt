/*
 * Renders a pull-to-refresh list of bookings with Jetpack Compose, grouping incoming items by type
 * and handing rides and ride series to separate builders that add them to one LazyColumn. Each
 * card is assembled from a shared headline row, icon-and-text info rows and captions. The headline
 * shows an overflow button only when the item has options. Taps become BookingEvent values passed
 * to onClick, while refresh and next-page requests go out as RefreshEvent through onEvent. Error
 * messages from the errors flow, and taps on rides while the list-wide showDot flag is set, appear
 * as snackbars on the caller's SnackbarHostState.
 */
@file:OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)

package app.bookings

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bookings.BookingListItem.ItemType
import app.bookings.BookingListItem.Ride
import app.bookings.BookingListItem.RideSeries
import app.bookings.resources.R
import app.common.resources.R as CommonR
import flows.collectEach
import app.icons.R as IconsR
import text.UiText
import text.string
import app.theme.AppTheme
import app.ui.forms.CapsLabel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Lays out a headline with a trailing overflow button; passing null for onAction leaves the button
 * out, which is how cards with no options hide it.
 */
@Composable
private fun HeadlineWithOptionalAction(headline: String, onAction: (() -> Unit)? = null) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = headline,
            style = MaterialTheme.typography.h6,
        )
        if (onAction != null) {
            IconButton(
                onClick = { onAction() },
                content = {
                    Icon(
                        imageVector = Icons.Default.MoreVert,
                        contentDescription = null,
                    )
                },
            )
        }
    }
}

/**
 * One-line hint caption from resources; RideCard shows it only when that ride's showDot flag is
 * true.
 */
@Composable
private fun EmptyStateHint() {
    Text(
        text = stringResource(R.string.hint),
        color = AppTheme.colors.onSurface,
        maxLines = 1,
        style = MaterialTheme.typography.caption,
    )
}

/**
 * Fills the width it is given and aligns its text to the end, so the payment caption lines up with
 * the card's trailing edge whatever precedes it in the row.
 */
@Composable
private fun PaymentTextLine(paymentText: UiText) {
    Text(
        modifier = Modifier.fillMaxWidth(),
        text = paymentText.string,
        color = AppTheme.colors.onSurface,
        textAlign = TextAlign.End,
        maxLines = 1,
        style = MaterialTheme.typography.caption,
    )
}

/**
 * Elevated, clickable surface around RideCard: a tap anywhere on the card calls onItemClick, while
 * the overflow button inside reports separately through onMoreOptionsClick.
 */
@Composable
private fun RideItemRow(
    headline: UiText,
    fromText: String,
    paymentText: UiText?,
    toText: String,
    showDot: Boolean,
    errorText: UiText?,
    moreOptions: ImmutableSet<*>,
    onItemClick: () -> Unit,
    onMoreOptionsClick: () -> Unit,
) {
    Surface(
        onClick = { onItemClick() },
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .fillMaxWidth(),
        color = AppTheme.colors.surface,
        elevation = 4.dp,
    ) {
        RideCard(
            headline = headline,
            fromText = fromText,
            paymentText = paymentText,
            toText = toText,
            showDot = showDot,
            errorText = errorText,
            moreOptions = moreOptions,
            onMoreOptionsClick = onMoreOptionsClick,
        )
    }
}

/**
 * Builds the body of one ride card: headline, pickup and dropoff lines, a bottom row with the
 * optional hint and payment text, and an optional error line. A null paymentText or errorText
 * leaves that element out.
 */
@Composable
private fun RideCard(
    headline: UiText,
    fromText: String,
    paymentText: UiText?,
    toText: String,
    showDot: Boolean,
    errorText: UiText?,
    moreOptions: ImmutableSet<*>,
    onMoreOptionsClick: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
    ) {
        HeadlineWithOptionalAction(
            headline = headline.string,
            onAction = onMoreOptionsClick.takeUnless { moreOptions.isEmpty() },
        )
        InfoRow(
            icon = IconsR.drawable.ic_pickup,
            label = R.string.from,
            text = fromText,
        )
        Spacer(Modifier.height(4.dp))
        InfoRow(
            icon = IconsR.drawable.ic_dropoff,
            label = R.string.to,
            text = toText,
        )
        Spacer(Modifier.height(16.dp))
        // With SpaceBetween the hint sits at the start, and the payment line, measured after it,
        // takes the remaining width. When showDot is false the payment line is the only child and
        // still ends at the trailing edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            if (showDot) {
                EmptyStateHint()
            }
            paymentText?.let { text ->
                PaymentTextLine(text)
            }
        }
        // Shown below the bottom row, uppercased and aligned to the end.
        errorText?.let { text ->
            ErrorText(text)
        }
    }
}

/**
 * Card for a ride series: like a ride card it has a headline and route, but instead of payment,
 * hint or error it shows one summary caption from ridesInSeriesText. The whole card reports taps
 * through onSeriesClick.
 */
@Composable
private fun RideSeriesCard(
    headline: UiText,
    fromText: String,
    toText: String,
    ridesInSeriesText: UiText,
    moreOptions: ImmutableSet<*>,
    onSeriesClick: () -> Unit,
    onMoreOptionsClick: () -> Unit,
) {
    Surface(
        onClick = { onSeriesClick() },
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .fillMaxWidth(),
        color = AppTheme.colors.surface,
        elevation = 4.dp,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            HeadlineWithOptionalAction(
                headline = headline.string,
                onAction = onMoreOptionsClick.takeUnless { moreOptions.isEmpty() },
            )
            Spacer(Modifier.height(8.dp))
            InfoRow(
                icon = IconsR.drawable.ic_pickup,
                label = R.string.from,
                text = fromText,
            )
            Spacer(Modifier.height(4.dp))
            InfoRow(
                icon = IconsR.drawable.ic_dropoff,
                label = R.string.to,
                text = toText,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = ridesInSeriesText.string,
                color = AppTheme.colors.onSurface,
                maxLines = 1,
                style = MaterialTheme.typography.caption,
            )
        }
    }
}

/**
 * Draws one icon-and-text line. The label resource is used only as the icon's content description,
 * so the visible text is just the given string, cut to one line.
 */
@Composable
private fun InfoRow(@DrawableRes icon: Int, @StringRes label: Int, text: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = stringResource(label),
            modifier = Modifier.size(16.dp),
            tint = AppTheme.colors.primary,
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = 8.dp),
            color = AppTheme.colors.onBackground,
            maxLines = 1,
            style = MaterialTheme.typography.body1,
        )
    }
}

/**
 * Adds ride rows under one sticky header for each distinct sectionTitle. groupBy keeps keys in
 * order of first appearance and rides in input order within each key, so rides sharing a title are
 * gathered under one header even if they were apart in the input. For example, titles A, B, A give
 * header A with two rides, then header B with one.
 */
private fun LazyListScope.addRideItems(
    items: List<Ride>,
    showDot: Boolean,
    onClick: (BookingEvent) -> Unit,
    onDisabledItemClick: () -> Unit,
) {
    val groupedItems = items.groupBy { ride -> ride.sectionTitle }
    groupedItems.forEach { (sectionTitle, rides) ->
        stickyHeader {
            CapsLabel(
                sectionTitle.string,
                Modifier
                    .background(AppTheme.colors.background)
                    .fillMaxWidth(),
            )
        }
        // Each ride's own showDot only toggles the hint on its card; the list-wide showDot
        // parameter decides what a tap on the card does.
        items(items = rides) { ride ->
            RideItemRow(
                headline = ride.headline,
                fromText = ride.fromText,
                paymentText = ride.paymentText,
                toText = ride.toText,
                showDot = ride.showDot,
                errorText = ride.errorText,
                moreOptions = ride.moreOptions.toImmutableSet(),
                // While the list is flagged, tapping a ride only reports that it can't be opened.
                onItemClick = if (showDot) {
                    { onDisabledItemClick() }
                } else {
                    { onClick(BookingEvent.RideSelectedEvent(ride.id)) }
                },
                onMoreOptionsClick = { onClick(BookingEvent.MoreOptionsEvent(ride.moreOptions)) },
            )
        }
    }
}

/**
 * Adds series cards below a sticky header that holds only an 8 dp spacer, so the block keeps a
 * pinned gap at its top while the cards scroll.
 */
private fun LazyListScope.addRideSeriesItems(
    items: List<RideSeries>,
    onClick: (BookingEvent) -> Unit,
) {
    stickyHeader {
        Spacer(Modifier.height(8.dp))
    }
    items(items = items) { series ->
        RideSeriesCard(
            headline = series.headline,
            fromText = series.fromText,
            toText = series.toText,
            ridesInSeriesText = series.ridesInSeries,
            moreOptions = series.moreOptions.toImmutableSet(),
            onSeriesClick = { onClick(BookingEvent.RideSeriesEvent(series.id)) },
            onMoreOptionsClick = { onClick(BookingEvent.MoreOptionsEvent(series.moreOptions)) },
        )
    }
}

/**
 * Main list composable. It combines scroll-based paging, pull-to-refresh, an empty state and
 * snackbars. Callers own the data and the loading flag and react to the two callbacks. items may
 * hold rides and ride series in any order.
 */
@Composable
internal fun BookingList(
    snackbarHostState: SnackbarHostState,
    isLoading: Boolean,
    items: ImmutableList<BookingListItem>,
    showDot: Boolean,
    onClick: (BookingEvent) -> Unit,
    onEvent: (RefreshEvent) -> Unit,
    errors: Flow<UiText>,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // True once the last item is visible, so the next page can be requested.
    val isAtEnd = remember(items) {
        derivedStateOf {
            // This is one past the last visible index. For example, first visible index 7 with 3
            // visible items and 10 in total gives 10 >= 10, so the end counts as reached. An empty
            // items list forces false, so the empty-state item alone never triggers a page
            // request.
            val lastVisible = listState.firstVisibleItemIndex +
                listState.layoutInfo.visibleItemsInfo.size
            val isForward = lastVisible >= listState.layoutInfo.totalItemsCount &&
                listState.firstVisibleItemIndex >= 0
            isForward && items.isNotEmpty()
        }
    }.value
    // Keyed on isAtEnd and items, so RetryEvent is sent once each time the end becomes visible or
    // a page arrives while it is visible, rather than on every recomposition.
    LaunchedEffect(isAtEnd, items) {
        if (isAtEnd) onEvent(RefreshEvent.RetryEvent)
    }
    // Remembered per onEvent so the pull-refresh callback keeps the same identity across
    // recompositions. A pull sends RefreshRequest, which is distinct from the RetryEvent sent when
    // the end of the list is reached.
    val onRetry = remember(onEvent) { { onEvent(RefreshEvent.RefreshRequest) } }
    // The pull state and the indicator both read isLoading, so the spinner shows whenever
    // isLoading is true, whatever started the load.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isLoading,
        onRefresh = onRetry,
    )
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState),
    ) {
        LazyColumn(
            state = listState,
        ) {
            // The empty state appears only when there are no items and nothing is loading, so
            // during a load with no items the list stays blank apart from the indicator.
            if (items.isEmpty() && !isLoading) {
                item { EmptyBookingList() }
            }
            // Groups are emitted in order of the first item of each type. For example, if the
            // first item is a ride, all rides come before all series even when the input mixes
            // them.
            items.groupBy { it.type }.forEach { (type, itemsOfType) ->
                when (type) {
                    ItemType.RIDE_SERIES -> {
                        addRideSeriesItems(
                            items = itemsOfType.map { it as RideSeries },
                            onClick = onClick,
                        )
                    }

                    ItemType.RIDE -> {
                        addRideItems(
                            items = itemsOfType.map { it as Ride },
                            showDot = showDot,
                            onClick = onClick,
                            onDisabledItemClick = {
                                scope.launch {
                                    // Strings are read from the context inside the coroutine, at
                                    // tap time. The snackbar is short and offers a dismiss action.
                                    val message = context.getString(R.string.error)
                                    val dismiss = context.getString(CommonR.string.dismiss)
                                    snackbarHostState.showSnackbar(
                                        message = message,
                                        actionLabel = dismiss,
                                        duration = SnackbarDuration.Short,
                                    )
                                }
                            },
                        )
                    }
                }
            }
        }
        // Placed after the LazyColumn inside the Box, so it draws over the top of the list.
        PullRefreshIndicator(
            refreshing = isLoading,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
        )
    }

    // Keyed on Unit, so collection starts once when BookingList enters composition and is not
    // restarted if a different errors flow is passed later. Each error shows as an indefinite
    // snackbar with a dismiss action.
    LaunchedEffect(Unit) {
        errors.collectEach { error ->
            snackbarHostState.showSnackbar(
                message = error.asString(context),
                actionLabel = context.getString(CommonR.string.dismiss),
                duration = SnackbarDuration.Indefinite,
            )
        }
    }
}

/**
 * fillParentMaxSize makes this single lazy item as large as the list's viewport, so the image and
 * message are centred on screen rather than at the top.
 */
@Composable
private fun LazyItemScope.EmptyBookingList() {
    Column(
        modifier = Modifier.fillParentMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.empty_booking_list),
            contentDescription = null,
        )
        Text(
            text = stringResource(R.string.empty_booking_list),
            modifier = Modifier.padding(top = 12.dp),
            style = MaterialTheme.typography.body1,
        )
    }
}

/**
 * Shows the error text uppercased and aligned to the end, in the theme's error colour, on one
 * line.
 */
@Composable
private fun ErrorText(errorText: UiText) {
    Text(
        modifier = Modifier.fillMaxWidth(),
        text = errorText.string.uppercase(),
        color = AppTheme.colors.error,
        textAlign = TextAlign.End,
        maxLines = 1,
        style = MaterialTheme.typography.caption,
    )
}
