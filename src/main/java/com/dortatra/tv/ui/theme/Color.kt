package com.dortatra.tv.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color

val Cyan = Color(0xFF22D3EE)
val Blue = Color(0xFF3B82F6)
val BgBlack = Color(0xFF05070D)
val TextPrimary = Color(0xFFF1F5F9)
val SurfaceNavy = Color(0xFF0F172A)
val SurfaceElev = Color(0xFF1E293B)
val TextSecondary = Color(0xFF94A3B8)
val Red = Color(0xFFF87171)
val BorderSlate = Color(0xFF334155)
val Black = Color(0xFF000000)
val Gold = Color(0xFFFBBF24)
val Platinum = Color(0xFFE5E7EB)

val HushTypography = Typography()
