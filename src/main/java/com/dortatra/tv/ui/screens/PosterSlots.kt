/*
 * Defines top-level composable lambdas whose receiver and parameter types match Coil's
 * SubcomposeAsyncImage loading and error slots. Because they are top-level vals, each lambda is
 * created once and the same instance is reused on every recomposition.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

// Loading slots draw nothing; error slots either draw nothing or show the missing-poster placeholder.
internal val lambda1: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
}

internal val blankErrorSlot: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
}

internal val detailPosterLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
}

/**
 * The Error state argument is ignored, so the same placeholder appears whatever caused the
 * failure.
 */
internal val detailPosterError: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
    PosterMissing()
}

internal val lambda5: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
}

internal val cardPosterLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
}

/**
 * This follows the same rule as detailPosterError: the failure cause never changes what is drawn.
 */
internal val cardPosterError: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
    PosterMissing()
}
