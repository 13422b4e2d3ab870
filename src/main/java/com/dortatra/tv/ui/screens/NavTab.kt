/*
 * Describes one navigation tab; its route may be null.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

internal data class NavTab(val key: String, val label: String, val icon: ImageVector, val route: String?)
