package app.norvator.tv.norvator.model.channel

import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** A programme of a channel: the asset it airs from start to end (ms). */
data class Program(val start: Long, val end: Long, val asset: ShortAsset)
