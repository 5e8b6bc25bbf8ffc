package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The function introduction entry for each gender: shown when is_open, linking to link. */
@Keep
class FuncIntroduction(val male: FuncIntroductionItem? = null, val female: FuncIntroductionItem? = null)

@Keep
class FuncIntroductionItem(val is_open: Int = 0, val link: String? = null)
