package com.garnevio.xiangyue

import app.atom.model.AtomManager

/**
 * The app's common request parameters; devId is the device id the atom parameters carry.
 */
class PublicParams(val devId: String) {
    companion object {
        @JvmStatic
        fun getCommonParamsWithUid(): PublicParams = PublicParams(AtomManager.getInstance().atomModel.smid)
    }
}
