/*
 * A single mutable threshold shared by the whole app, starting at info.
 */
package logging

/**
 * The app's log threshold: 1 verbose, 2 info, 3 warn, 4 error. A call site logs when its level is
 * at least this one.
 */
object LogConfig {
    var level = 2
}
