package com.elberex.myteam.data

import com.elberex.core.data.api.Image

/**
 * The header of a material's team progress: [score] the pass mark (tests) or "n of m" done
 * (programs), [time] the time limit, [turns] the attempts allowed, [scoreValue] and [turnsValue] the same
 * two as numbers, [startDate] an event's start.
 */
class HeaderData(
    val title: String,
    val score: String,
    val time: String,
    val turns: String,
    val image: Image?,
    val showImage: Boolean,
    val imageAttr: ImageAttr,
    val scoreValue: Int,
    val turnsValue: Int,
    val startDate: String?
)
