package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The function introduction entry for each gender: shown when is_open, linking to link. */
@Keep
class FuncIntroduction(val male: FuncIntroductionItem = FuncIntroductionItem(), val female: FuncIntroductionItem = FuncIntroductionItem())

@Keep
class FuncIntroductionItem(val is_open: Boolean = false, val link: String? = null)
