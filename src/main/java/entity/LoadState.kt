package entity

/**
 * The network status shown on the tutorial pages: the network code (-1 none, 1 cellular, 2 Wi-Fi,
 * 9 Ethernet, other codes other networks) and its label.
 */
data class LoadState(val code: Int, val message: String)
