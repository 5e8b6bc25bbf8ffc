package com.garnevio.xiangyue.commoncomponent

import androidx.annotation.Keep

/** The money_rule object of the client switches; stored as JSON under AppConfig's moneyRule key, no field is read yet. */
@Keep
class ModelMoneyRule
