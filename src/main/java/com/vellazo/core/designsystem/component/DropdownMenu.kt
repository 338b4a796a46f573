/*
 * Draws an outlined button that opens a Material dropdown menu, with optional error text
 * underneath. The open flag is a MutableState owned by the caller: a click sets it true and
 * dismissing the menu sets it false, so the caller can also close it, for example after an item is
 * picked.
 */
package com.vellazo.core.designsystem.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundVariantColor
import androidx.compose.material3.DropdownMenu as MaterialDropdownMenu

/**
 * A button showing [buttonText] that opens [dropDownContent] in a menu while
 * [mutableShowDropDown] is true.
 */
@Composable
fun DropdownMenu(
    dropDownContent: @Composable ColumnScope.() -> Unit,
    buttonText: String,
    mutableShowDropDown: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    isStateSelected: Boolean = false,
    isError: Boolean = false,
    errorText: String? = null,
) {
    Column(modifier) {
        Box {
            OutlinedButton(onClick = { mutableShowDropDown.value = true }) {
                // The error colour wins over the selected colour; unselected text takes the muted
                // variant colour, like a placeholder.
                Text(
                    text = buttonText,
                    color = if (isError) MaterialTheme.colorScheme.error else if (isStateSelected) onBackgroundColor() else onBackgroundVariantColor(),
                )
            }
            // Sharing the Box with the button anchors the menu to the button.
            MaterialDropdownMenu(
                expanded = mutableShowDropDown.value,
                onDismissRequest = { mutableShowDropDown.value = false },
                content = dropDownContent,
            )
        }
        // The error text shows whenever it is non-null, even when isError is false.
        if (errorText != null) {
            Text(text = errorText, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
    }
}
