package com.dortatra.tv.ui.screens

/**
 * Key provider for the VOD sidebar.
 */
internal class VodSidebarKey(private val entries: List<SidebarEntry>) : (Int) -> Any {
    /**
     * Appending the index keeps keys unique across repeated ids, so id "x" at index 3 gives "x-3".
     */
    override fun invoke(index: Int): Any = "${entries[index].id}-$index"
}
