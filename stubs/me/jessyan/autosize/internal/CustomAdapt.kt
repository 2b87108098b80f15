// Stand-in for the screen-adaptation library's CustomAdapt (me.jessyan.autosize, not served here).
package me.jessyan.autosize.internal

/** A screen that chooses its own design size for the library's density adaptation. */
interface CustomAdapt {
    fun isBaseOnWidth(): Boolean

    fun getSizeInDp(): Float
}
