/*
 * Builds the app's Material 3 Typography by overriding size, weight, letter spacing and line
 * height for the roles passed to the constructor. Roles that are not passed keep the Material
 * defaults. The larger display, headline-medium and title-large styles use negative letter
 * spacing, while body and label styles get positive tracking. monoNum copies any given style,
 * swaps in the monospace family and turns on the OpenType "tnum" feature, so digits take equal
 * widths and columns of figures line up.
 */
package com.selrarel.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * titleLarge is 22sp and headlineSmall is 20sp, so sizes are not strictly ordered by role group.
 * The body styles set no fontWeight, which leaves that attribute unspecified in their TextStyle.
 */
val SelrarelTypography: Typography = Typography(
    displayMedium = TextStyle(
        fontSize = 32.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = (-0.5).sp,
        lineHeight = 40.sp,
    ),
    displaySmall = TextStyle(
        fontSize = 26.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = (-0.3).sp,
        lineHeight = 34.sp,
    ),
    headlineMedium = TextStyle(
        fontSize = 26.sp,
        fontWeight = FontWeight.Medium,
        letterSpacing = (-0.3).sp,
        lineHeight = 32.sp,
    ),
    headlineSmall = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 28.sp,
    ),
    titleLarge = TextStyle(
        fontSize = 22.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = (-0.2).sp,
        lineHeight = 30.sp,
    ),
    titleMedium = TextStyle(
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 24.sp,
    ),
    titleSmall = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 22.sp,
    ),
    bodyLarge = TextStyle(
        fontSize = 16.sp,
        letterSpacing = 0.15.sp,
        lineHeight = 24.sp,
    ),
    bodyMedium = TextStyle(
        fontSize = 14.sp,
        letterSpacing = 0.15.sp,
        lineHeight = 21.sp,
    ),
    bodySmall = TextStyle(
        fontSize = 13.sp,
        letterSpacing = 0.2.sp,
        lineHeight = 19.sp,
    ),
    labelLarge = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        letterSpacing = 0.1.sp,
        lineHeight = 20.sp,
    ),
    labelMedium = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        letterSpacing = 0.3.sp,
        lineHeight = 16.sp,
    ),
    labelSmall = TextStyle(
        fontSize = 11.sp,
        fontWeight = FontWeight.Medium,
        letterSpacing = 0.3.sp,
        lineHeight = 15.sp,
    ),
)

/** 数字 monospace + tabular-nums(equivalent: font-variant-numeric: tabular-nums)。 */
fun monoNum(base: TextStyle): TextStyle = base.copy(
    fontFamily = FontFamily.Monospace,
    fontFeatureSettings = "tnum",
)
