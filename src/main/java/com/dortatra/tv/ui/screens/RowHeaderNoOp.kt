package com.dortatra.tv.ui.screens

// Default no-op action for RowHeader
internal object RowHeaderNoOp : () -> Unit {
    /**
     * Empty body, so invoking it has no effect; being an object, one shared instance serves all
     * callers.
     */
    override fun invoke() {}
}
