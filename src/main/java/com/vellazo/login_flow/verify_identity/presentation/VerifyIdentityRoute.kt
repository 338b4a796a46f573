/*
 * Runs the identity-verification screen by linking a VerifyIdentityViewModel's state and one-shot
 * side effects to navigation callbacks, snackbars, haptics and an error dialog.
 * VerifyIdentityLandingRoute collects the state and handles each side effect, then passes the
 * state to VerifyIdentityScreen, which picks the ID-scan web view, a loading screen or a prefilled
 * identity form. Dialog buttons carry DialogAction values, and handleDialogAction turns them back
 * into intentions and side effects. The error dialog only appears or disappears when a
 * ShowErrorDialog or HideErrorDialog side effect reaches the route. A loading overlay can cover
 * the content.
 */
package com.vellazo.login_flow.verify_identity.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.VerificationStatus
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.component.dialog.IdentityVerificationDialog
import com.vellazo.core.designsystem.component.dialog.LoadingDialog
import com.vellazo.core.designsystem.ext.OnComposableAppear
import com.vellazo.core.designsystem.haptic.performErrorHaptic
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.backgroundDimColor
import com.vellazo.data.util.State
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.login_flow.verify_identity.analytic.VerifyIdentityAnalytics
import com.vellazo.login_flow.verify_identity.presentation.screen.IdentityFormScreen
import com.vellazo.login_flow.verify_identity.presentation.screen.LoadingScreen
import com.vellazo.login_flow.verify_identity.presentation.screen.VerifyIdentityScanIdWebView
import com.vellazo.login_flow.verify_identity.state.VerifyIdentityViewModel
import com.vellazo.login_flow.verify_identity.state.mvi.DialogAction
import com.vellazo.login_flow.verify_identity.state.mvi.ErrorDialogData
import com.vellazo.login_flow.verify_identity.state.mvi.Intention
import com.vellazo.login_flow.verify_identity.state.mvi.SideEffect
import com.vellazo.login_flow.verify_identity.state.mvi.TopLevelVerificationState
import com.vellazo.login_flow.verify_identity.state.mvi.VerificationScreenContentState
import kotlinx.coroutines.launch
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect

/**
 * The default view model is built by a factory from LocalSdkDependencies.current. Callers such as
 * previews or tests can pass their own instance instead.
 */
@Composable
internal fun VerifyIdentityLandingRoute(
    onBackClick: () -> Unit,
    onContactUs: () -> Unit,
    onNavigateToAddFunds: () -> Unit,
    onNavigateToWithdrawFunds: () -> Unit,
    snackbarHostState: SnackbarHostState,
    viewModel: VerifyIdentityViewModel = viewModel(factory = VerifyIdentityViewModel.Factory(LocalSdkDependencies.current))
) {
    val screenState by viewModel.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val view = LocalView.current

    // The dialog contents live in local saveable state, not in view-model state. Only side effects
    // set or clear this value, and null means no dialog is shown.
    var showErrorDialog: ErrorDialogData? by rememberSaveable { mutableStateOf(null) }

    viewModel.collectSideEffect { sideEffect ->
        when (sideEffect) {
            SideEffect.NavigateBack -> onBackClick()
            // The route reads the flags from the most recently collected screenState. If both
            // flags are true, add-funds wins. If neither is true, the user is sent back.
            SideEffect.SubmissionCompleted -> when {
                screenState.navigateToAddFundsAfterSuccess -> onNavigateToAddFunds()
                screenState.navigateToWithdrawFundsAfterSuccess -> onNavigateToWithdrawFunds()
                else -> onBackClick()
            }
            // Showing the snackbar suspends, so it runs in the remembered scope. This keeps it
            // from holding up the side-effect collector.
            SideEffect.AlreadyVerified -> coroutineScope.launch {
                showAlreadyVerifiedSnackbar(snackbarHostState)
            }
            is SideEffect.ShowErrorDialog -> showErrorDialog = sideEffect.dialogData
            SideEffect.HideErrorDialog -> showErrorDialog = null
            // The dialog is cleared before the route leaves for support, so it is not left open on
            // return.
            SideEffect.NavigateToCustomerSupport -> {
                showErrorDialog = null
                onContactUs()
            }
            SideEffect.PerformErrorHaptic -> performErrorHaptic(view)
        }
    }

    // This block runs when the route first appears. It records the KYC load analytic and then
    // collects errorSnackbarMessage. The collect call suspends while the flow stays active, so any
    // code placed after it would not run until the flow finishes.
    OnComposableAppear {
        viewModel.onIntention(
            Intention.TrackAnalytic(analyticEvent = VerifyIdentityAnalytics.loadKYC)
        )
        viewModel.errorSnackbarMessage.collect(ShowErrorSnackbar(snackbarHostState))
    }

    // During the ID scan, a back press asks the view model for an exit confirmation instead of
    // leaving. Every other state goes through NavigateBack, so the side-effect handler above calls
    // onBackClick.
    BackHandler {
        if (screenState.screenContentState is VerificationScreenContentState.IdScanWebView) {
            viewModel.onIntention(Intention.PromptExitIdScanWebViewConfirmation)
        } else {
            viewModel.postSideEffect(SideEffect.NavigateBack)
        }
    }

    VerifyIdentityScreen(
        screenState = screenState,
        onIntention = viewModel::onIntention,
        postSideEffect = viewModel::postSideEffect
    )

    // AnimatedVisibility keeps its content composed while the exit animation plays. During that
    // time showErrorDialog is already null, which is why the null check below is needed.
    AnimatedVisibility(
        visible = showErrorDialog != null
    ) {
        // The load-failure analytic is recorded each time the dialog becomes visible.
        OnComposableAppear {
            trackLoadKycFailure(viewModel)
        }

        // The value is copied into a local first because a delegated var cannot be smart-cast to
        // non-null.
        val dialogData = showErrorDialog

        if (dialogData != null) {
            IdentityVerificationDialog(
                title = dialogData.title,
                body = dialogData.body,
                primaryButtonText = dialogData.button1Text,
                onPrimaryClick = {
                    handleDialogAction(dialogData.button1Action, viewModel)
                },
                onSecondaryClick = dialogData.button2Action?.let {
                    {
                        // A secondary click handler is built only when button2Action is non-null.
                        // Otherwise the dialog gets null for onSecondaryClick.
                        handleDialogAction(it, viewModel)
                    }
                },
                secondaryButtonText = dialogData.button2Text,
                helpfulTips = dialogData.bullets,
                onDismissRequest = {
                    viewModel.postSideEffect(SideEffect.HideErrorDialog)
                }
            )
        }
    }

    // The pending analytic is recorded each time the overlay appears. The overlay is drawn on top
    // of whatever content is showing.
    AnimatedVisibility(
        visible = screenState.showLoadingOverlay
    ) {
        OnComposableAppear {
            trackLoadKycPending(viewModel)
        }
        LoadingDialog(
            title = "ID Verification in Progress"
        )
    }
}

/**
 * Main verify identity screen composable.
 *
 * @param screenState Current screen state
 * @param onIntention Callback for user intentions
 * @param postSideEffect Callback for posting side effects
 */
@Composable
private fun VerifyIdentityScreen(
    screenState: TopLevelVerificationState,
    onIntention: (Intention) -> Unit,
    postSideEffect: (SideEffect) -> Unit
) {
    val contentState = screenState.screenContentState

    when (contentState) {
        is VerificationScreenContentState.IdScanWebView -> {
            // The web view fills the whole screen and has no top bar. Its own back callback posts
            // NavigateBack directly, so it skips the confirmation prompt that BackHandler shows.
            VerifyIdentityScanIdWebView(
                modifier = Modifier.fillMaxSize(),
                webViewUrl = contentState.url,
                webViewUrlToCallOnBack = contentState.urlToCallOnBack,
                onBackClick = { postSideEffect(SideEffect.NavigateBack) }
            )
        }

        else -> {
            // Every state except the web view shares this dimmed, scrollable column. Its close
            // icon posts NavigateBack.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = backgroundDimColor())
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val navBarTitle = screenState.navBarTitle
                val navIcon = painterResource(LucraIcons.closeIcon)
                LucraTopAppBar(
                    title = navBarTitle,
                    navigationIcon = navIcon,
                    onNavigationClick = { postSideEffect(SideEffect.NavigateBack) }
                )

                // This when is re-checked against contentState, so only Loading and IdentityForm
                // draw a body. Any other state shows just the top bar.
                when (contentState) {
                    VerificationScreenContentState.Loading -> {
                        LoadingScreen()
                    }

                    is VerificationScreenContentState.IdentityForm -> {
                        // LaunchedEffect(Unit) posts AlreadyVerified once each time this branch
                        // enters composition, not on every recomposition. No snackbar is shown
                        // while a submission is in flight.
                        if (contentState.userVerificationStatus == VerificationStatus.Verified && !contentState.isSubmitting) {
                            LaunchedEffect(Unit) {
                                postSideEffect(SideEffect.AlreadyVerified)
                            }
                        }

                        // Nullable address fields default to empty strings, and first and last
                        // names are passed through as they are. The state abbreviation is resolved
                        // through State.findByAbbrev.
                        with(contentState.privateInfo) {
                            IdentityFormScreen(
                                modifier = Modifier.padding(top = 40.dp),
                                prefilledFirstName = firstName,
                                prefilledLastName = lastName,
                                prefilledStreet = address ?: "",
                                prefilledCity = city ?: "",
                                prefilledZip = zip ?: "",
                                prefilledEmail = email ?: "",
                                prefilledState = State.findByAbbrev(state),
                                isSubmitting = contentState.isSubmitting,
                                formErrors = contentState.formErrors,
                                onIntention = onIntention
                            )
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }
}

/**
 * Handles dialog actions by posting appropriate intentions and side effects.
 */
private fun handleDialogAction(
    action: DialogAction,
    viewModel: VerifyIdentityViewModel
) {
    // START_ID_SCAN, START_ID_SCAN_WITH_ANALYTICS, EXIT_ID_SCAN_WEBVIEW and HIDE_DIALOG each post
    // HideErrorDialog before anything else, so the dialog closes before the next state appears.
    // NAVIGATE_TO_CUSTOMER_SUPPORT relies on its side-effect handler to clear the dialog.
    when (action) {
        DialogAction.START_ID_SCAN -> {
            viewModel.postSideEffect(SideEffect.HideErrorDialog)
            viewModel.onIntention(Intention.StartIdScan())
        }

        // This case starts the same scan as START_ID_SCAN, but sets trackStartPersonaFlowAnalytic
        // to true so that start is also tracked.
        DialogAction.START_ID_SCAN_WITH_ANALYTICS -> {
            viewModel.postSideEffect(SideEffect.HideErrorDialog)
            viewModel.onIntention(Intention.StartIdScan(trackStartPersonaFlowAnalytic = true))
        }

        DialogAction.EXIT_ID_SCAN_WEBVIEW -> {
            viewModel.postSideEffect(SideEffect.HideErrorDialog)
            viewModel.onIntention(Intention.ExitIdScanWebView)
        }

        // The analytic is queued as an intention before the navigation side effect is posted.
        DialogAction.NAVIGATE_TO_CUSTOMER_SUPPORT -> {
            viewModel.onIntention(
                Intention.TrackAnalytic(analyticEvent = VerifyIdentityAnalytics.contactSupportPressed)
            )

            viewModel.postSideEffect(SideEffect.NavigateToCustomerSupport)
        }

        // This case does not clear the dialog here. It posts NavigateBack, which makes the route
        // call onBackClick.
        DialogAction.NAVIGATE_BACK -> {
            viewModel.postSideEffect(SideEffect.NavigateBack)
        }

        DialogAction.HIDE_DIALOG -> {
            viewModel.postSideEffect(SideEffect.HideErrorDialog)
        }
    }
}
