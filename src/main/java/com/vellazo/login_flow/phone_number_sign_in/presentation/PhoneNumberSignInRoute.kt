/*
 * Renders the two-step phone sign-in screen from the view model's state and turns every user
 * action into an intent. The state's canStepBack flag picks the step: when it is true the field
 * takes a numeric code and Continue sends SubmitVerificationCode, and when it is false the field
 * takes a phone number and Continue sends SubmitPhoneNumber. The content state then decides what
 * shows under the button. The typed text lives only in this composable until it is submitted. Side
 * effects from the view model drive the snackbar, the error haptic and leaving the flow.
 */
package com.vellazo.login_flow.phone_number_sign_in.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.component.button.PrimaryButton
import com.vellazo.core.designsystem.component.text.LucraOutlinedTextField
import com.vellazo.core.designsystem.haptic.performErrorHaptic
import com.vellazo.core.designsystem.theme.BodySmallFont
import com.vellazo.core.designsystem.theme.H2Font
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundVariantColor
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.login_flow.phone_number_sign_in.analytic.PhoneNumberSignInAnalytics
import com.vellazo.login_flow.phone_number_sign_in.presentation.component.ToSDisclaimer
import com.vellazo.login_flow.phone_number_sign_in.state.PhoneNumberSignInViewModel
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.Intent
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.ScreenContentState
import com.vellazo.login_flow.phone_number_sign_in.state.mvi.SideEffect
import kotlinx.coroutines.launch
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect

/**
 * Phone number entry, then the verification code; authentication ends on the welcome screen when
 * it is enabled, else on the final destination.
 */
@Composable
internal fun PhoneNumberSignInRoute(
    onNavBackFromSignInClick: () -> Unit,
    onAlreadyAccount: () -> Unit,
    onSignUpComplete: () -> Unit,
    tosLink: String,
    privacyLink: String,
    snackbarHostState: SnackbarHostState,
    viewModel: PhoneNumberSignInViewModel = viewModel(
        factory = PhoneNumberSignInViewModel.Factory(LocalSdkDependencies.current),
    ),
) {
    // Each new state from the view model's container recomposes this function, so every read of
    // state below sees the latest one.
    val state by viewModel.collectAsState()
    // The host view is kept because the error haptic side effect is performed on a View.
    val view = LocalView.current
    // Launching the snackbar here means the side-effect collector does not wait on
    // showSuccessSnackbar before it handles the next effect.
    val coroutineScope = rememberCoroutineScope()
    // A local val is needed so that the when at the bottom can smart-cast content and read
    // resendCodeAffordance.
    val content = state.screenContentState
    // The field starts empty on each step.
    var input by rememberSaveable(state.canStepBack) { mutableStateOf("") }
    // Uses plain remember, unlike the saveable input, so an open lock dialog closes again when the
    // activity is recreated. The MutableState itself goes to phoneLockedTapHandler so that the
    // handler can set it.
    val phoneLockedPopup = remember { mutableStateOf(false) }

    // Exit leaves through the back callback. AuthenticationCompleted is routed by
    // welcomeScreenEnabled: when it is on, onAlreadyAccount is called, otherwise onSignUpComplete.
    viewModel.collectSideEffect { sideEffect ->
        when (sideEffect) {
            is SideEffect.ShowSuccessSnackbar -> coroutineScope.launch { showSuccessSnackbar(snackbarHostState, sideEffect) }
            SideEffect.PerformErrorHaptic -> performErrorHaptic(view)
            SideEffect.Exit -> onNavBackFromSignInClick()
            // state is a delegated property, so welcomeScreenEnabled is read at the moment the
            // effect arrives.
            SideEffect.AuthenticationCompleted -> if (state.welcomeScreenEnabled) onAlreadyAccount() else onSignUpComplete()
        }
    }

    // Keyed on canStepBack, so a screen-load analytic is sent when the screen first shows and
    // again on each step change, in either direction. Recompositions within the same step send
    // nothing.
    LaunchedEffect(state.canStepBack) {
        val screenLoad = if (state.canStepBack) {
            PhoneNumberSignInAnalytics.load2FAEntryScreen
        } else {
            PhoneNumberSignInAnalytics.loadPhoneNumberEntryScreen
        }
        viewModel.onIntent(Intent.TrackAnalytic(screenLoad))
    }

    // System back and the top bar icon send the same BackClicked intent. The view model then
    // decides between returning to phone entry and emitting Exit.
    BackHandler { viewModel.onIntent(Intent.BackClicked) }

    // The whole screen scrolls, so the field, the button and the disclaimer stay reachable when
    // the height is short.
    Column(
        Modifier
            .fillMaxSize()
            .background(backgroundColor())
            .verticalScroll(rememberScrollState()),
    ) {
        // The icon and the title come from state, so each step can set its own.
        LucraTopAppBar(
            navigationIcon = painterResource(state.topBarIcon),
            onNavigationClick = { viewModel.onIntent(Intent.BackClicked) },
            title = state.topBarTitle,
        )
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(text = state.title, color = onBackgroundColor(), style = H2Font())
            Text(text = state.description, color = onBackgroundVariantColor(), style = BodySmallFont())

            // Only the phone step can lock the field, and phoneNumberInputEnabled decides it. For
            // any other content the safe cast gives null, which falls back to true, so that field
            // is always editable.
            val inputEnabled = (content as? ScreenContentState.EnterPhoneNumber)?.phoneNumberInputEnabled(state) ?: true
            Box {
                // A locked field shows the prepopulated number from state, or nothing if there is
                // none, instead of input. The code step gets a number keyboard and the phone step
                // a phone keyboard. Any error message also puts the field in its error look.
                LucraOutlinedTextField(
                    value = if (inputEnabled) input else state.prepopulatedPhoneNumber.orEmpty(),
                    onValueChange = { input = it },
                    label = state.inputHint,
                    modifier = Modifier.fillMaxWidth(),
                    imeOptions = KeyboardOptions(
                        keyboardType = if (state.canStepBack) KeyboardType.Number else KeyboardType.Phone,
                    ),
                    isError = state.errorMessage != null,
                    errorText = state.errorMessage,
                    enabled = inputEnabled,
                )
                // A locked field takes no input; a tap on it explains why.
                if (!inputEnabled) {
                    // matchParentSize covers exactly the field without changing the Box's size.
                    // The pointerInput keys restart the tap handler whenever content or state
                    // changes, so the handler never works on old values.
                    Box(
                        Modifier
                            .matchParentSize()
                            .pointerInput(content, state, phoneLockedTapHandler(content, state, phoneLockedPopup)),
                    )
                }
            }

            // On the code step the button stays enabled even with an empty field, so the view
            // model can answer a blank code with its own message. On the phone step,
            // canContinue(input) gates the button.
            PrimaryButton(
                label = state.continueButtonText,
                onClick = {
                    viewModel.onIntent(
                        if (state.canStepBack) Intent.SubmitVerificationCode(input) else Intent.SubmitPhoneNumber(input),
                    )
                },
                isLoading = state.loading,
                enabled = state.canStepBack || state.canContinue(input),
            )

            // Under the button, the code step offers Resend Code and the phone step shows the
            // disclaimer with the links the caller passed in.
            when (content) {
                is ScreenContentState.EnterVerificationCode -> TextButton(
                    onClick = { viewModel.onIntent(Intent.ResendCodeClicked) },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(text = content.resendCodeAffordance, color = onBackgroundColor())
                }

                is ScreenContentState.EnterPhoneNumber -> ToSDisclaimer(
                    tosLink = tosLink,
                    privacyLink = privacyLink,
                )
            }
        }
    }

    // The flag is set only by a tap on the locked field. Dismissing the dialog and pressing OK
    // both clear it.
    if (phoneLockedPopup.value) {
        AlertDialog(
            onDismissRequest = { phoneLockedPopup.value = false },
            title = { Text("Phone number locked") },
            text = { Text("This phone number comes from your account and can't be changed here.") },
            confirmButton = { TextButton(onClick = { phoneLockedPopup.value = false }) { Text("OK") } },
        )
    }
}
