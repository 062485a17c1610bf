/*
 * One switch: show is true to show progress and false to hide it.
 */
package app.core.ui.progress

/** Handed in by the game as a fragment tagged "Pay". */
interface ProgressListener {
    fun showProgress(show: Boolean)
}
