/*
 * Collects a person's legal first and last name, street, city, state, zip code, date of birth and
 * email, and turns them into one submit intention. Each field's text lives in local saveable state
 * seeded from the prefilled parameters, and the caller sees none of the edits until the Continue
 * button sends Intention.SubmitIdentityForm through onIntention. Validation happens outside this
 * screen: the caller passes back a set of FormErrorType values, and each field checks for its own
 * type to switch on its error styling and message. The state picker shares an open or closed flag
 * with DropdownMenu, and the zip and date-of-birth fields strip non-digits and cap the length
 * before storing.
 */
package com.vellazo.login_flow.verify_identity.presentation.screen

import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.component.DropdownMenu
import com.vellazo.core.designsystem.component.PoweredByLucraBanner
import com.vellazo.core.designsystem.component.button.PrimaryButton
import com.vellazo.core.designsystem.component.text.LucraOutlinedTextField
import com.vellazo.core.designsystem.component.visual_transformations.DateVisualTransformation
import com.vellazo.core.designsystem.haptic.performErrorHaptic
import com.vellazo.core.designsystem.haptic.SelectionHaptic
import com.vellazo.core.designsystem.theme.BodySmallFont
import com.vellazo.core.designsystem.theme.H2Font
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundVariantColor
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.data.util.State
import com.vellazo.feature.login_flow.R
import com.vellazo.login_flow.verify_identity.state.mvi.FormErrorType
import com.vellazo.login_flow.verify_identity.state.mvi.Intention

/**
 * The prefilled values are read only when the field state is first created, so changing a
 * prefilled argument on a later recomposition does not overwrite what the user has typed.
 * isSubmitting only drives the button's loading look and does not disable the fields.
 */
@Composable
internal fun IdentityFormScreen(
    modifier: Modifier = Modifier,
    prefilledFirstName: String = "",
    prefilledLastName: String = "",
    prefilledStreet: String = "",
    prefilledCity: String = "",
    prefilledZip: String = "",
    prefilledEmail: String = "",
    prefilledState: State? = null,
    isSubmitting: Boolean = false,
    formErrors: Set<FormErrorType> = emptySet(),
    onIntention: (Intention) -> Unit,
) {
    // The haptic helpers take an Android View, so the hosting view is captured once here and used
    // inside the click and change lambdas below.
    val view = LocalView.current
    // This uses remember rather than rememberSaveable, so an open menu closes again after an
    // activity recreation. It is passed to DropdownMenu as a MutableState so that the menu and the
    // item clicks below toggle the same flag.
    val showStateDropDown: MutableState<Boolean> = remember { mutableStateOf(false) }
    // rememberSaveable keeps each field's text across configuration changes and process
    // recreation, which plain remember would lose.
    var firstName by rememberSaveable { mutableStateOf(prefilledFirstName) }
    var lastName by rememberSaveable { mutableStateOf(prefilledLastName) }
    var street by rememberSaveable { mutableStateOf(prefilledStreet) }
    var city by rememberSaveable { mutableStateOf(prefilledCity) }
    var zip by rememberSaveable { mutableStateOf(prefilledZip) }
    // There is no prefill parameter for the date of birth, so it always starts empty. It holds at
    // most 8 raw digits with no separators.
    var dob by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf(prefilledEmail) }
    var selectedState by rememberSaveable { mutableStateOf(prefilledState) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Just making sure it’s really you",
            color = onBackgroundColor(),
            textAlign = TextAlign.Center,
            style = H2Font()
        )
        Text(
            modifier = Modifier.padding(bottom = 24.dp),
            text = "In compliance with federal and state regulations and to ensure a secure user experience before allowing you to send or receive money.",
            color = onBackgroundVariantColor(),
            textAlign = TextAlign.Center,
            style = BodySmallFont()
        )

        // Every text field follows the same pattern: the value comes from the local var and
        // onValueChange writes the text back without trimming it. The error flag and message
        // appear only while formErrors contains that field's error type, and errorText is null
        // otherwise.
        LucraOutlinedTextField(
            value = firstName,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            onValueChange = { firstName = it },
            label = stringResource(R.string.verify_legal_first_name),
            imeOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                keyboardType = KeyboardType.Text
            ),
            isError = formErrors.contains(FormErrorType.INVALID_FIRST_NAME),
            errorText = if (formErrors.contains(FormErrorType.INVALID_FIRST_NAME)) {
                // The message shown comes from the error type itself, so the wording is the same
                // wherever that type is reported.
                FormErrorType.INVALID_FIRST_NAME.errorMessage
            } else {
                null
            }
        )

        LucraOutlinedTextField(
            value = lastName,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            onValueChange = { lastName = it },
            label = stringResource(R.string.verify_legal_last_name),
            imeOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                keyboardType = KeyboardType.Text
            ),
            isError = formErrors.contains(FormErrorType.INVALID_LAST_NAME),
            errorText = if (formErrors.contains(FormErrorType.INVALID_LAST_NAME)) {
                FormErrorType.INVALID_LAST_NAME.errorMessage
            } else {
                null
            }
        )

        // The street field reports its errors under INVALID_ADDRESS, not a street-specific type.
        LucraOutlinedTextField(
            value = street,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            onValueChange = { street = it },
            label = stringResource(R.string.verify_street),
            imeOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                keyboardType = KeyboardType.Text
            ),
            isError = formErrors.contains(FormErrorType.INVALID_ADDRESS),
            errorText = if (formErrors.contains(FormErrorType.INVALID_ADDRESS)) {
                FormErrorType.INVALID_ADDRESS.errorMessage
            } else {
                null
            }
        )

        LucraOutlinedTextField(
            value = city,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            onValueChange = { city = it },
            label = stringResource(R.string.verify_city),
            imeOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                keyboardType = KeyboardType.Text
            ),
            isError = formErrors.contains(FormErrorType.INVALID_CITY),
            errorText = if (formErrors.contains(FormErrorType.INVALID_CITY)) {
                FormErrorType.INVALID_CITY.errorMessage
            } else {
                null
            }
        )

        // State and zip share one row, and each Box takes half of the width through weight 0.5f.
        // Top alignment keeps the two inputs level when only one of them shows error text
        // underneath.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier.weight(0.5f)
            ) {
                // While nothing is chosen, the button reads "State" and isStateSelected is false,
                // which lets DropdownMenu style the unselected case differently.
                val buttonText: String = selectedState?.abbreviation ?: "State"
                val isStateSelected: Boolean = selectedState?.abbreviation != null
                val isError: Boolean = formErrors.contains(FormErrorType.INVALID_STATE)
                DropdownMenu(
                    dropDownContent = {
                        State.names().forEach {
                            val stateName = it.stateName
                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 8.dp)
                                    .clickable {
                                        SelectionHaptic.performSelectionHaptic(view)
                                        selectedState = it
                                        // Clearing the shared flag is what closes the menu,
                                        // because DropdownMenu reads this same MutableState.
                                        showStateDropDown.value = false
                                    },
                                color = onSurfaceColor(),
                                text = stateName,
                            )
                        }
                    },
                    buttonText = buttonText,
                    modifier = Modifier.fillMaxWidth(),
                    mutableShowDropDown = showStateDropDown,
                    isStateSelected = isStateSelected,
                    isError = isError,
                    errorText = if (formErrors.contains(FormErrorType.INVALID_STATE)) {
                        FormErrorType.INVALID_STATE.errorMessage
                    } else {
                        null
                    }
                )
            }

            Box(
                modifier = Modifier.weight(0.5f)
            ) {
                // Non-digits are dropped before the length check, so pasting "12345-6789" stores
                // "123456789". Input that would leave more than 9 digits is rejected as a whole:
                // the error haptic plays and the previous zip stays. This field does not require
                // exactly 5 or 9 digits.
                LucraOutlinedTextField(
                    value = zip,
                    modifier = Modifier
                        .fillMaxWidth(),
                    onValueChange = {
                        val filtered = it.filter { char -> char.isDigit() }
                        if (filtered.length > 9) {
                            performErrorHaptic(view)
                        } else {
                            zip = filtered
                        }
                    },
                    label = stringResource(R.string.verify_zip_code),
                    imeOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    isError = formErrors.contains(FormErrorType.INVALID_ZIP_CODE),
                    errorText = if (formErrors.contains(FormErrorType.INVALID_ZIP_CODE)) {
                        FormErrorType.INVALID_ZIP_CODE.errorMessage
                    } else {
                        null
                    }
                )
            }

        }

        // Only digits are stored, for example "01151990". Any separators on screen come from
        // DateVisualTransformation, so the submitted dob has none. Input that filters to more than
        // 8 digits, such as a long paste, leaves dob unchanged and plays the error haptic.
        LucraOutlinedTextField(
            value = dob,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            onValueChange = {
                val filtered = it.filter { char -> char.isDigit() }
                if (filtered.length > 8) performErrorHaptic(view) else dob = filtered
            },
            label = stringResource(R.string.verify_dob),
            imeOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number
            ),
            placeholder = "MM/DD/YYYY",
            isError = formErrors.contains(FormErrorType.INVALID_DOB),
            errorText = if (formErrors.contains(FormErrorType.INVALID_DOB)) {
                FormErrorType.INVALID_DOB.errorMessage
            } else {
                null
            },
            visualTransformation = DateVisualTransformation()
        )

        // Email text is stored exactly as typed, with no digit filtering and no
        // auto-capitalization. The Email keyboard type only changes which keyboard is offered and
        // does not enforce a format.
        LucraOutlinedTextField(
            value = email,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            onValueChange = { email = it },
            label = stringResource(R.string.verify_email),
            imeOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                keyboardType = KeyboardType.Email
            ),
            isError = formErrors.contains(FormErrorType.INVALID_EMAIL),
            errorText = if (formErrors.contains(FormErrorType.INVALID_EMAIL)) {
                FormErrorType.INVALID_EMAIL.errorMessage
            } else {
                null
            }
        )
        // This line is static guidance text and is tied to no error type.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            text = "Information should match your government ID",
            color = onBackgroundVariantColor(),
            style = BodySmallFont()
        )
        // Values are sent exactly as held. Name, street, city, zip and email may be empty, dob and
        // zip are digits only, and state may be null. Any errors come
        // back through formErrors.
        PrimaryButton(
            label = "Continue",
            onClick = {
                onIntention(
                    Intention.SubmitIdentityForm(
                        firstName = firstName,
                        lastName = lastName,
                        street = street,
                        city = city,
                        zip = zip,
                        dob = dob,
                        email = email,
                        state = selectedState
                    )
                )
            },
            isLoading = isSubmitting,
        )
        // The banner has a fixed 200dp width instead of filling the column, and its padding leaves
        // space below the button.
        PoweredByLucraBanner(
            modifier = Modifier
                .width(200.dp)
                .padding(top = 24.dp, bottom = 36.dp),
        )
    }
}

/**
 * The preview renders with every default: empty fields, no state chosen, no errors, no loading,
 * and a no-op onIntention, so the Continue button does nothing here.
 */
@Preview
@Composable
private fun IdentityFormScreenPreview() {
    LucraTheme {
        IdentityFormScreen(onIntention = {})
    }
}
