package app.boost

/**
 * Runs after an import: launches the game.
 */
object ImportDone {
    @JvmField
    val notifier = Runnable { ConfigModule.launchGame() }
}
