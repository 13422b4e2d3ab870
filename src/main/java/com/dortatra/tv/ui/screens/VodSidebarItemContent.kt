/*
 * Returns the content lambda for each row of the VOD sidebar list. A divider entry draws a thin
 * horizontal line; any other entry draws a SidebarRow that passes its id to onFocus and onEnter.
 * Every row gets a requester from focusByIndex via sidebarRequesterFor, and the row whose id
 * equals selectedId also gets selectedFocusRequester, so focus can be sent to it directly.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Content builder for the VOD sidebar list.
 */
internal fun vodSidebarItemContent(
    entries: List<SidebarEntry>,
    selectedId: String,
    selectedFocusRequester: FocusRequester,
    onFocus: (String) -> Unit,
    onEnter: (String) -> Unit,
    focusByIndex: Map<Int, FocusRequester>,
): @Composable LazyItemScope.(Int) -> Unit = { i ->
    val e = entries[i]
    if (e.isDivider) {
        // Dividers attach no focus requester and no callbacks.
        Box(
            Modifier
                .padding(horizontal = 24.dp, vertical = 10.dp)
                .fillMaxWidth()
                .height(1.dp)
                .background(Color(0x14FFFFFF)),
        )
    } else {
        val isSel = e.id == selectedId
        // Two chained focusRequester modifiers let both the index-based requester and the
        // selection requester move focus to this row.
        val itemMod = if (isSel) {
            Modifier
                .focusRequester(focusByIndex.sidebarRequesterFor(i))
                .focusRequester(selectedFocusRequester)
        } else {
            Modifier
                .focusRequester(focusByIndex.sidebarRequesterFor(i))
        }
        SidebarRow(
            entry = e,
            isSelected = isSel,
            modifier = itemMod,
            onFocus = { onFocus(e.id) },
            onEnter = { onEnter(e.id) },
        )
    }
}
