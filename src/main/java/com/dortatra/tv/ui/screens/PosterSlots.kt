package com.dortatra.tv.ui.screens

import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

// Loading slots draw nothing; error slots either draw nothing or show the missing-poster placeholder.
internal val lambda1: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
}

/**
 * This error slot is empty, so a failed load leaves the image area blank instead of showing
 * PosterMissing.
 */
internal val lambda2: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
}

internal val lambda3: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
}

/**
 * This runs only when the image request fails, so the placeholder replaces the failed image.
 */
internal val lambda4: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
    PosterMissing()
}

internal val lambda5: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
}

internal val lambda6: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
}

internal val lambda7: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
    PosterMissing()
}
