package app.listener

import callback.Callbacks

/** Shared callback instance that adds no behaviour of its own. */
object NoopCallback : Callbacks.Callback<Any>
