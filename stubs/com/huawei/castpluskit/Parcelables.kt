// Stand-in for the Huawei cast kit (CastPlus Kit) parcelables that the cast service and the sink service exchange.
package com.huawei.castpluskit

/** A phone that asks to project, or is projecting, onto this receiver. */
class ProjectionDevice(@JvmField val id: String, @JvmField val name: String)

/**
 * How the receiver authenticates a phone: with a cast password, or (no-argument form) with a fresh
 * PIN shown on screen for each connection. isNewPwd tells the engine the password was just changed.
 */
class AuthInfo(@JvmField val password: String?, @JvmField val isNewPwd: Boolean) {
    constructor() : this(null, false)
}

/** The receiver's capability: connect timeout in seconds and projection mode. */
class HiSightCapability {
    @JvmField var timeout = 0
    @JvmField var mode = 0
}

/** How the receiver shows itself to phones while discoverable. */
class DeviceInfo(@JvmField val deviceName: String?, @JvmField val token: String)

/** A play, pause or stop request for one connected device, by its id. */
class TrackControl @JvmOverloads constructor(
    @JvmField val id: String,
    @JvmField val flags: Int = 0,
    @JvmField val deviceName: String? = null
)

/** The sink's answer to a connect request: the device it accepts. */
class ConnectRequestChoice(@JvmField val device: ProjectionDevice)

/** A display change reported to the client: the device, its PIN, the network quality. */
class DisplayInfo @JvmOverloads constructor(
    @JvmField val device: ProjectionDevice,
    @JvmField val pinCode: String = "",
    @JvmField val networkQuality: Int = 0
)

/** A player event reported to the client, by its code. */
class Event(@JvmField val type: Int)
